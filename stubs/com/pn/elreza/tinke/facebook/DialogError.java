/*
 * Stand-in for the Facebook SDK's dialog error type (see Facebook.java).
 */
package com.pn.elreza.tinke.facebook;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
