package com.bralador.pqbos.environment;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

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
	// The push relay that sends push and messenger messages, "http://host:port" without a trailing
	// "/"; a setting, this machine unless set.
	private String m_strPushServerAddress = "http://localhost:8080";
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

	public String getPushServerAddress() {
		return m_strPushServerAddress;
	}

	public void setPushServerAddress(String strPushServerAddress) {
		m_strPushServerAddress = strPushServerAddress;
	}

	/** The code the app server knows the project by: the project's name. */
	public String getProjectCode() {
		return m_strProjectName;
	}

	/** The host of the app server address, "" when there is none. */
	public String getServerUrl() {
		URI objAddress = getServerURI();
		return (objAddress == null || objAddress.getHost() == null) ? "" : objAddress.getHost();
	}

	/** The port of the app server address; without one 443 for https, else 80. */
	public int getServerPort() {
		URI objAddress = getServerURI();
		if (objAddress != null && objAddress.getPort() >= 0)
			return objAddress.getPort();
		return getSSL() ? 443 : 80;
	}

	/** Whether the app server is reached over https. */
	public boolean getSSL() {
		URI objAddress = getServerURI();
		return objAddress != null && "https".equalsIgnoreCase(objAddress.getScheme());
	}

	private URI getServerURI() {
		if (m_strServerAddress == null || m_strServerAddress.isEmpty())
			return null;
		try {
			return new URI(m_strServerAddress);
		} catch (URISyntaxException e) {
			return null;
		}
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
