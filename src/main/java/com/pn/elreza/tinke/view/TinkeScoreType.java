/*
 * Score type names whose values are the same strings that the level views compare measure types
 * against.
 */
package com.pn.elreza.tinke.view;

public interface TinkeScoreType {
	final public static String TYPE_VITA = "vita";
	final public static String TYPE_ZEN = "zen";
}
