package com.bralador.pqcore.exception;

/**
 * The model archive cannot be read: the stream ends early, a value is malformed or a class tag
 * names no known class.
 */
public class PQSerializeException extends Exception
{
	private static final long serialVersionUID = 1L;

	private PQSerializeException(String strMessage, Throwable cause)
	{
		super(strMessage, cause);
	}

	/**
	 * The message starts with the class name of the object that was being read, for example
	 * "ObjectImage: bad image data".
	 */
	public static PQSerializeException create(Object source, String strMessage, Throwable cause)
	{
		String strSource = (source == null) ? "" : source.getClass().getSimpleName() + ": ";
		return new PQSerializeException(strSource + strMessage, cause);
	}
}
