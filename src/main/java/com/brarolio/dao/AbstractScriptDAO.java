package com.brarolio.dao;

import com.brarolio.domain.Mission;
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

	/**
	 * Path of the scripts' folder relative to the mission folder, with a trailing \ unless it is
	 * the mission folder itself: folder "C:\m" and path "C:\m\scripts" give "scripts\". The path
	 * must start with the mission folder path.
	 */
	protected static String pathFromMission(Mission mission, String path) {
		String relativePath = path.substring(mission.getMissionFolderPath().length());
		if (relativePath.length() != 0) relativePath = relativePath.substring(1) + "\\";
		return relativePath;
	}
}
