package com.bralador.pqbos.topebookatom.components;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * One image of an e-book image atom (the single image, a cell of a multi-image grid, or a slide):
 * its file and GDI image key, how it is fitted and styled, its cell size, and the RTF texts of its
 * title and content bands.
 */
public class EBookImageInfo implements Cloneable {
	private String m_strImagePath = "";
	private int m_nImageGDIKey = -1;
	/** 0 center, 1 fit to the frame, 2 fit keeping the ratio, 3 center-crop, 4 pinch zoom. */
	private int m_nImageStretch;
	private int m_nImageAlign;
	/** Degrees, turned clockwise. */
	private int m_nImageAngle;
	/** 1 mirrors the image left to right. */
	private int m_nImageFlip;
	/** 0 none, 1 shadow, 2 translucent, 3 outline. */
	private int m_nImageStyle;
	private double m_dWidth;
	private double m_dHeight;
	private boolean m_bShowTitle;
	private boolean m_bShowContent;
	private String m_strImagetitleRTFpath = "";
	private String m_strImagecontentRTFpath = "";
	private double m_dTitleHeight;
	private double m_dContentHeight;
	private boolean m_bIsSubTitle = true;

	/**
	 * In the archive: string image path, int32 image GDI key (-1 none), int32 stretch, int32 align,
	 * int32 angle, int32 flip, int32 style, float64 width, float64 height (model units), boolean
	 * show title, boolean show content, string title RTF path, string content RTF path, float64
	 * title height, float64 content height.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_strImagePath = ar.toStringX();
			m_nImageGDIKey = ar.toInt();
			m_nImageStretch = ar.toInt();
			m_nImageAlign = ar.toInt();
			m_nImageAngle = ar.toInt();
			m_nImageFlip = ar.toInt();
			m_nImageStyle = ar.toInt();
			m_dWidth = ar.toDouble();
			m_dHeight = ar.toDouble();
			m_bShowTitle = ar.toBoolean();
			m_bShowContent = ar.toBoolean();
			m_strImagetitleRTFpath = ar.toStringX();
			m_strImagecontentRTFpath = ar.toStringX();
			m_dTitleHeight = ar.toDouble();
			m_dContentHeight = ar.toDouble();
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getImagePath()					{ return m_strImagePath; }
	public void setImagePath(String strImagePath)	{ m_strImagePath = strImagePath; }
	public int getImageGDIKey()						{ return m_nImageGDIKey; }
	public void setImageGDIKey(int nKey)			{ m_nImageGDIKey = nKey; }
	public int getImageStretch()					{ return m_nImageStretch; }
	public void setImageStretch(int nStretch)		{ m_nImageStretch = nStretch; }
	public int getImageAlign()						{ return m_nImageAlign; }
	public void setImageAlign(int nAlign)			{ m_nImageAlign = nAlign; }
	public int getImageAngle()						{ return m_nImageAngle; }
	public void setImageAngle(int nAngle)			{ m_nImageAngle = nAngle; }
	public int getImageFlip()						{ return m_nImageFlip; }
	public void setImageFlip(int nFlip)				{ m_nImageFlip = nFlip; }
	public int getM_nImageStyle()					{ return m_nImageStyle; }
	public void setImageStyle(int nStyle)			{ m_nImageStyle = nStyle; }
	public double getWidth()						{ return m_dWidth; }
	public void setWidth(double dWidth)				{ m_dWidth = dWidth; }
	public double getHeight()						{ return m_dHeight; }
	public void setHeight(double dHeight)			{ m_dHeight = dHeight; }
	public double getTitleHeight()					{ return m_dTitleHeight; }
	public double getContentHeight()				{ return m_dContentHeight; }
	public String getStrImagetitleRTFpath()			{ return m_strImagetitleRTFpath; }
	public String getStrImagecontentRTFpath()		{ return m_strImagecontentRTFpath; }
	public boolean isShowTitle()					{ return m_bShowTitle; }
	public boolean isShowContent()					{ return m_bShowContent; }

	/** A title band is shown only when it is switched on and has an RTF text. */
	public boolean isbRealTitleExists() {
		return m_bShowTitle && m_strImagetitleRTFpath.length() > 0;
	}

	public boolean isbRealContentExists() {
		return m_bShowContent && m_strImagecontentRTFpath.length() > 0;
	}

	/** False when the cell has a content band but no title band above its image. */
	public void setIsSubTitle(boolean bIsSubTitle) {
		m_bIsSubTitle = bIsSubTitle;
	}

	/** Turns the model paths of the title and content RTF texts into the project's files. */
	public void resolveRTFPaths(String strProjectName) {
		m_strImagetitleRTFpath = FileLib.getRealFilepath(m_strImagetitleRTFpath, strProjectName);
		m_strImagecontentRTFpath = FileLib.getRealFilepath(m_strImagecontentRTFpath, strProjectName);
	}
}
