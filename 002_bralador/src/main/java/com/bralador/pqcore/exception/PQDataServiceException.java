package com.bralador.pqcore.exception;

/**
 * The data service refused or failed a request.
 */
public class PQDataServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PQDataServiceException(String strMessage)
	{
		super(strMessage);
	}
}
