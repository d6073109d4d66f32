package com.bralador.pqcore.topapp;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.lightGdi.Font;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads a model archive: a big-endian binary stream that starts with a version table (class key to
 * version) and then holds values and objects in the order the serialize methods read them.
 * The README's "Model archive format" describes every encoding. This archive only loads, so
 * isStored() is always false.
 *
 * A stream that ends early, a malformed value or a class tag that names no known class raises
 * PQSerializeException.
 */
public class CArchiveX
{
	/**
	 * The packages searched, in this order, for the class a tag names.
	 */
	private static final String[] s_arClassPackages = {
		"com.bralador.pqbos.toplight",
		"com.bralador.pqbos.topatom",
		"com.bralador.pqbos.topatom.extra",
		"com.bralador.pqbos.topwebatom",
		"com.bralador.pqbos.topwebatom.data",
		"com.bralador.pqbos.topebookatom",
		"com.bralador.pqbos.topsmartatom",
		"com.bralador.pqbos.topverbalatom",
		"com.bralador.pqcore.topapp",
		"com.bralador.pqcore.topapp.gdi",
	};
	private static final HashMap<String, Class<?>> s_mapTagClass = new HashMap<String, Class<?>>();

	private DataInputStream				m_isData;
	private HashMap<String, Integer>	m_mapVersion = new HashMap<String, Integer>();
	private int							m_nImageLength;

	/**
	 * Reads the version table at the head of the archive. The caller closes the stream.
	 */
	public CArchiveX(InputStream isModel) throws PQSerializeException
	{
		m_isData = new DataInputStream(new BufferedInputStream(isModel));

		int nCount = toInt();
		for (int i = 0; i < nCount; i++)
		{
			String strKey = toStringX();
			m_mapVersion.put(strKey, toInt());
		}
	}

	public boolean isStored()
	{
		return false;
	}

	/**
	 * The version the archive gives a class key such as "__CAttrib", or -1 when the table has no
	 * such key. Reads nothing from the stream.
	 */
	public int getVersion(String strClassKey)
	{
		Integer nVersion = m_mapVersion.get(strClassKey);
		return (nVersion == null) ? -1 : nVersion;
	}

	/** int32. */
	public int toInt() throws PQSerializeException
	{
		try {
			return m_isData.readInt();
		} catch (IOException e) {
			throw failed("int", e);
		}
	}

	/** uint32, such as a word of flag bits; the 32 bits come back unchanged in an int. */
	public int toUInt() throws PQSerializeException
	{
		try {
			return m_isData.readInt();
		} catch (IOException e) {
			throw failed("uint", e);
		}
	}

	/** One byte, 0 for false and anything else for true. */
	public boolean toBoolean() throws PQSerializeException
	{
		try {
			return m_isData.readByte() != 0;
		} catch (IOException e) {
			throw failed("boolean", e);
		}
	}

	/** float64. */
	public double toDouble() throws PQSerializeException
	{
		try {
			return m_isData.readDouble();
		} catch (IOException e) {
			throw failed("double", e);
		}
	}

	/** int32 byte count, then that many bytes of UTF-8. Never null. */
	public String toStringX() throws PQSerializeException
	{
		byte[] arBytes = readBlock("string");
		return new String(arBytes, StandardCharsets.UTF_8);
	}

	/** Face name (string), size in points (int32) and style bits (int32). */
	public Font toFont() throws PQSerializeException
	{
		String strName = toStringX();
		int nSize = toInt();
		int nStyle = toInt();
		return new Font(strName, nSize, nStyle);
	}

	/**
	 * int32 byte count, then the bytes of an image file (PNG, JPEG, GIF, ...); a count of 0 means
	 * no image and gives null. The length is kept for getImageLength().
	 */
	public byte[] toByteImage() throws PQSerializeException
	{
		byte[] arImage = readBlock("image");
		m_nImageLength = arImage.length;
		return (arImage.length == 0) ? null : arImage;
	}

	/** Byte count of the image toByteImage() or toImage() read last. */
	public int getImageLength()
	{
		return m_nImageLength;
	}

	/**
	 * An image in the encoding of toByteImage(), decoded; null when there is no image.
	 *
	 * @throws PQErrorReportException when the bytes are not an image Android can decode. They have
	 *         been read, so loading can go on with the next value.
	 */
	public Bitmap toImage() throws PQSerializeException, PQErrorReportException
	{
		byte[] arImage = toByteImage();
		if (arImage == null)
			return null;
		return BitmapLib.getBitmapFromArray(arImage, 0, arImage.length, 0);
	}

	/**
	 * A class tag (string), then the object's own fields as its serialize method reads them. The tag
	 * is the short class name ("Square", "TabPageItem"), looked up in s_arClassPackages; an empty
	 * tag is a null object.
	 */
	public CObjectX readObject() throws PQSerializeException
	{
		String strTag = toStringX();
		if (strTag.isEmpty())
			return null;

		Class<?> clsObject = findClass(strTag);
		if (clsObject == null)
			throw PQSerializeException.create(this, "unknown class tag \"" + strTag + "\"", null);

		CObjectX objNew;
		try {
			objNew = (CObjectX) clsObject.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw PQSerializeException.create(this, "cannot make \"" + strTag + "\"", e);
		}
		objNew.serialize(this);
		return objNew;
	}

	private static Class<?> findClass(String strTag)
	{
		synchronized (s_mapTagClass)
		{
			if (s_mapTagClass.containsKey(strTag))
				return s_mapTagClass.get(strTag);

			Class<?> clsFound = null;
			for (String strPackage : s_arClassPackages)
			{
				try {
					Class<?> cls = Class.forName(strPackage + "." + strTag);
					if (CObjectX.class.isAssignableFrom(cls)) {
						clsFound = cls;
						break;
					}
				} catch (ClassNotFoundException e) {
					// not in this package
				}
			}
			s_mapTagClass.put(strTag, clsFound);
			return clsFound;
		}
	}

	private byte[] readBlock(String strWhat) throws PQSerializeException
	{
		int nLength = toInt();
		if (nLength < 0)
			throw PQSerializeException.create(this, "negative " + strWhat + " length " + nLength, null);

		byte[] arBytes = new byte[nLength];
		try {
			m_isData.readFully(arBytes);
		} catch (IOException e) {
			throw failed(strWhat, e);
		}
		return arBytes;
	}

	private PQSerializeException failed(String strWhat, IOException e)
	{
		if (e instanceof EOFException)
			return PQSerializeException.create(this, "archive ends while reading a " + strWhat + " value", e);
		return PQSerializeException.create(this, "cannot read a " + strWhat + " value", e);
	}
}
