// Stands in for the USB-serial driver library's listener (com.bralador.pqbos.topsmartatom.aduino.library),
// outside code that cannot be had here; no device is attached here.
package com.bralador.pqbos.topsmartatom.aduino.library.util;

/** The events of a serial link. */
public interface SerialListener {
	void onSerialConnect();

	void onSerialConnectError(Exception e);

	void onSerialRead(byte[] data);

	void onSerialIoError(Exception e);
}
