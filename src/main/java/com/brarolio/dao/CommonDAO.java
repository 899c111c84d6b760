/*
 * Persists application settings in lea.properties inside the installation directory, which
 * determineInstallationPath sets and which must be set first because every file path is built from
 * it. Getters load the file into one shared static Properties and read one key, and setters store
 * that whole object back to the file. Because a load merges into the same object, keys read
 * earlier stay in memory and are written out again by any later store. The keys cover the mod list
 * with a default, FTP history, the userconfig path with a registry fallback, a recently opened
 * mission list and three profile preference strings.
 */
package com.brarolio.dao;

import com.brarolio.domain.Ftp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

public class CommonDAO extends AbstractCommonDAO {
    /**
     * Null until determineInstallationPath runs.
     */
    private static String installationPath;
    /**
     * Shared by every method and instance; loads merge into it rather than replacing it.
     */
    private static Properties properties = new Properties();
    private final static String REGQUERY_UTIL = "reg query ";
    /**
     * Marker in reg query output; the value text follows it.
     */
    private final static String REGSTR_TOKEN = "REG_SZ";
    /**
     * Comma-separated mod list returned, and saved, when the settings file cannot be read.
     */
    private final static String DEFAULT_MODS = "ACRE,HEXAGON,R3F ARMES,RH AK,RH HK416,RH M14,RH M4,RH M40,RH MGS,RH MK18,RH PISTOL,RH PWD,RH SMG,ACE,M109A6 Paladin";

    @Override
    public void determineInstallationPath() {
	// user.dir is the JVM working directory, so the settings file lives wherever the application
	// is launched from.
	installationPath = System.getProperty("user.dir");

    }

    @Override
    public String getInstallationPath() {
	return installationPath;
    }

    @Override
    public String getMods() {
	// If the file cannot be read, the defaults are returned and a new file holding them is
	// written.
	String listMods = null;
	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    listMods = properties.getProperty("mods");
	    stream.close();
	} catch (final Exception e) {
	    // if file does not exist..create it, with the default mods returned
	    listMods = DEFAULT_MODS;
	    try {
		FileOutputStream oStream = new FileOutputStream(
			installationPath + "/" + "lea.properties");
		properties.setProperty("mods", listMods);
		properties.store(oStream, "mods");
		oStream.close();
	    } catch (final Exception e1) {
		e1.printStackTrace();
	    }
	} finally {
	    // Reached when the file loads but lacks a "mods" key; the default is then returned but not
	    // saved.
	    if (listMods == null) {
		listMods = DEFAULT_MODS;
	    }
	}
	return listMods;
    }

    @Override
    public void setMods(String listMods) {
	try {
	    // update properties file with current mods
	    FileOutputStream oStream = new FileOutputStream(installationPath
		    + "/" + "lea.properties");
	    properties.setProperty("mods", listMods);
	    properties.store(oStream, "mods");
	    oStream.close();

	} catch (final Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Expects entries separated by ";" with four fields each, e.g. "h,21,u,p;" gives one Ftp.
     * StringTokenizer drops empty tokens, so every field must be non-empty. A field count that is
     * not a multiple of four throws, and the entries parsed before that point are returned.
     */
    @Override
    public Collection<Ftp> getFtpHistory() {

	Collection<Ftp> ftps = new ArrayList<Ftp>();
	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    stream.close();
	    String listIdentifiers = properties.getProperty("ftphistory");
	    if (listIdentifiers != null) {
		StringTokenizer stg = new StringTokenizer(listIdentifiers, ";");
		while (stg.hasMoreTokens()) {
		    String identifiers = stg.nextToken();
		    StringTokenizer stgFtp = new StringTokenizer(identifiers,
			    ",");
		    while (stgFtp.hasMoreTokens()) {
			Ftp ftp = new Ftp();
			ftp.setUrl(stgFtp.nextToken());
			ftp.setPort(stgFtp.nextToken());
			ftp.setLogin(stgFtp.nextToken());
			ftp.setPassword(stgFtp.nextToken());
			ftps.add(ftp);
		    }

		}
		return ftps;
	    }

	} catch (final Exception e) {
	    e.printStackTrace();
	}
	return ftps;
    }

    @Override
    public void updateFtpHistory(Ftp ftp) {
	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    stream.close();
	    String listIdentifiers = properties.getProperty("ftphistory");
	    if (listIdentifiers == null)
		listIdentifiers = "";

	    // Appended in the format getFtpHistory parses, with no duplicate check, so saving the same
	    // server twice stores two entries.
	    listIdentifiers += ftp.getUrl() + "," + ftp.getPort() + ","
		    + ftp.getLogin() + "," + ftp.getPassword() + ";";

	    FileOutputStream oStream = new FileOutputStream(installationPath
		    + "/" + "lea.properties");
	    properties.setProperty("ftphistory", listIdentifiers);

	    properties.store(oStream, "mods");
	    oStream.close();

	} catch (final Exception e) {
	    e.printStackTrace();
	}

    }

    @Override
    public String getUserconfigLeaPath() {
	String userconfig = null;

	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    userconfig = properties.getProperty("userconfig");
	    stream.close();
	    if (userconfig != null)
		return userconfig;
	    Process process = Runtime
		    .getRuntime()
		    .exec("reg query \"HKLM\\SOFTWARE\\Wow6432Node\\Bohemia Interactive Studio\\ArmA 2 OA");
	    // The reader consumes the process output while waitFor blocks, and join makes sure all of
	    // it is captured before getResult.
	    StreamReader reader = new StreamReader(process.getInputStream());

	    reader.start();
	    process.waitFor();
	    reader.join();
	    String result = reader.getResult();
	    String keyREG_SZ = REGSTR_TOKEN;
	    int pkeyREG_SZ = result.indexOf(keyREG_SZ);

	    if (pkeyREG_SZ != -1) {
		result = result.substring(pkeyREG_SZ + REGSTR_TOKEN.length())
			.trim();

		String keyReg_BINARY = "KEY";
		int pkeyReg_BINARY = result.indexOf(keyReg_BINARY);
		result = result.substring(0, pkeyReg_BINARY).trim();
		userconfig = result.trim() + "\\userconfig";
	    } else {
		return null;
	    }
	    return userconfig;
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return userconfig;

    }

    @Override
    public void setUserConfigLeaPath(String path) {
	try {
	    FileOutputStream oStream = new FileOutputStream(installationPath
		    + "/" + "lea.properties");
	    properties.setProperty("userconfig", path);
	    properties.store(oStream, "userconfig");
	    oStream.close();
	} catch (final Exception e) {
	    e.printStackTrace();
	}

    }

    @Override
    public void setTopStackEditedMission(String missionFileName) {

	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    String missionStack = properties
		    .getProperty("resentlyOpenedMissionStack");
	    stream.close();
	    StringBuffer stringBuffer = new StringBuffer();
	    if (missionStack != null) {
		StringTokenizer stk = new StringTokenizer(missionStack, ",");
		Stack<String> stackFileNames = new Stack<String>();
		stackFileNames.add(missionFileName);
		String name;
		int count = 0;
		// count only grows when a name is added, so skipped duplicates do not use up the three
		// slots.
		while (stk.hasMoreTokens() && count < 3) {

		    name = stk.nextToken();
		    if (!stackFileNames.contains(name)) {
			stackFileNames.add(name);
			count++;
		    }
		}
		for (int i = 0; i < stackFileNames.size(); i++) {
		    stringBuffer.append(stackFileNames.elementAt(i));
		    stringBuffer.append(",");

		}

	    } else {
		// Without a stored list, the single name is written without a trailing comma;
		// StringTokenizer ignores trailing commas either way.
		stringBuffer.append(missionFileName);

	    }

	    FileOutputStream oStream = new FileOutputStream(installationPath
		    + "/" + "lea.properties");
	    properties.setProperty("resentlyOpenedMissionStack",
		    stringBuffer.toString());
	    properties.store(oStream, "resentlyOpenedMissionStack");
	    oStream.close();

	} catch (final Exception e) {
	    e.printStackTrace();
	}

    }

    @Override
    public Stack<String> getStackEditedMission() {
	Stack<String> stackFileNames = new Stack<String>();
	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    String missionStack = properties
		    .getProperty("resentlyOpenedMissionStack");
	    stream.close();
	    if (missionStack != null) {
		StringTokenizer stk = new StringTokenizer(missionStack, ",");

		String name;

		while (stk.hasMoreTokens()) {

		    name = stk.nextToken();

		    stackFileNames.add(name);

		}
		return stackFileNames;
	    }

	} catch (final Exception e) {
	    e.printStackTrace();
	}
	return stackFileNames;
    }

    @Override
    public void removeFromStackEditedMission(String missionFileName) {
	Stack<String> stackFileNames = new Stack<String>();
	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    String missionStack = properties
		    .getProperty("resentlyOpenedMissionStack");
	    stream.close();
	    if (missionStack != null) {
		StringTokenizer stk = new StringTokenizer(missionStack, ",");

		String name;

		while (stk.hasMoreTokens()) {

		    name = stk.nextToken();
		    if (!name.equals(missionFileName))
			stackFileNames.add(name);

		}
	    }
	    StringBuffer stringBuffer = new StringBuffer();
	    for (int i = 0; i < stackFileNames.size(); i++) {
		stringBuffer.append(stackFileNames.elementAt(i));
		stringBuffer.append(",");

	    }
	    FileOutputStream oStream = new FileOutputStream(installationPath
		    + "/" + "lea.properties");
	    properties.setProperty("resentlyOpenedMissionStack",
		    stringBuffer.toString());
	    properties.store(oStream, "resentlyOpenedMissionStack");
	    oStream.close();
	    return;

	} catch (final Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public String getProfilesListItemsPreferences() {
	String listItemsPreferences = null;
	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    listItemsPreferences = properties
		    .getProperty("profilesListItemsPreferences");
	    stream.close();
	} catch (final Exception e) {
	    e.printStackTrace();
	}
	return listItemsPreferences;
    }

    @Override
    public void setProfilesListItemsPreferences(String listItemsPreferences) {
	try {
	    FileOutputStream oStream = new FileOutputStream(installationPath
		    + "/" + "lea.properties");
	    properties.setProperty("profilesListItemsPreferences",
		    listItemsPreferences);
	    properties.store(oStream, "profilesListItemsPreferences");
	    oStream.close();

	} catch (final Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public String getProfilesListOpticalsPreferences() {
	String listOpticalsPreferences = null;
	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    listOpticalsPreferences = properties
		    .getProperty("profilesListOpticalsPreferences");
	    stream.close();
	} catch (final Exception e) {
	    e.printStackTrace();
	}
	return listOpticalsPreferences;
    }

    @Override
    public void setProfilesListOpticalsPreferences(
	    String listOpticalsPreferences) {
	try {
	    FileOutputStream oStream = new FileOutputStream(installationPath
		    + "/" + "lea.properties");
	    properties.setProperty("profilesListOpticalsPreferences",
		    listOpticalsPreferences);
	    properties.store(oStream, "profilesListOpticalsPreferences");
	    oStream.close();

	} catch (final Exception e) {
	    e.printStackTrace();
	}

    }

    @Override
    public String getProfilesListEquipPreferences() {
	String listEquipPreferences = null;
	try {
	    FileInputStream stream = new FileInputStream(installationPath + "/"
		    + "lea.properties");
	    properties.load(stream);
	    listEquipPreferences = properties
		    .getProperty("profilesListEquipPreferences");
	    stream.close();
	} catch (final Exception e) {
	    e.printStackTrace();
	}
	return listEquipPreferences;
    }

    @Override
    public void setProfilesListEquipPreferences(String listEquipPreferences) {
	try {
	    FileOutputStream oStream = new FileOutputStream(installationPath
		    + "/" + "lea.properties");
	    properties.setProperty("profilesListEquipPreferences",
		    listEquipPreferences);
	    properties.store(oStream, "profilesListEquipPreferences");
	    oStream.close();

	} catch (final Exception e) {
	    e.printStackTrace();
	}

    }

}
