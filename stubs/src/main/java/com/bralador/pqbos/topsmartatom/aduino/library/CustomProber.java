// Stands in for the USB-serial driver library's prober of extra devices
// (com.bralador.pqbos.topsmartatom.aduino.library), outside code that cannot be had here. No device is
// attached here: its prober knows no device.
package com.bralador.pqbos.topsmartatom.aduino.library;

import com.bralador.pqbos.topsmartatom.aduino.library.driver.UsbSerialProber;

/** The prober for devices the default prober does not know. */
public class CustomProber {
	private static final UsbSerialProber s_objProber = new UsbSerialProber();

	public static UsbSerialProber getCustomProber() {
		return s_objProber;
	}
}
