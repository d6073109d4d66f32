/*
 * Keeps at most one wait dialog per screen context in a shared map. Showing and hiding both run on
 * the main thread, and calls from other threads are posted there, so the map is only read or
 * changed on that thread.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Shows and hides the wait indicator of a screen. At most one indicator is shown per screen;
 * hiding may be asked from any thread.
 */
public class ProgressLibrary {
	private static final HashMap<Context, EngineWaitDialog> s_mapDialogs = new HashMap<Context, EngineWaitDialog>();

	public static void showProgressBar(final Context context) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// A second show for a context that already has a dialog does nothing, so repeated
				// calls never stack dialogs.
				if (s_mapDialogs.containsKey(context))
					return;
				// A finishing activity gets neither a dialog nor a map entry.
				if (context instanceof Activity && ((Activity) context).isFinishing())
					return;
				EngineWaitDialog objDialog = new EngineWaitDialog(context);
				s_mapDialogs.put(context, objDialog);
				objDialog.show();
			}
		});
	}

	public static void destroyProgressBar(final Context context) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The entry is removed first, so hiding a context that has no dialog is a no-op.
				EngineWaitDialog objDialog = s_mapDialogs.remove(context);
				if (objDialog != null && objDialog.isShowing())
					objDialog.dismiss();
			}
		});
	}

	private static void runOnMain(Runnable objJob) {
		if (Looper.myLooper() == Looper.getMainLooper())
			objJob.run();
		else
			new Handler(Looper.getMainLooper()).post(objJob);
	}
}
