package com.pn.elreza.tinke.connection;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.pn.elreza.tinke.model.response.GetLastestResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.Host;

/**
 * The app's connection classes against the backend stand-in: requests reach it and its replies
 * come back to the callback on the thread that made the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	/** What reached the callback: the event and, on success, the body. */
	static class Recorder implements HttpCallback {
		String event, body;

		public void onStarted(String service) {
		}

		public void onError(String service) {
			event = "error";
		}

		public void onFailed(String service, int errCode) {
			event = "failed " + errCode;
		}

		public void onSuccessed(String service, String response) {
			event = "success";
			body = response;
		}
	}

	private static HashMap<String, String> params(String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		return params;
	}

	private static Recorder run(Runnable connection, Recorder recorder) {
		new Thread(connection).start();
		Host.await(() -> recorder.event != null);
		return recorder;
	}

	@Before
	public void attachHost() {
		Host.attach();
	}

	@Test
	public void postAndGetRepliesParseIntoTheResponses() {
		Gson gson = new Gson();
		String token = Host.signUp("connector", "secret", "Con Nector", "0811111111");

		Recorder r = new Recorder();
		run(new GetUrlConnection("readings/latest", params("access_token", token), r), r);
		GetLastestResponse latest = gson.fromJson(r.body, GetLastestResponse.class);
		assertEquals("ok", latest.getStatus());
		Integer.parseInt(latest.getWorld().getVita().getTotal_points());
	}

	@Test
	public void aHostThatDoesNotAnswerReachesOnError() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			Recorder r = new Recorder();
			run(new GetUrlConnection("badges/list", params("access_token", ""), r), r);
			assertEquals("error", r.event);
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}
}
