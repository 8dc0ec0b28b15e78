package com.pn.elreza.tinke.bluetooth;

/**
 * A fixed-size ring of bytes between the Bluetooth reader thread and the UI thread: write blocks
 * while it is full, read blocks while it is empty.
 */
public class ByteQueue {

	private final byte[] buffer;
	private int head;
	private int count;

	public ByteQueue(int size) {
		buffer = new byte[size];
	}

	public synchronized int getBytesAvailable() {
		return count;
	}

	/**
	 * Reads up to len bytes, waiting until at least one is there; returns how many were read.
	 */
	public synchronized int read(byte[] b, int off, int len) throws InterruptedException {
		while (count == 0) {
			wait();
		}
		int n = Math.min(len, count);
		for (int i = 0; i < n; i++) {
			b[off + i] = buffer[head];
			head = (head + 1) % buffer.length;
		}
		count -= n;
		notifyAll();
		return n;
	}

	/**
	 * Writes all len bytes, waiting for room as often as needed.
	 */
	public synchronized void write(byte[] b, int off, int len) throws InterruptedException {
		while (len > 0) {
			while (count == buffer.length) {
				wait();
			}
			int n = Math.min(len, buffer.length - count);
			for (int i = 0; i < n; i++) {
				buffer[(head + count + i) % buffer.length] = b[off + i];
			}
			count += n;
			off += n;
			len -= n;
			notifyAll();
		}
	}
}
