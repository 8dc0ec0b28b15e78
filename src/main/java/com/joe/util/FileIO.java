/*
 * Declares how callers obtain input and output for assets and files, so Utility writes through an
 * injected implementation instead of opening files itself.
 */
package com.joe.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
	public InputStream readAsset(String file) throws IOException;

	public InputStream readFile(String file) throws IOException;

	public OutputStream writeFile(String file) throws IOException;

	public FileWriter writeFileNotStream(String file) throws IOException;
}
