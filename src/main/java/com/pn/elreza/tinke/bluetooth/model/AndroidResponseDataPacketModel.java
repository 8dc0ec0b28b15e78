package com.pn.elreza.tinke.bluetooth.model;

/**
 * A reply frame from the device: start byte, the two command characters it answers, the payload
 * (such as "ACK") and the end byte.
 */
public class AndroidResponseDataPacketModel {

	private final byte startOfFrame;
	private final char command1;
	private final char command2;
	private final String payload;
	private final byte endOfFrame;

	/**
	 * Splits a whole frame: [0] start, [1] and [2] commands, the payload, the last byte the end.
	 */
	public AndroidResponseDataPacketModel(byte[] frame) {
		startOfFrame = frame[0];
		command1 = (char) (frame[1] & 0xFF);
		command2 = (char) (frame[2] & 0xFF);
		payload = new String(frame, 3, frame.length - 4, java.nio.charset.StandardCharsets.ISO_8859_1);
		endOfFrame = frame[frame.length - 1];
	}

	public byte getStartOfFrame() {
		return startOfFrame;
	}

	public char getCommand1() {
		return command1;
	}

	public char getCommand2() {
		return command2;
	}

	public String getPayload() {
		return payload;
	}

	public byte getEndOfFrame() {
		return endOfFrame;
	}
}
