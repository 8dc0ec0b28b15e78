/*
 * Chooses a URL by mode key and by the device's default language.
 */
package com.joe.util;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;

import java.util.Locale;

public class UtilLocalization {
	
	/**
	 * Language codes from Locale, compared by equality with the default locale's language.
	 */
	public static String Chinese = Locale.CHINESE.getLanguage();
	public static String French = Locale.FRENCH.getLanguage();

	
	public static String VITA = "VITA";
	public static String ZEN = "ZEN";
	public static String ANDROID_TERMS = "ANDROID_TERMS";
	public  static String CONFIDENCE = "CONFIDENCE";
	
	// Index into the localized URL arrays: 0 default, 1 Chinese, 2 French
	public static int getIndex(){
		return (Locale.getDefault().getLanguage().equals(Chinese)) ? 1 : Locale.getDefault().getLanguage().equals(French)? 2 : 0;
	}
	
	public static String getURL(String mode) {
		
		// Each array must have an entry at the index getIndex returns; an unknown mode gives an
		// empty string, and a null mode throws NullPointerException.
		return ( mode.equals(VITA)) ?  globalVariables.scienceVitaURL[getIndex()] :
			   ( mode.equals(ZEN)) ? 	globalVariables.scienceZenURL[getIndex()] :
			   ( mode.equals(ANDROID_TERMS)) ? globalVariables.termsURL[getIndex()] :
			   ( mode.equals(CONFIDENCE)) ? 	globalVariables.confidenceURL[getIndex()] :
		       "";	
	}
}
