package com.bralador.pqcore.exception;

/**
 * A failure that is reported to the user and then skipped, such as an image in the model that
 * cannot be decoded.
 */
public class PQErrorReportException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PQErrorReportException(String strMessage)
	{
		super(strMessage);
	}
}
