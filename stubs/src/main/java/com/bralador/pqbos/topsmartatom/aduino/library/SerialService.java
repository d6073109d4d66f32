// Stands in for the USB-serial driver library's service (com.bralador.pqbos.topsmartatom.aduino.library),
// outside code that cannot be had here. No device is attached here: a connect fails with "no serial
// device", and a write with "not connected".
package com.bralador.pqbos.topsmartatom.aduino.library;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bralador.pqbos.topsmartatom.aduino.library.util.SerialListener;

import java.io.IOException;

/** Keeps the serial link while the screen that uses it comes and goes. */
public class SerialService extends Service {

	public class SerialBinder extends Binder {
		public SerialService getService() {
			return SerialService.this;
		}
	}

	private final IBinder m_objBinder = new SerialBinder();
	private SerialListener m_objListener;

	@Override
	public IBinder onBind(Intent intent) {
		return m_objBinder;
	}

	/** The listener that gets the link's events. */
	public void attach(SerialListener listener) {
		m_objListener = listener;
	}

	public void connect(SerialSocket socket) throws IOException {
		throw new IOException("no serial device");
	}

	public void disconnect() {
	}

	public void write(byte[] data) throws IOException {
		throw new IOException("not connected");
	}
}
