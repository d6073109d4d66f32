/*
 * Reports whether the device has a connected network by asking the connectivity service for its
 * active network.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkLib {
	// A network is connected.
	public static boolean isEnableNetworkService(Context context) {
		ConnectivityManager objManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo objInfo = objManager.getActiveNetworkInfo();
		// With no active network, the info is null, which counts as not connected.
		return objInfo != null && objInfo.isConnected();
	}
}
