package com.bralador.pqcore.library.lightGdi;

import com.bralador.pqcore.library.TypeX;

/**
 * A colour as one ARGB int, the form Android's Paint and View take: 0xFF0000FF is opaque blue and
 * an alpha of 0 means "no colour" (new Color(0) is transparent).
 */
public class Color
{
	private int m_nARGB;

	public Color(int nARGB)
	{
		m_nARGB = nARGB;
	}

	/** Opaque colour from its red, green and blue parts (0 to 255). */
	public Color(int nRed, int nGreen, int nBlue)
	{
		m_nARGB = android.graphics.Color.rgb(nRed, nGreen, nBlue);
	}

	/**
	 * From text: "#RRGGBB", "#AARRGGBB", a colour name such as "red", or a decimal ARGB number.
	 * Text that is none of these gives 0 (transparent). With bAlpha false the colour is made opaque,
	 * so the alpha of "#80FF0000" is kept only when bAlpha is true.
	 */
	public Color(String strColor, boolean bAlpha)
	{
		String strValue = (strColor == null) ? "" : strColor.trim();
		try {
			m_nARGB = android.graphics.Color.parseColor(strValue);
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			m_nARGB = TypeX.toInt(strValue);
		}
		if (!bAlpha)
			m_nARGB |= 0xFF000000;
	}

	public int getRGB()		{ return m_nARGB; }
	public int getAlpha()	{ return m_nARGB >>> 24; }
}
