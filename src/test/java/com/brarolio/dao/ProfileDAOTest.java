package com.brarolio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brarolio.dto.ProfileDTO;
import com.brarolio.service.CommonService;
import com.brarolio.service.ProfileService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lists and adds profiles through ProfileService, in a temporary install folder whose profiles
 * folder also holds the empty .gitkeep that ships with it.
 */
public class ProfileDAOTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String userDir;

	@Before
	public void setUp() throws Exception {
		userDir = System.getProperty("user.dir");
		new File(folder.newFolder("install", "profiles"), ".gitkeep").createNewFile();
		System.setProperty("user.dir", new File(folder.getRoot(), "install").getAbsolutePath());
		new CommonService().determineInstallationPath();
	}

	@After
	public void tearDown() {
		System.setProperty("user.dir", userDir);
		new CommonService().determineInstallationPath();
	}

	@Test
	public void listingReadsProfilesOnlyAndANewProfileTakesNoListedId() throws Exception {
		ProfileService profileService = new ProfileService();
		for (String name : new String[] {"Medic", "Pilot", "Sniper"}) {
			profileService.createNewProfile(name, false);
		}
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
		assertEquals("", printed.toString());
		assertEquals(3, listed.size());

		profileService.removeProfile(0);
		listed.remove(0);
		assertFalse(listed.containsKey(profileService.createNewProfile("Gunner", false)));
	}
}
