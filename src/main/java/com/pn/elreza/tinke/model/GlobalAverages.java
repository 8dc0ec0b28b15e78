/*
 * Holds two maps, m and f, from String keys to lists of Integer, with get/set pairs and no other
 * logic; toString prints "null" for an unset map.
 */
package com.pn.elreza.tinke.model;

import java.util.HashMap;
import java.util.List;

public class GlobalAverages {

	private HashMap<String, List<Integer>> m;
	private HashMap<String, List<Integer>> f;
	
	public HashMap<String, List<Integer>> getM() {
		return m;
	}
	public void setM(HashMap<String, List<Integer>> m) {
		this.m = m;
	}
	public HashMap<String, List<Integer>> getF() {
		return f;
	}
	public void setF(HashMap<String, List<Integer>> f) {
		this.f = f;
	}
	
	@Override
	public String toString() {
		return " {m: " + m + ", f: " + f + "}";
	}
}
