// Stands in for the USB-serial driver library's prober (com.bralador.pqbos.topsmartatom.aduino.library),
// outside code that cannot be had here. It asks the USB manager for the attached devices and knows
// no device's driver, so here, where none is attached, it finds none.
package com.bralador.pqbos.topsmartatom.aduino.library.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/** Finds the drivers of the attached USB serial devices. */
public class UsbSerialProber {
	private static final UsbSerialProber s_objDefault = new UsbSerialProber();

	public static UsbSerialProber getDefaultProber() {
		return s_objDefault;
	}

	/** The drivers of the devices the manager reports attached, for those a driver is known for. */
	public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
		List<UsbSerialDriver> alDrivers = new ArrayList<UsbSerialDriver>();
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			UsbSerialDriver driver = probeDevice(device);
			if (driver != null) {
				alDrivers.add(driver);
			}
		}
		return alDrivers;
	}

	/** The driver for the device: none. */
	public UsbSerialDriver probeDevice(UsbDevice device) {
		return null;
	}
}
