package com.brarolio.exception;

/**
 * FtpException throw when a ftp exception occurs
 * 
 */
public class FtpException extends ApplicationException {

    /**
     * Constructor
     */
    public FtpException(String message) {
        // Thrown when an FTP operation fails.
        super(message);
    }
}
