package com.bralador.pqbos.library;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.bralador.pqandroid.application.ContextApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Addresses from the device's geocoder: the best match for a text address or for a position, or
 * null when there is none (or the geocoder cannot be reached).
 */
public class GeocoderLib {
	private static final String TAG = "GeocoderLib";

	public static Address getAddressFromString(String strAddress) {
		try {
			return first(getGeocoder().getFromLocationName(strAddress, 1));
		} catch (IOException | IllegalArgumentException e) {
			Log.e(TAG, "no address for " + strAddress, e);
			return null;
		}
	}

	public static Address getAddressFromLocation(double dLatitude, double dLongitude) {
		try {
			return first(getGeocoder().getFromLocation(dLatitude, dLongitude, 1));
		} catch (IOException | IllegalArgumentException e) {
			Log.e(TAG, "no address for " + dLatitude + "," + dLongitude, e);
			return null;
		}
	}

	private static Geocoder getGeocoder() {
		return new Geocoder(ContextApplication.getInstance(), Locale.getDefault());
	}

	private static Address first(List<Address> listAddress) {
		return (listAddress == null || listAddress.isEmpty()) ? null : listAddress.get(0);
	}
}
