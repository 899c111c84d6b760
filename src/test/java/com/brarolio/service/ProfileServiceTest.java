/*
 * Tests ProfileService against a temporary install folder. Setup points user.dir at it and
 * recomputes the installation path, and teardown restores both. The profiles folder is created
 * holding only an empty .gitkeep, and the listing test checks that this file yields no profile and
 * nothing on standard error. The tests cover the loadout script written to a userconfig folder,
 * listing and id allocation, and renaming after a removal.
 */
package com.brarolio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.ProfileDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.WritingException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Profiles through ProfileService, from a temporary install folder whose profiles folder holds
 * the empty .gitkeep that ships with it.
 */
public class ProfileServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String userDir;

	@Before
	public void setUp() throws Exception {
		// Kept so tearDown can put the property back.
		userDir = System.getProperty("user.dir");
		new File(folder.newFolder("install", "profiles"), ".gitkeep").createNewFile();
		System.setProperty("user.dir", new File(folder.getRoot(), "install").getAbsolutePath());
		// determineInstallationPath reads user.dir, so it is called after the property changes.
		new CommonService().determineInstallationPath();
	}

	@After
	public void tearDown() {
		System.setProperty("user.dir", userDir);
		new CommonService().determineInstallationPath();
	}

	@Test
	public void initLeaAddonWritesTheProfileLoadoutHonouringNoACE() throws Exception {
		ProfileService profileService = new ProfileService();
		int profileId = profileService.createNewProfile("Rifleman", false);
		profileService.saveProfilePrimaryWeaponLoadout(new WeaponDTO("M16A4"), profileId);
		MagazineDTO magazineDTO = new MagazineDTO("30Rnd_556x45_Stanag");
		// The same magazine twice: the script must list it twice, with a comma between the
		// entries.
		profileService.saveProfilePrimaryMagazines(Arrays.asList(magazineDTO, magazineDTO), profileId);
		File userconfig = folder.newFolder("userconfig");

		// With false the script also sets ACE variables. With true, below, it still names the
		// weapon but contains no setvariable at all.
		profileService.initLeaAddon(profileId, userconfig.getAbsolutePath(), false);
		String script = new String(Files.readAllBytes(new File(userconfig, "lea/loadout.sqf").toPath()), "UTF-8");
		assertTrue(script.contains("Profile name: Rifleman"));
		// Array entries sit one per line, indented by a tab and a space, with no comma after the
		// last one.
		assertTrue(script.contains("_playerweap = [\n\t \"M16A4\"\n"));
		assertTrue(script.contains("\t \"30Rnd_556x45_Stanag\",\n\t \"30Rnd_556x45_Stanag\"\n"));
		assertTrue(script.contains("player setvariable [\"ACE_weapononback\", _playerweapback];"));

		profileService.initLeaAddon(profileId, userconfig.getAbsolutePath(), true);
		script = new String(Files.readAllBytes(new File(userconfig, "lea/loadout.sqf").toPath()), "UTF-8");
		assertTrue(script.contains("\"M16A4\""));
		assertFalse(script.contains("setvariable"));
	}

	@Test
	public void listingReadsProfilesOnlyAndANewProfileTakesNoListedId() throws Exception {
		ProfileService profileService = new ProfileService();
		for (String name : new String[] {"Medic", "Pilot", "Sniper"}) {
			profileService.createNewProfile(name, false);
		}
		// Standard error is captured while listing, and is restored in finally even if
		// loadProfiles throws.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		Map<Integer, String> listed = new HashMap<Integer, String>();
		try {
			for (ProfileDTO profileDTO : profileService.loadProfiles()) {
				listed.put(profileDTO.getProfileId(), profileDTO.getProfileName());
			}
		} finally {
			System.setErr(err);
		}
		// Nothing printed and three entries: the .gitkeep neither becomes a profile nor causes an
		// error message.
		assertEquals("", printed.toString());
		assertEquals(3, listed.size());

		// Key 0 also leaves the map, so the new profile may reuse id 0 but must not take either id
		// still in use.
		profileService.removeProfile(0);
		listed.remove(0);
		assertFalse(listed.containsKey(profileService.createNewProfile("Gunner", false)));
	}

	@Test
	public void renamingAProfileAfterARemovalKeepsTheOthers() throws Exception {
		ProfileService profileService = new ProfileService();
		for (String name : new String[] {"Medic", "Pilot", "Sniper"}) {
			profileService.createNewProfile(name, false);
		}
		// Loaded first so that findProfile can look the profiles up.
		profileService.loadProfiles();
		String kept = profileService.findProfile(1).getProfileName();
		profileService.removeProfile(0);
		// Renaming id 2 after id 0 is removed must leave profile 1's name unchanged.
		profileService.renameProfile(2, "Marksman");
		assertEquals(kept, profileService.findProfile(1).getProfileName());
		// a name the file system refuses leaves the profile under its old name
		assertThrows(WritingException.class, () -> profileService.renameProfile(profileService.findProfile("Marksman").getProfileId(), "AT/AA"));
		// Reloading from disk before findProfile("Marksman") checks the stored profile, and not
		// just the one held in memory.
		profileService.loadProfiles();
		profileService.findProfile("Marksman");
	}
}
