package com.bralador.pqcore.exception;

/**
 * A statement on the local (device) database failed.
 */
public class PQLocalDBException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PQLocalDBException(String strMessage)
	{
		super(strMessage);
	}
}
