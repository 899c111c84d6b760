/*
 * Carries one group for list display: its side, number, index, name and the UnitDTO entries it
 * contains. The number is set at construction but can be reset, and the unit list starts empty so
 * callers can add to it directly.
 */
package com.brarolio.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for charging group list object
 * 
 * 
 * 
 */
public class GroupDTO {

    private String side;

    private int groupNumber;

    private int indexGroup;

    private String groupName;

    /**
     * Initialized so getListUnits returns a usable list until setListUnits replaces it; that
     * setter stores the caller's list itself.
     */
    private List<UnitDTO> listUnits = new ArrayList<UnitDTO>();

    /**
     * Constructor
     * 
     * @param groupNumber
     */
    public GroupDTO(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public List<UnitDTO> getListUnits() {
        return listUnits;
    }

    public void setListUnits(List<UnitDTO> listUnits) {
        this.listUnits = listUnits;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIndexGroup() {
        return indexGroup;
    }

    public void setIndexGroup(int index) {
        this.indexGroup = index;
    }

}
