/*
 * Flat data carrier for one unit: an id, its group placement (side, group number, index and name),
 * editor name and description, its position in the group, profile, identity (name, class name,
 * type, mod, faction), and flags and counts for vehicle, ace, leader, slots and ACE weight. It
 * holds no logic, and each accessor reads or writes a single field. getSlot/setSlot and
 * getNumberPrimarySlot/setNumberPrimarySlot share the same field.
 */
package com.brarolio.dto;

/**
 * 
 * DTO for unit object
 * 
 * 
 * 
 */
public class UnitDTO {

    /**
     * Primitive fields default to 0 or false, so an unset id, group number or index cannot be told
     * apart from an explicit zero.
     */
    private int id;

    private String side;

    private int groupNumber;

    private int indexGroup;

    private String groupName;

    private String editorName;

    private String editorDescription;

    private int indexUnit; // index unit in the group

    private boolean vehicle; // some unit for editing can be unit or vehicle depending on the need

    private String unitProfileName;

    private String name;

    private String classname;

    private String type;

    private boolean ace;

    private String mod;

    private int numberPrimarySlot;

    /**
     * Has only its own accessor pair, unlike the primary count, which is also reachable through
     * getSlot and setSlot.
     */
    private int numberSecondarySlot;

    private String faction;

    private boolean leader;

    /**
     * Plain int with no unit or range enforced by this class.
     */
    private int aceWeight;

    public UnitDTO() {
        super();
    }

    /**
     * Sets only the class name; every other field keeps its default (null, 0 or false).
     */
    public UnitDTO(String classname) {
        super();
        this.classname = classname;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public int getGroupNumber() {
        return this.groupNumber;
    }

    /**
     * The parameter is named group but holds the group number; no bounds are checked, so any int
     * is accepted.
     */
    public void setGroupNumber(int group) {
        this.groupNumber = group;
    }

    public String getEditorName() {
        return editorName;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public String getEditorDescription() {
        return editorDescription;
    }

    public void setEditorDescription(String editorDescription) {
        this.editorDescription = editorDescription;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getAce() {
        return ace;
    }

    public void setAce(boolean ace) {
        this.ace = ace;
    }

    /**
     * Reads numberPrimarySlot, the same value as getNumberPrimarySlot; there is no separate slot
     * field.
     */
    public int getSlot() {
        return numberPrimarySlot;
    }

    /**
     * Writes numberPrimarySlot, so it overwrites any value set through setNumberPrimarySlot, and
     * the reverse.
     */
    public void setSlot(int slot) {
        this.numberPrimarySlot = slot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getAceWeight() {
        return aceWeight;
    }

    public void setAceWeight(int aceWeight) {
        this.aceWeight = aceWeight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getLeader() {
        return leader;
    }

    public void setLeader(boolean leader) {
        this.leader = leader;
    }

    public String getFaction() {
        return faction;
    }

    public void setFaction(String faction) {
        this.faction = faction;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIndexUnit() {
        return indexUnit;
    }

    public void setIndexUnit(int indexUnit) {
        this.indexUnit = indexUnit;
    }

    public int getIndexGroup() {
        return indexGroup;
    }

    public void setIndexGroup(int indexGroup) {
        this.indexGroup = indexGroup;
    }

    public boolean isVehicle() {
        return vehicle;
    }

    public void setVehicle(boolean vehicle) {
        this.vehicle = vehicle;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getUnitProfileName() {
        return unitProfileName;
    }

    public void setUnitProfileName(String unitProfileName) {
        this.unitProfileName = unitProfileName;
    }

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
