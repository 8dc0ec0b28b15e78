/*
 * Base for HTTPS calls to a fixed API root, with the service name appended to the path. A subclass
 * builds its body through buildRequestData(), calls one init() variant to open and configure conn,
 * then does the exchange. Results go as Messages to InternalHandler, which passes each one to the
 * HttpCallback along with the service name. The handler is created in the constructor, so
 * callbacks run on the thread that built the object, and that thread needs a Looper.
 */
package com.pn.elreza.tinke.connection;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseUrlConnection {
	
	/**
	 * Message codes read by InternalHandler; MSG_FAILED carries the HTTP status in arg1 and
	 * MSG_SUCCESSED carries the body String in obj.
	 */
	protected static final int MSG_STARTED = 100;
	protected static final int MSG_FAILED = 101;
	protected static final int MSG_SUCCESSED = 102;
	protected static final int MSG_PROGRESS_UPDATED = 103;
	protected static final int MSG_ERROR = 104;
	
	protected static final int BUFFER_SIZE = 10 * 1024;
	
	/**
	 * Milliseconds; init() applies it only as the connect timeout.
	 */
	protected int timeout = 8000;
	
	/**
	 * Set by either init(); after that, setTimeOut() throws.
	 */
	private boolean isStarted = false;
	
	/**
	 * Each connection reports under its own service name to its own callback.
	 */
	protected String service;
	
	protected HttpCallback callback;
	
	protected class InternalHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STARTED:
				callback.onStarted(service);
				break;
				
			case MSG_ERROR:
				callback.onError(service);
				break;
				
			case MSG_FAILED:
				callback.onFailed(service, msg.arg1);
				break;
				
			case MSG_SUCCESSED:
				callback.onSuccessed(service, (String) msg.obj);
				break;
				
			case MSG_PROGRESS_UPDATED:
				// Progress messages are accepted, but nothing is passed to the callback.
				break;
				
			default:
				break;
			}
		}
	}
	
	protected HashMap<String, String> keypairs;
	
	protected HttpsURLConnection conn;
	
	protected InternalHandler inHandler;
	
	protected BaseUrlConnection(String service, HashMap<String, String> keypairs, HttpCallback callback) {
		this.service = service;
		this.keypairs = keypairs;
		this.callback = callback;
		
		inHandler = new InternalHandler();
	}
	
	protected void setTimeOut(int duration) {
		if (isStarted)
			throw new IllegalAccessError("Timeout need to set before calling connect()");
			
		timeout = duration;
	}
	
	protected void init() throws IOException {
		isStarted = true;
		
		URL address = new URL("https://api.service.example/api/v1/" + service);
		conn = (HttpsURLConnection) address.openConnection();
		conn.setConnectTimeout(timeout);
		conn.setRequestProperty("Accept-Charset", "UTF-8");
		
		conn.setDoInput(true);
		conn.setDoOutput(true);
	}
	
	protected void init(String queryString) throws IOException {
		isStarted = true;
		
		// The query string is appended as is, so it must already start with its own separator and
		// be encoded; output is not enabled here, unlike init().
		URL address = new URL("https://api.service.example/api/v1/" + service + queryString);
		conn = (HttpsURLConnection) address.openConnection();
		conn.setConnectTimeout(timeout);
		conn.setRequestProperty("Accept-Charset", "UTF-8");
		
		conn.setDoInput(true);
	}
	
	public abstract String buildRequestData() throws IOException;
	
	/**
	 * The keypairs as k=v&k=v, URL-encoded in UTF-8; a null value is sent empty.
	 */
	protected String encodeKeypairs() throws IOException {
		StringBuilder builder = new StringBuilder();
		// Order follows HashMap iteration, not insertion; for {a="x y", b=null} the pairs come out
		// as a=x+y and b=, in whichever order the map yields them.
		for (Map.Entry<String, String> pair : keypairs.entrySet()) {
			if (builder.length() > 0)
				builder.append('&');
			String value = pair.getValue() == null ? "" : pair.getValue();
			builder.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return builder.toString();
	}
	
	/**
	 * Sends the reply to the handler: the body on 200, the code otherwise.
	 */
	protected void deliverResponse() throws IOException {
		// On 200 the body is read whole into memory in BUFFER_SIZE (10240-byte) chunks and decoded
		// as UTF-8; any other status is posted in arg1 without reading a body.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[BUFFER_SIZE];
			int bufferLength;
			while ((bufferLength = is.read(buf, 0, buf.length)) != -1) {
				bos.write(buf, 0, bufferLength);
			}
			is.close();
			inHandler.obtainMessage(MSG_SUCCESSED, bos.toString("UTF-8")).sendToTarget();
		} else {
			inHandler.obtainMessage(MSG_FAILED, conn.getResponseCode(), -1).sendToTarget();
		}
		conn.disconnect();
	}
	
}
