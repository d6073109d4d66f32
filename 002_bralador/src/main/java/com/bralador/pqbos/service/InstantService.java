package com.bralador.pqbos.service;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Device facts sent with the engine's uploads and downloads.
 */
public class InstantService {
	/** MAC address of the Wi-Fi interface ("wlan0") as "AA:BB:CC:DD:EE:FF", "" when unknown. */
	public static String s_strWifiMac = readWifiMac();

	private static String readWifiMac() {
		try {
			NetworkInterface objInterface = NetworkInterface.getByName("wlan0");
			byte[] abMac = (objInterface == null) ? null : objInterface.getHardwareAddress();
			if (abMac == null)
				return "";
			StringBuilder objText = new StringBuilder();
			for (byte b : abMac) {
				if (objText.length() > 0)
					objText.append(':');
				objText.append(String.format("%02X", b));
			}
			return objText.toString();
		} catch (SocketException e) {
			return "";
		}
	}
}
