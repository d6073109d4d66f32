package com.bralador.pqbos.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by kind: 1 camera, 2 location, 5 sound recording. A request answers in the
 * activity's onRequestPermissionsResult with request code 1000.
 */
public class PermissionLib {
	public static final int REQUEST_CODE = 1000;

	private static String[] getPermissions(int nKind) {
		switch (nKind) {
		case 1:
			return new String[] { Manifest.permission.CAMERA };
		case 2:
			return new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		case 5:
			return new String[] { Manifest.permission.RECORD_AUDIO };
		default:
			return new String[0];
		}
	}

	/** Whether every permission of the kind is granted. */
	public static boolean CheckPermission(int nKind, Context context) {
		for (String strPermission : getPermissions(nKind)) {
			if (ContextCompat.checkSelfPermission(context, strPermission) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	/** Asks the user for the permissions of the kind; the context must be an activity. */
	public static void GetPermission(int nKind, Context context) {
		if (context instanceof Activity)
			ActivityCompat.requestPermissions((Activity) context, getPermissions(nKind), REQUEST_CODE);
	}
}
