package com.bralador.pqandroid.res.values;

/**
 * Texts the engine formats in code.
 */
public class StringRes {
	// %s is the name of the folder the user granted.
	public static final String msg_permission_requier_access_success = "Access to the folder %s is allowed.";
}
