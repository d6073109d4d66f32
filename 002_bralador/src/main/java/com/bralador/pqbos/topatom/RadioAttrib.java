/*
 * Holds the settings used to build a radio button and loads them from an archive. The constructor
 * sets a localized title, clears the foreground and background colours, turns both flags off and
 * leaves the display type empty. serialize then reads the parent's fields, followed by the display
 * type, the two flags and, for newer data, the check and uncheck image keys.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 라디오 버튼을 생성하기 위한 속성을 가진다. 
 */
public class RadioAttrib extends InputScndAttrib 
{
	private boolean m_bAppearance;
	private String m_strDispType;
	private boolean m_bGroup;
	/**
	 * Both image keys stay -1 when the archive version is 139 or lower, because serialize then
	 * reads no keys.
	 */
	private int m_nCheckImageKey = -1;
	private int m_nUncheckImageKey = -1;
	
	public RadioAttrib()
	{
		m_strTitle  = ContextApplication.getInstance().getResources().getString(R.string.msg_radioattrib_1);
		m_colorFore = null;
		m_colorBack = null;
		m_bAppearance = false;
		m_bGroup = false;
		m_strDispType = "";
	}

	public boolean getIsGroup() {return m_bGroup;}
	public boolean getIsAppearance() {return m_bAppearance;}
	public String getDisplayType() {return m_strDispType;}
	public void setDisplayType(String strDispType) {m_strDispType = strDispType;}

	public int getCheckImageKey() {return m_nCheckImageKey;}
	public int getUncheckImageKey() {return m_nUncheckImageKey;}
	
	@Override
	public void serialize(CArchiveX archive) throws PQSerializeException 
	{
		super.serialize(archive);
		// Only loading reads fields here; when storing, nothing is written beyond what the parent
		// writes.
		if(!archive.isStored())
		{
			// Fields must be read in archive order: display type, then the appearance flag, then
			// the group flag.
			m_strDispType = archive.toStringX();
			m_bAppearance = archive.toBoolean();
			m_bGroup = archive.toBoolean();
			// 이미지 키는 버전 139 이후의 속성 데이터에만 존재한다.
			if(139 < archive.getVersion("__CAttrib"))
			{
				m_nCheckImageKey = archive.toInt();
				m_nUncheckImageKey = archive.toInt();
			}
		}
	}
}
