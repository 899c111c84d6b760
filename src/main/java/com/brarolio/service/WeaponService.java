/*
 * Serves weapon lists and the magazines of a weapon to the UI as DTOs. Each weapon category has
 * its own DAO and a pair of Find methods, one over all weapons and one for a faction, both going
 * through transformWeapons2DTO for a sorted copy. Magazine lookups ask a category DAO for the
 * magazine classnames of one weapon, resolve each one against magazineDAO, and convert them with
 * MagazineService's static method. Factions, pictures, mods and loading go through weaponDAO, with
 * the installation folder taken from CommonDAO on each call.
 */
package com.brarolio.service;

import com.brarolio.dao.AbstractCommonDAO;
import com.brarolio.dao.AbstractMagazineDAO;
import com.brarolio.dao.AbstractWeaponDAO;
import com.brarolio.dao.ArDAO;
import com.brarolio.dao.CommonDAO;
import com.brarolio.dao.EquipDAO;
import com.brarolio.dao.ItemDAO;
import com.brarolio.dao.LauncherDAO;
import com.brarolio.dao.MagazineDAO;
import com.brarolio.dao.MgDAO;
import com.brarolio.dao.PistolDAO;
import com.brarolio.dao.RifleDAO;
import com.brarolio.dao.RuckDAO;
import com.brarolio.dao.SniperDAO;
import com.brarolio.dao.WeaponDAO;
import com.brarolio.domain.Magazine;
import com.brarolio.domain.Weapon;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.FinderException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Weapon service. The DAOs are static and their maps are shared, so every instance reads the
 * weapons loaded once by readWeaponsClasslist and loadWeapons.
 */
public class WeaponService {

	/**
	 * weaponDAO carries the shared operations (factions, pictures, mods, loading); the nine DAOs
	 * below each back one category of Find methods and magazine lookups.
	 */
	private static final AbstractWeaponDAO weaponDAO = new WeaponDAO();
	private static final AbstractWeaponDAO rifleDAO = new RifleDAO();
	private static final AbstractWeaponDAO sniperDAO = new SniperDAO();
	private static final AbstractWeaponDAO mgDAO = new MgDAO();
	private static final AbstractWeaponDAO arDAO = new ArDAO();
	private static final AbstractWeaponDAO launcherDAO = new LauncherDAO();
	private static final AbstractWeaponDAO pistolDAO = new PistolDAO();
	private static final AbstractWeaponDAO equipDAO = new EquipDAO();
	private static final AbstractWeaponDAO itemDAO = new ItemDAO();
	private static final AbstractWeaponDAO ruckDAO = new RuckDAO();
	/**
	 * In this class it is used only by findWeaponMagazines, to turn classnames into Magazine
	 * objects.
	 */
	private static final AbstractMagazineDAO magazineDAO = new MagazineDAO();

	private static final AbstractCommonDAO commonDAO = new CommonDAO();

	public WeaponService() {

	}

	/**
	 * Factions of the weapons whose mod is selected or empty, "ALL" included.
	 */
	public Collection<String> FindFactions() throws FinderException {

		// A CommonService is created on each call to supply the selected mods that the DAO uses to
		// filter factions.
		CommonService commonService = new CommonService();
		return weaponDAO.findFactions(commonService.getSelectedMods());
	}

	public Collection<WeaponDTO> FindRifles() {
		// The all-weapons and per-faction variants share the conversion, so both give a sorted
		// list of new DTOs.
		return transformWeapons2DTO(rifleDAO.findAll());
	}

	public Collection<WeaponDTO> FindRifles(String faction) {
		return transformWeapons2DTO(rifleDAO.findByFaction(faction));
	}

	public Collection<WeaponDTO> FindSnipers() {
		return transformWeapons2DTO(sniperDAO.findAll());
	}

	public Collection<WeaponDTO> FindSnipers(String faction) {
		return transformWeapons2DTO(sniperDAO.findByFaction(faction));
	}

	public Collection<WeaponDTO> FindMGs() {
		return transformWeapons2DTO(mgDAO.findAll());
	}

	public Collection<WeaponDTO> FindMGs(String faction) {
		return transformWeapons2DTO(mgDAO.findByFaction(faction));
	}

	public Collection<WeaponDTO> FindARs() {
		return transformWeapons2DTO(arDAO.findAll());
	}

	public Collection<WeaponDTO> FindARs(String faction) {
		return transformWeapons2DTO(arDAO.findByFaction(faction));
	}

	public Collection<WeaponDTO> FindLaunchers() {
		return transformWeapons2DTO(launcherDAO.findAll());
	}

	public Collection<WeaponDTO> FindLaunchers(String faction) {
		return transformWeapons2DTO(launcherDAO.findByFaction(faction));
	}

	public Collection<WeaponDTO> FindPistols() {
		return transformWeapons2DTO(pistolDAO.findAll());
	}

	public Collection<WeaponDTO> FindPistols(String faction) {
		return transformWeapons2DTO(pistolDAO.findByFaction(faction));
	}

	/**
	 * Equipment weapons (optics), shown in the Optical tab.
	 */
	public Collection<WeaponDTO> FindEquips() {
		// Goes through equipDAO, the same DAO that FindEquipMagazines asks for magazine
		// classnames.
		return transformWeapons2DTO(equipDAO.findAll());
	}

	public Collection<WeaponDTO> FindEquips(String faction) {
		return transformWeapons2DTO(equipDAO.findByFaction(faction));
	}

	public Collection<WeaponDTO> FindItems() {
		return transformWeapons2DTO(itemDAO.findAll());
	}

	public Collection<WeaponDTO> FindItems(String faction) {
		return transformWeapons2DTO(itemDAO.findByFaction(faction));
	}

	public Collection<WeaponDTO> FindRucks() {
		return transformWeapons2DTO(ruckDAO.findAll());
	}

	public Collection<WeaponDTO> FindRucks(String faction) {
		return transformWeapons2DTO(ruckDAO.findByFaction(faction));
	}

	/**
	 * The noACE flag is passed straight to findWeaponMagazines, which drops ace magazines only
	 * when it is true.
	 */
	public Collection<MagazineDTO> FindRifleMagazines(String weaponClassname, boolean noACE) {
		return findWeaponMagazines(rifleDAO, weaponClassname, noACE);
	}

	public Collection<MagazineDTO> FindSniperMagazines(String weaponClassname, boolean noACE) {
		return findWeaponMagazines(sniperDAO, weaponClassname, noACE);
	}

	/**
	 * Takes no noACE argument and passes false, so ace magazines are never filtered out for MGs.
	 */
	public Collection<MagazineDTO> FindMGMagazines(String weaponClassname) {
		return findWeaponMagazines(mgDAO, weaponClassname, false);
	}

	/**
	 * A weapon that is not an AR throws, so the caller turns to the MG magazines.
	 */
	public Collection<MagazineDTO> FindARMagazines(String weaponClassname, boolean noACE) throws FinderException {
		// This check runs before any magazine lookup, so a classname the AR DAO does not know
		// raises FinderException instead of going on to findWeaponMagazines.
		if (arDAO.findByClassname(weaponClassname) == null) {
			throw new FinderException("Can't find the AR " + weaponClassname);
		}
		return findWeaponMagazines(arDAO, weaponClassname, noACE);
	}

	public Collection<MagazineDTO> FindLauncherMagazines(String weaponClassname, boolean noACE) {
		return findWeaponMagazines(launcherDAO, weaponClassname, noACE);
	}

	public Collection<MagazineDTO> FindPistolMagazines(String weaponClassname, boolean noACE) {
		return findWeaponMagazines(pistolDAO, weaponClassname, noACE);
	}

	public Collection<MagazineDTO> FindEquipMagazines(String weaponClassname, boolean noACE) {
		return findWeaponMagazines(equipDAO, weaponClassname, noACE);
	}

	/**
	 * Preview picture from resources/pictures/weapons; a missing file gives an empty icon.
	 */
	public WeakReference<ImageIcon> FindWeaponImageIcon(String weaponClassname) {
		// A WeakReference lets the icon be reclaimed once nothing else holds it, so callers keep
		// the ImageIcon they read from it for as long as they need it.
		return weaponDAO.findImageIcon(commonDAO.getInstallationPath(), weaponClassname);
	}

	/**
	 * List icon from resources/icones/weapons.
	 */
	public WeakReference<ImageIcon> FindWeaponImageIconInIconesFolder(String weaponClassname) throws FinderException {
		// Like the preview picture, the path comes from CommonDAO on every call, but this lookup
		// can throw FinderException.
		return weaponDAO.findImageIconInIconesFolder(commonDAO.getInstallationPath(), weaponClassname);
	}

	public Set<String> getAvailableMods() {
		return weaponDAO.getAvailableMods();
	}

	/**
	 * The DAO reads the class list from the installation folder; its int result is passed back
	 * unchanged.
	 */
	public int readWeaponsClasslist() {
		return weaponDAO.readWeaponsClasslist(commonDAO.getInstallationPath());
	}

	public AbstractWeaponDAO getWeaponDAO() {
		return weaponDAO;
	}

	/**
	 * Both this and readWeaponsClasslist act on weaponDAO, whose static instance every
	 * WeaponService shares.
	 */
	public void loadWeapons() {
		weaponDAO.createDBWeapons();
	}

	//==========================================================
	//         		       PRIVATES METHODS
	//==========================================================

	/**
	 * Magazines of a weapon of the given DAO, resolved among all magazines; unknown classnames are
	 * skipped, and ace magazines too when noACE is true.
	 */
	private Collection<MagazineDTO> findWeaponMagazines(AbstractWeaponDAO dao, String weaponClassname, boolean noACE) {

		// Unlike the weapon lists, this list is not sorted; it keeps the order in which the DAO
		// gives the classnames.
		Collection<MagazineDTO> magazinesDTO = new ArrayList<MagazineDTO>();
		// The classnames come from the category DAO passed in, so each public Find…Magazines
		// method only chooses which DAO is asked.
		for (String magazineClassname : dao.findMagazines(weaponClassname)) {
			Magazine magazine = magazineDAO.findByClassname(magazineClassname);
			// Example with noACE true: a classname resolving to null is skipped, one whose
			// magazine has getAce() true is skipped, and any other is converted; with noACE false
			// only the null ones are skipped.
			if (magazine != null && !(noACE && magazine.getAce())) {
				magazinesDTO.add(MagazineService.transformMagazine2DTO(magazine));
			}
		}
		return magazinesDTO;
	}

	/**
	 * A new list on every call, sorted by name: callers remove entries from it, while the DAO's
	 * findAll returns the live map values.
	 */
	@SuppressWarnings("unchecked")
	private Collection<WeaponDTO> transformWeapons2DTO(Collection weapons) {

		// The raw Collection is copied into a typed list, which is why the unchecked warning is
		// suppressed; sorting uses Weapon's natural order.
		List<Weapon> sorted = new ArrayList<Weapon>(weapons);
		Collections.sort(sorted);
		Collection<WeaponDTO> weaponsDTO = new ArrayList<WeaponDTO>();
		for (Weapon weapon : sorted) {
			weaponsDTO.add(transformWeapon2DTO(weapon));
		}
		return weaponsDTO;
	}

	/**
	 * Copies every WeaponDTO field except quantity, which stays 0; the weapon lists have no noACE
	 * filter, unlike the magazine lists.
	 */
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
}
