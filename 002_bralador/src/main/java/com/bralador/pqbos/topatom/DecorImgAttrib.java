package com.bralador.pqbos.topatom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a decorative image: the file (a project path or a web address when the web flag
 * is set) shown instead of the stored image, how it is shown (display type; 100 also writes it
 * to a temporary JPEG that a click opens), its alignment (1, 2, 4, 16, 32, 64, 256, 512, 1024),
 * rotation (1 to 3 quarter turns clockwise) and flip (1 horizontal, 2 vertical, 3 both). The
 * bitmap loaded from the path is kept here so that the image is decoded once.
 */
public class DecorImgAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private String		m_strImagePath	= "";
	private int			m_nDisplayType;
	private boolean		m_bCheckWeb;
	private transient Bitmap	m_objBitmap;

	/**
	 * After the LookAttrib part: image path, display type, image align, rotate type, flip type and
	 * web flag.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strImagePath	= ar.toStringX();
			m_nDisplayType	= ar.toInt();
			m_imageAlign	= ar.toInt();
			m_nRotateType	= ar.toInt();
			m_nFlipType		= ar.toInt();
			m_bCheckWeb		= ar.toBoolean();
		}
	}

	public String getImagePath()				{ return m_strImagePath; }
	public void setImagePath(String strPath)	{ m_strImagePath = (strPath == null) ? "" : strPath; }

	public Bitmap getBitmapImage()					{ return m_objBitmap; }
	public void setBitmapImage(Bitmap objBitmap)	{ m_objBitmap = objBitmap; }

	public int getDisplayType()		{ return m_nDisplayType; }
	public int getImageAlign()		{ return m_imageAlign; }
	public int getRotateType()		{ return m_nRotateType; }
	public int getFlipType()		{ return m_nFlipType; }
	public boolean isCheckWeb()		{ return m_bCheckWeb; }
}
