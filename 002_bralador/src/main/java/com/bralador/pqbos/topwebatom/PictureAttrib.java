/*
 * Holds picture settings read from an archive after the parent attribute's fields; storing writes
 * nothing extra here. On load the path, type, width, height and read-only flag are read in that
 * fixed order, and the file size is read only for versions 100 and up.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class PictureAttrib extends InputScndAttrib {

	private boolean m_bReadOnly;
	private int m_nFileSize;
	private int m_nPictureType;
	private int m_nPictureWidth;
	private int m_nPictureHeight;
	private String m_strPicturePath;
	private boolean hasdata =false;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if(!ar.isStored()) {
			int nVer = ar.getVersion("__Picture");
		
			m_strPicturePath = ar.toStringX();
			m_nPictureType = ar.toInt();
			m_nPictureWidth = ar.toInt();
			m_nPictureHeight = ar.toInt();
			m_bReadOnly = ar.toBoolean();

			// Older archives carry no size, leaving m_nFileSize at 0.
			if (100 <= nVer) 
				m_nFileSize = ar.toInt();
		}
	}
	
	public String getPicturePath() {
		return m_strPicturePath;
	}
	
	public int getPictureType() {
		return m_nPictureType;
	}
	
	public int getPictureWidth() {
		return m_nPictureWidth;
	}
	
	public int getPictureHeight() {
		return m_nPictureHeight;
	}
	
	public boolean isM_bReadOnly() {
		return m_bReadOnly;
	}	

	public int getFileSize() {
		return m_nFileSize;
	}
	
	/**
	 * The only setter; every other field changes only when an archive is loaded.
	 */
	public void setReadOnly(boolean bReadOnly) {
		m_bReadOnly = bReadOnly;
	}
	
	public boolean getReadOnly() {
		return m_bReadOnly;
	}
}
