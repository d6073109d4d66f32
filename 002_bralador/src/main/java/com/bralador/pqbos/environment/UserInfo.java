package com.bralador.pqbos.environment;

/**
 * The account the user gave for sending mail from the app. Without one, mail goes through the
 * device's mail app.
 */
public class UserInfo {
	private static String s_strGmailId;
	private static String s_strGmailPass;

	public static String getGmailId() {
		return s_strGmailId;
	}

	public static String getGmailPass() {
		return s_strGmailPass;
	}

	public static void setGmailAccount(String strId, String strPass) {
		s_strGmailId = strId;
		s_strGmailPass = strPass;
	}
}
