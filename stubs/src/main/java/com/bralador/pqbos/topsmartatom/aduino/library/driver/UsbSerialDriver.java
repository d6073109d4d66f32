// Stands in for the USB-serial driver library's driver (com.bralador.pqbos.topsmartatom.aduino.library),
// outside code that cannot be had here. No device is attached here, so no driver is ever made.
package com.bralador.pqbos.topsmartatom.aduino.library.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/** The driver of one USB serial device and its ports. */
public interface UsbSerialDriver {
	UsbDevice getDevice();

	List<UsbSerialPort> getPorts();
}
