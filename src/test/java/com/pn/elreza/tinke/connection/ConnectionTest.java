/*
 * Runs a GetUrlConnection on its own thread with HTTPS routed through a proxy on the local
 * machine. It then waits until the recorded callback is an error, not a failure code or success.
 */
package com.pn.elreza.tinke.connection;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.Host;

/**
 * The app's connection classes when the host does not answer: the callback hears of it on the
 * thread that made the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	/** What reached the callback. */
	static class Recorder implements HttpCallback {
		/**
		 * Holds the name of the last outcome. onStarted leaves it null, so the await keeps waiting
		 * for a real outcome.
		 */
		String event;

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
		}
	}

	@Before
	public void attachHost() {
		Host.attach();
	}

	@Test
	public void aHostThatDoesNotAnswerReachesOnError() {
		// Both proxy properties apply to the whole JVM, so the finally block clears them even when
		// the assertion fails and keeps them out of later tests.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			Recorder r = new Recorder();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("access_token", "");
			new Thread(new GetUrlConnection("badges/list", params, r)).start();
			Host.await(() -> r.event != null);
			assertEquals("error", r.event);
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}
}
