package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Look of one view (page): its design size (portrait), fill colour and background image. The
 * image is either a GDI image of the document (isBackImg, image key) or a file of the project
 * (isBackImgstrpath, image path such as "@path/image/back.png").
 */
public class ViewAttrib extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private int		m_nFormWidth;
	private int		m_nFormHeight;
	private Color	m_objViewColor = new Color(0xFFFFFFFF);
	private boolean	m_bBackImg;
	private int		m_nImageKey = -1;
	private int		m_nImgDisplay;
	private boolean	m_bBackImgstrpath;
	private String	m_strImagePath = "";
	// The image path whose file was last looked at; only kept while the app runs.
	private String	m_strStaticimgpath;

	/**
	 * In the archive: form width, form height (int32), colour (int32 ARGB), back image (boolean),
	 * image key (int32, -1 none), image display (int32: 1 stretch, 2 tile, else natural size),
	 * back image from a path (boolean), image path (string).
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nFormWidth = ar.toInt();
			m_nFormHeight = ar.toInt();
			m_objViewColor = new Color(ar.toInt());
			m_bBackImg = ar.toBoolean();
			m_nImageKey = ar.toInt();
			m_nImgDisplay = ar.toInt();
			m_bBackImgstrpath = ar.toBoolean();
			m_strImagePath = ar.toStringX();
		}
	}

	public int getFormWidth()			{ return m_nFormWidth; }
	public int getFormHeight()			{ return m_nFormHeight; }
	/** The form's size in model units, set by a part of the form that grows or shrinks it. */
	public void setFormSize(int nWidth, int nHeight)	{ m_nFormWidth = nWidth; m_nFormHeight = nHeight; }
	public Color getViewColor()			{ return m_objViewColor; }
	public boolean isBackImg()			{ return m_bBackImg; }
	public int getImageKey()			{ return m_nImageKey; }
	public void setImageKey(int nKey)	{ m_nImageKey = nKey; }
	public int getImgDisplay()			{ return m_nImgDisplay; }
	public boolean isBackImgstrpath()	{ return m_bBackImgstrpath; }
	public String getImagePath()		{ return m_strImagePath; }

	public String get_Staticimgpath()	{ return m_strStaticimgpath; }
	public void set_Staticimgpath(String strPath)	{ m_strStaticimgpath = strPath; }
}
