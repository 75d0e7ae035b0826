package com.zenrimex.ageface.model;

/**
 * Implements an exception that will be thrown if something goes wrong while processing an image.
 */
public class ImageProcessingException extends Exception {
	/**
	 * Fixed serialization version. Change it only when the serialized form becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new exception.
	 * 
	 * @param message
	 *            The message to display
	 */
	public ImageProcessingException(String message) {
		super(message);
	}

	/**
	 * Creates a new exception.
	 * 
	 * @param message
	 *            The message to display
	 * @param cause
	 *            The underlying exception that triggered this
	 */
	public ImageProcessingException(String message, Throwable cause) {
		// Keeps the cause so its stack trace is reported with this exception.
		super(message, cause);
	}
}
