package com.pn.elreza.tinke.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial link to the sensor over Bluetooth RFCOMM. It reports its state to the handler as
 * MESSAGE_STATE_CHANGE (3 connected, 4 failed or lost) and hands the bytes it reads to the
 * tutorial's writeToQueue, or, with no tutorial, to the handler as MESSAGE_READ with the bytes.
 */
public class BluetoothRfcommClientTutorial {

	/** The serial port profile. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_LOST = 4;

	private final Handler mHandler;
	private final TutorialTestFunctionActivity mTutorial;
	private int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private OutputStream mOutput;
	private Thread mThread;

	public BluetoothRfcommClientTutorial(Context context, Handler handler, TutorialTestFunctionActivity tutorial) {
		mHandler = handler;
		mTutorial = tutorial;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(TutorialTestFunctionActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/**
	 * Connects on a thread of its own, then reads until the link ends.
	 */
	public synchronized void connect(final BluetoothDevice device) {
		stop();
		setState(STATE_CONNECTING);
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream input;
				try {
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					synchronized (BluetoothRfcommClientTutorial.this) {
						mSocket = socket;
					}
					socket.connect();
					input = socket.getInputStream();
					synchronized (BluetoothRfcommClientTutorial.this) {
						mOutput = socket.getOutputStream();
					}
				} catch (IOException e) {
					readerLost();
					return;
				}
				Bundle name = new Bundle();
				name.putString(TutorialTestFunctionActivity.DEVICE_NAME, device.getName());
				android.os.Message message = mHandler.obtainMessage(TutorialTestFunctionActivity.MESSAGE_DEVICE_NAME);
				message.setData(name);
				message.sendToTarget();
				setState(STATE_CONNECTED);
				read(input);
			}
		});
		mThread.start();
	}

	private void read(InputStream input) {
		byte[] buffer = new byte[1024];
		try {
			int n;
			while ((n = input.read(buffer)) > 0) {
				if (mTutorial != null) {
					mTutorial.writeToQueue(buffer, n);
				} else {
					byte[] bytes = new byte[n];
					System.arraycopy(buffer, 0, bytes, 0, n);
					mHandler.obtainMessage(TutorialTestFunctionActivity.MESSAGE_READ, n, -1, bytes).sendToTarget();
				}
			}
		} catch (IOException e) {
			// the link ended
		}
		readerLost();
	}

	private synchronized void readerLost() {
		if (mThread == Thread.currentThread())
			lost();
	}

	private synchronized void lost() {
		if (mState != STATE_NONE)
			setState(STATE_LOST);
	}

	public void write(byte[] bytes) {
		OutputStream output;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			output = mOutput;
		}
		try {
			output.write(bytes);
			output.flush();
			mHandler.obtainMessage(TutorialTestFunctionActivity.MESSAGE_WRITE, -1, -1, bytes).sendToTarget();
		} catch (IOException e) {
			lost();
		}
	}

	/**
	 * Ends the link; calling it again does nothing more.
	 */
	public synchronized void stop() {
		mState = STATE_NONE;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				// already closed
			}
			mSocket = null;
		}
		mOutput = null;
		mThread = null;
	}
}
