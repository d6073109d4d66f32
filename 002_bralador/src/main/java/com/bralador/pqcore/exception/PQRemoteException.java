package com.bralador.pqcore.exception;

/**
 * The remote application server could not be reached or answered with an error.
 */
public class PQRemoteException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PQRemoteException(String strMessage)
	{
		super(strMessage);
	}
}
