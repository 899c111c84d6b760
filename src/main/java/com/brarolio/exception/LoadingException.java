package com.brarolio.exception;

/**
 * LoadingException throw when data can't be loaded
 * 
 * 
 * 
 */
public class LoadingException extends ApplicationException {

    /**
     * Constructor
     */
    public LoadingException(String message) {
        // Thrown when data cannot be loaded.
        super(message);
    }
}
