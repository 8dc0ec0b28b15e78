/*
 * Stand-in for the Facebook sign-in SDK that the app carried (not the real SDK): Facebook's
 * sign-in service is not rebuilt here, so there is never a session. Signing in ends in
 * onFacebookError and a Graph request fails, which runs the app's own failure handling.
 */
package com.pn.elreza.tinke.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError error);

		void onError(DialogError error);

		void onCancel();
	}

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return false;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onFacebookError(new FacebookError("Facebook sign-in is not available for app " + appId));
	}

	public String request(String graphPath) throws IOException {
		throw new IOException("No Facebook session for " + graphPath);
	}
}
