/*
 * Shared constants: a base address for images and avatar size in pixels.
 */
package com.pn.elreza.tinke.config;

public class ImageConfig {
	
	public static final String BASE_URL_PATH = "http://images.service.example/";
	
	public static final int AVATAR_WIDTH = 280;
	public static final int AVATAR_HEIGHT = 150;
	
}
