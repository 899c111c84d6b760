/*
 * Holds one weapon's data: its class name and name (kept by the parent type), type, caliber, an
 * ace flag, and the lists of compatible magazine class names and factions. checkData rejects a
 * weapon whose class name or name is empty or null by throwing CheckException. toString renders a
 * multi-line summary, and compareTo orders weapons by name ignoring case.
 */
package com.brarolio.domain;

import com.brarolio.exception.CheckException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class for weapon object
 * 
 * 
 * 
 */
public class Weapon extends DomainObject implements Comparable {

    private static final long serialVersionUID = 7893737808403941158L;

    /**
     * Starts empty rather than null, so toString can call size() on a weapon built by either
     * constructor; setListMagazineClassname stores the caller's list reference in its place.
     */
    private List<String> listMagazineClassname = new ArrayList<String>(); // list of all magazines classname compatible with the weapon

    private List<String> listFaction = new ArrayList<String>(); // list of all factions using or allowed to use the weapon

    /**
     * Boxed, so it stays null until setAce is called, and toString then prints "ace = null".
     */
    private Boolean ace;

    private String type;

    private String caliber;

    public Weapon() {
        super();
    }

    public Weapon(String classname) {
        super();
        this.setClassname(classname);
    }

    public List<String> getListMagazineClassname() {
        return listMagazineClassname;
    }

    public void setListMagazineClassname(List<String> listMagazineClassname) {
        this.listMagazineClassname = listMagazineClassname;
    }

    public Boolean getAce() {
        return ace;
    }

    public void setAce(Boolean ace) {
        this.ace = ace;
    }

    public String getCaliber() {
        return caliber;
    }

    public void setCaliber(String caliber) {
        this.caliber = caliber;
    }

    public List<String> getListFaction() {
        return listFaction;
    }

    public void setListFaction(List<String> listFaction) {
        this.listFaction = listFaction;
    }

    /**
     * Data control method
     * 
     * @exception CheckException if data are incorrect
     */
    @Override
    public void checkData() throws CheckException {
        // Classname and name exist ?
        if ("".equals(this.getClassname()) || "".equals(this.getName())) {
            // Only empty strings reach here: "".equals(null) is false, so null values pass this
            // test and are caught by the next one.
            throw new CheckException("weapon classname or weapon name does not exist " + this.getClassname() + " " + this.getName());
        }

        // Classname and name is not null ?
        if (this.getClassname() == null || this.getName() == null) {
            throw new CheckException("weapon classname or weapon name is null");
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("classname = " + this.getClassname() + ",\n");
        sb.append("name = " + this.getName() + ",\n");
        // The weight line shows the inherited ACE weight value, not a field of this class.
        sb.append("weight = " + this.getAceWeight() + ",\n");
        sb.append("caliber = " + this.getCaliber() + ",\n");
        sb.append("number of magazines = " + this.getListMagazineClassname().size() + ",\n");
        sb.append("number of factions = " + this.getListFaction().size() + ",\n");
        sb.append("ace = " + this.getAce() + ",\n");

        return sb.toString();

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Ascending order by name ignoring case. For this "ak47" and other "M16",
     * "M16".compareToIgnoreCase("ak47") is positive, so -1 is returned and ak47 sorts first; "AK"
     * against "ak" gives 0.
     */
    @Override
    public int compareTo(Object other) {

        // Requires other to be a Weapon, or a ClassCastException is thrown, and both names must be
        // non-null for the comparison to run.
        String otherName = ((Weapon) other).getName();

        // case-insensitive ordering by name
        return (otherName.compareToIgnoreCase(this.getName()) > 0 ? -1 : (otherName.compareToIgnoreCase(this.getName()) == 0 ? 0 : 1));

    }

}
