package com.bralador.pqandroid.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.model.ProjectDeployManager;
import com.bralador.pqcore.library.StringLib;

/**
 * The engine's first screen. It deploys the app's project when needed and opens the model host.
 *
 * Extras from the app's StartActivity: BKAPKEXECUTORVERSION (int), BKISSTARTLAYOUT (boolean), and
 * either _BKSTARTINGACTIVITY (String) or BKOPENEXECUTOR (true), BKPROJECTNAME and BKMODELVARIABLE.
 * The engine's own consent screen passes none.
 */
public class MenuFileActivity extends Activity {
	// Opened by name: the host is added to the engine separately.
	private static final String MODEL_ACTIVITY = "com.bralador.pqandroid.model.gmap.MapModelActivity";

	private boolean m_bIsStartLayout = true;
	private String m_strProjectName;
	private String m_strModelVariable;
	private String m_strStartingActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntentExtras(getIntent());

		// Without the start layout the app's start screen showed nothing, so no animation either.
		if (!m_bIsStartLayout) {
			overridePendingTransition(0, 0);
		}

		// The executor version has to be recorded before this: deployment reads it.
		new ProjectDeployManager(this).checkProjectDirectory();
	}

	private void readIntentExtras(Intent objIntent) {
		// Only an app's start screen passes the executor version; without it the engine runs as
		// its own app.
		LauncherDefine.setRunAsLauncher(!objIntent.hasExtra("BKAPKEXECUTORVERSION"));
		LauncherDefine.setAPKExecutorVersion(objIntent.getIntExtra("BKAPKEXECUTORVERSION", 0));

		m_bIsStartLayout = objIntent.getBooleanExtra("BKISSTARTLAYOUT", true);
		m_strStartingActivity = objIntent.getStringExtra("_BKSTARTINGACTIVITY");
		m_strModelVariable = objIntent.getStringExtra("BKMODELVARIABLE");

		// The project is the one the app names, or the app's own project (the one deployment uses).
		m_strProjectName = null;
		if (objIntent.getBooleanExtra("BKOPENEXECUTOR", false)) {
			m_strProjectName = objIntent.getStringExtra("BKPROJECTNAME");
		}
		if (StringLib.isEmpty(m_strProjectName)) {
			m_strProjectName = getString(R.string.project_name);
		}
	}

	// Called by ProjectDeployManager once the project folder is ready.
	public void runningApp() {
		Intent objIntent = new Intent();
		objIntent.setClassName(this, MODEL_ACTIVITY);
		objIntent.putExtra("BKPROJECTNAME", m_strProjectName);
		objIntent.putExtra("BKMODELVARIABLE", m_strModelVariable);
		if (m_strStartingActivity != null) {
			objIntent.putExtra("_BKSTARTINGACTIVITY", m_strStartingActivity);
		}

		try {
			startActivity(objIntent);
			if (!m_bIsStartLayout) {
				overridePendingTransition(0, 0);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("MenuFileActivity", "no model host " + MODEL_ACTIVITY, e);
		}

		finish();
	}
}
