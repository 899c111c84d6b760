package com.brarolio.service;

import com.brarolio.dao.AbstractCommonDAO;
import com.brarolio.dao.CommonDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * 
 * Common service class
 * 
 * 
 * 
 */
public class CommonService {

    /**
     * One DAO shared by every service instance, so paths and mods set through one are seen by all.
     */
    private static final AbstractCommonDAO commonDAO = new CommonDAO();

    /**
     * Equals Integer.MAX_VALUE and marks an int field as having no value, so a real value must
     * never reach it.
     */
    private static final int INT_NOVALUE = Integer.MAX_VALUE;

    private static final String FILE_MISSION_EXTENSION = ".lea.mission";

    private static final String FILE_PROFILE_EXTENSION = ".lea.profile";

    private static String WIKI = "http://www.loadout-editors.example/joomla/wiki/index.php/1._LEA:_Loadout_Editor_For_Arma_2_co_and_ACE_2";

    /**
     * Determine the path for installation folder
     */
    public void determineInstallationPath() {

        commonDAO.determineInstallationPath();

    }

    /**
     * Get installation path
     */
    public String getInstallationPath() {

        return commonDAO.getInstallationPath();

    }

    /**
     * Set user config LEA path
     */
    public void setUserconfigLeaPath(String leaPath) {

        commonDAO.setUserConfigLeaPath(leaPath);

    }

    /**
     * Get user config LEA path
     */
    public String getUserconfigLeaPath() {

        return commonDAO.getUserconfigLeaPath();
    }

    /**
     * Get selected mods
     * 
     * @return selected mods in a collection
     */
    public Collection<String> getSelectedMods() {

        Collection<String> selectedMods = new ArrayList<String>();

        String listMods = commonDAO.getMods();

        // The tokenizer skips empty tokens, so the trailing comma written by setSelectedMods and
        // repeated commas add no empty entries.
        StringTokenizer stringTokenizer = new StringTokenizer(listMods, ",");

        while (stringTokenizer.hasMoreTokens()) {
            selectedMods.add(stringTokenizer.nextToken());

        }

        return selectedMods;

    }

    /**
     * Save selected mods as a comma separated list
     * 
     * @param listMods
     */
    public void setSelectedMods(Collection<String> listMods) {

        StringBuffer stringBuffer = new StringBuffer();
        for (String mod : listMods) {
            stringBuffer.append(mod);
            // Every mod, the last included, is followed by a comma; for "ACE","ACRE" the stored
            // value is "ACE,ACRE,".
            stringBuffer.append(",");
        }
        commonDAO.setMods(stringBuffer.toString());

    }

    /**
     * Check in selected mods if ACE is present
     * 
     * @return false if ACE is selected, true otherwise
     */
    public boolean isNoACE() {

        boolean response = true;

        String listMods = commonDAO.getMods();

        StringTokenizer stringTokenizer = new StringTokenizer(listMods, ",");

        while (stringTokenizer.hasMoreTokens()) {

            // Matching is case-insensitive on whole tokens, so "ace" counts but "ACE2" does not.
            String mod = stringTokenizer.nextToken().toUpperCase();

            if (mod.equals("ACE")) {
                response = false;
            }

        }

        return response;

    }

    /**
     * Check in selected mods if ACRE is present
     * 
     * @return false if ACRE is selected, true otherwise
     */
    public boolean isNoACRE() {

        boolean response = true;

        String listMods = commonDAO.getMods();

        StringTokenizer stringTokenizer = new StringTokenizer(listMods, ",");

        while (stringTokenizer.hasMoreTokens()) {

            String mod = stringTokenizer.nextToken().toUpperCase();

            if (mod.equals("ACRE")) {
                response = false;
            }

        }

        return response;

    }

    /**
     * Set resently edited mission for stack
     */
    public void setResentlyEditedMission(String pathMission) {

        commonDAO.setTopStackEditedMission(pathMission);

    }

    /**
     * Remove resently edited mission from stack
     */
    public void removeResentlyEditedMission(String pathMission) {

        commonDAO.removeFromStackEditedMission(pathMission);

    }

    /**
     * Get resently edited missions
     * 
     * @return list of resently missions
     */
    public Stack<String> getResentlyEditedMissions() {

        return commonDAO.getStackEditedMission();

    }

    /**
     * Get path for missions folder
     * 
     * @return path for missions folder
     */
    public String getMissionsFolderPath() {

        // Forward slash is used as separator, matching the path form used when missions are
        // loaded.
        return commonDAO.getInstallationPath() + "/" + "missions";

    }

    /**
     * Get path for profiles folder
     * 
     * @return path for profiles folder
     */
    public String getProfilesFolderPath() {

        return commonDAO.getInstallationPath() + "/" + "profiles";

    }

    /**
     * Get path for pbos folder
     * 
     * @return path for pbos folder
     */
    public String getPbosFolderPath() {

        return commonDAO.getInstallationPath() + "/" + "pbos";

    }

    /**
     * Return a value for no value in int data
     * 
     * @return value for no value in int data
     */
    public static int intNoValue() {

        // Callers compare against this to detect an unset int.
        return INT_NOVALUE;

    }

    /**
     * Getter for FILE_MISSION_EXTENSION
     * 
     * @return FILE_MISSION_EXTENSION
     */
    public String getFileMissionExtension() {

        return FILE_MISSION_EXTENSION;

    }

    /**
     * Getter for FILE_PROFILE_EXTENSION
     * 
     * @return FILE_PROFILE_EXTENSION
     */
    public String getFileProfileExtension() {

        return FILE_PROFILE_EXTENSION;

    }

    /**
     * Getter for WIKI
     * 
     * @return WIKI
     */
    public String getWiki() {

        return WIKI;

    }

}
