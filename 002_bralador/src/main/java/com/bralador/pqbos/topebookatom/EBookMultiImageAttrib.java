package com.bralador.pqbos.topebookatom;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Settings of a multi-image grid (image view type 1): its rows and columns, the big title and
 * content bands above and below the grid (RTF texts), and, for a quiz grid (multi type 1), which
 * image is the right answer and what is said for a right or a wrong choice.
 */
public class EBookMultiImageAttrib extends EBookImageAttrib {
	private static final long serialVersionUID = 1L;

	private int m_nRowCount = 1;
	private int m_nColumnCount = 1;
	private int m_nTitleHeight;
	private int m_nContentHeight;
	/** 1-based key of the right image. */
	private int m_nRightAnswerIndex;
	private String m_strRightAnswerComment = "";
	private String m_strWrongAnswerComment = "";
	/** 0 a plain grid, 1 a single-choice quiz. */
	private int m_nMultiType;
	private String m_strRTFpath = "";
	private String m_strRTFpath02 = "";

	/**
	 * In the archive: the EBookImageAttrib fields, then int32 rows, int32 columns, int32 title band
	 * height, int32 content band height (model units), int32 right answer key, string right answer
	 * comment, string wrong answer comment, int32 multi type, string title RTF path, string content
	 * RTF path.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nRowCount = ar.toInt();
			m_nColumnCount = ar.toInt();
			m_nTitleHeight = ar.toInt();
			m_nContentHeight = ar.toInt();
			m_nRightAnswerIndex = ar.toInt();
			m_strRightAnswerComment = ar.toStringX();
			m_strWrongAnswerComment = ar.toStringX();
			m_nMultiType = ar.toInt();
			m_strRTFpath = ar.toStringX();
			m_strRTFpath02 = ar.toStringX();
		}
	}

	@Override
	protected void resolvePaths(String strProjectName) {
		super.resolvePaths(strProjectName);
		m_strRTFpath = FileLib.getRealFilepath(m_strRTFpath, strProjectName);
		m_strRTFpath02 = FileLib.getRealFilepath(m_strRTFpath02, strProjectName);
	}

	public int getMultiModeRowCount()			{ return m_nRowCount; }
	public int getMultiModeColumnCount()		{ return m_nColumnCount; }
	public int getTitleHeight()					{ return m_nTitleHeight; }
	public int getContentHeight()				{ return m_nContentHeight; }
	public int getRightAnswerIndex()			{ return m_nRightAnswerIndex; }
	public String getRightAnswerComment()		{ return m_strRightAnswerComment; }
	public String getWrongAnswerComment()		{ return m_strWrongAnswerComment; }
	public int getMultiType()					{ return m_nMultiType; }
	public String getStrRTFpath()				{ return m_strRTFpath; }
	public String getStrRTFpath02()				{ return m_strRTFpath02; }

	/** The angle of the image under key nKey. */
	public int getImageAngle(int nKey) {
		return m_ImageInfoDic.get(nKey).getImageAngle();
	}
}
