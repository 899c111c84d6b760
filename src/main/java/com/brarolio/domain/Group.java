/*
 * Holds one group's side, index and declared vehicle count, plus two index lists that grow in the
 * order addVehicleIndex and addVehicleLigneIndex are called. The count is set on its own and is
 * not tied to the size of either list.
 */
package com.brarolio.domain;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private int numberVehicles;
	private int groupIndex;
	private String side;
	private List<Integer> listIndexVehicles = new ArrayList<Integer>();
	private List<Integer> listIndexLignes = new ArrayList<Integer>();
	
	public Group(int numberVehicles){
		this.numberVehicles = numberVehicles;
	}

	public String getSide() {
		return side;
	}

	public void setSide(String side) {
		this.side = side;
	}

	/**
	 * Returns the same field as getGroupIndex.
	 */
	public int getGroupIdendex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getNumberVehicles() {
		return numberVehicles;
	}

	public void setNumberVehicles(int numberVehicles) {
		this.numberVehicles = numberVehicles;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void addVehicleIndex(int index) {
		this.listIndexVehicles.add(index);
	}
	
	/**
	 * Returns the vehicle index added at this position; a position out of range throws
	 * IndexOutOfBoundsException.
	 */
	public int getVehicleIndex(int index) {
		return this.listIndexVehicles.get(index);
	}

	public List<Integer> getListIndexVehicles() {
		return listIndexVehicles;
	}

	public void setListIndexVehicles(List<Integer> listIndexVehicles) {
		this.listIndexVehicles = listIndexVehicles;
	}

	public void addVehicleLigneIndex(int i) {
		this.listIndexLignes.add(i);
	}

}
