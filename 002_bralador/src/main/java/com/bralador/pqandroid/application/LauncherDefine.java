package com.bralador.pqandroid.application;

/**
 * How the engine was started, recorded by MenuFileActivity from the intent that opened it.
 */
public class LauncherDefine {
	// BKAPKEXECUTORVERSION of the app that opened the engine; 0 when no app passed one.
	private static int s_nAPKExecutorVersion = 0;

	// The engine was opened as its own app, not by an app's start screen.
	private static boolean s_bRunAsLauncher = false;

	public static int getAPKExecutorVersion() {
		return s_nAPKExecutorVersion;
	}

	public static void setAPKExecutorVersion(int nVersion) {
		s_nAPKExecutorVersion = nVersion;
	}

	public static boolean isRunAsLauncher() {
		return s_bRunAsLauncher;
	}

	public static void setRunAsLauncher(boolean bRunAsLauncher) {
		s_bRunAsLauncher = bRunAsLauncher;
	}
}
