/*
 * Checks MagazineService's faction and ACE filters against the magazines classlist that ships with
 * the program. Class setup fixes the installation path, reads the classlist and loads it once.
 * Each test then works through a new MagazineService and compares classnames as ordered lists, so
 * the order the service returns is part of what is checked.
 */
package com.brarolio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarolio.dto.MagazineDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads the magazines classlist shipped in resources/ (read only) from the repo root.
 */
public class MagazineServiceTest {

	@BeforeClass
	public static void loadMagazines() {
		// The path must be set first, since readMagazinesClasslist takes no path of its own; the
		// assertion fails the setup when nothing was read.
		new CommonService().determineInstallationPath();
		MagazineService magazineService = new MagazineService();
		assertTrue(magazineService.readMagazinesClasslist() > 0);
		magazineService.loadMagazines();
	}

	/**
	 * Keeps the iteration order of the DTOs, so assertEquals on the resulting lists checks order
	 * as well as content.
	 */
	private static List<String> classnames(Collection<MagazineDTO> dtos) {
		List<String> classnames = new ArrayList<String>();
		for (MagazineDTO dto : dtos) {
			classnames.add(dto.getClassname());
		}
		return classnames;
	}

	@Test
	public void equipmentExplosiveAndCrewservedMagazinesComeBackByFaction() {
		MagazineService magazineService = new MagazineService();

		Collection<MagazineDTO> equips = magazineService.FindEquipMags("USMC", false);
		assertEquals(Arrays.asList("ACE_Bandage", "ACE_Epinephrine", "Laserbatteries", "ACE_Medkit", "ACE_Morphine"),
				classnames(equips));
		for (MagazineDTO magazineDTO : equips) {
			assertEquals("MagEquip", magazineDTO.getType());
		}
		// Given only the boolean, the search spans every faction; with true the ACE_ magazines are
		// left out, so only Laserbatteries remains.
		assertEquals(Arrays.asList("Laserbatteries"), classnames(magazineService.FindEquipMags(true)));
		assertEquals(Arrays.asList("ACE_Bandage", "ACE_Epinephrine", "ACE_Medkit", "ACE_Morphine"),
				classnames(magazineService.FindEquipMags("RU", false)));

		Collection<MagazineDTO> explosives = magazineService.FindExplosives("RU", true);
		assertEquals(Arrays.asList("HandGrenade_East", "SmokeShell"), classnames(explosives));
		assertEquals("secondary", explosives.iterator().next().getCategory());
		// Four explosives over all factions with ACE kept, against the two RU ones with ACE left
		// out above.
		assertEquals(4, magazineService.FindExplosives(false).size());

		Collection<MagazineDTO> crewserveds = magazineService.FindCrewServeds(false);
		assertEquals(3, crewserveds.size());
		// The returned collection is cleared before the next search, which must still give the two
		// USMC bags.
		crewserveds.clear();
		assertEquals(Arrays.asList("M2_Tripod_Bag", "M252_Mortar_Bag"),
				classnames(magazineService.FindCrewServeds("USMC", false)));
	}
}
