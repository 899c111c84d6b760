package com.brarolio.dao;

import com.brarolio.domain.Mission;
import com.brarolio.domain.Unit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads and writes the game's mission files (mission.sqm, .pbo) and the saved mission state
 * (.lea.mission, a GZIP-compressed Java serialization of the Mission).
 */
public class MissionDAO extends AbstractMissionDAO {

	private static final String MISSION_EXTENSION = ".lea.mission";

	/**
	 * Suffix of the copy of mission.sqm made by backupMissionSQM, beside the original.
	 */
	private static final String BACKUP_EXTENSION = ".bak";

	/**
	 * Packing method of the header extension entry of a pbo ("sreV" in the file).
	 */
	private static final int PBO_VERSION_METHOD = 0x56657273;

	/**
	 * One char per byte, so the lines of mission.sqm that are not changed are written back byte
	 * for byte.
	 */
	private static final Charset SQM_CHARSET = StandardCharsets.ISO_8859_1;

	/**
	 * An attribute line of mission.sqm: name=value;
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(.*);");

	@Override
	public void save(Mission mission, String solutionPath) throws FileNotFoundException, IOException {
		// load takes the full path of this file, not the solution folder.
		String path = solutionPath + "/" + mission.getMissionFileName() + MISSION_EXTENSION;
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(path)));
		out.writeObject(mission);
		// Closing writes the GZIP trailer; a file not closed cannot be read back.
		out.close();
	}

	@Override
	public Mission load(String missionPath) throws FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(missionPath)));
		try {
			// Set before readObject. A Mission holding a class outside com.brarolio and java fails
			// with InvalidClassException.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.brarolio.**;java.**;!*"));
			return (Mission) in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the units of class Groups (type PLAYABLE when they have a player attribute, AI
	 * otherwise) and of the mission's own class Vehicles (type EMPTY). Group numbers count the
	 * groups from 1 in file order; the units of class Vehicles are in group 0. A unit without text
	 * gets an empty editor name, and one without description keeps the default "Empty".
	 */
	@Override
	public Mission parse(String missionPath) throws FileNotFoundException, IOException, ClassNotFoundException {
		File sqmFile = new File(missionPath).getAbsoluteFile();
		Mission mission = new Mission();
		mission.setName("");
		mission.setDescription("");
		mission.setMissionPath(sqmFile.getPath());
		mission.setMissionFolderPath(sqmFile.getParent());
		// The mission file name is the folder name: /x/op.Altis/mission.sqm gives "op.Altis".
		mission.setMissionFileName(sqmFile.getParentFile().getName());

		SqmCursor cursor = new SqmCursor();
		Unit unit = null;
		int numberPlayers = 0;
		for (String line : readLines(sqmFile)) {
			// Taken before read, so comparing with the depth after it finds the lines that open
			// and close a unit.
			boolean inUnit = cursor.getUnitDepth() != 0;
			String[] attribute = cursor.read(line);
			if (!inUnit && cursor.getUnitDepth() != 0) {
				unit = new Unit();
				unit.setGroupNumber(cursor.getGroupNumber());
				unit.setType(cursor.getUnitDepth() == 3 ? "EMPTY" : "AI");
			}
			if (inUnit && cursor.getUnitDepth() == 0) {
				if (unit.getType().equals("PLAYABLE")) numberPlayers++;
				// Keyed by id: a duplicate id replaces the earlier unit, but both may have been
				// counted as players.
				mission.getMapUnit().put(unit.getId(), unit);
			}
			if (attribute == null) continue;
			// Depth 2: only attributes directly in Intel, not in classes nested in it.
			if (cursor.getDepth() == 2 && cursor.isIn("Mission", "Intel")) {
				if (attribute[0].equals("briefingName")) mission.setName(attribute[1]);
				if (attribute[0].equals("briefingDescription")) mission.setDescription(attribute[1]);
			}
			else if (cursor.getUnitDepth() != 0 && cursor.getDepth() == cursor.getUnitDepth()) {
				String name = attribute[0];
				String value = attribute[1];
				// A non-integer id throws NumberFormatException.
				if (name.equals("id")) unit.setId(Integer.parseInt(value));
				else if (name.equals("vehicle")) unit.setClassname(value);
				else if (name.equals("side")) unit.setSide(value);
				else if (name.equals("text")) unit.setEditorName(value);
				else if (name.equals("description")) unit.setEditorDescription(value);
				else if (name.equals("leader")) unit.setLeader(value.equals("1"));
				else if (name.equals("player") && !unit.getType().equals("EMPTY")) unit.setType("PLAYABLE");
			}
		}
		mission.setNumberPlayers(numberPlayers);
		return mission;
	}

	@Override
	public void deleteMissionFile(Mission mission, String missionPath) {
		File file = new File(missionPath + "/" + mission.getMissionFileName() + MISSION_EXTENSION);
		// The result of delete is not checked.
		if (file.exists()) file.delete();
	}

	/**
	 * Unpacks the pbo into absoluteDestinationPath/<pbo name without .pbo>/. Entries are written as
	 * they are stored; compressed entries are not unpacked.
	 */
	@Override
	public void extractPBO(File absoluteSourcePathToPBO, File absoluteDestinationPath) throws IOException, InterruptedException {
		String pboName = absoluteSourcePathToPBO.getName();
		// The suffix is matched in any case: "op.Altis.PBO" gives "op.Altis".
		if (pboName.toLowerCase().endsWith(".pbo")) pboName = pboName.substring(0, pboName.length() - 4);
		File missionFolder = new File(absoluteDestinationPath, pboName);
		// Progress runs from 0 to 20.
		count = 0;
		updateObservateur();
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(absoluteSourcePathToPBO)));
		try {
			List<String> names = new ArrayList<String>();
			List<Integer> sizes = new ArrayList<Integer>();
			// All entry headers come first; the data follows in the same order, hence the parallel
			// names and sizes lists.
			while (true) {
				String name = readString(in);
				int method = readInt(in);
				readInt(in); // original size
				readInt(in); // reserved
				readInt(in); // time stamp
				int dataSize = readInt(in);
				if (name.isEmpty() && method == PBO_VERSION_METHOD) {
					// key/value strings up to an empty one
					String value = readString(in);
					while (!value.isEmpty()) {
						value = readString(in);
					}
				}
				else if (name.isEmpty()) break;
				else {
					names.add(name);
					sizes.add(dataSize);
				}
			}
			byte[] buffer = new byte[8192];
			for (int i = 0; i < names.size(); i++) {
				File file = new File(missionFolder, names.get(i).replace('\\', File.separatorChar));
				file.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					int left = sizes.get(i);
					while (left > 0) {
						int read = Math.min(left, buffer.length);
						// Throws EOFException when the file is shorter than the header said.
						in.readFully(buffer, 0, read);
						out.write(buffer, 0, read);
						left -= read;
					}
				} finally {
					out.close();
				}
				// After 3 of 4 files, count is 15.0. With no entries this loop does not run, so
				// there is no division by zero.
				count = 20.0 * (i + 1) / names.size();
				updateObservateur();
			}
		} finally {
			in.close();
		}
		count = 20;
		updateObservateur();
	}

	/**
	 * Packs every file under missionFolderPath, without compression, into
	 * installPath/pbos/missionFileName.pbo, with the mission file name as prefix.
	 */
	@Override
	public void makePBO(String installPath, String missionFolderPath, String missionFileName) throws IOException, InterruptedException {
		File missionFolder = new File(missionFolderPath);
		List<String> names = new ArrayList<String>();
		// Sorted names, so the same folder always packs in the same order.
		listFiles(missionFolder, "", names);
		File pboFile = new File(installPath + "/pbos/" + missionFileName + ".pbo");
		pboFile.getParentFile().mkdirs();
		count = 0;
		updateObservateur();
		MessageDigest sha1;
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		DigestOutputStream out = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(pboFile)), sha1);
		try {
			writeEntry(out, "", PBO_VERSION_METHOD, 0, 0);
			writeString(out, "prefix");
			writeString(out, missionFileName);
			writeString(out, "");
			for (String name : names) {
				File file = new File(missionFolder, name.replace('\\', File.separatorChar));
				// Time stamp in seconds. Sizes are cast to int, so each file must stay under 2
				// GiB, and it must not change before its data is copied below, or the offsets no
				// longer match the header.
				writeEntry(out, name, 0, (int) (file.lastModified() / 1000), (int) file.length());
			}
			// An empty entry ends the header list.
			writeEntry(out, "", 0, 0, 0);
			for (int i = 0; i < names.size(); i++) {
				// Copied in the same order as the header entries.
				Files.copy(new File(missionFolder, names.get(i).replace('\\', File.separatorChar)).toPath(), out);
				count = 20.0 * (i + 1) / names.size();
				updateObservateur();
			}
			// the SHA-1 covers everything before the zero byte
			out.on(false);
			out.write(0);
			out.write(sha1.digest());
		} finally {
			out.close();
		}
		count = 20;
		updateObservateur();
	}

	@Override
	public void backupMissionSQM(String sqmPath) throws IOException {
		// The backup is sqmPath plus ".bak", and any older backup is replaced.
		Files.copy(new File(sqmPath).toPath(), new File(sqmPath + BACKUP_EXTENSION).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public void deleteMissionSQM(String sqmPath) {
		// The result of delete is not checked.
		new File(sqmPath).delete();
	}

	/**
	 * Writes missionFolderPath/mission.sqm from its backup, giving each unit, matched by id, the
	 * editor name (text) and description it has in the mission. A unit named "not assigned" gets no
	 * text, and one whose description is "Empty" no description. Every other line is copied as it
	 * is.
	 */
	@Override
	public void generateMissionSQM(Mission mission, String missionFolderPath) throws FileNotFoundException, IOException {
		// The backup must exist: it is the source, and readLines throws when it is missing.
		File sqmFile = new File(missionFolderPath + "/mission.sqm");
		File backupFile = new File(missionFolderPath + "/mission.sqm" + BACKUP_EXTENSION);
		StringBuilder result = new StringBuilder();
		SqmCursor cursor = new SqmCursor();
		List<String> unitLines = new ArrayList<String>();
		List<String[]> unitAttributes = new ArrayList<String[]>();
		for (String line : readLines(backupFile)) {
			boolean inUnit = cursor.getUnitDepth() != 0;
			String[] attribute = cursor.read(line);
			if (cursor.getUnitDepth() == 0 && !inUnit) {
				result.append(line);
				continue;
			}
			// from the line that opens a unit to the one that closes it
			unitLines.add(line);
			// An attribute is kept only at the unit's own depth, so a text line in a class nested
			// in the unit is not rewritten.
			unitAttributes.add(cursor.getDepth() == cursor.getUnitDepth() ? attribute : null);
			if (cursor.getUnitDepth() == 0) {
				for (String unitLine : rewriteUnit(unitLines, unitAttributes, mission)) {
					result.append(unitLine);
				}
				unitLines.clear();
				unitAttributes.clear();
			}
		}
		// Lines of a unit left unclosed at end of file are copied unchanged.
		for (String line : unitLines) {
			result.append(line);
		}
		OutputStream out = new FileOutputStream(sqmFile);
		try {
			out.write(result.toString().getBytes(SQM_CHARSET));
		} finally {
			out.close();
		}
	}

	@Override
	public void rollBackMissionSQM(String sqmPath) throws IOException {
		Files.copy(new File(sqmPath + BACKUP_EXTENSION).toPath(), new File(sqmPath).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Creates the destination's folder when missing and replaces an existing destination.
	 */
	@Override
	public void copyMission(String sourcePath, String destinationPath) throws IOException {
		File destination = new File(destinationPath);
		// destinationPath must have a parent folder, or getParentFile returns null.
		destination.getParentFile().mkdirs();
		Files.copy(new File(sourcePath).toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * @return missionPath/lea, or null when that folder does not exist
	 */
	@Override
	public String findLeaFolder(String missionPath) {
		String leaFolderPath = missionPath + "/lea";
		if (new File(leaFolderPath).isDirectory()) return leaFolderPath;
		return null;
	}

	/**
	 * Gives the lines of one unit item their new text and description lines: an existing line is
	 * replaced in place or dropped, a missing one is added before the closing line.
	 */
	private List<String> rewriteUnit(List<String> lines, List<String[]> attributes, Mission mission) {
		Unit unit = null;
		for (String[] attribute : attributes) {
			// The last id line wins; a non-numeric id throws NumberFormatException.
			if (attribute != null && attribute[0].equals("id")) unit = mission.getMapUnit().get(Integer.valueOf(attribute[1]));
		}
		// A unit missing from the mission keeps its lines unchanged.
		if (unit == null) return lines;
		String text = unit.getEditorName().equals("not assigned") ? null : unit.getEditorName();
		String description = unit.getEditorDescription().equals("Empty") ? null : unit.getEditorDescription();
		List<String> result = new ArrayList<String>();
		boolean textFound = false;
		boolean descriptionFound = false;
		// The last line is the closing one; it is handled after the loop.
		for (int i = 0; i < lines.size() - 1; i++) {
			String line = lines.get(i);
			String[] attribute = attributes.get(i);
			if (attribute != null && attribute[0].equals("text")) {
				textFound = true;
				// An unchanged value keeps the original line byte for byte.
				if (text != null) result.add(attribute[1].equals(text) ? line : attributeLine(line, "text", text));
			}
			else if (attribute != null && attribute[0].equals("description")) {
				descriptionFound = true;
				if (description != null) result.add(attribute[1].equals(description) ? line : attributeLine(line, "description", description));
			}
			else result.add(line);
		}
		String closingLine = lines.get(lines.size() - 1);
		// One tab deeper than the closing line: "\t\t};\n" gives "\t\t\ttext=\"...\";\n".
		String indentedLine = "\t" + closingLine;
		if (!textFound && text != null) result.add(attributeLine(indentedLine, "text", text));
		if (!descriptionFound && description != null) result.add(attributeLine(indentedLine, "description", description));
		result.add(closingLine);
		return result;
	}

	/**
	 * @return name="value"; with the indent and the end of line of model
	 */
	private static String attributeLine(String model, String name, String value) {
		String content = model.trim();
		// The position of the content marks the end of the indent; what follows it, such as
		// "\r\n", is kept.
		int start = model.indexOf(content);
		// Quotes are doubled: He said "hi" becomes text="He said ""hi""";.
		return model.substring(0, start) + name + "=\"" + value.replace("\"", "\"\"") + "\";" + model.substring(start + content.length());
	}

	/**
	 * @return the lines of the file, each with its own end of line
	 */
	private static List<String> readLines(File file) throws IOException {
		String content = new String(Files.readAllBytes(file.toPath()), SQM_CHARSET);
		// The lookbehind keeps each "\n", and any "\r" before it, on its line: "a\r\nb" gives
		// "a\r\n" and "b". An empty file gives one empty line.
		return Arrays.asList(content.split("(?<=\n)"));
	}

	/**
	 * Adds the names (with \ as separator) of the files under folder, in name order.
	 */
	private static void listFiles(File folder, String prefix, List<String> names) {
		File[] files = folder.listFiles();
		// listFiles returns null when folder is not a readable directory, and sort then throws a
		// NullPointerException.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) listFiles(file, prefix + file.getName() + "\\", names);
			else names.add(prefix + file.getName());
		}
	}

	private static void writeEntry(OutputStream out, String name, int method, int timeStamp, int dataSize) throws IOException {
		writeString(out, name);
		writeInt(out, method);
		writeInt(out, 0); // original size, 0 when not compressed
		writeInt(out, 0); // reserved
		writeInt(out, timeStamp);
		writeInt(out, dataSize);
	}

	private static void writeString(OutputStream out, String value) throws IOException {
		out.write(value.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
	}

	private static void writeInt(OutputStream out, int value) throws IOException {
		// Low byte first; write keeps only the low 8 bits of each shifted value.
		out.write(value);
		out.write(value >>> 8);
		out.write(value >>> 16);
		out.write(value >>> 24);
	}

	private static String readString(InputStream in) throws IOException {
		StringBuilder value = new StringBuilder();
		int b;
		// Stops at the 0 terminator or at end of stream; each byte becomes one char.
		while ((b = in.read()) > 0) {
			value.append((char) b);
		}
		if (b < 0) throw new IOException("Unexpected end of pbo file");
		return value.toString();
	}

	private static int readInt(DataInputStream in) throws IOException {
		// DataInputStream reads big-endian and the pbo is little-endian, so the bytes are swapped.
		return Integer.reverseBytes(in.readInt());
	}

	/**
	 * Follows the class nesting of a mission.sqm, one line at a time.
	 */
	private static class SqmCursor {

		/**
		 * Names of the open classes, outermost first; an open array is named "[]".
		 */
		private List<String> classes = new ArrayList<String>();

		/**
		 * Name of the class or array whose opening brace is still to come.
		 */
		private String pending = "{}";

		/**
		 * Reads one line.
		 * @return the name and the value (unquoted) of the attribute the line holds, or null
		 */
		public String[] read(String line) {
			String content = line.trim();
			// A line that matches as an attribute returns before brace counting, so braces inside
			// its value are never counted.
			if (!content.startsWith("class ")) {
				Matcher matcher = ATTRIBUTE.matcher(content);
				if (matcher.matches()) {
					String value = matcher.group(2).trim();
					if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1).replace("\"\"", "\"");
					}
					return new String[] {matcher.group(1), value};
				}
			}
			// The name ends at whitespace, ':', '{' or ';': "class Item3: Man {" gives "Item3".
			// "class Foo;" opens no brace.
			if (content.startsWith("class ")) pending = content.substring(6).trim().split("[\\s:{;]")[0];
			else if (content.contains("[]")) pending = "[]";
			boolean quoted = false;
			for (char c : content.toCharArray()) {
				// Braces inside quotes are not counted.
				if (c == '"') quoted = !quoted;
				else if (!quoted && c == '{') {
					classes.add(pending);
					pending = "{}";
				}
				else if (!quoted && c == '}' && !classes.isEmpty()) classes.remove(classes.size() - 1);
			}
			return null;
		}

		public int getDepth() {
			return classes.size();
		}

		/**
		 * @return 5 inside an item of Mission/Groups/ItemN/Vehicles, 3 inside an item of
		 *         Mission/Vehicles, 0 elsewhere
		 */
		public int getUnitDepth() {
			if (classes.size() >= 5 && isIn("Mission", "Groups") && isItem(2) && classes.get(3).equalsIgnoreCase("Vehicles") && isItem(4)) return 5;
			if (classes.size() >= 3 && isIn("Mission", "Vehicles") && isItem(2)) return 3;
			return 0;
		}

		/**
		 * @return N + 1 inside Mission/Groups/ItemN, 0 elsewhere
		 */
		public int getGroupNumber() {
			if (getUnitDepth() != 5) return 0;
			// "Item" is 4 chars long: Item3 gives group 4.
			return Integer.parseInt(classes.get(2).substring(4)) + 1;
		}

		/**
		 * @return true when the open classes start with the given names
		 */
		public boolean isIn(String... names) {
			if (classes.size() < names.length) return false;
			for (int i = 0; i < names.length; i++) {
				if (!classes.get(i).equalsIgnoreCase(names[i])) return false;
			}
			return true;
		}

		private boolean isItem(int index) {
			return classes.get(index).matches("(?i)item\\d+");
		}
	}
}
