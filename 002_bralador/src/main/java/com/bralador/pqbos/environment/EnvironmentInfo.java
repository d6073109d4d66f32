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

	public String getProjectName() {
		return m_strProjectName;
	}

	public String getUpdateDateCheck() {
		return m_strUpdateDateCheck;
	}

	public void setUpdateDateCheck(String strDate) {
		m_strUpdateDateCheck = strDate;
	}
}
