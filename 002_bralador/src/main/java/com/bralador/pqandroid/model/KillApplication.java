package com.bralador.pqandroid.model;

import android.app.Activity;
import android.os.Process;

/**
 * Ends the engine's app.
 */
public class KillApplication {
	// Finishes every activity of the task, then ends the process.
	public static void requestKillLauncher(Activity objActivity) {
		objActivity.finishAffinity();
		Process.killProcess(Process.myPid());
	}
}
