// Stands in for the USB-serial driver library's port (com.bralador.pqbos.topsmartatom.aduino.library),
// outside code that cannot be had here. No device is attached here, so no port is ever made.
package com.bralador.pqbos.topsmartatom.aduino.library.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/** One serial port of a USB device. */
public interface UsbSerialPort {
	int PARITY_NONE = 0;

	int getPortNumber();

	void open(UsbDeviceConnection connection) throws IOException;

	void setParameters(int nBaudRate, int nDataBits, int nStopBits, int nParity) throws IOException;
}
