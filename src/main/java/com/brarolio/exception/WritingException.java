package com.brarolio.exception;

/**
 * WritingException throw when data can't be written in file
 * 
 */
public class WritingException extends ApplicationException {

    /**
     * Constructor
     */
    public WritingException(String message) {
        // Thrown when data cannot be written to a file.
        super(message);
    }
}
