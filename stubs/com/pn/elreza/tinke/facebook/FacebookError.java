/*
 * Stand-in for the Facebook SDK's error type (see Facebook.java): an error reported by sign-in.
 */
package com.pn.elreza.tinke.facebook;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
