/*
 * Checks WeaponService searches by faction and type, magazine lookups per weapon, unit loading,
 * and factions built from the selected mods. Class setup copies the shipped classlists into a
 * class-wide temporary install and adds one weapon file of its own. It then points user.dir there
 * and loads weapons and magazines once. Tests share that loaded state through new service
 * instances. The after-class hook removes what the added weapon put into the weapon map and the
 * available mods, then restores user.dir and the installation path.
 */
package com.brarolio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.WeaponDTO;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the classlists shipped in resources/ from a temporary install folder (FindFactions
 * reads and may create lea.properties there), with one extra weapon of a mod-only faction.
 */
public class WeaponServiceTest {

	@ClassRule
	public static TemporaryFolder install = new TemporaryFolder();

	private static String userDir;

	@BeforeClass
	public static void loadClasslists() throws Exception {
		userDir = System.getProperty("user.dir");
		// The source is read under the repository root, before user.dir is changed.
		Path source = Paths.get(userDir, "resources", "classlists");
		Path target = install.getRoot().toPath().resolve("resources/classlists");
		Files.createDirectories(target.getParent());
		try (Stream<Path> paths = Files.walk(source)) {
			// Files.walk yields the source folder first. Its relative path is empty, so that first
			// copy creates target itself, and every directory exists before the files below it are
			// copied.
			for (Path path : (Iterable<Path>) paths::iterator) {
				Files.copy(path, target.resolve(source.relativize(path).toString()));
			}
		}
		// type "Other" goes into no type map, only into the map of all weapons
		Files.write(target.resolve("weapons/classlist_testmod.xml"), ("<weapons><weapon><name>TEST_Gun</name>"
				+ "<displayname>Test gun</displayname><type>Other</type><caliber></caliber><ace>false</ace>"
				+ "<ace_weight>2.5</ace_weight><factions><faction><name>GUE</name></faction></factions>"
				+ "<mod>testmod</mod></weapon></weapons>").getBytes("UTF-8"));
		System.setProperty("user.dir", install.getRoot().getAbsolutePath());
		new CommonService().determineInstallationPath();

		WeaponService weaponService = new WeaponService();
		// Fails the setup when no weapon was read.
		assertTrue(weaponService.readWeaponsClasslist() > 0);
		weaponService.loadWeapons();
		MagazineService magazineService = new MagazineService();
		assertTrue(magazineService.readMagazinesClasslist() > 0);
		magazineService.loadMagazines();
	}

	@AfterClass
	public static void restore() {
		WeaponService weaponService = new WeaponService();
		// The added weapon would stay in the map, and its mod, upper-cased, in the available mods,
		// for any test class run after; both are removed here.
		weaponService.getWeaponDAO().getMap().remove("TEST_Gun");
		weaponService.getAvailableMods().remove("TESTMOD");
		System.setProperty("user.dir", userDir);
		new CommonService().determineInstallationPath();
	}

	/**
	 * Takes weapons and magazines alike, by casting each element to DomainObjectDTO for
	 * getClassname.
	 */
	private static List<String> classnames(Collection<? extends Object> dtos) {
		List<String> classnames = new ArrayList<String>();
		for (Object dto : dtos) {
			classnames.add(((com.brarolio.dto.DomainObjectDTO) dto).getClassname());
		}
		return classnames;
	}

	@Test
	public void weaponsOfAFactionAndOfAllComeBackByTypeAsNewLists() {
		WeaponService weaponService = new WeaponService();

		Collection<WeaponDTO> rifles = weaponService.FindRifles("USMC");
		assertEquals(Arrays.asList("M16A4", "M4A1"), classnames(rifles));
		// M16A4 comes first, and its weight and caliber are read from the classlist.
		WeaponDTO m16 = rifles.iterator().next();
		assertEquals(3.4, m16.getAceWeight(), 1e-9);
		assertEquals("5.56x45 mm", m16.getCaliber());

		Collection<WeaponDTO> all = weaponService.FindRifles();
		assertEquals(3, all.size());
		// Emptying the returned collection leaves the next FindRifles() at three, so each call
		// hands back a new collection.
		all.removeAll(new ArrayList<WeaponDTO>(all));
		assertEquals(3, weaponService.FindRifles().size());

		// Paired by index with the searches below: each must find at least two USMC weapons, all
		// of that type.
		String[] types = { "Rifle", "Sniper", "MG", "AR", "Launcher", "Pistol", "Equip", "Item", "Ruck" };
		List<Collection<WeaponDTO>> found = Arrays.asList(weaponService.FindRifles("USMC"),
				weaponService.FindSnipers("USMC"), weaponService.FindMGs("USMC"), weaponService.FindARs("USMC"),
				weaponService.FindLaunchers("USMC"), weaponService.FindPistols("USMC"),
				weaponService.FindEquips("USMC"), weaponService.FindItems("USMC"), weaponService.FindRucks("USMC"));
		for (int i = 0; i < types.length; i++) {
			assertTrue(types[i], found.get(i).size() >= 2);
			for (WeaponDTO weaponDTO : found.get(i)) {
				assertEquals(types[i], weaponDTO.getType());
			}
		}
		// RPG7V is among the launchers of all factions, and SMAW is not among RU's.
		assertTrue(classnames(weaponService.FindLaunchers()).contains("RPG7V"));
		assertFalse(classnames(weaponService.FindLaunchers("RU")).contains("SMAW"));

		// a dot decimal weight is read as well as a comma one
		assertEquals(2.5, weaponService.getWeaponDAO().findByClassname("TEST_Gun").getAceWeight(), 1e-9);
	}

	@Test
	public void magazinesOfAWeaponLeaveOutAceOnesWhenNoACE() {
		WeaponService weaponService = new WeaponService();

		// With false the ACE magazine stays in, last, after the two standard ones.
		Collection<MagazineDTO> withAce = weaponService.FindRifleMagazines("M16A4", false);
		assertEquals(Arrays.asList("30Rnd_556x45_Stanag", "20Rnd_556x45_Stanag", "ACE_30Rnd_556x45_SB_Stanag"),
				classnames(withAce));
		MagazineDTO stanag = withAce.iterator().next();
		assertEquals("primary", stanag.getCategory());
		assertEquals(0.45, stanag.getAceWeight(), 1e-9);

		assertEquals(Arrays.asList("30Rnd_556x45_Stanag", "20Rnd_556x45_Stanag"),
				classnames(weaponService.FindRifleMagazines("M16A4", true)));
		// ACE_M136 has no magazines left once the ACE ones are dropped.
		assertEquals(Collections.emptyList(), classnames(weaponService.FindLauncherMagazines("ACE_M136", true)));
		assertEquals(Arrays.asList("Laserbatteries"),
				classnames(weaponService.FindEquipMagazines("Laserdesignator", true)));
		// a rifle asked for among the pistols has no magazines
		assertTrue(weaponService.FindPistolMagazines("M16A4", false).isEmpty());
	}

	@Test
	public void shippedUnitsOfTheSampleMissionLoadWithTheirWeaponsAndMagazines() throws Exception {
		UnitService unitService = new UnitService();
		// The units classlist is read from the temporary install, the only place this class loads
		// it.
		assertTrue(unitService.readUnitsClasslist() > 0);
		unitService.loadUnits();
		for (String classname : Arrays.asList("USMC_Soldier_TL", "USMC_Soldier", "USMC_Soldier_AR", "RU_Soldier_TL",
				"RU_Soldier")) {
			// Each infantry classname must resolve to a non-vehicle unit with weapons and
			// magazines, while HMMWV is a vehicle.
			assertFalse(unitService.FindUnitDescription(classname).isVehicle());
			assertFalse(unitService.findUnitWeapons(classname).isEmpty());
			assertFalse(unitService.findUnitMagazines(classname).isEmpty());
		}
		assertTrue(unitService.FindUnitDescription("HMMWV").isVehicle());
		assertTrue(classnames(unitService.findUnitWeapons("USMC_Soldier")).contains("M16A4"));
	}

	@Test
	public void factionsAreBuiltFromTheSelectedMods() throws Exception {
		WeaponService weaponService = new WeaponService();
		CommonService commonService = new CommonService();
		// Mod names are upper-cased: testmod from the added file shows up as TESTMOD.
		assertTrue(weaponService.getAvailableMods().containsAll(Arrays.asList("ACE", "TESTMOD")));

		// No selected mods gives ALL plus the factions of the shipped lists, and turns noACE on.
		commonService.setSelectedMods(Collections.<String>emptyList());
		assertEquals(Arrays.asList("ALL", "RU", "USMC"), weaponService.FindFactions());
		assertTrue(commonService.isNoACE());

		commonService.setSelectedMods(Arrays.asList("ACE", "TESTMOD"));
		// Selecting ACE and TESTMOD adds GUE in alphabetical place after ALL, and turns noACE off.
		assertEquals(Arrays.asList("ALL", "GUE", "RU", "USMC"), weaponService.FindFactions());
		assertFalse(commonService.isNoACE());
		// The mod selection leaves lea.properties in the temporary install folder.
		assertTrue(new File(install.getRoot(), "lea.properties").isFile());
	}
}
