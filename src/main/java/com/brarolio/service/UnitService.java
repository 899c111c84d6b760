/*
 * Turns unit, weapon and magazine records held by shared DAOs into DTOs for callers. Each lookup
 * starts in the unit DAO. The unit's lists of weapon and magazine classnames are then resolved one
 * by one through the weapon and magazine DAOs, and only entries those DAOs return are converted.
 * The four DAOs are static, so every UnitService instance reads and fills the same data. loadUnits
 * and readUnitsClasslist act on that shared unit DAO, and readUnitsClasslist takes its path from
 * the common DAO.
 */
package com.brarolio.service;

import com.brarolio.dao.AbstractCommonDAO;
import com.brarolio.dao.AbstractMagazineDAO;
import com.brarolio.dao.AbstractUnitDAO;
import com.brarolio.dao.AbstractWeaponDAO;
import com.brarolio.dao.CommonDAO;
import com.brarolio.dao.MagazineDAO;
import com.brarolio.dao.UnitDAO;
import com.brarolio.dao.WeaponDAO;
import com.brarolio.domain.Magazine;
import com.brarolio.domain.Unit;
import com.brarolio.domain.Weapon;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.UnitDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.FinderException;

import java.util.ArrayList;
import java.util.Collection;

public class UnitService {

	/**
	 * Static and created once when the class loads, so any state this DAO keeps is shared by all
	 * instances and by callers of getUnitDAO.
	 */
	private static final AbstractUnitDAO unitDAO = new UnitDAO();
    private static final AbstractWeaponDAO weaponDAO = new WeaponDAO();
    private static final AbstractMagazineDAO magazineDAO = new MagazineDAO();
    
    private static final AbstractCommonDAO commonDAO = new CommonDAO();
	
	public UnitService() {
		
	}
	
	/**
	 * Looks the unit up by classname and converts it; a null lookup result becomes a
	 * FinderException, so callers never receive a null DTO.
	 */
	public UnitDTO FindUnitDescription(String unitClassname) throws FinderException {		
		
		Unit unit = unitDAO.findByClassname(unitClassname);
        
        if(unit == null) {
        	throw new FinderException("can't find unit");
        }
        
	    return transformUnit2DTO(unit);	    
	}
	
	public Collection<WeaponDTO> findUnitWeapons(String classname) throws FinderException {
        
        // Reads the DAO's map directly instead of calling findByClassname; a classname absent from
        // the map gives null and the exception below.
        Unit unit = unitDAO.getMap().get(classname);
        
        if(unit == null) {
        	throw new FinderException("can't find unit");
        }
        
        Collection<String> weaponClassnames = unit.getListWeaponClassname();
	    // The result keeps the order of the unit's weapon list and keeps repeated classnames; a
	    // classname the weapon DAO cannot find is dropped without error, so a unit whose weapons
	    // are all unknown yields an empty collection.
	    Collection<WeaponDTO> weaponsDTO = new ArrayList<WeaponDTO>();
	   
		
		for (String weaponClassname : weaponClassnames) {
            
            //some units have weapon name "Put" and "Throw" for grenade
        	if( !(weaponClassname.equals("Put")) && !(weaponClassname.equals("Throw")) ) {

	        	
                Weapon weapon = weaponDAO.findByClassname(weaponClassname);                
	                
	            if ( weapon != null ) {                
	                WeaponDTO weaponDTO = transformWeapon2DTO(weapon);
	                weaponsDTO.add(weaponDTO);
	            } 	            	            
        	}              		    
        }
        
        return weaponsDTO;
    }

	public Collection<MagazineDTO> findUnitMagazines(String classname) throws FinderException {        	        
        
        Unit unit = unitDAO.getMap().get(classname);
        
        if(unit == null) {
        	throw new FinderException("can't find unit");
        }
        
        Collection<String> magazineClassnames = unit.getListMagazineClassname();
        // Same pattern as for weapons but with no names filtered out: each magazine classname is
        // looked up, unknown ones are skipped, and order and duplicates are kept.
        Collection<MagazineDTO> magazinesDTO = new ArrayList<MagazineDTO>();
		
        
		
        for (String magazineClassname : magazineClassnames) {


        	Magazine magazine = this.magazineDAO.findByClassname(magazineClassname);
            
            if (magazine != null) {
	                MagazineDTO magazineDTO = this.transformMagazine2DTO(magazine);
	                magazinesDTO.add(magazineDTO);
	            }
        }
        
	    return magazinesDTO;
	}
	
	/**
	 * Copies the classname through the constructor plus eight fields; unlike the weapon conversion
	 * it also carries category and slot.
	 */
	private MagazineDTO transformMagazine2DTO(Magazine magazine) {
        
        MagazineDTO magazineDTO = new MagazineDTO(magazine.getClassname());
        
        magazineDTO.setName(magazine.getName());
        magazineDTO.setAce(magazine.getAce());
        magazineDTO.setAceWeight(magazine.getAceWeight());
        magazineDTO.setCaliber(magazine.getCaliber());
        magazineDTO.setMod(magazine.getMod());
        magazineDTO.setType(magazine.getType());
        magazineDTO.setCategory(magazine.getCategory());
        magazineDTO.setSlot(magazine.getSlot());
        
        return magazineDTO;
    }
	
	private WeaponDTO transformWeapon2DTO(Weapon weapon) {
        
        WeaponDTO weaponDTO = new WeaponDTO(weapon.getClassname());
        
        weaponDTO.setName(weapon.getName());
        weaponDTO.setAce(weapon.getAce());
        weaponDTO.setAceWeight(weapon.getAceWeight());
        weaponDTO.setCaliber(weapon.getCaliber());
        weaponDTO.setMod(weapon.getMod());
        weaponDTO.setType(weapon.getType());
        
        return weaponDTO;
    }
	
	/**
	 * Besides the classname, copies only name, ace, faction, the vehicle flag and mod.
	 */
	private UnitDTO transformUnit2DTO(Unit unit) {
        
        UnitDTO unitDTO = new UnitDTO(unit.getClassname());
          
        unitDTO.setName(unit.getName());
        unitDTO.setAce(unit.getAce());
        unitDTO.setFaction(unit.getFaction());
        unitDTO.setVehicle(unit.isVehicle());
        unitDTO.setMod(unit.getMod());        
        
        return unitDTO;
    }
	
	/**
	 * Passes the installation path held by the common DAO to the unit DAO and returns its int
	 * result unchanged.
	 */
	public int readUnitsClasslist() {
		
		return this.unitDAO.readUnitsClasslist(commonDAO.getInstallationPath());
	}
	
	/**
	 * Returns the shared static DAO, so changes made through it are seen by every UnitService.
	 */
	public AbstractUnitDAO getUnitDAO() {
		return unitDAO;
	}
	
	public void loadUnits() {
		
		this.unitDAO.createDBUnits();
    }
}
