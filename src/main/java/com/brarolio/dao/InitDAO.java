package com.brarolio.dao;

import com.brarolio.domain.Mission;
import com.brarolio.exception.WritingException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the init.sqf of the mission folder so that the game runs lea/loadout-init.sqf at mission
 * start. What an existing init.sqf holds is kept: the call is added at its end, once.
 */
public class InitDAO extends AbstractScriptDAO {

	/**
	 * @param object the Mission
	 * @param path the folder that holds (or will hold) the lea folder of the scripts; it must start
	 *            with the mission folder path
	 * @param noACE not used: the init script holds nothing of ACE
	 */
	@Override
	public void writeScript(Object object, String path, boolean noACE) throws WritingException, IOException {

		Mission mission = (Mission) object;
		String missionFolderPath = mission.getMissionFolderPath();

		String pathFromMission = pathFromMission(mission, path);
		// The check below looks for this exact text, so any change to it makes init.sqf files that
		// already hold the old call get a second one.
		String call = "_dummy = [] execvm \"" + pathFromMission + "lea\\loadout-init.sqf\";";

		// read and written one char per byte, so the existing content is kept byte for byte
		File file = new File(missionFolderPath + "/init.sqf");
		String content = "";
		if (file.exists()) {
			content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		}
		if (content.contains(call)) {
			return;
		}
		String lineSeparator = System.lineSeparator();
		// A separator is added only when the last line is unfinished: "a\r\n" is left as it is,
		// while "a" becomes "a" plus the separator.
		if (content.length() != 0 && !content.endsWith("\n")) {
			content += lineSeparator;
		}
		content += "// Loadouts of the units" + lineSeparator + call + lineSeparator;

		Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1);
		writer.write(content);
		writer.close();
	}
}
