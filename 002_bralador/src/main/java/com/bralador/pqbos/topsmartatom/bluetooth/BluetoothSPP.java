package com.bralador.pqbos.topsmartatom.bluetooth;

/**
 * A Bluetooth serial port (SPP) link. A serial atom can hold one beside its USB port; none is
 * opened.
 */
public class BluetoothSPP {
}
