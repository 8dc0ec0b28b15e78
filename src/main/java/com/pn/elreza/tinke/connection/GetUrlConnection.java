/*
 * Runs one GET call on a worker thread: it posts a started message, builds the query suffix, hands
 * it to init, sets the method and delivers the reply, or posts an error message on any
 * IOException.
 */
package com.pn.elreza.tinke.connection;

import java.io.IOException;
import java.util.HashMap;

/**
 * A GET request to the API: the keypairs go in the query string.
 */
public class GetUrlConnection extends BaseUrlConnection implements Runnable {

	public GetUrlConnection(String service, HashMap<String, String> keypairs, HttpCallback callback) {
		super(service, keypairs, callback);
	}

	@Override
	public void run() {
		inHandler.obtainMessage(MSG_STARTED).sendToTarget();
		try {
			init(buildRequestData());
			conn.setRequestMethod("GET");
			deliverResponse();
		} catch (IOException e) {
			inHandler.obtainMessage(MSG_ERROR).sendToTarget();
			e.printStackTrace();
		}
	}

	@Override
	public String buildRequestData() throws IOException {
		String query = encodeKeypairs();
		// No keypairs give "" so no bare "?" is appended; an encoded list such as a=1 becomes
		// "?a=1".
		return query.isEmpty() ? "" : "?" + query;
	}
}
