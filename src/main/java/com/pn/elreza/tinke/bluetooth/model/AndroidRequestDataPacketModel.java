package com.pn.elreza.tinke.bluetooth.model;

/**
 * A request to the device: start byte, mode, two command characters, three option characters
 * and the end byte, sent in that order.
 */
public class AndroidRequestDataPacketModel {

	private final byte startOfFrame;
	private final char mode;
	private final char command1;
	private final char command2;
	private final char option1;
	private final char option2;
	private final char option3;
	private final byte endOfFrame;

	public AndroidRequestDataPacketModel(byte startOfFrame, char mode, char command1, char command2,
			char option1, char option2, char option3, byte endOfFrame) {
		this.startOfFrame = startOfFrame;
		this.mode = mode;
		this.command1 = command1;
		this.command2 = command2;
		this.option1 = option1;
		this.option2 = option2;
		this.option3 = option3;
		this.endOfFrame = endOfFrame;
	}

	public byte[] getAndroidDataPacketBytes() {
		return new byte[] { startOfFrame, (byte) mode, (byte) command1, (byte) command2,
				(byte) option1, (byte) option2, (byte) option3, endOfFrame };
	}
}
