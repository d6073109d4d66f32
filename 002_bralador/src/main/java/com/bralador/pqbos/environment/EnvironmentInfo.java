package com.bralador.pqbos.environment;

import java.io.Serializable;

/**
 * Settings of the running engine, handed between activities as an intent extra.
 */
public class EnvironmentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_strProjectName;

	// yyyyMMdd of the last engine update check; "" before the first one.
	private String m_strUpdateDateCheck = "";

	// The model is an e-book.
	private boolean m_bEbook;
	// How the page fits the screen: 0 fit the width and keep the ratio, 1 fit both sides, 2 as 0
	// on black, centred vertically.
	private int m_nDisplayMode;
	// Where a page shorter than the screen sits: 0 top, 1 centre, 2 bottom.
	private int m_nViewAlignment;
	// The page keeps its design size: no scaling.
	private boolean m_bFixedSize;
	// The app server, "http://host:port" without a trailing "/"; a setting, "" when none.
	private String m_strServerAddress = "";
	// The model runs from the design tool on this machine: media stay local, nothing is uploaded.
	private boolean m_bLocalTopcomm;
	// Connect and read time-out of the app server, in milliseconds.
	private int m_nTimeOut = 30000;

	public String getProjectName() {
		return m_strProjectName;
	}

	public void setProjectName(String strProjectName) {
		m_strProjectName = strProjectName;
	}

	public String getUpdateDateCheck() {
		return m_strUpdateDateCheck;
	}

	public void setUpdateDateCheck(String strDate) {
		m_strUpdateDateCheck = strDate;
	}

	public boolean isEbook() {
		return m_bEbook;
	}

	public void setEbook(boolean bEbook) {
		m_bEbook = bEbook;
	}

	public int getDispalyMode() {
		return m_nDisplayMode;
	}

	public void setDisplayMode(int nDisplayMode) {
		m_nDisplayMode = nDisplayMode;
	}

	public int getViewAlignment() {
		return m_nViewAlignment;
	}

	public void setViewAlignment(int nViewAlignment) {
		m_nViewAlignment = nViewAlignment;
	}

	public boolean isFixedSize() {
		return m_bFixedSize;
	}

	public void setFixedSize(boolean bFixedSize) {
		m_bFixedSize = bFixedSize;
	}

	public String getServerAddress() {
		return m_strServerAddress;
	}

	public void setServerAddress(String strServerAddress) {
		m_strServerAddress = strServerAddress;
	}

	public boolean isLocalTopcomm() {
		return m_bLocalTopcomm;
	}

	public void setLocalTopcomm(boolean bLocalTopcomm) {
		m_bLocalTopcomm = bLocalTopcomm;
	}

	public int getTimeOut() {
		return m_nTimeOut;
	}

	public void setTimeOut(int nTimeOut) {
		m_nTimeOut = nTimeOut;
	}
}
