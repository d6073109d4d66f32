package com.bralador.lib.exception;

/**
 * A properties file could not be read by PropertyLib.
 */
public class PropertyLibException extends Exception {
	private static final long serialVersionUID = 1L;

	public PropertyLibException(Throwable cause) {
		super(cause);
	}
}
