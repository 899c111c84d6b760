package com.brarolio.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A Mission contains all the attributes required to describe a mission.
 */
public class Mission implements Serializable {
	
	/**
	 * Changing this id stops older serialized missions from loading.
	 */
	private static final long serialVersionUID = 3652677111453252218L;

	/**
	 * The name of the mission
	 */
	private String missionName;

	/**
	 * The description of the mission
	 */
	private String missionDescription;

	/**
	 * The maximum number of players that the mission supports
	 */
	private int numberPlayers;

	/**
	 * A map of all units in the mission
	 */
	private Map<Integer,Unit> mapUnit = new TreeMap<Integer,Unit>();

	/**
	 * A set of mods that need to be loaded to launch AND play the mission
	 */
	private Set<String> listMods = new TreeSet<String>();
	
	/**
	 * Groups as built from the mission; the order is kept as inserted.
	 */
	private List<Group> listGroup = new ArrayList<Group>();

	private List<Weapon> listItemsPreferences = new ArrayList<Weapon>();
	
	private List<Weapon> listOpticalsPreferences = new ArrayList<Weapon>();
	
	/**
	 * Holds Magazine objects, in line with first aid items being magazines.
	 */
	private List<Magazine> listEquipPreferences = new ArrayList<Magazine>();
	
	private String missionFileName;
	
	private String missionPath;
	
	/**
	 * Capitalised field name; reached through getMissionFolderPath and setMissionFolderPath.
	 */
	private String MissionFolderPath;
	
	/**
	 * Zero until set.
	 */
	private int versionID;

	/**
	 * @return the name
	 */
	public String getName() {
		return missionName;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.missionName = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return missionDescription;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.missionDescription = description;
	}

	/**
	 * @return the numberPlayers
	 */
	public int getNumberPlayers() {
		return numberPlayers;
	}

	/**
	 * @param numberPlayers the numberPlayers to set
	 */
	public void setNumberPlayers(int numberPlayers) {
		this.numberPlayers = numberPlayers;
	}

	/**
	 * @return the mapUnit
	 */
	public Map<Integer,Unit> getMapUnit() {
		return mapUnit;
	}

	/**
	 * @param mapUnit the mapUnit to set
	 */
	public void setMapUnit(Map<Integer,Unit> mapUnit) {
		// Stores the caller's map as given, so later changes by the caller show up here too.
		this.mapUnit = mapUnit;
	}
	
	public String getMissionFileName() {
		return missionFileName;
	}

	public void setMissionFileName(String missionFileName) {
		this.missionFileName = missionFileName;
	}

	public String getMissionPath() {
		return missionPath;
	}

	public void setMissionPath(String missionPath) {
		this.missionPath = missionPath;
	}

	public void setMissionFolderPath(String missionFolderPath) {
			this.MissionFolderPath = missionFolderPath;
	}
	
	public String getMissionFolderPath(){
		return this.MissionFolderPath;
	}

	/**
	 * @return the listMods
	 */
	public Set<String> getListMods() {
		return listMods;
	}

	/**
	 * @param listMods the listMods to set
	 */
	public void setListMods(Set<String> listMods) {
		// Any Set is accepted; a non-sorted set drops the sorted, duplicate-free order of the
		// default.
		this.listMods = listMods;
	}

	/**
	 * @return the listItemsPreferences
	 */
	public List<Weapon> getListItemsPreferences() {
		return listItemsPreferences;
	}

	/**
	 * @param listItemsPreferences the listItemsPreferences to set
	 */
	public void setListItemsPreferences(List<Weapon> listItemsPreferences) {
		this.listItemsPreferences = listItemsPreferences;
	}

	/**
	 * @return the listOpticalsPreferences
	 */
	public List<Weapon> getListOpticalsPreferences() {
		return listOpticalsPreferences;
	}

	/**
	 * @param listOpticalsPreferences the listOpticalsPreferences to set
	 */
	public void setListOpticalsPreferences(List<Weapon> listOpticalsPreferences) {
		this.listOpticalsPreferences = listOpticalsPreferences;
	}

	public void setListEquipPreferences(List<Magazine> listEquipPreferences) {
			this.listEquipPreferences = listEquipPreferences;
	}

	public List<Magazine> getListEquipPreferences() {
		return listEquipPreferences;
	}

	public int getVersionID() {
		return versionID;
	}

	public void setVersionID(int versionID) {
		this.versionID = versionID;
	}

	public List<Group> getListGroup() {
		return listGroup;
	}

	public void setListGroup(List<Group> listGroup) {
		this.listGroup = listGroup;
	}

}
