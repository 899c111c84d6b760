package com.brarolio.exception;

/**
 * CheckExcepion throw when data is incorrect
 * 
 */
public class CheckException extends ApplicationException {

    /**
     * Constructor
     */
    public CheckException(String message) {
        // Thrown by checkData when required fields are missing.
        super(message);
    }
}
