package com.brarolio.domain;

import com.brarolio.exception.CheckException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A Unit can be AI or player controlled.
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class Unit extends DomainObject {
	
	/**
	 * Changing this id stops older serialized units from loading.
	 */
	private static final long serialVersionUID = 2920424330653711127L;

	/**
	 * The side (Blufor, Opfor, Guer or Civ) of the unit
	 */
	private String side = "";

	/**
	 * The identifier of the group that the unit is attached to. Units are
	 * attached to groups in the mission editor
	 */
	private int groupNumber;

	/**
	 * The name given to the unit in the mission editor
	 */
	private String editorName = "";

	/**
	 * The description of the unit in the mission editor
	 */
	private String editorDescription = "Empty";

	/**
	 * The list of all magazine classnames in possession of the unit.
	 */
	private List<String> listMagazineClassname = new ArrayList<String>();

	/**
	 * List of all weapon classnames of the unit.
	 */
	private List<String> listWeaponClassname = new ArrayList<String>();

	/**
	 * The four single weapon slots start as Weapons with an empty classname, never null, so
	 * callers test for an empty classname to find an empty slot.
	 */
	private Weapon primaryWeaponLoadout = new Weapon();

	private Weapon secondaryWeaponLoadout = new Weapon();

	private Weapon backWeaponLoadout = new Weapon();

	private Weapon pistolLoadout = new Weapon();
	
	/**
	 * TreeSet needs Weapon to be comparable; its ordering decides which optics count as
	 * duplicates.
	 */
	private Set<Weapon> opticalLoadout = new TreeSet<Weapon>();
	
	private List<Weapon> ruckWeaponLoadout = new ArrayList<Weapon>();
	
	private List<Magazine> ruckMagazineLoadout = new ArrayList<Magazine>();

	/**
	 * Overall item loadout.
	 */
	private Set<Weapon> itemLoadout = new TreeSet<Weapon>();

	/**
	 * Overall list of all primary magazine loadout.
	 */
	private List<Magazine> primaryMagazineLoadout = new ArrayList<Magazine>();

	/**
	 * Overall list of all secondary magazine loadout.
	 */
	private List<Magazine> secondaryMagazineLoadout = new ArrayList<Magazine>();
	
	/**
	 * List of all first aid magazineLoadout
	 */
	private List<Magazine> firstAidMagazineLoadout = new ArrayList<Magazine>();

	/**
	 * List of all mods loadout
	 */
	private Set<String> modsLoadout = new TreeSet<String>();

	/**
	 * Type defining if unit is AI or player controlled.
	 */
	private String type = "AI";

	/**
	 * True if unit is the leader of the group.
	 */
	private boolean leader = false;

	//is it an ACE unit?
	private boolean ace;

	/**
	 * True if unit is a vehicle.
	 */
	private boolean vehicle;

	private int id;
	
	private boolean editable = true;

	/**
	 * Sets the same defaults as the classname constructor: empty weapon slots, name "Unknown",
	 * profile "none", 12 primary and 8 secondary slots and four first aid items at zero. Change
	 * both together.
	 */
	public Unit(){
		this.primaryWeaponLoadout.setClassname("");
		this.secondaryWeaponLoadout.setClassname("");
		this.backWeaponLoadout.setClassname("");
		this.pistolLoadout.setClassname("");
		setName("Unknown");
		setUnitProfileName("none");
		setNumberPrimarySlot(12);
		setNumberSecondarySlot(8);
		Magazine bandage = new Magazine("ACE_Bandage");
		bandage.setQuantity(0);
		Magazine morphine = new Magazine("ACE_Morphine");
		morphine.setQuantity(0);
		Magazine epinephrine = new Magazine("ACE_Epinephrine");
		epinephrine.setQuantity(0);
		Magazine medkit = new Magazine("ACE_Medkit");
		medkit.setQuantity(0);
		firstAidMagazineLoadout.add(bandage);
		firstAidMagazineLoadout.add(morphine);
		firstAidMagazineLoadout.add(epinephrine);
		firstAidMagazineLoadout.add(medkit);
		
	}
	
	/**
	 * Same defaults as the no-argument constructor, with the classname set first.
	 */
	public Unit(String unitClassname){
		this.setClassname(unitClassname);
		this.primaryWeaponLoadout.setClassname("");
		this.secondaryWeaponLoadout.setClassname("");
		this.backWeaponLoadout.setClassname("");
		this.pistolLoadout.setClassname("");
		setName("Unknown");
		setUnitProfileName("none");
		setNumberPrimarySlot(12);
		setNumberSecondarySlot(8);
		Magazine bandage = new Magazine("ACE_Bandage");
		bandage.setQuantity(0);
		Magazine morphine = new Magazine("ACE_Morphine");
		morphine.setQuantity(0);
		Magazine epinephrine = new Magazine("ACE_Epinephrine");
		epinephrine.setQuantity(0);
		Magazine medkit = new Magazine("ACE_Medkit");
		medkit.setQuantity(0);
		firstAidMagazineLoadout.add(bandage);
		firstAidMagazineLoadout.add(morphine);
		firstAidMagazineLoadout.add(epinephrine);
		firstAidMagazineLoadout.add(medkit);
		
	}
	/**
	 * @return the side
	 */
	public String getSide() {
		return side;
	}

	/**
	 * @param side the side to set
	 */
	public void setSide(String side) {
		this.side = side;
	}

	/**
	 * @return the groupNumber
	 */
	public int getGroupNumber() {
		return groupNumber;
	}

	/**
	 * @param group the groupNumber to set
	 */
	public void setGroupNumber(int group) {
		this.groupNumber = group;
	}

	/**
	 * @return the editorName
	 */
	public String getEditorName() {
		return editorName;
	}

	/**
	 * @param editorName the editorName to set
	 */
	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}

	/**
	 * @return the description
	 */
	public String getEditorDescription() {
		return editorDescription;
	}

	/**
	 * @param description the description to set
	 */
	public void setEditorDescription(String description) {
		this.editorDescription = description;
	}

	/**
	 * @return the listMagazineClassname
	 */
	public List<String> getListMagazineClassname() {
		return listMagazineClassname;
	}

	/**
	 * @param listMagazineClassname the listMagazineClassname to set
	 */
	public void setListMagazineClassname(List<String> listMagazineClassname) {
		this.listMagazineClassname = listMagazineClassname;
	}

	/**
	 * @return the listWeaponClassname
	 */
	public List<String> getListWeaponClassname() {
		return listWeaponClassname;
	}

	/**
	 * @param listWeaponClassname the listWeaponClassname to set
	 */
	public void setListWeaponClassname(List<String> listWeaponClassname) {
		this.listWeaponClassname = listWeaponClassname;
	}

	/**
	 * @return the ace
	 */
	public boolean getAce() {
		return ace;
	}

	/**
	 * @param ace the ace to set
	 */
	public void setAce(boolean ace) {
		this.ace = ace;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the itemLoadout
	 */
	public Set<Weapon> getItemLoadout() {
		return itemLoadout;
	}

	/**
	 * @param itemLoadout the itemLoadout to set
	 */
	public void setItemLoadout(Set<Weapon> itemLoadout) {
		this.itemLoadout = itemLoadout;
	}

	/**
	 * @return the primaryMagazine
	 */
	public List<Magazine> getPrimaryMagazineLoadout() {
		return primaryMagazineLoadout;
	}

	/**
	 * @param primaryMagazineLoadout the primaryMagazineLoadout to set
	 */
	public void setPrimaryMagazineLoadout(List<Magazine> primaryMagazineLoadout) {
		this.primaryMagazineLoadout = primaryMagazineLoadout;
	}

	/**
	 * @return the listSecondaryMagazine
	 */
	public List<Magazine> getSecondaryMagazineLoadout() {
		return secondaryMagazineLoadout;
	}

	/**
	 * @param listSecondaryMagazine the listSecondaryMagazine to set
	 */
	public void setSecondaryMagazineLoadout(
			List<Magazine> listSecondaryMagazine) {
		this.secondaryMagazineLoadout = listSecondaryMagazine;
	}

	/**
	 * @return the leader
	 */
	public boolean getLeader() {
		return leader;
	}

	/**
	 * @param leader the leader to set
	 */
	public void setLeader(boolean leader) {
		this.leader = leader;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Throws when classname or display name is empty or null. The null test is only reached after
	 * the empty test passes; the empty else branch means valid input.
	 */
	public void checkData() throws CheckException {
		if (!"".equals(this.getClassname()) && !"".equals(this.getName()))
			if (this.getClassname() == null || this.getName() == null)
				throw new CheckException(
						"Unit classname or display name does not exist "
								+ this.getClassname() + " " + this.getName());
			else
				;
		else
			throw new CheckException(
					"Unit classname or display name does not exist "
							+ this.getClassname() + " " + this.getName());
	}

	/**
	 * Same rule as checkData, but using the editor name, which sqm parsing sets instead of the
	 * display name.
	 */
	public void checkDataForMissionSQMParsing() throws CheckException {
		if (!"".equals(this.getClassname()) && !"".equals(this.getEditorName()))
			if (this.getClassname() == null || this.getEditorName() == null)
				throw new CheckException(
						"Unit classname or editor name does not exist "
								+ this.getClassname() + " " + this.getEditorName());
			else
				;
		else
			throw new CheckException(
					"Unit classname or editor name does not exist "
							+ this.getClassname() + " " + this.getEditorName());
	}

	/**
	 * Checks only the editor name; classname is not looked at.
	 */
	public void checkDataForSQFscript() throws CheckException {
		if ("".equals(this.getEditorName()))
			throw new CheckException(
					"Editor name does not exist " + this.getEditorName());
		else if (this.getEditorName() == null)
			throw new CheckException(
					"Editor name does not exist " + this.getEditorName());
	}

	/**
	 * Multiline summary of identity fields; loadouts are left out.
	 */
	public String toString() {

		String retour = "classname = " + getClassname() + ",\n";
		retour += "name = " + getName() + ",\n";
		retour += "EditorDescription = " + this.getEditorDescription() + ",\n";
		retour += "EditorName = " + this.getEditorName() + ",\n";
		retour += "Id = " + this.getId() + ",\n";
		retour += "Side = " + this.getSide() + ",\n";
		retour += "Type = " + this.getType() + ",\n";
		retour += "GroupNumber = " + this.getGroupNumber();

		return retour;
	}

	/**
	 * @return the primaryWeaponLoadout
	 */
	public Weapon getPrimaryWeaponLoadout() {
		return primaryWeaponLoadout;
	}

	/**
	 * @param primaryWeaponLoadout the primaryWeaponLoadout to set
	 */
	public void setPrimaryWeaponLoadout(Weapon primaryWeaponLoadout) {
		this.primaryWeaponLoadout = primaryWeaponLoadout;
	}

	/**
	 * @return the secondaryWeaponLoadout
	 */
	public Weapon getSecondaryWeaponLoadout() {
		return secondaryWeaponLoadout;
	}

	/**
	 * @param secondaryWeaponLoadout the secondaryWeaponLoadout to set
	 */
	public void setSecondaryWeaponLoadout(Weapon secondaryWeaponLoadout) {
		this.secondaryWeaponLoadout = secondaryWeaponLoadout;
	}

	/**
	 * @return the backWeaponLoadout
	 */
	public Weapon getBackWeaponLoadout() {
		return backWeaponLoadout;
	}

	/**
	 * @param backWeaponLoadout the backWeaponLoadout to set
	 */
	public void setBackWeaponLoadout(Weapon backWeaponLoadout) {
		this.backWeaponLoadout = backWeaponLoadout;
	}

	/**
	 * @return the pistolLoadout
	 */
	public Weapon getPistolLoadout() {
		return pistolLoadout;
	}

	/**
	 * @param pistolLoadout the pistolLoadout to set
	 */
	public void setPistolLoadout(Weapon pistolLoadout) {
		this.pistolLoadout = pistolLoadout;
	}

	public void setFaction(String faction){
		this.faction = faction;
	}

	public String getFaction(){
		return this.faction;
	}

	/**
	 * @return the modsLoadout
	 */
	public Set<String> getModsLoadout() {
		return modsLoadout;
	}

	/**
	 * @param modsLoadout the modsLoadout to set
	 */
	public void setModsLoadout(Set<String> modsLoadout) {
		this.modsLoadout = modsLoadout;
	}

	public List<Weapon> getRuckWeaponLoadout() {
		return ruckWeaponLoadout;
	}

	public List<Magazine> getRuckMagazineLoadout() {
		return ruckMagazineLoadout;
	}

	public void setRuckWeaponLoadout(List<Weapon> ruckWeaponLoadout) {
		this.ruckWeaponLoadout = ruckWeaponLoadout;
	}

	public void setRuckMagazineLoadout(List<Magazine> ruckMagazineLoadout) {
		this.ruckMagazineLoadout = ruckMagazineLoadout;
	}

	/**
	 * Starts as null; no constructor sets it.
	 */
	private String faction;

	public boolean isVehicle() {
		return vehicle;
	}

	public void setVehicle(boolean vehicle) {
		this.vehicle = vehicle;
	}

	public Set<Weapon> getOpticalLoadout() {
		return opticalLoadout;
	}

	public void setOpticalLoadout(Set<Weapon> opticalLoadout) {
		this.opticalLoadout = opticalLoadout;
	}

	private String unitProfileName;

	public String getUnitProfileName() {
		return unitProfileName;
	}

	public void setUnitProfileName(String unitProfileName) {
		this.unitProfileName = unitProfileName;
	}

	
	public List<Magazine> getFirstAidMagazineLoadout() {
		return firstAidMagazineLoadout;
	}

	public void setFirstAidMagazineLoadout(List<Magazine> firstAidMagazineLoadout) {
		this.firstAidMagazineLoadout = firstAidMagazineLoadout;
	}
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	
	/**
	 * Both constructors set 12 primary and 8 secondary slots; plain setters do not check the
	 * range.
	 */
	private int numberPrimarySlot;
	
	private int numberSecondarySlot;

	public int getNumberPrimarySlot() {
		return numberPrimarySlot;
	}

	public void setNumberPrimarySlot(int numberPrimarySlot) {
		this.numberPrimarySlot = numberPrimarySlot;
	}

	public int getNumberSecondarySlot() {
		return numberSecondarySlot;
	}

	public void setNumberSecondarySlot(int numberSecondarySlot) {
		this.numberSecondarySlot = numberSecondarySlot;
	}

}
