package com.bralador.pqcore.exception;

/**
 * A script call (action, getProperty, setProperty) that cannot be carried out.
 */
public class PQScriptException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PQScriptException(String strMessage)
	{
		super(strMessage);
	}
}
