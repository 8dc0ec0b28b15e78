/*
 * Uploads one JPEG file plus an access token as a multipart/form-data request, run as a Runnable.
 * run() first builds the whole body as an ISO-8859-1 string, so each byte maps to one char and
 * back unchanged. It then opens the connection and writes those bytes, and the outcome reaches the
 * callback through the inherited handler. setImagePath() must be called before run(), since
 * buildRequestData() reads the file at that path.
 */
package com.pn.elreza.tinke.connection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class MultipartUrlConnection extends BaseUrlConnection implements Runnable {
	
	private String imagePath;
	private static final String NEWLINE = "\r\n";
	/**
	 * Millisecond time at construction; the same value delimits every part and appears in the
	 * Content-Type header.
	 */
	private final String boundary = Long.toString(System.currentTimeMillis());
	
	/**
	 * keypairs must contain access_token and filename; the image path is set with setImagePath().
	 * 
	 * @param keypairs
	 * @param callback
	 */
	public MultipartUrlConnection(String serivce, HashMap<String, String> keypairs, HttpCallback callback) {
		super(serivce, keypairs, callback);
	}
	
	private String getBoundary() {
		return boundary;
	}
	
	public void setImagePath(String path) {
		imagePath = path;
	}
	
	@Override
	protected void init() throws IOException {
		super.init();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + getBoundary() + "; charset=utf-8");
	}
	
	@Override
	public void run() {
		try {
			// The body is built before init(), so on a first run a missing or unreadable file
			// raises IOException while conn is still null; the catch posts MSG_ERROR and the
			// finally skips disconnect.
			byte[] buff = buildRequestData().getBytes("ISO-8859-1");
			
			init();
			
			OutputStream writer = conn.getOutputStream();
			for (int i = 0; i < buff.length; i++)
				writer.write(buff[i]);
			writer.close();
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[BUFFER_SIZE];
				int bufferLength = 0;
				
				while ((bufferLength = is.read(buf, 0, buf.length)) != -1) {
					bos.write(buf, 0, bufferLength);
				}
				
				bos.flush();
				is.close();
				
				inHandler.obtainMessage(MSG_SUCCESSED, bos.toString("UTF-8")).sendToTarget();
			} else {
				inHandler.obtainMessage(MSG_FAILED, conn.getResponseCode(), -1).sendToTarget();
			}
			
			conn.disconnect();
		} catch (IOException e) {
			inHandler.obtainMessage(MSG_ERROR).sendToTarget();
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
	
	@Override
	public String buildRequestData() throws IOException {
		
		byte[] imageBytes = getImageBytes();
		String[] tmpArr = imagePath.split("/");
		String filename = tmpArr[tmpArr.length - 1];
		
		StringBuilder builder = new StringBuilder("--").append(getBoundary()).append(NEWLINE);
		builder.append("Content-Disposition: form-data; name=\"").append("access_token").append("\"").append(NEWLINE).append(NEWLINE).append(keypairs.get("access_token")).append(NEWLINE)
				.append("--").append(getBoundary()).append(NEWLINE);
		// The value stored under "filename" becomes the disposition parameter name and the path's
		// last segment becomes its value; for the path "/sdcard/Tinke/temp/capture.jpg" and the
		// value "filename", the line reads filename="capture.jpg". The name's UTF-8 bytes are
		// re-read as ISO-8859-1 so they survive the later getBytes call intact.
		builder.append("Content-Disposition: form-data; name=\"").append("picture").append("\"; ").append(keypairs.get("filename")).append("=\"")
				.append(new String(filename.getBytes("UTF-8"), "ISO-8859-1") + "\"").append(NEWLINE).append("Content-type: image/jpeg").append(NEWLINE).append(NEWLINE)
				.append(new String(imageBytes, "ISO-8859-1")).append(NEWLINE).append("--").append(getBoundary()).append("--").append(NEWLINE);
		
		return builder.toString();
	}
	
	private byte[] getImageBytes() throws IOException {
		FileInputStream fis = new FileInputStream(new File(imagePath));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ByteArrayBuffer buffer = new ByteArrayBuffer(BUFFER_SIZE);
		int bufferLength;
		
		// Reads one byte at a time and moves the buffer into bos each time it reaches BUFFER_SIZE;
		// a 25000-byte file flushes twice at 10240 bytes and leaves 4520 bytes for the final
		// write.
		while ((bufferLength = fis.read()) != -1) {
			buffer.append(bufferLength);
			
			if (buffer.length() >= BUFFER_SIZE) {
				bos.write(buffer.toByteArray());
				buffer.clear();
			}
		}
		
		if (!buffer.isEmpty()) {
			bos.write(buffer.toByteArray());
			buffer.clear();
		}
		
		byte[] data = bos.toByteArray();
		
		fis.close();
		bos.close();
		
		return data;
	}
}
