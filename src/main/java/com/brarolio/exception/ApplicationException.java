/*
 * Checked base exception for the application's errors; its constructors are protected, so
 * instances come from subclasses or this package.
 */
package com.brarolio.exception;

/**
 * 
 * Main application exception
 * 
 * 
 */
public class ApplicationException extends Exception {

    /**
     * Constructor
     */
    protected ApplicationException() {
        super();
    }

    /**
     * Constructor
     */
    protected ApplicationException(String message) {
        super(message);
    }
}
