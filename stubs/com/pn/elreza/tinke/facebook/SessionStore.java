/*
 * Stand-in for the Facebook SDK's session store (see Facebook.java): with no sessions, there is
 * nothing to keep but the name the app saves.
 */
package com.pn.elreza.tinke.facebook;

import android.content.Context;

public class SessionStore {

	private static final String PREFS = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		return session.isSessionValid();
	}

	public static boolean restore(Facebook session, Context context) {
		return session.isSessionValid();
	}

	public static void saveName(String name, Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("name", name).commit();
	}
}
