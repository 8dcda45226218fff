/*
 * Exception whose getMessage and toString return only the text passed to the String constructor;
 * built with no arguments or with a Throwable, both return null, even when a cause is set.
 */
package com.greedygame.android;

public class FileCorruptException extends Exception {
	private static final long	serialVersionUID	= 1540347712900726195L;
	private String message = null;
	public FileCorruptException() {
		super();
    }
	
    public FileCorruptException(String message) {
        super(message);
        this.message = message;
    }
    
    public FileCorruptException(Throwable cause) {
        super(cause);
    }
    
    @Override
    public String getMessage() {
    	return message;
    }
    
    @Override
    public String toString() {
    	return message;
    }
}
