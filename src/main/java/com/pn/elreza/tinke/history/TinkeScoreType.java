/*
 * Constants for the five score kinds (vita, zen, breath, heart, oxygen) in plain, world and main
 * variants: string keys, maximum values, and float settings with LW and SW suffixes. As interface
 * fields, they are implicitly public, static and final.
 */
package com.pn.elreza.tinke.history;

public interface TinkeScoreType {
	
	/**
	 * World and main keys put their prefix before the plain key, as in "worldzen" and "mainzen".
	 */
	public static final String TYPE_VITA 	= "vita",
										  		TYPE_ZEN 		= "zen",
										  			TYPE_BREATH = "breath",
										  				TYPE_HEART 		= "heart",
										  					TYPE_OXYGEN 	= "oxygen",
										  						
										  						TYPE_WORLD_VITA 			= "worldvita",
										  							TYPE_WORLD_ZEN 				= "worldzen",
										  							  TYPE_WORLD_BREATH 		= "worldbreath",
											  								TYPE_WORLD_HEART 			= "worldheart",
											  									TYPE_WORLD_OXYGEN 		= "worldoxygen",
										  						
											  									TYPE_MAIN_VITA 			= "mainvita",
											  									  					TYPE_MAIN_ZEN 					= "mainzen",
													  									  									TYPE_MAIN_BREATH 				= "mainbreath",
																			  											  								TYPE_MAIN_HEART 				= "mainheart",
																			  											  										TYPE_MAIN_OXYGEN 				= "mainoxygen";	

	/**
	 * Only MAX_VITA and MAX_ZEN follow this value. Every other maximum, including MAX_OXYGEN and
	 * all world maxima, is a literal and stays put if this changes.
	 */
	public static final float MAX_POINTS = 100f;

	public static final float 
											MAX_VITA 					= MAX_POINTS,
												MAX_ZEN 					= MAX_POINTS,
													MAX_BREATH 				= 25f,
														MAX_HEART 		= 120f,
															MAX_OXYGEN 		= 100f,
																
														MAX_WORLD_VITA 		= 100f,
															  MAX_WORLD_ZEN 		= 100f,
															  	MAX_WORLD_BREATH 	= 25f,
																		MAX_WORLD_HEART 	= 120f,
																			MAX_WORLD_OXYGEN 	= 100f;
	

	/**
	 * Defaults exist for vita, and for zen and sub in LW and SW forms only.
	 */
	public static final float DEFAULT_VITA 				= 3.0f,
																
																	DEFAULT_ZEN_LW 				= 3f,
																	  	DEFAULT_SUB_LW 			= 1.5f,

																	 		DEFAULT_ZEN_SW 			= 0.5f,
																				DEFAULT_SUB_SW 			= 8f;
	
	/**
	 * Every LW value here is 2.5; the SW values differ per kind.
	 */
	public static final float 
												VITA_LW 					= 2.5f,
																	
													VITA_SW 					= 3.5f,
													
														ZEN_LW 				= 2.5f,
															ZEN_SW 				= 1f,
																
																BREATH_LW 	= 2.5f,
																	BREATH_SW 	= 10f,
																		HEART_LW 		= 2.5f,
																			HEART_SW 		= 9f,
																				OXYGEN_LW 	= 2.5f,
																					OXYGEN_SW 	= 10.5f;
	
	/**
	 * The world and main pairs repeat the plain vita and zen values: 2.5 for LW, 3.5 for vita SW
	 * and 1 for zen SW.
	 */
	public static final float 
												WORLD_VITA_LW 					= 2.5f,
													
													WORLD_VITA_SW 					= 3.5f,
													
														WORLD_ZEN_LW 				= 2.5f,
															WORLD_ZEN_SW 				= 1f,
																
																
																	MAIN_ZEN_LW 				= 2.5f,
																		
																		MAIN_ZEN_SW 			= 1f,
																		
																			MAIN_VITA_LW 			= 2.5f,
																			
																				MAIN_VITA_SW 		= 3.5f;
	
	
}
