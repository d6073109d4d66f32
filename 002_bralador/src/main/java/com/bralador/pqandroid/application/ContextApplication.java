package com.bralador.pqandroid.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The app's Application (named in the manifest). It gives code without a context the application
 * and the activity currently in front.
 */
public class ContextApplication extends Application {
	private static ContextApplication s_objInstance;

	private Activity m_objActivity;

	public static ContextApplication getInstance() {
		return s_objInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		s_objInstance = this;

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				m_objActivity = activity;
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				m_objActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (m_objActivity == activity) {
					m_objActivity = null;
				}
			}
		});
	}

	// The activity most recently created or resumed, null when none is alive.
	public Context getActivityContext() {
		return m_objActivity;
	}
}
