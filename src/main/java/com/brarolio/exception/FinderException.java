package com.brarolio.exception;

/**
 * FinderExceptioon throw when data can't be found
 * 
 */
public class FinderException extends ApplicationException {

    /**
     * Constructor
     */
    public FinderException(String message) {
        // Thrown when requested data cannot be found.
        super(message);
    }
}
