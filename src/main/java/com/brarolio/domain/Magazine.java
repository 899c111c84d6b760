package com.brarolio.domain;

import com.brarolio.exception.CheckException;

import java.util.ArrayList;
import java.util.List;

/**
 * Magazine or other item record; also holds equipment such as first aid items.
 */
public class Magazine extends DomainObject implements Comparable {
	private static final long serialVersionUID = 7905774720315816037L;
	private boolean ace;
	private String caliber;
	private List<String> listFaction = new ArrayList<String>();
	private String type;

	/**
	 * Category of the magazine, such as "primaryWeapon" or "secondaryWeapon".
	 */
	private String category;
	
	/**
	 * The number of slots that a mag can use
	 */
	private int slot;
	
	public Magazine(String classname){
		this.setClassname(classname);
	}
	
	public Magazine(){
		
	}
	
	/**
	 * @return the ace
	 */
	public boolean isAce() {
		return ace;
	}

	/**
	 * @return the caliber
	 */
	public String getCaliber() {
		return caliber;
	}

	/**
	 * @param caliber the caliber to set
	 */
	public void setCaliber(String caliber) {
		this.caliber = caliber;
	}

	/**
	 * @return the listFaction
	 */
	public List<String> getListFaction() {
		return listFaction;
	}

	/**
	 * @param listFaction the listFaction to set
	 */
	public void setListFaction(List<String> listFaction) {
		this.listFaction = listFaction;
	}


	

	/**
	 * @param ace the ace to set
	 */
	public void setAce(boolean ace) {
		this.ace = ace;
	}

	/**
	 * @return the ace
	 */
	public boolean getAce() {
		return ace;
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
	 * Empty strings are rejected before nulls; either check throws with both values in the
	 * message.
	 */
	public void checkData() throws CheckException{
		if("".equals(this.getClassname()) || "".equals(this.getName()))
		throw new CheckException("magazine classname or magazine name does not exist "
		      + this.getClassname() + " " + this.getName() );
		if(this.getClassname() == null || this.getName() == null)
		throw new CheckException("magazine classname or magazine name does not exist "
			      + this.getClassname() + " " + this.getName() );
	}
	
	/**
	 * Multiline text for display.
	 */
	public String toString(){
		
		String retour = "classname = " + getClassname() + ",\n";
		retour += "name = " + getName() + ",\n";
		retour += "weight = " + this.getAceWeight() + ",\n";
		retour += "caliber = " + this.getCaliber() + ",\n";
		retour += "number of magazines = " + this.getQuantity() + ",\n";
		retour += "number of factions = " + this.getListFaction().size() + ",\n";
		retour += this.getAce();
		
		
		return retour;
	}

	@Override
	public int compareTo(Object o) {
		int retour = 1;
		String tmpRight = ((Magazine) o).getName();
		if (tmpRight.compareToIgnoreCase(this.getName()) > 0)
			retour = -1;
		if (tmpRight.compareToIgnoreCase(this.getName()) == 0)
			retour = 0;
		return retour;
	}


	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}
	
}
