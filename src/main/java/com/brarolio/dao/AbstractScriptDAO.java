package com.brarolio.dao;

import com.brarolio.exception.WritingException;

import java.io.IOException;

/**
 * Writes a script object to disk, appending to the existing file when append is true.
 */
public abstract class AbstractScriptDAO{

	/**
	 * write a script on the hard disk drive
	 * @param scriptAbsolutePath the absolute path
	 * @throws WritingException 
	 * @throws IOException 
	 */
	public abstract void writeScript(Object script, String scriptAbsolutePath, boolean append) throws WritingException, IOException;


 
}
