package com.brarolio.ui.ftp.filemanager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Texts of the file manager windows, read from LanguageData.properties beside this class.
 */
public class LanguageData {

	private Properties texts = new Properties();

	public LanguageData() {
		try {
			// Resolved against this class's package, not the classpath root.
			InputStream in = LanguageData.class.getResourceAsStream("LanguageData.properties");
			try {
				texts.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the text for this key, or the key itself when there is none
	 */
	public String get(String key) {
		// A missing key falls back to the key itself, so the caller always gets a non-null text
		// for a non-null key.
		return texts.getProperty(key, key);
	}
}
