package com.bralador.pqandroid.environment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Engine updates. The engine is compiled into the app, so a newer engine arrives only as a newer
 * version of the app.
 */
public class EngineUpdater {
	private Activity m_objActivity;

	public EngineUpdater(Activity objActivity) {
		m_objActivity = objActivity;
	}

	// There is no engine to fetch apart from the app, so there is never a separate update.
	public boolean checkUpdate() {
		return false;
	}

	// Opens the app's page in the store, where the newer app is installed.
	public void updateEngine() {
		Intent objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + m_objActivity.getPackageName()));
		m_objActivity.startActivity(objIntent);
	}
}
