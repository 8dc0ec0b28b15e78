/*
 * Runs one POST call on a worker thread: it posts a started message, encodes the keypairs as a
 * UTF-8 form body, calls init, sets the method and content type, writes the body and delivers the
 * reply.
 */
package com.pn.elreza.tinke.connection;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * A POST request to the API: the keypairs go in a form body.
 */
public class PostUrlConnection extends BaseUrlConnection implements Runnable {

	public PostUrlConnection(String service, HashMap<String, String> keypairs, HttpCallback callback) {
		super(service, keypairs, callback);
	}

	@Override
	public void run() {
		inHandler.obtainMessage(MSG_STARTED).sendToTarget();
		try {
			// The body is built and encoded before init, and the charset named in the Content-Type
			// below matches these UTF-8 bytes.
			byte[] body = buildRequestData().getBytes("UTF-8");
			init();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream writer = conn.getOutputStream();
			try {
				writer.write(body);
			} finally {
				// Closing in finally releases the stream even when write throws; that exception
				// then reaches the catch, which posts the error message.
				writer.close();
			}
			deliverResponse();
		} catch (IOException e) {
			inHandler.obtainMessage(MSG_ERROR).sendToTarget();
			e.printStackTrace();
		}
	}

	@Override
	public String buildRequestData() throws IOException {
		return encodeKeypairs();
	}
}
