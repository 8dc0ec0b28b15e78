/*
 * Writes data through a FileIO under a fixed relative directory: one overload writes a JSON
 * object's text, the other writes one assignment line per kept numeric list entry. Both catch
 * IOException and print its stack trace instead of rethrowing.
 */
package com.joe.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONObject;

public class Utility {
	
	
	public static void writeToYou(FileIO files, String path, JSONObject st) {

		try {
			final FileWriter file = files.writeFileNotStream("../extSdCard/android_engine/" +path);
			try {
				log("onWrite : " + st.toString()); 
				file.write(st.toString());
				file.flush();
			} finally {
				// The finally block closes the writer even when write or flush throws.
				file.close();
			}
			

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
	private static void log(String text) {
StackTraceElement[] stackTraceElements = new Throwable().getStackTrace(); 
         StackTraceElement caller = stackTraceElements[1]; 
	} 
	
	static void writeToYou(FileIO files, String path, ArrayList<String> st) {
		  BufferedWriter out = null;
		  try  
		{

		    out = new BufferedWriter(new OutputStreamWriter(
		            files.writeFile("../extSdCard/android_engine/" +path)));
		   
		    for (int i = 0; i < st.size(); i++) {
		         
		         // Truncates toward zero, so "3.7" gives 3; a non-numeric entry throws
		         // NumberFormatException, which is not caught.
		         int sin = (int)Float.parseFloat( st.get(i).toString());
		         // Skipped entries still advance i, so [5, 0, 7] writes indices 0 and 2.
		         if(sin == 0 || sin == -1000) continue;
		         String s = "qstFix[" + i + "] = " + sin + ";";
		         out.write(s);
		         out.write("\n");
		         
		     }
		  
		} catch (IOException e) {
		    e.printStackTrace();

		}
		 finally
		 {
		     // out stays null if opening the stream failed.
		     if (out != null) {
		         try {
		             out.close();
		         } catch (IOException e) {
		         }
		     }
		 }}
}
