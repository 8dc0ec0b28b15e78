/*
 * Immutable record of a discovered device whose natural order, used when a list of them is sorted,
 * puts the strongest signal first.
 */
package com.pn.elreza.tinke.bluetooth.model;

/**
 * A device found by discovery; the strongest signal sorts first.
 */
public class BluetoothDeviceModel implements Comparable<BluetoothDeviceModel> {

	private final String deviceName;
	private final String address;
	private final int signalStrength;

	public BluetoothDeviceModel(String deviceName, String address, int signalStrength) {
		this.deviceName = deviceName;
		this.address = address;
		this.signalStrength = signalStrength;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAddress() {
		return address;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	@Override
	public int compareTo(BluetoothDeviceModel other) {
		// The arguments are swapped to sort descending: with this at -50 and other at -70,
		// Integer.compare(-70, -50) is negative, so -50 comes first; Integer.compare also avoids
		// the overflow a subtraction could give.
		return Integer.compare(other.signalStrength, signalStrength);
	}
}
