// Stands in for the USB-serial driver library's prober (com.bralador.pqbos.topsmartatom.aduino.library),
// outside code that cannot be had here. No device is attached here: it finds no driver and knows
// no device.
package com.bralador.pqbos.topsmartatom.aduino.library.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Collections;
import java.util.List;

/** Finds the drivers of the attached USB serial devices. */
public class UsbSerialProber {
	private static final UsbSerialProber s_objDefault = new UsbSerialProber();

	public static UsbSerialProber getDefaultProber() {
		return s_objDefault;
	}

	/** The drivers of the attached devices: none. */
	public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
		return Collections.emptyList();
	}

	/** The driver for the device: none. */
	public UsbSerialDriver probeDevice(UsbDevice device) {
		return null;
	}
}
