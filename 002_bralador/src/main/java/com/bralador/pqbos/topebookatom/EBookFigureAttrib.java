package com.bralador.pqbos.topebookatom;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.components.Figure.FigureModelBase;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Settings of an e-book figure: its figure type and shape, the RTF file of the text inside it and
 * how that text fits the box.
 */
public class EBookFigureAttrib extends Attrib {
	private static final long serialVersionUID = 1L;

	private int m_nFigureType;
	private String m_strRTFpath = "";
	/** 0 the text scrolls in its box; any other value shrinks it to fit. */
	private int m_nBoundInfo;
	private FigureModelBase m_objFigureModel = new FigureModelBase();

	/**
	 * In the archive: the Attrib fields, then int32 figure type, string RTF path, int32 bound info,
	 * boolean speech balloon, then the shape without a tag: a SpeechBalloonFigureModel when it is a
	 * balloon, otherwise a FigureModelBase.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nFigureType = ar.toInt();
			m_strRTFpath = ar.toStringX();
			m_nBoundInfo = ar.toInt();
			m_objFigureModel = ar.toBoolean() ? new SpeechBalloonFigureModel() : new FigureModelBase();
			m_objFigureModel.setFigureType(m_nFigureType);
			m_objFigureModel.serialize(ar);
		}
	}

	/** Turns the model path of the RTF file into the project's file. */
	public void resolvePaths(String strProjectName) {
		m_strRTFpath = FileLib.getRealFilepath(m_strRTFpath, strProjectName);
	}

	public int FigureType()							{ return m_nFigureType; }
	public String getRTFpath()						{ return m_strRTFpath; }
	public int getboundInfo()						{ return m_nBoundInfo; }
	public FigureModelBase getFigureModelBase()		{ return m_objFigureModel; }
}
