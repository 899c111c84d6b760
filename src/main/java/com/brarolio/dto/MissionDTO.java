/*
 * Holds the summary of one mission: its name, its description, its number of players, and the file
 * name and folder path it sits in. File name and folder are kept apart and are not joined here, so
 * a caller that needs a full path has to join them itself.
 */
package com.brarolio.dto;

/**
 * 
 * DTO for mission informations
 * 
 */
public class MissionDTO {

    private String missionName;

    private String missionDescription;

    /**
     * An int, so it reads 0 until a value is set.
     */
    private int numberPlayers;

    private String missionFileName;

    private String missionFolderPath;

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public String getMissionDescription() {
        return missionDescription;
    }

    public void setMissionDescription(String missionDescription) {
        this.missionDescription = missionDescription;
    }

    public int getNumberPlayers() {
        return numberPlayers;
    }

    public void setNumberPlayers(int numberPlayers) {
        this.numberPlayers = numberPlayers;
    }

    public String getMissionFileName() {
        return missionFileName;
    }

    public void setMissionFileName(String missionFileName) {
        this.missionFileName = missionFileName;
    }

    public String getMissionFolderPath() {
        return missionFolderPath;
    }

    public void setMissionFolderPath(String missionFolderPath) {
        this.missionFolderPath = missionFolderPath;
    }
}
