/*
 * Serves magazine lists to the UI as DTOs. Each Find method takes the domain magazines of one
 * category DAO, either all of them or those of one faction, and hands them to
 * transformMagazines2DTO, which sorts them and can drop the ace ones. Pictures, mods and loading
 * go through magazineDAO, with the installation folder taken from CommonDAO on each call. The
 * single-magazine conversion is static and package-private, so WeaponService reuses it for a
 * weapon's magazines.
 */
package com.brarolio.service;

import com.brarolio.dao.AbstractCommonDAO;
import com.brarolio.dao.AbstractMagazineDAO;
import com.brarolio.dao.CommonDAO;
import com.brarolio.dao.CrewservedMagDAO;
import com.brarolio.dao.EquipMagDAO;
import com.brarolio.dao.ExplosiveMagDAO;
import com.brarolio.dao.MagazineDAO;
import com.brarolio.domain.Magazine;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.exception.FinderException;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Magazine service. The DAOs are static and their maps are shared, so every instance reads the
 * magazines loaded once by readMagazinesClasslist and loadMagazines.
 */
public class MagazineService {

	/**
	 * magazineDAO handles pictures, mods and loading, while each of the three DAOs below supplies
	 * one category to a pair of Find methods.
	 */
	private static final AbstractMagazineDAO magazineDAO = new MagazineDAO();
	private static final AbstractMagazineDAO equipMagDAO = new EquipMagDAO();
	private static final AbstractMagazineDAO explosiveMagDAO = new ExplosiveMagDAO();
	private static final AbstractMagazineDAO crewservedMagDAO = new CrewservedMagDAO();

	private static final AbstractCommonDAO commonDAO = new CommonDAO();

	public MagazineService() {

	}

	public Collection<MagazineDTO> FindEquipMags(boolean noACE) {
		return transformMagazines2DTO(equipMagDAO.findAll(), noACE);
	}

	public Collection<MagazineDTO> FindEquipMags(String faction, boolean noACE) {
		return transformMagazines2DTO(equipMagDAO.findByFaction(faction), noACE);
	}

	public Collection<MagazineDTO> FindExplosives(boolean noACE) {
		return transformMagazines2DTO(explosiveMagDAO.findAll(), noACE);
	}

	public Collection<MagazineDTO> FindExplosives(String faction, boolean noACE) {
		return transformMagazines2DTO(explosiveMagDAO.findByFaction(faction), noACE);
	}

	public Collection<MagazineDTO> FindCrewServeds(boolean noACE) {
		return transformMagazines2DTO(crewservedMagDAO.findAll(), noACE);
	}

	public Collection<MagazineDTO> FindCrewServeds(String faction, boolean noACE) {
		return transformMagazines2DTO(crewservedMagDAO.findByFaction(faction), noACE);
	}

	/**
	 * Preview picture from resources/pictures/magazines; a missing file gives an empty icon.
	 */
	public Reference<ImageIcon> FindMagazineImageIcon(String magazineClassname) {
		// The installation path is asked of CommonDAO on every call, so pictures resolve under the
		// folder it returns at that moment.
		return magazineDAO.findImageIcon(commonDAO.getInstallationPath(), magazineClassname);
	}

	/**
	 * List icon from resources/icones/magazines.
	 */
	public Reference<ImageIcon> FindMagazinesImageIconInIconesFolder(String magazineClassname) throws FinderException {
		return magazineDAO.FindMagazinesImageIconInIconesFolder(commonDAO.getInstallationPath(), magazineClassname);
	}

	public Set<String> getAvailableMods() {
		return magazineDAO.getAvailableMods();
	}

	/**
	 * The DAO reads the class list from the installation folder; its int result is passed back
	 * unchanged.
	 */
	public int readMagazinesClasslist() {
		return magazineDAO.readMagazinesClasslist(commonDAO.getInstallationPath());
	}

	public AbstractMagazineDAO getMagazineDAO() {
		return magazineDAO;
	}

	public void loadMagazines() {
		magazineDAO.createDBMagazines();
	}

	//==========================================================
	//         		       PRIVATES METHODS
	//==========================================================

	/**
	 * A new list on every call, sorted by name, without the ace magazines when noACE is true:
	 * the DAO's findAll returns the live map values.
	 */
	@SuppressWarnings("unchecked")
	private Collection<MagazineDTO> transformMagazines2DTO(Collection magazines, boolean noACE) {

		// Copying into a new list lets the sort run without touching the DAO's collection;
		// Collections.sort relies on Magazine's natural order.
		List<Magazine> sorted = new ArrayList<Magazine>(magazines);
		Collections.sort(sorted);
		Collection<MagazineDTO> magazinesDTO = new ArrayList<MagazineDTO>();
		for (Magazine magazine : sorted) {
			// A magazine is dropped only when both flags are true: with noACE false every magazine
			// is kept; with noACE true, one whose getAce() is true is skipped and the others are
			// kept.
			if (!(noACE && magazine.getAce())) {
				magazinesDTO.add(transformMagazine2DTO(magazine));
			}
		}
		return magazinesDTO;
	}

	/**
	 * Static and package-private so WeaponService maps magazines the same way; quantity is not
	 * copied and stays 0.
	 */
	static MagazineDTO transformMagazine2DTO(Magazine magazine) {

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
}
