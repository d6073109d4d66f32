package com.bralador.pqbos.topebookatom;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.components.EBookMaskingInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;

/**
 * Settings of an e-book text: the RTF file of its text and the XML file with its line heights and
 * font sizes, how it fits its box, whether a masking animation covers it, and its masking colour.
 */
public class EBookTextAttrib extends Attrib {
	private static final long serialVersionUID = 1L;

	private String m_strRTFpath = "";
	private String m_strRTFXMLpath = "";
	/** 0 the text scrolls in its box; any other value shrinks it to fit. */
	private int m_nBoundInfo;
	private boolean m_bMaskingAnimation;
	private EBookMaskingInfo m_objMaskingInfo = new EBookMaskingInfo();

	/**
	 * In the archive: the Attrib fields, then string RTF path, string RTF XML path, int32 bound
	 * info (0 scroll, other: fit), boolean masking animation, int32 mask colour (ARGB).
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_strRTFpath = ar.toStringX();
			m_strRTFXMLpath = ar.toStringX();
			m_nBoundInfo = ar.toInt();
			m_bMaskingAnimation = ar.toBoolean();
			m_objMaskingInfo.serialize(ar);
		}
	}

	/** Turns the model paths of the RTF and XML files into the project's files. */
	public void resolvePaths(String strProjectName) {
		m_strRTFpath = FileLib.getRealFilepath(m_strRTFpath, strProjectName);
		m_strRTFXMLpath = FileLib.getRealFilepath(m_strRTFXMLpath, strProjectName);
	}

	public String getRTFpath()						{ return m_strRTFpath; }
	public String getRTFXMLpath()					{ return m_strRTFXMLpath; }
	public int getboundInfo()						{ return m_nBoundInfo; }
	public boolean isMaskingAnimation()				{ return m_bMaskingAnimation; }
	public EBookMaskingInfo getEBookMaskingInfo()	{ return m_objMaskingInfo; }

	/** A text without a brush of its own has a transparent one. */
	@Override
	public ObjectBrush getBrush(int nKey) {
		ObjectBrush objBrush = super.getBrush(nKey);
		return objBrush == null ? new ObjectBrush() : objBrush;
	}
}
