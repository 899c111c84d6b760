/*
 * Exercises MissionService end to end on a sample mission.sqm, copied into a temporary game
 * folder. For each test, user.dir points at a temporary install folder that holds missions/ and
 * pbos/. Class setup loads the units, weapons and magazines classlists while the installation path
 * is still the repository. Each test then imports the sample. The after hook restores user.dir and
 * recomputes the path. Tests cover import, save and load round trips, SQM regeneration and
 * rollback, editor-name assignment, the generated SQF scripts, PBO packing and extraction, and the
 * refusal of other files' paths.
 */
package com.brarolio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brarolio.dao.MagazineDAO;
import com.brarolio.dao.WeaponDAO;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.MissionDTO;
import com.brarolio.dto.UnitDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.LoadingException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Mission jobs through MissionService, on a copy of the sample mission in a temporary install
 * folder.
 */
public class MissionServiceTest {

	/**
	 * Expected describe() output after importing the sample: id, type, side, group number, leader
	 * flag, editor name and editor description, one unit per line in the order the units come
	 * back; "not assigned" and "Empty" stand where a unit has no name or description.
	 */
	private static final String UNITS = "0 PLAYABLE WEST 1 true alpha_lead Alpha team leader\n"
			+ "1 PLAYABLE WEST 1 false not assigned Alpha rifleman\n"
			+ "2 PLAYABLE WEST 1 false alpha_ar Alpha autorifleman\n"
			+ "3 AI EAST 2 true enemy_lead Empty\n"
			+ "4 AI EAST 2 false not assigned Empty\n"
			+ "5 EMPTY EMPTY 0 false alpha_car Empty\n";

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/**
	 * JUnit builds a new test instance for each test method, so this field is a fresh service
	 * every time.
	 */
	private final MissionService missionService = new MissionService();
	private String userDir;
	private File install;
	private File missionFolder;
	private String sqmPath;

	@BeforeClass
	public static void loadClasslists() {
		// Runs while user.dir is still the repository root, so the classlists are read from there,
		// and only once for the class.
		new CommonService().determineInstallationPath();
		String installPath = new CommonService().getInstallationPath();
		UnitService unitService = new UnitService();
		unitService.readUnitsClasslist();
		unitService.loadUnits();
		WeaponDAO weaponDAO = new WeaponDAO();
		weaponDAO.readWeaponsClasslist(installPath);
		weaponDAO.createDBWeapons();
		MagazineDAO magazineDAO = new MagazineDAO();
		magazineDAO.readMagazinesClasslist(installPath);
		magazineDAO.createDBMagazines();
	}

	@Before
	public void importSample() throws Exception {
		userDir = System.getProperty("user.dir");
		install = temporaryFolder.newFolder("install");
		new File(install, "missions").mkdir();
		new File(install, "pbos").mkdir();
		missionFolder = temporaryFolder.newFolder("game", "co04_sample.Desert");
		sqmPath = missionFolder.getPath() + "/mission.sqm";
		// The sample is read from the repository's src/test/resources, which is why userDir was
		// saved before user.dir changes below.
		Files.copy(new File(userDir, "src/test/resources/co04_sample.Desert/mission.sqm").toPath(), new File(sqmPath).toPath());
		// From here the install path is the temporary folder, so saved missions and PBOs land in
		// its missions/ and pbos/; determineInstallationPath has to be called again to pick the
		// new value up.
		System.setProperty("user.dir", install.getPath());
		new CommonService().determineInstallationPath();
		missionService.importMissionSQM(sqmPath);
	}

	@After
	public void restoreUserDir() {
		// Restores the repository as install path, for the tests that run after this class.
		System.setProperty("user.dir", userDir);
		new CommonService().determineInstallationPath();
	}

	@Test
	public void importGivesTheUnitsOfTheMission() throws Exception {
		assertEquals(UNITS, describe(missionService.loadAllUnits()));
		MissionDTO missionDTO = missionService.loadMissionInfos();
		assertEquals("Sample Patrol", missionDTO.getMissionName());
		assertEquals("Two teams patrol the valley", missionDTO.getMissionDescription());
		// Three players: the three PLAYABLE units listed in UNITS.
		assertEquals(3, missionDTO.getNumberPlayers());
		assertEquals("co04_sample.Desert", missionDTO.getMissionFileName());
		assertEquals(missionFolder.getPath(), missionDTO.getMissionFolderPath());
		// loadAllUnits adds what the units classlist says of each classname
		for (UnitDTO unitDTO : missionService.loadAllUnits()) {
			assertFalse(unitDTO.getName().equals("Unknown"));
			assertEquals(unitDTO.getClassname().equals("HMMWV"), unitDTO.isVehicle());
		}
	}

	@Test
	public void saveThenLoadGivesTheSameUnitsAndLoadouts() throws Exception {
		// The first weapon and the magazines the units classlist gives the team leader's classname
		// become unit 0's saved loadout.
		WeaponDTO weapon = new UnitService().findUnitWeapons("USMC_Soldier_TL").iterator().next();
		Collection<MagazineDTO> magazines = new UnitService().findUnitMagazines("USMC_Soldier_TL");
		missionService.saveUnitPrimaryWeaponLoadout(weapon, 0);
		missionService.saveUnitPrimaryMagazines(magazines, 0);
		missionService.saveMission();

		// A saved mission is named after the mission folder with .lea.mission, inside the
		// install's missions folder.
		String savedPath = install.getPath() + "/missions/co04_sample.Desert.lea.mission";
		missionService.loadMission(savedPath);
		assertEquals(UNITS, describe(missionService.loadAllUnits()));
		assertEquals(weapon.getClassname(), missionService.loadUnitPrimaryWeaponLoadout(0).getClassname());
		assertEquals(magazines.size(), missionService.loadUnitPrimaryMagazineLoadout(0).size());

		// the copy in the mission folder's lea/ and back
		assertFalse(missionService.isMissionExists(missionFolder));
		missionService.copyMissionFromLEA(missionFolder.getPath());
		assertTrue(missionService.isMissionExists(missionFolder));
		new File(savedPath).delete();
		missionService.copyMissionToLEA(missionFolder.getPath());
		assertTrue(new File(savedPath).exists());
	}

	@Test
	public void applyingTheSameSavedStateTwiceKeepsItsPreferenceLists() throws Exception {
		missionService.saveMissionListEquipPreferences(Arrays.asList(new MagazineDTO("ACE_Bandage")));
		missionService.saveMission();
		String savedPath = install.getPath() + "/missions/co04_sample.Desert.lea.mission";
		// Applying the same file twice must not append the list a second time; one entry remains.
		missionService.applyMission(savedPath);
		missionService.applyMission(savedPath);
		assertEquals(1, missionService.loadMissionListEquipPreferences().size());
	}

	@Test
	public void namingUnitsRewritesMissionSQMAndRollBackRestoresIt() throws Exception {
		byte[] original = Files.readAllBytes(new File(sqmPath).toPath());
		missionService.saveUnitEditorName(0, "alpha_boss");
		missionService.saveUnitEditorName(1, "alpha_rifle");
		missionService.saveEditorDescription(3, "Enemy leader");

		// The backup is taken before the delete, so that rollBackMissionSQM still has the original
		// once generateMissionSQM has written the edited file.
		missionService.backupMissionSQM();
		missionService.deleteMissionSQM();
		missionService.generateMissionSQM();

		// only the new name of unit 0 and the two added lines differ
		String generated = new String(Files.readAllBytes(new File(sqmPath).toPath()), StandardCharsets.ISO_8859_1);
		// ISO-8859-1 maps each byte to one char, so this comparison is byte for byte. Units 1 and
		// 3 had no text or description in the original, so their lines are removed whole, with
		// five tabs and the newline.
		assertEquals(new String(original, StandardCharsets.ISO_8859_1), generated.replace("alpha_boss", "alpha_lead")
				.replace("\t\t\t\t\ttext=\"alpha_rifle\";\n", "").replace("\t\t\t\t\tdescription=\"Enemy leader\";\n", ""));
		// Importing again reads the three edits back from the generated file.
		missionService.importMissionSQM(sqmPath);
		assertEquals("alpha_boss", missionService.loadUnit(0).getEditorName());
		assertEquals("alpha_rifle", missionService.loadUnit(1).getEditorName());
		assertEquals("Enemy leader", missionService.loadUnit(3).getEditorDescription());

		missionService.rollBackMissionSQM();
		assertArrayEquals(original, Files.readAllBytes(new File(sqmPath).toPath()));
	}

	@Test
	public void autoAssignGivesANameNoOtherUnitHolds() throws Exception {
		// Units 3 and 5 take unit_2_4 and unit_2_5 first. generateEditorName(4) must then return
		// true and give unit 4, also of group 2, a name neither holds: here unit_2_6.
		missionService.saveUnitEditorName(3, "unit_2_4");
		missionService.saveUnitEditorName(5, "unit_2_5");
		assertTrue(missionService.generateEditorName(4));
		assertEquals("unit_2_6", missionService.loadUnit(4).getEditorName());
	}

	@Test
	public void generatedScriptsRunTheLoadouts() throws Exception {
		WeaponDTO weapon = new UnitService().findUnitWeapons("USMC_Soldier_TL").iterator().next();
		missionService.saveUnitPrimaryWeaponLoadout(weapon, 0);
		Path init = new File(missionFolder, "init.sqf").toPath();
		// init.sqf starts with content of its own, ending in a Unix newline, which must survive
		// the generation.
		Files.write(init, "hint \"start\";\n".getBytes(StandardCharsets.ISO_8859_1));

		// run twice: the call is added once, after what init.sqf held
		missionService.generateInitSQFScript(missionFolder.getPath(), false);
		missionService.generateInitSQFScript(missionFolder.getPath(), false);
		missionService.generateLoadoutSQFScript(missionFolder.getPath(), false);

		String lineSeparator = System.lineSeparator();
		// The original text keeps its \n, while the lines the generator adds end with the
		// platform's separator; the exact match also proves the second run added nothing.
		assertEquals("hint \"start\";\n// Loadouts of the units" + lineSeparator + "_dummy = [] execvm \"lea\\loadout-init.sqf\";" + lineSeparator,
				read(init));
		String loadoutInit = read(new File(missionFolder, "lea/loadout-init.sqf").toPath());
		// loadout-init.sqf starts both the multiplayer and the solo script, and the solo script
		// names the weapon saved for unit 0.
		assertTrue(loadoutInit.contains("execvm \"lea\\loadout-multi.sqf\";"));
		assertTrue(loadoutInit.contains("execvm \"lea\\loadout-solo.sqf\";"));
		assertTrue(read(new File(missionFolder, "lea/loadout-solo.sqf").toPath()).contains("\"" + weapon.getClassname() + "\""));
	}

	@Test
	public void aJoiningPlayerGetsItsLoadoutWithoutWaitingOnItsOwnFlag() throws Exception {
		missionService.generateLoadoutSQFScript(missionFolder.getPath(), false);
		// The block for alpha_lead is matched with its exact blank lines and one-space and
		// two-space indents.
		String multi = read(new File(missionFolder, "lea/loadout-multi.sqf").toPath());
		String lineSeparator = System.lineSeparator();
		// the flag is unset when a player joins: the block sets it first, nothing waits for it
		assertTrue(multi.contains("if (player == alpha_lead) exitwith {" + lineSeparator + lineSeparator
				+ " if (!(player getVariable [\"lea_already_connected\", false])) then {" + lineSeparator + lineSeparator
				+ "  player setVariable [\"lea_already_connected\", true, true];"));
	}

	@Test
	public void makePBOThenExtractPBOGivesBackTheMissionFiles() throws Exception {
		missionService.generateLoadoutSQFScript(missionFolder.getPath(), false);
		List<Double> progress = new ArrayList<Double>();
		// Records every progress value the mission DAO reports during makePBO and extractPBO.
		missionService.getMissionDAO().addObservateur(value -> progress.add(value));
		missionService.makePBO();
		File pbo = new File(install, "pbos/co04_sample.Desert.pbo");
		byte[] bytes = Files.readAllBytes(pbo.toPath());
		// a zero byte, then the SHA-1 of all before it
		assertEquals(0, bytes[bytes.length - 21]);
		// An SHA-1 digest is 20 bytes, so the digest takes the last 20 and the zero sits at length
		// - 21. The hash covers bytes 0 through length - 22.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOf(bytes, bytes.length - 21)),
				Arrays.copyOfRange(bytes, bytes.length - 20, bytes.length));

		File destination = temporaryFolder.newFolder("extracted");
		missionService.extractPBO(pbo, destination);
		// Progress reporting stops before the files are compared, so later values do not enter the
		// list.
		missionService.getMissionDAO().delObservateur();
		List<Path> files = listFiles(missionFolder.toPath());
		// Four files: mission.sqm plus the three lea/ scripts generated at the start of this test.
		assertEquals(4, files.size());
		// The same relative paths in name order, and then the same bytes for each path.
		assertEquals(files, listFiles(new File(destination, "co04_sample.Desert").toPath()));
		for (Path file : files) {
			assertArrayEquals(Files.readAllBytes(missionFolder.toPath().resolve(file)),
					Files.readAllBytes(destination.toPath().resolve("co04_sample.Desert").resolve(file)));
		}
		// Progress starts at 0, and its last report is 20.
		assertEquals(0.0, progress.get(0), 0);
		assertEquals(20.0, progress.get(progress.size() - 1), 0);
	}

	@Test
	public void pathsOfOtherFilesAreRejected() {
		// Each entry point checks the file it is given: import refuses a file other than the SQM,
		// and load and apply refuse mission.sqm in place of a saved mission.
		assertThrows(LoadingException.class, () -> missionService.importMissionSQM(missionFolder.getPath() + "/description.ext"));
		assertThrows(LoadingException.class, () -> missionService.loadMission(sqmPath));
		assertThrows(LoadingException.class, () -> missionService.applyMission(sqmPath));
	}

	/**
	 * Fields are joined by single spaces, one line per unit, in the collection's order: the format
	 * of UNITS.
	 */
	private static String describe(Collection<UnitDTO> units) {
		StringBuilder description = new StringBuilder();
		for (UnitDTO unit : units) {
			description.append(unit.getId() + " " + unit.getType() + " " + unit.getSide() + " " + unit.getGroupNumber() + " "
					+ unit.getLeader() + " " + unit.getEditorName() + " " + unit.getEditorDescription() + "\n");
		}
		return description.toString();
	}

	private static String read(Path path) throws Exception {
		// ISO-8859-1 decodes every byte to one char, so any file content reads without loss.
		return new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1);
	}

	/**
	 * @return the files under folder, relative to it, in name order
	 */
	private static List<Path> listFiles(Path folder) throws Exception {
		// Files.walk keeps directories open until the stream closes, hence the try-with-resources.
		// Sorting the relative paths makes two folders comparable with equals.
		try (Stream<Path> paths = Files.walk(folder)) {
			return paths.filter(Files::isRegularFile).map(folder::relativize).sorted().collect(Collectors.toList());
		}
	}
}
