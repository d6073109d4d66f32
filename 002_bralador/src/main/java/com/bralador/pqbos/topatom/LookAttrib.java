package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an atom that shows something: a title in a font, aligned horizontally
 * (getAlign: 16 left, 32 centre, 64 right) and vertically (getLineAlign: 1 top, 2 middle,
 * 4 bottom). Subclasses that keep these elsewhere override getTitle, getFontKey, getAlign and
 * getLineAlign.
 *
 * The image fields are shared by the atoms that show an image; the attrib of such an atom reads
 * them itself.
 */
public abstract class LookAttrib extends LandAttrib
{
	private static final long serialVersionUID = 1L;

	public static final int	ALIGN_LEFT		= 16;
	public static final int	ALIGN_CENTER	= 32;
	public static final int	ALIGN_RIGHT		= 64;
	public static final int	LINE_TOP		= 1;
	public static final int	LINE_MIDDLE		= 2;
	public static final int	LINE_BOTTOM		= 4;

	private int m_nAlign		= ALIGN_LEFT;
	private int m_nLineAlign	= LINE_MIDDLE;

	protected int m_imageAlign;
	protected int m_nRotateType;
	protected int m_nFlipType;
	protected int m_nImageCompress;

	/**
	 * After the LandAttrib part: horizontal and vertical alignment.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nAlign		= ar.toInt();
			m_nLineAlign	= ar.toInt();
		}
	}

	@Override
	public boolean assignCopy(Attrib pAttrib)
	{
		if (pAttrib instanceof LookAttrib)
		{
			LookAttrib pLook = (LookAttrib) pAttrib;
			m_nAlign			= pLook.m_nAlign;
			m_nLineAlign		= pLook.m_nLineAlign;
			m_imageAlign		= pLook.m_imageAlign;
			m_nRotateType		= pLook.m_nRotateType;
			m_nFlipType			= pLook.m_nFlipType;
			m_nImageCompress	= pLook.m_nImageCompress;
		}
		return super.assignCopy(pAttrib);
	}

	public int getAlign()		{ return m_nAlign; }
	public int getLineAlign()	{ return m_nLineAlign; }
}
