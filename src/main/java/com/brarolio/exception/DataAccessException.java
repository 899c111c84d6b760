package com.brarolio.exception;

/**
 * Unchecked exception which occurred in DAO
 * 
 * 
 * 
 */
public class DataAccessException extends RuntimeException {
    /**
     * Creates a new instance of the exception
     * 
     * @param message message to be transmitted
     * @param cause exception cause
     */
    public DataAccessException(String message, Throwable cause) {
        // Unchecked so DAO failures need no throws clause; keep the cause for the root error.
        super(message, cause);
    }
}
