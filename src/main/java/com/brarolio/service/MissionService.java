package com.brarolio.service;

import com.brarolio.dao.AbstractCommonDAO;
import com.brarolio.dao.AbstractMissionDAO;
import com.brarolio.dao.AbstractScriptDAO;
import com.brarolio.dao.AbstractUnitDAO;
import com.brarolio.dao.CommonDAO;
import com.brarolio.dao.InitDAO;
import com.brarolio.dao.LoadoutInitDAO;
import com.brarolio.dao.LoadoutMultiDAO;
import com.brarolio.dao.LoadoutSoloDAO;
import com.brarolio.dao.MissionDAO;
import com.brarolio.dao.UnitDAO;
import com.brarolio.domain.DomainObject;
import com.brarolio.domain.Magazine;
import com.brarolio.domain.Mission;
import com.brarolio.domain.Unit;
import com.brarolio.domain.Weapon;
import com.brarolio.dto.DomainObjectDTO;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.MissionDTO;
import com.brarolio.dto.UnitDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.CheckException;
import com.brarolio.exception.FinderException;
import com.brarolio.exception.LoadingException;
import com.brarolio.exception.WritingException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe de service relative aux missions
 *
 */
public class MissionService {

	/**
	 * One mission shared by every instance of this service; loadMission and importMissionSQM
	 * replace it.
	 */
	private static Mission mission = new Mission(); 
	private static final AbstractMissionDAO missionDAO = new MissionDAO();
	private static final AbstractScriptDAO initDAO = new InitDAO();
	private static final AbstractScriptDAO loadoutInitDAO = new LoadoutInitDAO();
	private static final AbstractScriptDAO loadoutSoloDAO = new LoadoutSoloDAO();
	private static final AbstractScriptDAO loadoutMultiDAO = new LoadoutMultiDAO();
	private static final AbstractUnitDAO unitDAO = new UnitDAO();
	private static final AbstractCommonDAO commonDAO = new CommonDAO();
	/**
	 * Filled by the editor name checks and read by determineEditorName.
	 */
	private List<String> listEditorNames = null;
	
	/**
	 * Charge les informations relatives à une mission
	 * 
	 */
	public MissionDTO loadMissionInfos() {
		return transformMission2DTO();
	}
	
	/**
	 * Efface tous les stuffs de toutes les unités de la mission
	 * 
	 */
	public void eraseUnitsLoadout() {
		// Every unit gets the same empty Weapon instance for all four weapon slots, so changing a
		// field of one changes them all.
		Collection<Unit> units = mission.getMapUnit().values();
		for (Unit unit : units) {
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			unit.setPrimaryWeaponLoadout(weapon);
			unit.setSecondaryWeaponLoadout(weapon);
			unit.setBackWeaponLoadout(weapon);
			unit.setPistolLoadout(weapon);
			unit.getPrimaryMagazineLoadout().clear();
			unit.getSecondaryMagazineLoadout().clear();
			unit.getRuckWeaponLoadout().clear();
			unit.getRuckMagazineLoadout().clear();
			unit.getOpticalLoadout().clear();
			// First aid entries are kept with quantity 0 rather than removed, so their classnames
			// stay listed for later edits.
			for (Magazine magazine : unit.getFirstAidMagazineLoadout()) {
				magazine.setQuantity(0);
			}
			unit.getItemLoadout().clear();
			unit.getModsLoadout().clear();
			unit.setAceWeight(0);
			// "none" stands for no profile.
			unit.setUnitProfileName("none");
		}
	}
	
	/**
	 * Charge toutes les unités de la mission
	 * 
	 */
	public Collection<UnitDTO> loadAllUnits() throws FinderException{
		Collection<Unit> units = mission.getMapUnit().values();
		// values() on a map never returns null, so an empty mission passes this test and simply
		// yields an empty collection.
		if (units == null) {
			throw new FinderException("There is no unit to edit! Check if you have given a name to them in the editor of the mission.sqm.");
		}
		for (Unit unit : units) {
			// Display data (name, ACE, mod, vehicle flag, slot counts) is refreshed from the unit
			// catalogue by classname on every call; units whose classname is not in the catalogue
			// are named "Unknown" and keep their other values.
			Unit unitResolved = unitDAO.findByClassname(unit.getClassname());
			if (unitResolved != null) {
				unit.setName(unitResolved.getName());
				unit.setAce(unitResolved.getAce());
				unit.setMod(unitResolved.getMod());
				unit.setVehicle(unitResolved.isVehicle());
				unit.setNumberPrimarySlot(unitResolved.getNumberPrimarySlot());
				unit.setNumberSecondarySlot(unitResolved.getNumberSecondarySlot());
			}
			else unit.setName("Unknown");
		}
		return transformUnits2DTOs(units);
	}
	
	/**
	 * Charge une unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public UnitDTO loadUnit(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		return transformUnit2DTO(unit);
	}
	
	/**
	 * Charge un groupe d'unités identifié par son numéro
	 * 
	 * @param groupNumber = numéro du group
	 */
	public Collection<UnitDTO> loadUnits(int groupNumber) throws FinderException{
		// Reloads and resolves every unit before filtering by group.
		Collection<UnitDTO> unitsDTO = loadAllUnits();
		if (unitsDTO == null) {
			throw new FinderException("can't find the unit");
		}
		Collection<UnitDTO> groupUnitsDTO = new ArrayList<UnitDTO>();
		for (UnitDTO unitDTO : unitsDTO) {
			if (unitDTO.getGroupNumber() == groupNumber) groupUnitsDTO.add(unitDTO); 
		}
		return groupUnitsDTO;
	}
	
	/**
	 * Charge un groupe d'unités identifiées par son appartenance à une faction
	 * 
	 * @param side = faction
	 */
	public Collection<UnitDTO> loadUnits(String side) throws FinderException{
		Collection<UnitDTO> unitsDTO = loadAllUnits();
		if (unitsDTO == null) {
			throw new FinderException("can't find the unit");
		}
		Collection<UnitDTO> sideUnitsDTO = new ArrayList<UnitDTO>();
		for (UnitDTO unitDTO : unitsDTO) {
			// A unit whose side is null throws NullPointerException here.
			if (unitDTO.getSide().equals(side)) sideUnitsDTO.add(unitDTO); 
		}
		return sideUnitsDTO;
	}
	
	/**
	 * Charge le nombre d'emplacement "primaires" de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public int loadUnitNumberPrimarySlot(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		return unit.getNumberPrimarySlot();
	}
	
	/**
	 * Charge le nombre d'emplacement "secondaires" de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public int loadUnitNumberSecondarySlot(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		return unit.getNumberSecondarySlot();
	}
	
	/**
	 * Charge l'armement primaire de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public WeaponDTO loadUnitPrimaryWeaponLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Weapon weapon = unit.getPrimaryWeaponLoadout();
		// A null weapon and an empty classname are both reported as an empty slot; the message
		// says "primary" for every slot.
		if (weapon == null) {
			throw new FinderException("unit primary weapon is empty");
		}
		if (weapon.getClassname().equals("")) {
			throw new FinderException("unit primary weapon is empty");
		}
		return transformWeapon2DTO(weapon);
	}
	
	/**
	 * Charge l'armement secondaire de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public WeaponDTO loadUnitSecondaryWeaponLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Weapon weapon = unit.getSecondaryWeaponLoadout();
		if (weapon == null) {
			throw new FinderException("unit primary weapon is empty");
		}
		if (weapon.getClassname().equals("")) {
			throw new FinderException("unit primary weapon is empty");
		}
		return transformWeapon2DTO(weapon);
	}
	
	/**
	 * Charge l'armement sur le dos de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public WeaponDTO loadUnitBackWeaponLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Weapon weapon = unit.getBackWeaponLoadout();
		if (weapon == null) {
			throw new FinderException("unit primary weapon is empty");
		}
		if (weapon.getClassname().equals("")) {
			throw new FinderException("unit primary weapon is empty");
		}
		return transformWeapon2DTO(weapon);
	}
	
	/**
	 * Charge le pistolet de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public WeaponDTO loadUnitPistolLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Weapon weapon = unit.getPistolLoadout();
		if (weapon == null) {
			throw new FinderException("unit primary weapon is empty");
		}
		if (weapon.getClassname().equals("")) {
			throw new FinderException("unit primary weapon is empty");
		}
		return transformWeapon2DTO(weapon);
	}
	
	/**
	 * Charge les optiques de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public Collection<WeaponDTO> loadUnitOpticalLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Collection weapons = unit.getOpticalLoadout();
		// An empty list is reported as an exception rather than returned as an empty collection,
		// so callers must catch FinderException for the normal "nothing equipped" case.
		if (weapons == null || weapons.isEmpty()) {
			throw new FinderException("can't find the unit opticals");
		}
		return transformWeapons2DTOs(weapons);
	}
	
	/**
	 * Charge les items de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public Collection<WeaponDTO> loadUnitItemLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Collection weapons = unit.getItemLoadout();
		if (weapons == null || weapons.isEmpty()) {
			throw new FinderException("can't find the unit items");
		}
		return transformWeapons2DTOs(weapons);
	}
	
	/**
	 * Charge les magazines de munitions primaires de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public Collection<MagazineDTO> loadUnitPrimaryMagazineLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Collection magazines = unit.getPrimaryMagazineLoadout();
		if (magazines == null || magazines.isEmpty()) {
			throw new FinderException("can't find the unit primary magazines");
		}
		return transformMagazines2DTOs(magazines);
	}
	
	/**
	 * Charge les magazines de munitions secondaires de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public Collection<MagazineDTO> loadUnitSecondaryMagazineLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Collection magazines = unit.getSecondaryMagazineLoadout();
		if (magazines == null || magazines.size() == 0) {
			throw new FinderException("can't find the unit secondary magazines");
		}
		return transformMagazines2DTOs(magazines);
	}
	
	/**
	 * Charge les magazines de First Aid de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public Collection<MagazineDTO> loadUnitFirstAidMagazineLoadout(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Collection magazines = unit.getFirstAidMagazineLoadout();
		if (magazines == null || magazines.size() == 0) {
			throw new FinderException("can't find the unit First Aid magazines");
		}
		return transformMagazines2DTOs(magazines);
	}
	
	/**
	 * Charge le poids de l'équipement de combat de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public double loadUnitWeight(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		return unit.getAceWeight();
	}
	
	/**
	 * Charge le ruck de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public Collection<WeaponDTO> loadUnitRuckWeapons(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Collection weapons = unit.getRuckWeaponLoadout();
		if (weapons == null || weapons.size() == 0) {
			throw new FinderException("can't find the unit ruck weapons");
		}
		return transformWeapons2DTOs(weapons);
	}
	
	/**
	 * Charge les magazines du ruck de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public Collection<MagazineDTO> loadUnitRuckMagazines(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		Collection magazines = unit.getRuckMagazineLoadout();
		if (magazines == null || magazines.size() == 0) {
			throw new FinderException("can't find the unit ruck magazines");
		}
		return transformMagazines2DTOs(magazines);
	}
	
	/**
	 * Charge la liste des items standards de la mission
	 * 
	 */
	public Collection<WeaponDTO> loadMissionListItemsPreferences() throws FinderException{
		Collection<Weapon> listItemsPreferences = mission.getListItemsPreferences();
		if (listItemsPreferences == null || listItemsPreferences.size() == 0) {
			throw new FinderException("can't find item preferences");
		}
		return transformWeapons2DTOs(listItemsPreferences);
	}
	
	/**
	 * Charge la liste des optiques standards de la mission
	 * 
	 */
	public Collection<WeaponDTO> loadMissionListOpticalsPreferences() throws FinderException{
		Collection<Weapon> listOpticalsPreferences = mission.getListOpticalsPreferences();
		if (listOpticalsPreferences == null || listOpticalsPreferences.size() == 0) {
			throw new FinderException("can't find opticals preferences");
		}
		return transformWeapons2DTOs(listOpticalsPreferences);
	}
	
	/**
	 * Charge la liste des magazines standards de la mission
	 * 
	 */
	public Collection<MagazineDTO> loadMissionListEquipPreferences() throws FinderException{
		Collection<Magazine> listEquipPreferences = mission.getListEquipPreferences();
		if (listEquipPreferences == null || listEquipPreferences.size() == 0) {
			throw new FinderException("can't find equip preferences");
		}
		return transformMagazines2DTOs(listEquipPreferences);
	}
	
	/**
	 * Charge le profil de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public String loadUnitProfileName(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		return unit.getUnitProfileName();
	}
	
	/**
	 * Retourne si l'unité est un véhicule
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public boolean UnitIsVehicle(int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		return unit.isVehicle();
	}
	
	/**
	 * Sauvegarde l'armement primaire de l'unité identifiée par son id
	 * 
	 * @param weaponDTO = arme à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitPrimaryWeaponLoadout(WeaponDTO weaponDTO, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		// A null DTO clears the slot by storing a weapon with an empty classname, which is the
		// marker the load methods test for.
		if (weaponDTO != null){
			Weapon weapon = transform2Weapon(weaponDTO);
			unit.setPrimaryWeaponLoadout(weapon);
		}
		if (weaponDTO == null){
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			unit.setPrimaryWeaponLoadout(weapon);
		}
	}
	
	/**
	 * Sauvegarde l'armement secondaire de l'unité identifiée par son id
	 * 
	 * @param weaponDTO = arme à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitSecondaryWeaponLoadout(WeaponDTO weaponDTO, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		if (weaponDTO != null){
			Weapon weapon = transform2Weapon(weaponDTO);
			unit.setSecondaryWeaponLoadout(weapon);
		}
		if (weaponDTO == null){
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			unit.setSecondaryWeaponLoadout(weapon);
		}
	}
	
	/**
	 * Sauvegarde l'armement sur le dos de l'unité identifiée par son id
	 * 
	 * @param weaponDTO = arme à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitBackWeaponLoadout(WeaponDTO weaponDTO, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		if (weaponDTO != null){
			Weapon weapon = transform2Weapon(weaponDTO);
			unit.setBackWeaponLoadout(weapon);
		}
		if (weaponDTO == null){
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			unit.setBackWeaponLoadout(weapon);
		}
	}
	
	/**
	 * Sauvegarde le pistolet de l'unité identifiée par son id
	 * 
	 * @param weaponDTO = arme à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitPistolLoadout(WeaponDTO weaponDTO, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		if (weaponDTO != null){
			Weapon weapon = transform2Weapon(weaponDTO);
			unit.setPistolLoadout(weapon);
		}
		if (weaponDTO == null){
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			unit.setPistolLoadout(weapon);
		}
	}
	
	/**
	 * Sauvegarde les magazines primaires de l'unité identifiée par son id
	 * 
	 * @param magazinesDTO = magazines à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitPrimaryMagazines(Collection<MagazineDTO> magazinesDTO, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		// The list is cleared before the new content is added, so a null argument empties it.
		unit.getPrimaryMagazineLoadout().clear();
		if (magazinesDTO != null){
			for (MagazineDTO magazineDTO : magazinesDTO ) {
				Magazine magazine = transform2Magazine(magazineDTO);
				unit.getPrimaryMagazineLoadout().add(magazine);
			}
		}
	}
	
	/**
	 * Sauvegarde les magazines secondaires de l'unité identifiée par son id
	 * 
	 * @param magazinesDTO = magazines à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitSecondaryMagazines(Collection<MagazineDTO> magazinesDTO, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		unit.getSecondaryMagazineLoadout().clear();
		if (magazinesDTO != null){
			for (MagazineDTO magazineDTO : magazinesDTO ) {
				Magazine magazine = transform2Magazine(magazineDTO);
				unit.getSecondaryMagazineLoadout().add(magazine);
			}
		}
	}
	
	/**
	 * Sauvegarde les items de l'unité identifiée par son id
	 * 
	 * @param weaponsDTO = items à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitItems(Collection<WeaponDTO> weaponsDTO, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		unit.getItemLoadout().clear();
		if (weaponsDTO != null){
			for (WeaponDTO weaponDTO : weaponsDTO ) {
				Weapon weapon = transform2Weapon(weaponDTO);
				unit.getItemLoadout().add(weapon);
			}
		}
	}
	
	/**
	 * Sauvegarde les optiques de l'unité identifiée par son id
	 * 
	 * @param weaponsDTO = optiques à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitOpticalsLoadout(Collection<WeaponDTO> weaponsDTO, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		unit.getOpticalLoadout().clear();
		if (weaponsDTO != null){
			for (WeaponDTO weaponDTO : weaponsDTO ) {
				Weapon weapon = transform2Weapon(weaponDTO);
				unit.getOpticalLoadout().add(weapon);
			}
		}
	}
	
	/**
	 * Sauvegarde les modes de jeu de l'unité identifiée par son id
	 * 
	 * @param mods = liste des modes de jeu à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitMods(Set<String> mods, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		unit.getModsLoadout().clear();
		if (mods != null){
			unit.getModsLoadout().addAll(mods);
		}
	}
	
	/**
	 * Sauvegarde le poids de l'unité identifiée par son id
	 * 
	 * @param weight = poids de l'unité
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitWeight(double weight, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		unit.setAceWeight(weight);
	}
	
	/**
	 * Sauvegarde le ruck de l'unité identifiée par son id
	 * 
	 * @param ruckDTOs = contenu du ruck à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitRuck(List<DomainObjectDTO> ruckDTOs, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		// Both ruck lists are cleared, then each entry goes to the weapon or magazine list by its
		// DTO type; entries of any other type are dropped.
		unit.getRuckWeaponLoadout().clear();
		unit.getRuckMagazineLoadout().clear();
		if (ruckDTOs != null){
			for (DomainObjectDTO domainObjectDTO : ruckDTOs ) {
				if (domainObjectDTO instanceof WeaponDTO) {
					Weapon weapon = transform2Weapon((WeaponDTO)domainObjectDTO);
					unit.getRuckWeaponLoadout().add(weapon);
				}
				if (domainObjectDTO instanceof MagazineDTO) {
					Magazine magazine = transform2Magazine((MagazineDTO)domainObjectDTO);
					unit.getRuckMagazineLoadout().add(magazine);
				}
			}
		}
	}
	
	/**
	 * Sauvegarde les armes du ruck de l'unité identifiée par son id
	 * 
	 * @param ruckDTOs = armes à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitRuckWeapons(Collection<WeaponDTO> ruckDTOs, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		unit.getRuckWeaponLoadout().clear();
		if (ruckDTOs != null){
			for (WeaponDTO weaponDTO : ruckDTOs) {
				Weapon weapon = transform2Weapon(weaponDTO);
				unit.getRuckWeaponLoadout().add(weapon);
			}
		}
	}
	
	/**
	 * Sauvegarde les magazines du ruck de l'unité identifiée par son id
	 * 
	 * @param ruckDTOs = magazines à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitRuckMagazines(Collection<MagazineDTO> ruckDTOs, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		unit.getRuckMagazineLoadout().clear();
		if (ruckDTOs != null){
			for (MagazineDTO magazineDTO : ruckDTOs) {
				Magazine magazine = transform2Magazine(magazineDTO);
				unit.getRuckMagazineLoadout().add(magazine);
			}
		}
	}
	
	/**
	 * Sauvegarde les magazines de First Aid de l'unité identifiée par son id
	 * 
	 * @param firstAid = magazines à sauvegarder
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitFirstAid(Collection<MagazineDTO> firstAid, int unitId) throws FinderException{
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) {
			throw new FinderException("can't find the unit");
		}
		unit.getFirstAidMagazineLoadout().clear();
		if (firstAid != null){
			for (MagazineDTO magazineDTO : firstAid) {
				Magazine magazine = transform2Magazine(magazineDTO);
				unit.getFirstAidMagazineLoadout().add(magazine);
			}
		}
	}
	
	/**
	 * Mets à jour le nom du profil de l'unité identifiée par son id
	 * 
	 * @param profileName = nom du profil de l'unité
	 * @param unitId = identifiant de l'unité
	 */
	public void saveUnitProfileName(String profileName, int unitId) {
		// No lookup check here: an unknown id throws NullPointerException rather than
		// FinderException. The put below stores the same object again.
		Unit unit = mission.getMapUnit().get(unitId);
		unit.setUnitProfileName(profileName);	
		mission.getMapUnit().put(unitId, unit);
	}
	
	/**
	 * Met à jour l'indicateur de véhicule de l'unité identifiée par son id
	 * 
	 * @param value = indicateur de véhicule
	 * @param unitId = identifiant de l'unité
	 */
	public void setUnitVehicle(boolean value, int unitId) {
		Unit unit = mission.getMapUnit().get(unitId);
		unit.setVehicle(value);	
		mission.getMapUnit().put(unitId, unit);
	}
	
	/**
	 * Sauvegarde le nom éditeur de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 * @param name = nom de l'unité éditeur
	 */
	public void saveUnitEditorName(int unitId, String name){
		Unit unit = mission.getMapUnit().get(unitId);
		unit.setEditorName(name);
		mission.getMapUnit().put(unitId, unit);
	}
	
	/**
	 * Sauvegarde la description éditeur de l'unité identifiée par son id
	 * 
	 * @param unitId = identifiant de l'unité
	 * @param description = description de l'unité éditeur
	 */
	public void saveEditorDescription(int unitId, String description){
		// An empty description is stored as "Empty"; a null description throws
		// NullPointerException.
		if (description.equals("")) description = "Empty";
		Unit unit = mission.getMapUnit().get(unitId);
		unit.setEditorDescription(description);
		mission.getMapUnit().put(unitId, unit);
	}
	
	/**
	 * Vérifie que le nom éditeur de l'unité est valide
	 * 
	 * @param unitId = identifiant de l'unité
	 * @param name = nom de l'unité éditeur
	 */
	public void checkUnitEditorName(String name, int unitId) throws CheckException{
		// An empty name is rejected first so that charAt(0) below always has a character.
		if (name.equals("")) throw new CheckException("Unit name can't be null!");
		// "leader" is refused in any letter case.
		if (name.toUpperCase().equals("LEADER")) throw new CheckException("Unit name can't be named \"leader\" !");
		String first = Character.toString(name.charAt(0));
		// The first character must be an ASCII letter; digits and underscore are allowed only
		// after it.
		Pattern pattern = Pattern.compile("[^a-zA-Z]"); 
	    Matcher matcher = pattern.matcher(first);
	    boolean found = matcher.matches();
	    if (found) throw new CheckException("Unit name must start with a letter!");
	    pattern = Pattern.compile("[^a-zA-Z_0-9]"); 
		for (int i = 0 ; i < name.length() ; i++){
			String character= Character.toString(name.charAt(i));
		    matcher = pattern.matcher(character);
	        found = matcher.matches();
	        if (found) throw new CheckException("Unit name must only contains letters and figures!");
		}
		// Names already in use are gathered from all units except "not assigned" ones.
		listEditorNames = new ArrayList<String>();
		Set<Map.Entry<Integer, Unit>> entrees = mission.getMapUnit().entrySet();
	    Iterator<Map.Entry<Integer, Unit>> iter = entrees.iterator();
	    while(iter.hasNext()) {
	        Map.Entry<Integer, Unit> entree = iter.next();  
	        Unit u = entree.getValue();
	        String editorName = u.getEditorName();
	        if (!editorName.equals("not assigned")) listEditorNames.add(u.getEditorName());
	    }
		Unit unit = mission.getMapUnit().get(unitId);
		String unitEditorName = unit.getEditorName();
		// A unit may keep its own current name; only names held by other units count as
		// duplicates.
		if (listEditorNames.contains(name) && !name.equals(unitEditorName)) throw new CheckException ("Unit name already exists!");
	}
	
	/**
	 * Met à jour si l'unité identifiée par son id peut être édité ou non
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public void setUnitEditable(boolean value, int unitId) {
		// Unknown ids are silently ignored here, unlike the other setters.
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit != null) unit.setEditable(value);	
	}
	
	/**
	 * Retourne si l'unité identifiée par son id peut être édité ou non
	 * 
	 * @param unitId = identifiant de l'unité
	 */
	public boolean unitIsEditable(int unitId) {
		// An unknown id throws NullPointerException.
		Unit unit = mission.getMapUnit().get(unitId);
		return unit.isEditable();	
	}
	
	/**
	 * Sauvegarde la liste des modes de jeu utilisés par les unités de la mission
	 * 
	 * @param noACE = true si le mode ACE ne doit pas être ajouté
	 * 
	 */
	public void saveMissionListMods(boolean noACE) {
		// The list is rebuilt from scratch from every unit's mods; "ACE" is added unless noACE is
		// set.
		mission.getListMods().clear();
		Iterator iterator = mission.getMapUnit().values().iterator();
		Unit unit = null;
		while (iterator.hasNext()) {
			unit = (Unit) iterator.next();
			mission.getListMods().addAll(unit.getModsLoadout());
		}
		if(!noACE) mission.getListMods().add("ACE"); 
	}
	
	/**
	 * Retourne la liste des modes de jeu utilisés par les unités de la mission
	 * 
	 * 
	 */
	public Set<String> getListMods() {
		return mission.getListMods();
	}
	
	/**
	 * Sauvegarde la liste des items standards de la mission
	 * 
	 * @param listItemsPreferences = liste des items standards
	 */
	public void saveMissionListItemsPreferences(Collection<WeaponDTO> listItemsPreferences) {
		mission.getListItemsPreferences().clear();
		// A null argument throws NullPointerException after the list has been cleared.
		for (WeaponDTO weaponDTO : listItemsPreferences) {
			Weapon weapon = transform2Weapon(weaponDTO);
			mission.getListItemsPreferences().add(weapon);
		}
	}
	
	/**
	 * Sauvegarde la liste des optiques standards de la mission
	 * 
	 * @param listOpticalsPreferences = liste des optiques standards
	 */
	public void saveMissionListOpticalsPreferences(Collection<WeaponDTO> listOpticalsPreferences) {
		mission.getListOpticalsPreferences().clear();
		for (WeaponDTO weaponDTO : listOpticalsPreferences) {
			Weapon weapon = transform2Weapon(weaponDTO);
			mission.getListOpticalsPreferences().add(weapon);
		}
	}
	
	/**
	 * Sauvegarde la liste des magazines standards de la mission
	 * 
	 * @param listEquipPreferences = liste des magazines standards
	 */
	public void saveMissionListEquipPreferences(Collection<MagazineDTO> listEquipPreferences) {
		mission.getListEquipPreferences().clear();
		for (MagazineDTO magazineDTO : listEquipPreferences) {
			Magazine magazine = transform2Magazine(magazineDTO);
			mission.getListEquipPreferences().add(magazine);
		}
	}
	
	/**
	 * Applique la liste des items standards de la mission
	 * aux unités jouables qui ne sont pas des véhicules
	 * 
	 */
	public void applyMissionListItemsPreferences() {
		Collection<Unit> units = mission.getMapUnit().values();
		for (Unit unit : units) {
			if (!unit.isVehicle() && unit.getType().equals("PLAYABLE")) {
				for (Weapon weapon : mission.getListItemsPreferences()) {
					// contains() relies on Weapon's equals, so an item the unit already holds is
					// not added twice.
					if (!unit.getItemLoadout().contains(weapon)) unit.getItemLoadout().add(weapon);
				}
			}
		}
	}
	
	/**
	 * Applique la liste des optiques standards de la mission
	 * aux unités jouables qui ne sont pas des véhicules
	 * 
	 */
	public void applyMissionListOpticalsPreferences() {
		Collection<Unit> units = mission.getMapUnit().values();
		for (Unit unit : units) {
			if (!unit.isVehicle() && unit.getType().equals("PLAYABLE")) {
				for (Weapon weapon : mission.getListOpticalsPreferences()) {
					if (!unit.getOpticalLoadout().contains(weapon)) unit.getOpticalLoadout().add(weapon);
				}
			}
		}
	}
	
	/**
	 * Applique la liste des magazines standards de la mission
	 * aux unités jouables qui ne sont pas des véhicules
	 * 
	 */
	public void applyMissionListEquipPreferences() {
		// Counts how many entries of each medical classname the preference list holds; the count,
		// not any quantity field, becomes the target amount, e.g. three "ACE_Bandage" entries give
		// 3.
		List<Magazine> listEquipPreferences = mission.getListEquipPreferences();
		int nbEquipPreferencesBandage = 0;
		int nbEquipPreferencesMorphine = 0;
		int nbEquipPreferencesEpinephrine = 0;
		int nbEquipPreferencesMedkit = 0;
		for (Magazine magazine : listEquipPreferences) {
			if (magazine.getClassname().equals("ACE_Bandage")) nbEquipPreferencesBandage++;
			else if (magazine.getClassname().equals("ACE_Morphine")) nbEquipPreferencesMorphine++;
			else if (magazine.getClassname().equals("ACE_Epinephrine")) nbEquipPreferencesEpinephrine++;
			else if (magazine.getClassname().equals("ACE_Medkit")) nbEquipPreferencesMedkit++;
		}
		Collection<Unit> units = mission.getMapUnit().values();
		for (Unit unit : units) {
			// Only playable non-vehicle units receive mission preferences.
			if (!unit.isVehicle() && unit.getType().equals("PLAYABLE")) {
				List<Magazine> firstAidMagazineLoadout = unit.getFirstAidMagazineLoadout();
				for (Magazine magazine : firstAidMagazineLoadout) {
					// A quantity is only raised to the preference count, never lowered, e.g. 5
					// bandages stay 5 when the preference is 3. Classnames the unit does not
					// already hold are not added.
					if (magazine.getClassname().equals("ACE_Bandage") && nbEquipPreferencesBandage - magazine.getQuantity() > 0) magazine.setQuantity(nbEquipPreferencesBandage);
					else if (magazine.getClassname().equals("ACE_Morphine") && nbEquipPreferencesMorphine - magazine.getQuantity() > 0) magazine.setQuantity(nbEquipPreferencesMorphine);
					else if (magazine.getClassname().equals("ACE_Epinephrine") && nbEquipPreferencesEpinephrine - magazine.getQuantity() > 0) magazine.setQuantity(nbEquipPreferencesEpinephrine);
					else if (magazine.getClassname().equals("ACE_Medkit") && nbEquipPreferencesMedkit - magazine.getQuantity() > 0) magazine.setQuantity(nbEquipPreferencesMedkit);
				}
			}
		}
	}

	/**
	 * Sauvegarde l'état de la mission LEA
	 * 
	 */
	public void saveMission() throws WritingException{
		String missionFolderPath = commonDAO.getInstallationPath() + "/missions";
		File savedFile = new File(missionFolderPath + "/" + mission.getMissionFileName() + ".lea.mission");
		File previousFile = new File(missionFolderPath + "/" + mission.getMissionFileName() + ".previous");
		try{
			// The old mission file is set aside before the new one is written, and put back if the
			// write fails.
			if (savedFile.exists() && !savedFile.renameTo(previousFile)) throw new IOException("Can't set aside " + savedFile.getName());
		}catch(Exception e){
			throw new WritingException("Failed to save the mission!\n" + e.getMessage());
		}
		try{
			missionDAO.save(mission, missionFolderPath);
			previousFile.delete();
		}catch(Exception e){
			if (previousFile.exists()) {
				missionDAO.deleteMissionFile(mission, missionFolderPath);
				previousFile.renameTo(savedFile);
			}
			// The cause's message is dropped on this path, unlike the set-aside failure.
			throw new WritingException("Failed to save the mission!");
		}
	}
	
	/**
	 * Regarde si l'état de la mission LEA existe ou non
	 * @param missionFolder = arborescence de la mission de jeu
	 * 
	 */
	public boolean isMissionExists(File missionFolder){
		String leaFolderPath = missionDAO.findLeaFolder(missionFolder.getAbsolutePath());
		if (leaFolderPath == null) return false;
		else {
			// The saved state is looked for as "<folder name>.lea.mission" inside the folder
			// returned by findLeaFolder.
			String sourceLocationPath = leaFolderPath + "/" + missionFolder.getName() + ".lea.mission";
			File file = new File(sourceLocationPath);
			if (!file.exists()) return false;
			else return true;
		}
	}
	
	/**
	 * Transfère l'état de la mission LEA dans le dossier de la mission ArmA 2
	 * 
	 */
	public void copyMissionFromLEA(String destinationPath) throws WritingException{
		try {
			CommonService commonService = new CommonService();
			String sourceLocationPath = commonService.getMissionsFolderPath() + "/" + mission.getMissionFileName() +  ".lea.mission";
			// The state is placed in a "lea" subfolder of the game mission folder.
			String destinationLocationPath = destinationPath + "/lea/" + mission.getMissionFileName() +  ".lea.mission";
			missionDAO.copyMission(sourceLocationPath, destinationLocationPath);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WritingException("Failed to transfert LEA mission to ArmA 2 mission folder!");
		}
	}
	
	/**
	 * Transfère l'état de la mission LEA depuis le dossier de la mission ArmA 2 vers LEA
	 * 
	 */
	public void copyMissionToLEA(String missionFolderPath) throws WritingException{
		try {
			String leaFolderPath = missionDAO.findLeaFolder(missionFolderPath);
			// No folder or no file is a normal case and returns without copying.
			if (leaFolderPath == null) return;
			CommonService commonService = new CommonService();
			String sourceLocationPath = leaFolderPath + "/" + mission.getMissionFileName() + ".lea.mission";
			File file = new File(sourceLocationPath);
			if (!file.exists()) return;
			else{
				String destinationLocationPath = commonService.getMissionsFolderPath() + "/" + mission.getMissionFileName() + ".lea.mission";
				missionDAO.copyMission(sourceLocationPath, destinationLocationPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new WritingException("Failed to transfert LEA mission from ArmA 2 mission folder!");
		}
	}

	/**
	 * Applique la mission LEA à la mission courante
	 * 
	 * @param missionFilePath = chemin du fichier mission.lea.mission
	 */
	public void applyMission(String missionFilePath) throws LoadingException{
		// Only checks that the path contains the extension text anywhere, not that it ends with
		// it.
		if (!missionFilePath.contains(".lea.mission")) throw new LoadingException("File format is not valid!");
		Mission missionLoaded = null;
		try {
			missionLoaded = missionDAO.load(missionFilePath);
			if (missionLoaded != null) {
				// Saved units are flattened into a list because matching is by editor name, not by
				// map key.
				Set<Map.Entry<Integer, Unit>> loadedEntries = missionLoaded.getMapUnit().entrySet();
				Iterator<Map.Entry<Integer, Unit>> loadedIterator = loadedEntries.iterator();
				Collection<Unit> unitsLoaded = new ArrayList<Unit>();
			    while(loadedIterator.hasNext()) {  
			        Map.Entry<Integer, Unit> loadedEntry = loadedIterator.next();  
			        unitsLoaded.add(loadedEntry.getValue());  
			    }
			    Set<Map.Entry<Integer, Unit>> currentEntries = mission.getMapUnit().entrySet();
			    Iterator<Map.Entry<Integer, Unit>> currentIterator = currentEntries.iterator();
			    while(currentIterator.hasNext()) {
			    	boolean matched = false;
			        Map.Entry<Integer, Unit> currentEntry = currentIterator.next();  
			        String unitEditorName = currentEntry.getValue().getEditorName();
			        int currentId = currentEntry.getValue().getId();
			        for (Unit unitLoaded : unitsLoaded ){
			        	// A saved unit is matched to a current unit by identical editor name and
			        	// identical vehicle flag; "not assigned" names never match, so unnamed
			        	// units keep their current state.
			        	if (unitLoaded.getEditorName().equals(unitEditorName) && unitLoaded.isVehicle() == currentEntry.getValue().isVehicle() && !unitLoaded.getEditorName().equals("not assigned")){
			        		// Placement data (leader, description, type, side, group, id) comes
			        		// from the current mission, while the loadout carried by the saved
			        		// unit is kept.
			        		unitLoaded.setLeader(currentEntry.getValue().getLeader());
			        		unitLoaded.setEditorDescription(currentEntry.getValue().getEditorDescription());
			        		unitLoaded.setType(currentEntry.getValue().getType());
				            unitLoaded.setSide(currentEntry.getValue().getSide());
				            unitLoaded.setGroupNumber(currentEntry.getValue().getGroupNumber());
				            unitLoaded.setId(currentEntry.getValue().getId());
				        	// The matched saved unit replaces the current one under the current
				        	// unit's id, so ids stay those of the current mission.
				        	mission.getMapUnit().put(currentId, unitLoaded);
				        	matched = true;
				        	break;
				        }
			        }
			        // A unit with no match is put back unchanged under its own key.
			        if (!matched) mission.getMapUnit().put(currentEntry.getKey(), currentEntry.getValue());
			    }
			    // Preference lists are replaced by the saved ones, so applying the same file twice
			    // gives the same lists.
			    mission.getListItemsPreferences().clear();
			    for (Weapon weapon : missionLoaded.getListItemsPreferences()){
			    	mission.getListItemsPreferences().add(weapon);
			    }
			    mission.getListOpticalsPreferences().clear();
			    for (Weapon weapon : missionLoaded.getListOpticalsPreferences()){
			    	mission.getListOpticalsPreferences().add(weapon);
			    }
			    mission.getListEquipPreferences().clear();
			    for (Magazine magazine : missionLoaded.getListEquipPreferences()){
			    	mission.getListEquipPreferences().add(magazine);
			    }
			}
		} catch (Exception e) {
			throw new LoadingException("Failed to load mission file!");
		}
	}
	
	/**
	 * Charge une mission LEA à partir d'un fichier mission.lea.mission
	 * 
	 * @param missionFilePath = chemin du fichier mission.lea.mission
	 */
	public void loadMission(String missionFilePath) throws LoadingException{
		if (!missionFilePath.contains(".lea.mission")) throw new LoadingException("File format is not valid!");
		Mission missionLoaded = null;
		try {
			missionLoaded = missionDAO.load(missionFilePath);
			// The shared static mission is replaced once the file is read, so a failed load
			// leaves the previous one.
			mission = new Mission();
			if (missionLoaded != null) {
				mission.setName(missionLoaded.getName());
				mission.setDescription(missionLoaded.getDescription());
				mission.setNumberPlayers(missionLoaded.getNumberPlayers());
				mission.setMissionPath(missionLoaded.getMissionPath());
				mission.setMissionFileName(missionLoaded.getMissionFileName());
				mission.setMissionFolderPath(missionLoaded.getMissionFolderPath());
				Set<Map.Entry<Integer, Unit>> entrees = missionLoaded.getMapUnit().entrySet();
				Iterator<Map.Entry<Integer, Unit>> iter = entrees.iterator();
			    while(iter.hasNext()) {  
			        Map.Entry<Integer, Unit> entree = iter.next();			    	
				    // Units are copied under their saved keys without any matching.
				    mission.getMapUnit().put(entree.getKey(), entree.getValue());
			    }
			    for (Weapon weapon : missionLoaded.getListItemsPreferences()){
			    	mission.getListItemsPreferences().add(weapon);
			    }
			    for (Weapon weapon : missionLoaded.getListOpticalsPreferences()){
			    	mission.getListOpticalsPreferences().add(weapon);
			    }
			    for (Magazine magazine : missionLoaded.getListEquipPreferences()){
			    	mission.getListEquipPreferences().add(magazine);
			    }
			}
		} catch (Exception e) {
			throw new LoadingException("Failed to load mission file!");
		}
	}
	
	/**
	 * Importe une mission ArmA 2 à partir d'un fichier mission.sqm
	 * 
	 * @param missionSQMfilePath = chemin du fichier mission.sqm
	 */
	public void importMissionSQM(String missionSQMfilePath) throws LoadingException{
		if (!missionSQMfilePath.contains("mission.sqm")) throw new LoadingException("File format is not valid!");
		Mission missionParsed = null;
		Mission missionLoaded = null;
		try {
			missionParsed = missionDAO.parse(missionSQMfilePath);
			// Replaces the shared mission once parsed; if parsing fails the previous mission
			// stays.
			mission = new Mission();
		    // Must run before the merge below so that units without an editor name are marked "not
		    // assigned" and never match a saved unit.
		    checkNonAssignedEditorName(missionParsed);
			mission.setName(missionParsed.getName());
			mission.setDescription(missionParsed.getDescription());
			mission.setNumberPlayers(missionParsed.getNumberPlayers());
			mission.setMissionFileName(missionParsed.getMissionFileName());
			mission.setMissionPath(missionParsed.getMissionPath());
			mission.setMissionFolderPath(missionParsed.getMissionFolderPath());
			try{
				// Looks for a previously saved state for this mission under the installation's
				// missions folder, keyed by mission file name.
				String missionFilePath = commonDAO.getInstallationPath() + "/missions/" + missionParsed.getMissionFileName() +  ".lea.mission";
				File file = new File(missionFilePath);
				// A missing or unreadable saved state is not an error: the stack trace is printed
				// and the import carries on with the parsed units only.
				if (file.exists())	missionLoaded = missionDAO.load(missionFilePath);
			}catch(Exception e){
				e.printStackTrace();
			}
			// With no saved state the parsed units are taken as they are and the preference lists
			// stay empty.
			if(missionLoaded == null){
				Set<Map.Entry<Integer, Unit>> entrees = missionParsed.getMapUnit().entrySet();
				Iterator<Map.Entry<Integer, Unit>> iter = entrees.iterator();
				while(iter.hasNext()) {  
				    Map.Entry<Integer, Unit> entree = iter.next();  
				    mission.getMapUnit().put(entree.getKey(), entree.getValue());
				}
				return;
			}
			Set<Map.Entry<Integer, Unit>> loadedEntries = missionLoaded.getMapUnit().entrySet();
			Iterator<Map.Entry<Integer, Unit>> loadedIterator = loadedEntries.iterator();
			Collection<Unit> unitsLoaded = new ArrayList<Unit>();
			while(loadedIterator.hasNext()) {  
			    Map.Entry<Integer, Unit> loadedEntry = loadedIterator.next();  
			    unitsLoaded.add(loadedEntry.getValue());  
			}
			Set<Map.Entry<Integer, Unit>> parsedEntries = missionParsed.getMapUnit().entrySet();
			Iterator<Map.Entry<Integer, Unit>> parsedIterator = parsedEntries.iterator();
			while(parsedIterator.hasNext()) {
			    boolean matched = false;
				Map.Entry<Integer, Unit> parsedEntry = parsedIterator.next();  
			    String unitEditorName = parsedEntry.getValue().getEditorName();
			    int parsedId = parsedEntry.getValue().getId();
			    for (Unit unitLoaded : unitsLoaded ){
			    	// Unlike applyMission, the vehicle flag is not compared here, and the
			    	// classname is also taken from the mission.sqm so that unit type edits made in
			    	// the game editor win.
			    	if (unitLoaded.getEditorName().equals(unitEditorName) && !unitLoaded.getEditorName().equals("not assigned")){
			    		unitLoaded.setClassname(parsedEntry.getValue().getClassname());
			    		unitLoaded.setLeader(parsedEntry.getValue().getLeader());
			    		unitLoaded.setEditorDescription(parsedEntry.getValue().getEditorDescription());
			    		unitLoaded.setType(parsedEntry.getValue().getType());
			            unitLoaded.setSide(parsedEntry.getValue().getSide());
			            unitLoaded.setGroupNumber(parsedEntry.getValue().getGroupNumber());
			            unitLoaded.setId(parsedEntry.getValue().getId());
			        	mission.getMapUnit().put(parsedId, unitLoaded);
			        	matched = true;
			        	break;
			        }
			    }
			    if (!matched) mission.getMapUnit().put(parsedEntry.getKey(), parsedEntry.getValue());
			}
			for (Weapon weapon : missionLoaded.getListItemsPreferences()){
			    mission.getListItemsPreferences().add(weapon);
			}
			for (Weapon weapon : missionLoaded.getListOpticalsPreferences()){
			    mission.getListOpticalsPreferences().add(weapon);
			}
			for (Magazine magazine : missionLoaded.getListEquipPreferences()){
			    mission.getListEquipPreferences().add(magazine);
			}
		} catch (Exception e) {
			// The cause's message is appended so the user sees why parsing failed.
			throw new LoadingException("Failed to load mission.sqm file\n" + e.getMessage());
		}
	}
	
	/**
	 * Vérifie si le nom édition est assigné ou non
	 * @param missionParsed représente la mission éditée par le fichier mission.sqm
	 */
    private void checkNonAssignedEditorName(Mission missionParsed) {
		Set<Map.Entry<Integer, Unit>> entrees = missionParsed.getMapUnit().entrySet();
		Iterator<Map.Entry<Integer, Unit>> iter = entrees.iterator();
		while(iter.hasNext()) {  
		    Map.Entry<Integer, Unit> entree = iter.next();  
		    Unit unit = entree.getValue();
		    String editorName = unit.getEditorName();
		    // An empty editor name marks the unit "not assigned" and not editable; this sentinel
		    // is what other methods test for.
		    if (editorName.equals("")) {
		    	unit.setEditorName("not assigned");
		    	unit.setEditable(false);
		    }
		} 
	}

    /**
	 * Génére le nom éditeur de l'unité identifiée par son id
	 * @param unitId = identifiant de l'unité
	 */
	public boolean generateEditorName(int unitId) throws FinderException{
		// Rebuilt on every call from all units except those marked "not assigned";
		// determineEditorName reads this field, so it must be filled before that call.
		listEditorNames = new ArrayList<String>();
		Set<Map.Entry<Integer, Unit>> entrees = mission.getMapUnit().entrySet();
	    Iterator<Map.Entry<Integer, Unit>> iter = entrees.iterator();
	    while(iter.hasNext()) {
	        Map.Entry<Integer, Unit> entree = iter.next();  
	        Unit u = entree.getValue();
	        String editorName = u.getEditorName();
	        if (!editorName.equals("not assigned")) listEditorNames.add(u.getEditorName());
	    }
		Unit unit = mission.getMapUnit().get(unitId);
		if (unit == null) throw new FinderException("can't find the unit");
		else if (!unit.getEditorName().equals("not assigned")) return false;
		else {
			// Candidate name is "<groupNumber>_<id>", e.g. group 3 and id 12 give "3_12", stored
			// as "unit_3_12".
			String editorName = unit.getGroupNumber() +  "_" + unit.getId();
			int number = unit.getId();
			String name = determineEditorName(editorName, number);
			unit.setEditorName("unit_" + name);
			mission.getMapUnit().put(unit.getId(), unit);
			return true;
		}
	}
	
	/**
	 * Détermine le nom éditeur de l'unité identifiée
	 * 
	 * @param editorName = nom de l'unité éditeur
	 * @param number = numéro d'identification
	 */
	private String determineEditorName(String editorName, int number) {
		// The candidate is checked as it is stored, with the "unit_" prefix.
		String response = "";
		if (!listEditorNames.contains("unit_" + editorName)) response = editorName;
		else {
			number ++;
			// Keeps the group part and takes the next number: "3_12" taken gives "3_13".
			editorName = editorName.substring(0, editorName.indexOf("_") + 1) + number;
			response = determineEditorName(editorName, number);
		}
		return response;
	}
	
	/**
	 * Génère le script d'initialisation
	 * 
	 * @param path = chemin pointant vers le dossier de la mission ArmA 2
	 */
	public void generateInitSQFScript(String path, boolean noACE)throws WritingException, IOException {
		initDAO.writeScript(mission, path, noACE);
	}
	
	/**
	 * Génère les scripts d'équipement des joueurs et véhicules
	 * 
	 * @param path = chemin pointant vers le dossier de la mission ArmA 2
	 */
	public void generateLoadoutSQFScript(String path, boolean noACE)throws WritingException, IOException {
		// Writes the three loadout scripts in order: the init, solo and multi variants.
		loadoutInitDAO.writeScript(mission, path, noACE);
		loadoutSoloDAO.writeScript(mission, path, noACE);
		loadoutMultiDAO.writeScript(mission, path, noACE);
	}
	
	/**
	 * Dépaquete un fichier.PBO dans un dossier
	 * 
	 * @param sourceFile = fichier .PBO à extraire
	 * @param destinationFile = dossier où l'extraction doit s'effectuer
	 */
	public void extractPBO(File sourceFile, File destinationFile) throws WritingException{
		try {
			missionDAO.extractPBO(sourceFile, destinationFile);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WritingException(e.getMessage());
		}
	}
	
	/**
	 * Empaquète tout fichier dans un fichier .PBO
	 * 
	 */
	public void makePBO() throws WritingException{
		String installPath = commonDAO.getInstallationPath();
		String missionFolderPath = mission.getMissionFolderPath();
		String missionFileName = mission.getMissionFileName();
		try {
			missionDAO.makePBO(installPath, missionFolderPath, missionFileName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WritingException(e.getMessage());
		}
	}

	/**
	 * Vérifie que le fichier mission.sqm existe
	 * 
	 */
	public void checkMissionSQMExists() throws CheckException{
		String missionSQMPath = mission.getMissionPath();
		File file = new File(missionSQMPath);
		if (!file.exists()) throw new CheckException(missionSQMPath + " does not exists!");
	}
	
	/**
	 * Backup le fichier mission.sqm
	 * 
	 */
	public void backupMissionSQM() throws WritingException{
		try{
			String missionSQMPath = mission.getMissionPath();
			missionDAO.backupMissionSQM(missionSQMPath);
		}catch (IOException e) {
			e.printStackTrace();
			throw new WritingException(e.getMessage());
		}
	}
	
	/**
	 * Détruit le fichier mission.sqm
	 * 
	 */
	public void deleteMissionSQM(){
		String missionSQMPath = mission.getMissionPath();
		missionDAO.deleteMissionSQM(missionSQMPath);
	}
	
	/**
	 * Génère le fichier mission.sqm
	 * 
	 */
	public void generateMissionSQM() throws WritingException{
		String missionFolderPath = mission.getMissionFolderPath();
		try {
			missionDAO.generateMissionSQM(mission, missionFolderPath);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WritingException(e.getMessage());
		}
	}

	/**
	 * Restaure le fichier mission.sqm backupé
	 * 
	 */
	public void rollBackMissionSQM()throws WritingException {
		String missionSQMPath = mission.getMissionPath();
		try {
			missionDAO.rollBackMissionSQM(missionSQMPath);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WritingException(e.getMessage());
		}
	}

	/**
	 * Transforme une liste d'unités en une liste d'unités dto
	 * 
	 */
	private Collection transformUnits2DTOs(Collection units) {
		Collection<UnitDTO> unitsDTO = new ArrayList<UnitDTO>();
		Iterator iterator = units.iterator();
		Unit unit = null;
		while (iterator.hasNext()) {
			unit = (Unit) iterator.next();
			unitsDTO.add(transformUnit2DTO(unit));
		}
		return unitsDTO;
	}

	/**
	 * Transforme une unité en unité dto
	 * 
	 */
	private UnitDTO transformUnit2DTO(Unit unit) {
		UnitDTO unitDTO = new UnitDTO();
		unitDTO.setEditorName(unit.getEditorName());
		unitDTO.setEditorDescription(unit.getEditorDescription());
		unitDTO.setSide(unit.getSide());
		unitDTO.setGroupNumber(unit.getGroupNumber());
		unitDTO.setName(unit.getName());
		unitDTO.setAce(unit.getAce());
		unitDTO.setType(unit.getType());
		unitDTO.setId(unit.getId());
		unitDTO.setClassname(unit.getClassname());
		// Sets the name a second time; it is the same value.
		unitDTO.setName(unit.getName());
		unitDTO.setLeader(unit.getLeader());
		unitDTO.setMod(unit.getMod());
		unitDTO.setVehicle(unit.isVehicle());
		unitDTO.setUnitProfileName(unit.getUnitProfileName());
		unitDTO.setNumberPrimarySlot(unit.getNumberPrimarySlot());
		unitDTO.setNumberSecondarySlot(unit.getNumberSecondarySlot());
		return unitDTO;
	}

	/** Transforme un domaine en domaine dto
	 * 
	 */
	private DomainObjectDTO transformDomain2DTO(DomainObject domainObject) {
		// Returns null for a domain object that is neither a weapon nor a magazine.
		DomainObjectDTO domainObjectDTO  = null;
		if (domainObject instanceof Weapon) {
			domainObjectDTO = transformWeapon2DTO((Weapon)domainObject);
		}
		if (domainObject instanceof Magazine) {
			domainObjectDTO = transformMagazine2DTO((Magazine)domainObject);
		}
		return domainObjectDTO;
	}

	/**
	 * Transforme une liste d'armes en une liste d'armes dto
	 * 
	 */
	private Collection transformWeapons2DTOs(Collection weapons) {
		Collection weaponsDTO = new ArrayList();
		Iterator iterator = weapons.iterator();
		Weapon weapon = null;
		while (iterator.hasNext()) {
			weapon = (Weapon) iterator.next();
			weaponsDTO.add(transformWeapon2DTO(weapon));
		}
		return weaponsDTO;
	}
	
	/** Transforme une arme en arme dto
	 * 
	 */
	private WeaponDTO transformWeapon2DTO(Weapon weapon) {
		WeaponDTO weaponDTO = new WeaponDTO(weapon.getClassname());
		weaponDTO.setName(weapon.getName());
		weaponDTO.setAce(weapon.getAce());
		weaponDTO.setAceWeight(weapon.getAceWeight());
		weaponDTO.setCaliber(weapon.getCaliber());
		weaponDTO.setMod(weapon.getMod());
		weaponDTO.setType(weapon.getType());
		weaponDTO.setQuantity(weapon.getQuantity());
		return weaponDTO;
	}
	
	/** Transforme une liste de magazines en une liste de magazines dto
	 * 
	 */
	private Collection transformMagazines2DTOs(Collection magazines) {
		Collection magazinesDTO = new ArrayList();
		Iterator iterator = magazines.iterator();
		Magazine magazine = null;
		while (iterator.hasNext()) {
			magazine = (Magazine) iterator.next();
			magazinesDTO.add(transformMagazine2DTO(magazine));
		}
		return magazinesDTO;
	}
	
	/** Transforme un magazine en magazine dto
	 * 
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
		magazineDTO.setQuantity(magazine.getQuantity());
		return magazineDTO;
	}
	
	/** Transforme une mission en mission dto
	 * 
	 */
	private MissionDTO transformMission2DTO() {
		MissionDTO missionDTO = new MissionDTO();
		missionDTO.setMissionName(mission.getName());
		missionDTO.setMissionDescription(mission.getDescription());
		missionDTO.setNumberPlayers(mission.getNumberPlayers());
		missionDTO.setMissionFileName(mission.getMissionFileName());
		missionDTO.setMissionFolderPath(mission.getMissionFolderPath());
		return missionDTO;
	}
	
	/** Transforme une arme dto en arme
	 * 
	 */
	private Weapon transform2Weapon(WeaponDTO weaponDTO) {
		Weapon weapon = new Weapon(weaponDTO.getClassname());
		weapon.setName(weaponDTO.getName());
		weapon.setAce(weaponDTO.getAce());
		weapon.setAceWeight(weaponDTO.getAceWeight());
		weapon.setCaliber(weaponDTO.getCaliber());
		weapon.setMod(weaponDTO.getMod());
		weapon.setType(weaponDTO.getType());
		weapon.setQuantity(weaponDTO.getQuantity());
		return weapon;
	}
	
	/** Transforme un magazine dto en magazine
	 * 
	 */
	private Magazine transform2Magazine(MagazineDTO magazineDTO) {
		Magazine magazine = new Magazine(magazineDTO.getClassname());
		magazine.setName(magazineDTO.getName());
		magazine.setAce(magazineDTO.getAce());
		magazine.setAceWeight(magazineDTO.getAceWeight());
		magazine.setCaliber(magazineDTO.getCaliber());
		magazine.setMod(magazineDTO.getMod());
		magazine.setType(magazineDTO.getType());
		magazine.setCategory(magazineDTO.getCategory());
		magazine.setSlot(magazineDTO.getSlot());
		magazine.setQuantity(magazineDTO.getQuantity());
		return magazine;
	}
	
	/**
	 * Getters
	 */
	public static Mission getMission() {
	    // Exposes the live shared mission, not a copy; changes made through it affect every
	    // service instance.
	    return mission;
	}
	public AbstractMissionDAO getMissionDAO() {
	    return missionDAO;
	}
}
