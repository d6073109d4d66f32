// Stands in for the USB-serial driver library's socket (com.bralador.pqbos.topsmartatom.aduino.library),
// outside code that cannot be had here. No device is attached here, so no socket is ever opened.
package com.bralador.pqbos.topsmartatom.aduino.library;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;

import com.bralador.pqbos.topsmartatom.aduino.library.driver.UsbSerialPort;

/** The link to an open serial port that the service reads and writes. */
public class SerialSocket {
	private final Context m_objContext;
	private final UsbDeviceConnection m_objConnection;
	private final UsbSerialPort m_objPort;

	public SerialSocket(Context context, UsbDeviceConnection connection, UsbSerialPort port) {
		m_objContext = context;
		m_objConnection = connection;
		m_objPort = port;
	}
}
