/*
 * Shows the check-update screen and, about two seconds later on the main thread, decides whether
 * an engine update is offered, at most once per day as recorded in EnvironmentInfo. When an update
 * is found, a dialog stays up: Update hands off to EngineUpdater.updateEngine and Close asks
 * KillApplication to end the launcher. When none is found, the launcher is ended straight away.
 * Back presses are swallowed, so the screen can only be left through these paths.
 */
package com.bralador.pqandroid.menu;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EngineUpdater;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckUpdateActivity extends Activity {
	private EnvironmentInfo m_objEnvironmentInfo;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		// Relaxing every StrictMode thread check lets the work in hasLauncherUpdate run on the
		// main thread without a policy violation, since that method runs there.
		if (Build.VERSION.SDK_INT > 9 ) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setCheckUpdateLayout();
		// Without this extra the check starts from fresh settings, as on a first run.
		m_objEnvironmentInfo = (EnvironmentInfo) getIntent().getSerializableExtra("EnvironmentInfo");
		if (m_objEnvironmentInfo == null) {
			m_objEnvironmentInfo = new EnvironmentInfo();
		}
		checkLauncherUpdate();
	}

	private void setCheckUpdateLayout() {
		this.setContentView(R.layout.check_update);
		TextView objAppNameTextView = findViewById(R.id.tv_app_name);
		// The name is replaced when the layout still holds the "projectname" placeholder (in any
		// case) or when running as launcher.
		if(objAppNameTextView.getText().toString().equalsIgnoreCase("projectname") || LauncherDefine.isRunAsLauncher()) {
			objAppNameTextView.setText(R.string.launcher_name);
		}
	}

	private void checkLauncherUpdate() {
		// The worker thread only posts to the main looper. hasLauncherUpdate therefore runs on
		// the UI thread about 2000 ms after onCreate, and requestKillLauncher follows if it finds none.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!hasLauncherUpdate()) {
							requestKillLauncher();
						}
					}
				}, 2000);
			}
		}).start();
	}

	protected boolean hasLauncherUpdate() {
		String strToday = getToday();
		// Both strings are eight fixed-width digits, so string order matches day order and a later
		// day compares greater. The check is skipped on platform releases starting with "2.1".
		if (strToday.compareTo(m_objEnvironmentInfo.getUpdateDateCheck()) > 0 &&
				(!Build.VERSION.RELEASE.startsWith("2.1"))) {
			// The date is stored before the network test, so it is set for today even when the
			// network is off or no update is found.
			m_objEnvironmentInfo.setUpdateDateCheck(strToday);

			if(StringLib.isEmpty(m_objEnvironmentInfo.getProjectName())) {
				File objProjectdir = FileLib.getDeployDir();
				new EnvManager().saveCommonProperties(objProjectdir, m_objEnvironmentInfo, 0);
			}

			if (NetworkLib.isEnableNetworkService(this)) {
				EngineUpdater objUpdater = new EngineUpdater(this);
				if (objUpdater.checkUpdate()) {
					initUpdateView(1);
					return true;
				}
			}
		}

		return false;
	}

	private void initUpdateView( int updateCount){

		// The Update button uses this updater, not the one that ran checkUpdate.
		final EngineUpdater objUpdater = new EngineUpdater(this);
		final LinearLayout objDialog = findViewById(R.id.ll_dialog_update_info);
		objDialog.setVisibility(View.VISIBLE);

		TextView objUpdateTextView = findViewById(R.id.tv_update_info);
		// The count is formatted into the message; hasLauncherUpdate always passes 1.
		objUpdateTextView.setText(getString(R.string.msg_checkupdate_1, updateCount));

		Button updateBtn = findViewById(R.id.btn_update);
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				objUpdater.updateEngine();
			}
		});

		Button btnClose= findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requestKillLauncher();
			}
		});

	}

	// 버전 비교를 위해 오늘 날짜의 정보가 필요하다.
	// 오늘 날짜를 yyyyMMdd 형식의 문자열로 만들어 반환한다.
	private String getToday() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		String str = sdf.format(new Date());

		// This fallback keeps a usable string if formatting ever yields an empty one.
		if (StringLib.isEmpty(str)) {
			str = "20120101";
		}

		return str;
	}

	public void requestKillLauncher() {
		KillApplication.requestKillLauncher(this);
	}

	/**
	 * Left empty so back does nothing while the check or the dialog is showing.
	 */
	@Override
	public void onBackPressed() {
	}
}
