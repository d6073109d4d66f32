package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;

import java.io.Serializable;

/**
 * Base of every object the model archive can hold. CArchiveX.readObject() makes an object from its
 * class tag with the no-argument constructor and then calls serialize, which reads the fields of the
 * base classes first (super.serialize) and then its own, in archive order.
 */
public class CObjectX implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The base object has no fields in the archive.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
	}
}
