package com.bralador.pqcore.exception;

/**
 * The login session on the application server has expired.
 */
public class PQSessionTimeOutException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PQSessionTimeOutException(String strMessage)
	{
		super(strMessage);
	}
}
