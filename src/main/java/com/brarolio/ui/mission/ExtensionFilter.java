package com.brarolio.ui.mission;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files whose name ends with the given extension,
 * whatever its letter case. The extension is given with its leading dot, e.g. ".pbo", or as a
 * whole file name, e.g. "mission.sqm".
 */
public class ExtensionFilter extends FileFilter {

	private String description;
	private String extension;

	public ExtensionFilter(String description, String extension) {
		this.description = description;
		// Lower-cased once here so accept compares lower case to lower case, e.g. "MISSION.PBO"
		// matches ".pbo".
		this.extension = extension.toLowerCase();
	}

	@Override
	public boolean accept(File file) {
		// Folders always pass, so the chooser can still be navigated.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
