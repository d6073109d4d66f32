package com.bralador.pqbos.topsmartatom.mail;

/**
 * A mail sender for a Gmail account: the sender address and the account's user and password.
 */
public class GMailSender {
	private final String m_strFrom;
	private final String m_strUser;
	private final String m_strPassword;

	public GMailSender(String strFrom, String strUser, String strPassword) {
		m_strFrom = strFrom;
		m_strUser = strUser;
		m_strPassword = strPassword;
	}
}
