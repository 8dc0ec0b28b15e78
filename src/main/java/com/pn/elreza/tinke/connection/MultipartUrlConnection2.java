/*
 * Sends one file and a set of text fields as a multipart/form-data POST, synchronously on the
 * calling thread. The file part is written first, then one part for each entry in post_params,
 * then the closing boundary, and the response body is read back as a string. Any exception is
 * caught and returned as a string starting "{error :" instead of being thrown, including the one
 * getInputStream() raises for an HTTP error status.
 */
package com.pn.elreza.tinke.connection;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class MultipartUrlConnection2 {
	
	public static String sendMultipart(String request_url, HashMap<String, String> post_params, String file_path, String file_field) {
		String responseFromServer = "";
		String twoHyphens = "--";
		// Asterisks around the millisecond time; the same string is used in the header and in
		// every delimiter.
		String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
		String lineEnd = "\r\n";
		int maxBufferSize = 1024 * 1024;
		
		String[] tmpArr = file_path.split("/");
		int lastIndex = tmpArr.length - 1;
		
		FileInputStream fis = null;
		DataOutputStream outputStream = null;
		try {
			
			File file = new File(file_path);
			fis = new FileInputStream(file);
			
			URL mURL = new URL(request_url);
			
			HttpsURLConnection conn = (HttpsURLConnection) mURL.openConnection();
			
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			
			outputStream = new DataOutputStream(conn.getOutputStream());
			
			// data1
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"" + file_field + "\"; filename=\"" + tmpArr[lastIndex] + "\"" + lineEnd);
			outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
			outputStream.writeBytes(lineEnd);
			
			// Chunk size follows available() and is capped at 1 MiB (1048576 bytes); the loop ends
			// when read returns 0 or -1.
			int bytesAvailable = fis.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			
			int bytesRead = fis.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				outputStream.write(buffer, 0, bufferSize);
				bytesAvailable = fis.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fis.read(buffer, 0, bufferSize);
			}
			outputStream.writeBytes(lineEnd);
			
			// data2
			for (String key : post_params.keySet()) {
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
				outputStream.writeBytes("Content-Type: text/plain;charset=UTF-8" + lineEnd);
				outputStream.writeBytes(lineEnd);
				// Values are sent as UTF-8 bytes; a null value throws NullPointerException here,
				// and the catch turns it into the error string.
				outputStream.write(post_params.get(key).getBytes("UTF-8"));
				outputStream.writeBytes(lineEnd);
			}
			
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			
			// Blocks until the server replies, and the whole body is read here.
			InputStream inputStream = conn.getInputStream();
			
			responseFromServer = convertStreamToString(inputStream);
			
			fis.close();
			inputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			responseFromServer = "{error :" + e.getMessage() + "}";
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return responseFromServer;
	}
	
	public static String convertStreamToString(InputStream is) {
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Lines are joined without separators, so a multi-line body comes back as one line,
			// decoded with the platform default charset; a read failure is rethrown unchecked, and
			// the catch in sendMultipart reports it as its error string.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
}
