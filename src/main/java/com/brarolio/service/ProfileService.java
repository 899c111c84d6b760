/*
 * Keeps loadout profiles in memory and converts them between caller-facing DTOs, domain objects
 * and profile files under the installation's profiles folder. The saveProfile... setters change
 * only the Profile held in the profile DAO's map, so nothing reaches disk until saveProfile or
 * saveAllProfiles writes it to <install>/profiles/<name>.lea.profile. The load methods turn each
 * loadout slot back into DTOs and report an empty slot or list as FinderException instead of an
 * empty result. Three comma-separated classname preference lists are stored through the common
 * DAO, and the apply methods merge them into a profile. The private transform methods at the end
 * do all field-by-field copying between domain objects and DTOs.
 */
package com.brarolio.service;

import com.brarolio.dao.AbstractCommonDAO;
import com.brarolio.dao.AbstractMagazineDAO;
import com.brarolio.dao.AbstractProfileDAO;
import com.brarolio.dao.AbstractScriptDAO;
import com.brarolio.dao.AbstractWeaponDAO;
import com.brarolio.dao.CommonDAO;
import com.brarolio.dao.LoadoutAddonDAO;
import com.brarolio.dao.MagazineDAO;
import com.brarolio.dao.ProfileDAO;
import com.brarolio.dao.WeaponDAO;
import com.brarolio.domain.Magazine;
import com.brarolio.domain.Profile;
import com.brarolio.domain.Unit;
import com.brarolio.domain.Weapon;
import com.brarolio.dto.DomainObjectDTO;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.ProfileDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.FinderException;
import com.brarolio.exception.LoadingException;
import com.brarolio.exception.WritingException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class ProfileService {
	/**
	 * The DAOs are static, so every ProfileService instance works through the same DAO objects and
	 * shares whatever profile state they hold.
	 */
	private static final AbstractProfileDAO profileDAO = new ProfileDAO();
	private static final AbstractCommonDAO commonDAO = new CommonDAO();
	private static final AbstractScriptDAO scriptDAO = new LoadoutAddonDAO();
	private static final AbstractWeaponDAO weaponDAO = new WeaponDAO();
	private static final AbstractMagazineDAO magazineDAO = new MagazineDAO();

	public ProfileService() {
	}

	/**
	 * Looks the unit up by id in the current mission's unit map, builds a new Profile from its
	 * loadouts, names it and writes it. saveProfile then gives it the id of any loaded profile
	 * with the same name, so saving under an existing name reuses that profile's id and file path.
	 */
	public void saveUnitAsProfile(int unitId, String profileName) throws WritingException {
		MissionService missionService = new MissionService();
		Unit unit = missionService.getMission().getMapUnit().get(unitId);
		Profile profile = transformUnit2Profile(unit);
		profile.setProfileName(profileName);
		saveProfile(profile);
	}

	/**
	 * Writes every profile in the DAO's map in turn. The first failure ends the loop with a
	 * WritingException, and any profiles after it are not written.
	 */
	public void saveAllProfiles() throws WritingException {
		Collection<Profile> profiles = profileDAO.getMap().values();
		for (Profile profile : profiles) {
			saveProfile(profile);
		}
	}

	/**
	 * Saves the profile currently held under this id, including any edits made through the setters
	 * since it was loaded.
	 */
	public void saveProfile(int profileId) throws WritingException {
		Profile profile = profileDAO.getMap().get(profileId);
		saveProfile(profile);
	}

	/**
	 * Assigns the id before writing. A loaded profile with the same name lends its id, and if
	 * several match the last one wins. Otherwise the id is the first free one from the number of
	 * loaded profiles, so with three loaded as 0, 1 and 2 a new name gets id 3. Any failure,
	 * including in the name lookup, surfaces as WritingException naming the profile.
	 */
	public void saveProfile(Profile profile) throws WritingException {
		try {
			Collection<Profile> profiles = profileDAO.getMap().values();
			// When the DAO returns no collection, the profile simply takes id 0.
			if (profiles != null) {
				boolean found = false;
				for (Profile p : profiles) {
					// Names match with String.equals, so the match is exact and case-sensitive.
					if (p.getProfileName().equals(profile.getProfileName())) {
						profile.setId(p.getId());
						found = true;
					}
				}
				if (!found) {
					profile.setId(profileDAO.freeId());
				}
			} else {
				profile.setId(0);
			}
			// The file name comes from the profile name. A profile named Rifleman is written to
			// <install>/profiles/Rifleman.lea.profile.
			String path = commonDAO.getInstallationPath();
			String profilePath = path + "/profiles/" + profile.getProfileName() + ".lea.profile";
			profileDAO.save(profile, profilePath);
		} catch (Exception e) {
			throw new WritingException("Failed to save the profile " + profile.getProfileName() + "!");
		}
	}

	/**
	 * Reads every profile file from the profiles folder and sorts them by Profile's own ordering.
	 * It returns one DTO per profile carrying only the name, vehicle flag and id. Finding no
	 * profiles at all is reported as FinderException.
	 */
	public Collection<ProfileDTO> loadProfiles() throws FinderException {
		String profilesFolderPath = commonDAO.getInstallationPath() + "/profiles";
		Collection<Profile> profiles = profileDAO.loadAll(profilesFolderPath);
		if ((profiles == null) || (profiles.size() == 0)) {
			throw new FinderException("Profiles list is empty.");
		}
		// The profiles are copied into a list because Collections.sort needs a List and the DAO
		// hands back only a Collection.
		List<Profile> listProfiles = new ArrayList<Profile>();
		for (Profile profile : profiles) {
			listProfiles.add(profile);
		}
		Collections.sort(listProfiles);
		return transformProfles2DTOs(listProfiles);
	}

	/**
	 * A null DTO stores a Weapon with an empty classname instead of null. The load...Loadout
	 * readers treat that empty classname as an empty slot. The secondary, back and pistol setters
	 * below follow the same pattern.
	 */
	public void saveProfilePrimaryWeaponLoadout(WeaponDTO weaponDTO, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (weaponDTO != null) {
			Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
			profile.setPrimaryWeaponLoadout(weapon);
		}
		// set empty primary weapon loadout
		if (weaponDTO == null) {
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			profile.setPrimaryWeaponLoadout(weapon);
		}
	}

	/**
	 * Works like the primary setter, for the secondary slot: null empties the slot with a
	 * blank-classname Weapon.
	 */
	public void saveProfileSecondaryWeaponLoadout(WeaponDTO weaponDTO, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (weaponDTO != null) {
			Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
			profile.setSecondaryWeaponLoadout(weapon);
		}
		// set empty secondary weapon loadout
		if (weaponDTO == null) {
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			profile.setSecondaryWeaponLoadout(weapon);
		}
	}

	/**
	 * Works like the primary setter, for the back slot: null stores a blank-classname Weapon.
	 */
	public void saveProfileBackWeaponLoadout(WeaponDTO weaponDTO, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (weaponDTO != null) {
			Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
			profile.setBackWeaponLoadout(weapon);
		}
		// set empty back weapon loadout
		if (weaponDTO == null) {
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			profile.setBackWeaponLoadout(weapon);
		}
	}

	/**
	 * Works like the primary setter, for the pistol slot: null stores a blank-classname Weapon.
	 */
	public void saveProfilePistolLoadout(WeaponDTO weaponDTO, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the unit");
		}
		if (weaponDTO != null) {
			Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
			profile.setPistolLoadout(weapon);
		}
		// set empty pistol weapon loadout
		if (weaponDTO == null) {
			Weapon weapon = new Weapon();
			weapon.setClassname("");
			profile.setPistolLoadout(weapon);
		}
	}

	/**
	 * Replaces the item loadout with the given weapons, in their order. Passing null leaves the
	 * current items untouched, while an empty collection clears them.
	 */
	public void saveProfileItems(Collection<WeaponDTO> weaponsDTO, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (weaponsDTO != null) {
			profile.getItemLoadout().clear();
			for (WeaponDTO weaponDTO : weaponsDTO) {
				Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
				profile.getItemLoadout().add(weapon);
			}
		}
	}

	/**
	 * Replaces the primary magazines. As with items, null keeps them and an empty collection
	 * clears them.
	 */
	public void saveProfilePrimaryMagazines(Collection<MagazineDTO> magazinesDTO, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the unit");
		}
		if (magazinesDTO != null) {
			profile.getPrimaryMagazineLoadout().clear();
			for (MagazineDTO magazineDTO : magazinesDTO) {
				Magazine magazine = ProfileService.this.transform2Magazine(magazineDTO);
				profile.getPrimaryMagazineLoadout().add(magazine);
			}
		}
	}

	/**
	 * Replaces the secondary magazines under the same rule: null keeps them and an empty
	 * collection clears them.
	 */
	public void saveProfileSecondaryMagazines(Collection<MagazineDTO> magazinesDTO, int profileId)
			throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (magazinesDTO != null) {
			profile.getSecondaryMagazineLoadout().clear();
			for (MagazineDTO magazineDTO : magazinesDTO) {
				Magazine magazine = ProfileService.this.transform2Magazine(magazineDTO);
				profile.getSecondaryMagazineLoadout().add(magazine);
			}
		}
	}

	/**
	 * Replaces the optical loadout. Null keeps the current opticals and an empty collection clears
	 * them.
	 */
	public void saveProfileOpticalsLoadout(Collection<WeaponDTO> weaponsDTO, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (weaponsDTO != null) {
			profile.getOpticalLoadout().clear();
			for (WeaponDTO weaponDTO : weaponsDTO) {
				Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
				profile.getOpticalLoadout().add(weapon);
			}
		}
	}

	/**
	 * Replaces the mod names with the contents of the given set by clearing the profile's set and
	 * adding them all. Null keeps the current mods.
	 */
	public void saveProfileMods(Set<String> mods, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (mods != null) {
			profile.getModsLoadout().clear();
			profile.getModsLoadout().addAll(mods);
		}
	}

	/**
	 * Stores the weight as given, with no range check.
	 */
	public void saveProfileWeight(double weight, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		profile.setAceWeight(weight);
	}

	/**
	 * Accepts a mixed list and routes each entry by its runtime type: WeaponDTO entries go to the
	 * ruck weapons and MagazineDTO entries to the ruck magazines. Both ruck lists are cleared
	 * first, so the list replaces the whole ruck. Entries of any other DomainObjectDTO type are
	 * dropped.
	 */
	public void saveProfileRuck(List<DomainObjectDTO> ruckDTOs, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the unit");
		}
		if (ruckDTOs != null) {
			profile.getRuckWeaponLoadout().clear();
			profile.getRuckMagazineLoadout().clear();
			for (DomainObjectDTO domainObjectDTO : ruckDTOs) {
				if (domainObjectDTO instanceof WeaponDTO) {
					Weapon weapon = ProfileService.this.transform2Weapon((WeaponDTO) domainObjectDTO);
					profile.getRuckWeaponLoadout().add(weapon);
				}
				if (domainObjectDTO instanceof MagazineDTO) {
					Magazine magazine = ProfileService.this.transform2Magazine((MagazineDTO) domainObjectDTO);
					profile.getRuckMagazineLoadout().add(magazine);
				}
			}
		}
	}

	/**
	 * Replaces only the ruck weapons and leaves the ruck magazines as they are. Null keeps the
	 * current weapons.
	 */
	public void saveProfileRuckWeapons(Collection<WeaponDTO> ruckDTOs, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (ruckDTOs != null) {
			profile.getRuckWeaponLoadout().clear();
			for (WeaponDTO weaponDTO : ruckDTOs) {
				Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
				profile.getRuckWeaponLoadout().add(weapon);
			}
		}
	}

	/**
	 * Replaces only the ruck magazines and leaves the ruck weapons as they are. Null keeps the
	 * current magazines.
	 */
	public void saveProfileRuckMagazines(Collection<MagazineDTO> ruckDTOs, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (ruckDTOs != null) {
			profile.getRuckMagazineLoadout().clear();
			for (MagazineDTO magazineDTO : ruckDTOs) {
				Magazine magazine = ProfileService.this.transform2Magazine(magazineDTO);
				profile.getRuckMagazineLoadout().add(magazine);
			}
		}
	}

	/**
	 * Changes the name in memory only. renameProfile, by contrast, also removes the file under the
	 * old name and writes a new one.
	 */
	public void saveProfileName(String profileName, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		profile.setProfileName(profileName);
	}

	/**
	 * The first-aid list is cleared and rebuilt from the given magazines in their order, so an
	 * empty list empties it.
	 */
	public void saveProfileFirstAid(List<MagazineDTO> firstAid, int profileId) throws FinderException {
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		profile.getFirstAidMagazineLoadout().clear();
		for (MagazineDTO magazineDTO : firstAid) {
			Magazine magazine = transform2Magazine(magazineDTO);
			profile.getFirstAidMagazineLoadout().add(magazine);
		}
	}

	/**
	 * Reads through profileDAO.getProfile rather than the map. A missing weapon and a weapon with
	 * an empty classname (which the setter stores for null) both raise FinderException, so callers
	 * get an exception instead of a DTO for an empty slot.
	 */
	public WeaponDTO loadProfilePrimaryWeaponLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Weapon weapon = profile.getPrimaryWeaponLoadout();
		if (weapon == null) {
			throw new FinderException("profile primary weapon is empty");
		}
		if (weapon.getClassname().equals("")) {
			throw new FinderException("profile primary weapon is empty");
		}
		return ProfileService.this.transformWeapon2DTO(weapon);
	}

	/**
	 * Reads the secondary slot using the same empty-slot rule as the primary reader.
	 */
	public WeaponDTO loadProfileSecondaryWeaponLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Weapon weapon = profile.getSecondaryWeaponLoadout();
		if (weapon == null) {
			throw new FinderException("profile primary weapon is empty");
		}
		if (weapon.getClassname().equals("")) {
			throw new FinderException("profile primary weapon is empty");
		}
		return ProfileService.this.transformWeapon2DTO(weapon);
	}

	/**
	 * Reads the back slot using the same empty-slot rule as the primary reader.
	 */
	public WeaponDTO loadProfileBackWeaponLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Weapon weapon = profile.getBackWeaponLoadout();
		if (weapon == null) {
			throw new FinderException("profile primary weapon is empty");
		}
		if (weapon.getClassname().equals("")) {
			throw new FinderException("profile primary weapon is empty");
		}
		return ProfileService.this.transformWeapon2DTO(weapon);
	}

	/**
	 * Reads the pistol slot using the same empty-slot rule as the primary reader.
	 */
	public WeaponDTO loadProfilePistolLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Weapon weapon = profile.getPistolLoadout();
		if (weapon == null) {
			throw new FinderException("profile primary weapon is empty");
		}
		if (weapon.getClassname().equals("")) {
			throw new FinderException("profile primary weapon is empty");
		}
		return ProfileService.this.transformWeapon2DTO(weapon);
	}

	/**
	 * An absent or empty optical set raises FinderException rather than returning an empty
	 * collection. Otherwise each weapon becomes a WeaponDTO, in the set's iteration order.
	 */
	public Collection<WeaponDTO> loadProfileOpticalLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Set<Weapon> weapons = profile.getOpticalLoadout();
		if ((weapons == null) || (weapons.size() == 0)) {
			throw new FinderException("can't find the profile opticals");
		}
		return transformWeapons2DTOs(weapons);
	}

	/**
	 * Applies the same emptiness rule as the opticals reader, for the item set.
	 */
	public Collection<WeaponDTO> loadProfileItemLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Set<Weapon> weapons = profile.getItemLoadout();
		if ((weapons == null) || (weapons.size() == 0)) {
			throw new FinderException("can't find the profile items");
		}
		return transformWeapons2DTOs(weapons);
	}

	/**
	 * The loadout is handled as a raw Collection and passed through the untyped transform, whose
	 * elements are MagazineDTOs. An empty loadout raises FinderException.
	 */
	public Collection<MagazineDTO> loadProfilePrimaryMagazineLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Collection magazines = profile.getPrimaryMagazineLoadout();
		if ((magazines == null) || (magazines.size() == 0)) {
			throw new FinderException("can't find the profile primary magazines");
		}
		return transformMagazines2DTOs(magazines);
	}

	/**
	 * Reads the secondary magazines under the same emptiness rule as the primary magazines.
	 */
	public Collection<MagazineDTO> loadProfileSecondaryMagazineLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Collection magazines = profile.getSecondaryMagazineLoadout();
		if ((magazines == null) || (magazines.size() == 0)) {
			throw new FinderException("can't find the profile secondary magazines");
		}
		return transformMagazines2DTOs(magazines);
	}

	/**
	 * The weight has no emptiness check; whatever value is stored, including 0, is returned.
	 */
	public double loadProfileWeight(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		return profile.getAceWeight();
	}

	/**
	 * Returns a raw Collection whose elements are WeaponDTOs. An empty ruck raises
	 * FinderException.
	 */
	public Collection loadProfileRuckWeapons(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Collection weapons = profile.getRuckWeaponLoadout();
		if ((weapons == null) || (weapons.size() == 0)) {
			throw new FinderException("can't find the unit ruck weapons");
		}
		return transformWeapons2DTOs(weapons);
	}

	/**
	 * Returns a raw Collection of MagazineDTOs. An empty ruck raises FinderException.
	 */
	public Collection loadProfileRuckMagazines(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Collection magazines = profile.getRuckMagazineLoadout();
		if ((magazines == null) || (magazines.size() == 0)) {
			throw new FinderException("can't find the unit ruck magazines");
		}
		return transformMagazines2DTOs(magazines);
	}

	/**
	 * An empty first-aid list raises FinderException, just like the other list readers.
	 */
	public Collection<MagazineDTO> loadProfileFirstAidMagazineLoadout(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		Collection magazines = profile.getFirstAidMagazineLoadout();
		if ((magazines == null) || (magazines.size() == 0)) {
			throw new FinderException("can't find the unit First Aid magazines");
		}
		return transformMagazines2DTOs(magazines);
	}

	/**
	 * The returned DTO carries only the name, vehicle flag and id, not the loadouts.
	 */
	public ProfileDTO findProfile(int profileId) throws FinderException {
		Profile profile = profileDAO.getProfile(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile.");
		}
		return transformProfile2DTO(profile);
	}

	/**
	 * Scans all loaded profiles by exact name. If several share the name, the last one iterated is
	 * returned. No match raises FinderException.
	 */
	public ProfileDTO findProfile(String profileName) throws FinderException {
		Collection<Profile> profiles = profileDAO.getMap().values();
		if (profiles == null) {
			throw new FinderException("can't find the profile.");
		}

		ProfileDTO profileDTO = null;
		for (Profile profile : profiles) {
			if (profile.getProfileName().equals(profileName)) {
				profileDTO = transformProfile2DTO(profile);
			}
		}
		if (profileDTO == null) {
			throw new FinderException("can't find the profile.");
		}
		return profileDTO;
	}

	/**
	 * Refuses when a file for the name already exists. Otherwise the DAO creates the profile and
	 * returns its id, and any exception from the DAO becomes a WritingException.
	 */
	public int createNewProfile(String profileName, boolean vehicle) throws WritingException {
		String path = commonDAO.getInstallationPath();
		String profilePath = path + "/profiles/" + profileName + ".lea.profile";
		File profileFile = new File(profilePath);
		if (profileFile.exists()) {
			throw new WritingException("Profile already exists!");
		}
		int profileId = 0;
		try {
			profileId = profileDAO.add(profileName, profilePath, vehicle);
		} catch (Exception e) {
			throw new WritingException("Can't create profile!");
		}
		return profileId;
	}

	/**
	 * Refuses if a file for the new name already exists. The old entry and file are removed before
	 * the name changes, because the path is built from the current name. saveProfile then assigns
	 * the id again by name lookup, so the id after a rename can differ from profileId. If the new
	 * file can't be written, the profile is written back under its old name.
	 */
	public void renameProfile(int profileId, String newProfileName) throws WritingException {
		Profile profile = profileDAO.getMap().get(profileId);
		String path = commonDAO.getInstallationPath();
		String profileName = profile.getProfileName();
		String profilePath = path + "/profiles/" + profileName + ".lea.profile";
		String newProfilePath = path + "/profiles/" + newProfileName + ".lea.profile";
		// The clash is checked before anything is removed, so refusing leaves the old profile and
		// its file untouched.
		File testFile = new File(newProfilePath);
		if (testFile.exists()) {
			throw new WritingException("Profile already exists!");
		}
		profileDAO.remove(profileId, profilePath);
		profile.setProfileName(newProfileName);
		try {
			saveProfile(profile);
		} catch (WritingException e) {
			// Rolls back by restoring the old name and writing the profile again. If that write
			// also fails, its WritingException propagates instead of the first one.
			profile.setProfileName(profileName);
			saveProfile(profile);
			// Rethrows the first failure once the rollback write has succeeded.
			throw e;
		}
	}

	/**
	 * Removes through the DAO using the path built from the current name, so it targets the file
	 * written under that name.
	 */
	public void removeProfile(int profileId) {
		Profile profile = profileDAO.getMap().get(profileId);
		String path = commonDAO.getInstallationPath();
		String profilePath = path + "/profiles/" + profile.getProfileName() + ".lea.profile";
		profileDAO.remove(profileId, profilePath);
	}

	/**
	 * Hands the external file path and the installation path to the DAO. Any failure becomes a
	 * LoadingException.
	 */
	public void importProfile(String path) throws LoadingException {
		String installationPath = commonDAO.getInstallationPath();
		try {
			profileDAO.load(path, installationPath);
		} catch (Exception e) {
			throw new LoadingException("Can't load profile!");
		}
	}

	/**
	 * Passes the in-memory profile, with any unsaved edits, to writeScript together with the
	 * target path. The noACE flag is forwarded unchanged.
	 */
	public void initLeaAddon(int profileId, String path, boolean noACE) throws WritingException, IOException {
		Profile profile = profileDAO.getMap().get(profileId);
		scriptDAO.writeScript(profile, path, noACE);
	}

	/**
	 * Splits the stored comma-separated classname list into tokens, so "A,B," as written by the
	 * save method gives A and B. StringTokenizer skips empty tokens, so the trailing comma adds
	 * nothing. Every classname must resolve through the weapon DAO or the whole load fails, and a
	 * list with no tokens is also a FinderException.
	 */
	public Collection<WeaponDTO> loadProfilesListItemsPreferences() throws FinderException {
		Collection<WeaponDTO> listItemsPreferences = new ArrayList<WeaponDTO>();
		String itemsPreferences = commonDAO.getProfilesListItemsPreferences();
		if (itemsPreferences == null) {
			throw new FinderException("can't find item preferences");
		}
		StringTokenizer stringTokenizer = new StringTokenizer(itemsPreferences, ",");
		while (stringTokenizer.hasMoreTokens()) {
			String weaponClassname = stringTokenizer.nextToken();
			Weapon weapon = weaponDAO.findByClassname(weaponClassname);
			if (weapon == null) {
				throw new FinderException("weapon classname " + weaponClassname + " not found");
			}
			WeaponDTO weaponDTO = transformWeapon2DTO(weapon);
			listItemsPreferences.add(weaponDTO);
		}
		if (listItemsPreferences.size() == 0) {
			throw new FinderException("can't find item preferences");
		}
		return listItemsPreferences;
	}

	/**
	 * Works the same way as the item preferences, for the optical classname list.
	 */
	public Collection<WeaponDTO> loadProfilesListOpticalsPreferences() throws FinderException {
		Collection<WeaponDTO> listOpticalsPreferences = new ArrayList<WeaponDTO>();
		String opticalsPreferences = commonDAO.getProfilesListOpticalsPreferences();
		if (opticalsPreferences == null) {
			throw new FinderException("can't find optical preferences");
		}
		StringTokenizer stringTokenizer = new StringTokenizer(opticalsPreferences, ",");
		while (stringTokenizer.hasMoreTokens()) {
			String weaponClassname = stringTokenizer.nextToken();
			Weapon weapon = weaponDAO.findByClassname(weaponClassname);
			if (weapon == null) {
				throw new FinderException("weapon classname " + weaponClassname + " not found");
			}
			WeaponDTO weaponDTO = transformWeapon2DTO(weapon);
			listOpticalsPreferences.add(weaponDTO);
		}
		if (listOpticalsPreferences.size() == 0) {
			throw new FinderException("can't find item preferences");
		}
		return listOpticalsPreferences;
	}

	/**
	 * Works the same way, but each classname is resolved through the magazine DAO instead.
	 */
	public Collection<MagazineDTO> loadProfilesListEquipPreferences() throws FinderException {
		Collection<MagazineDTO> listEquipPreferences = new ArrayList<MagazineDTO>();
		String equipPreferences = commonDAO.getProfilesListEquipPreferences();
		if (equipPreferences == null) {
			throw new FinderException("can't find equip preferences");
		}
		StringTokenizer stringTokenizer = new StringTokenizer(equipPreferences, ",");
		while (stringTokenizer.hasMoreTokens()) {
			String magazineClassname = stringTokenizer.nextToken();
			Magazine magazine = magazineDAO.findByClassname(magazineClassname);
			if (magazine == null) {
				throw new FinderException("magazine classname " + magazineClassname + " not found");
			}
			MagazineDTO magazineDTO = transformMagazine2DTO(magazine);
			listEquipPreferences.add(magazineDTO);
		}
		if (listEquipPreferences.size() == 0) {
			throw new FinderException("can't find item preferences");
		}
		return listEquipPreferences;
	}

	/**
	 * Joins the classnames with a comma after each one, so [A, B] becomes "A,B,". An empty
	 * collection stores an empty string, which the load method reports as missing preferences.
	 */
	public void saveProfilesListItemsPreferences(Collection<WeaponDTO> listItemsPreferences) {
		StringBuffer stringBuffer = new StringBuffer();
		for (WeaponDTO weaponDTO : listItemsPreferences) {
			stringBuffer.append(weaponDTO.getClassname());
			stringBuffer.append(",");
		}
		commonDAO.setProfilesListItemsPreferences(stringBuffer.toString());
	}

	/**
	 * Uses the same trailing-comma format as the item preferences.
	 */
	public void saveProfilesListOpticalsPreferences(Collection<WeaponDTO> listOpticalsPreferences) {
		StringBuffer stringBuffer = new StringBuffer();
		for (WeaponDTO weaponDTO : listOpticalsPreferences) {
			stringBuffer.append(weaponDTO.getClassname());
			stringBuffer.append(",");
		}
		commonDAO.setProfilesListOpticalsPreferences(stringBuffer.toString());
	}

	/**
	 * Uses the same trailing-comma format, built from the magazine classnames.
	 */
	public void saveProfilesListEquipPreferences(Collection<MagazineDTO> listEquipPreferences) {
		StringBuffer stringBuffer = new StringBuffer();
		for (MagazineDTO magazineDTO : listEquipPreferences) {
			stringBuffer.append(magazineDTO.getClassname());
			stringBuffer.append(",");
		}
		commonDAO.setProfilesListEquipPreferences(stringBuffer.toString());
	}

	/**
	 * Adds each preferred item the profile lacks and never removes any. A failure to read the
	 * preferences is swallowed and leaves the profile unchanged, but an unknown profile id still
	 * throws.
	 */
	public void applyProfileListItemsPreferences(int profileId) throws FinderException {
		Collection<WeaponDTO> weaponsDTO = null;
		try {
			weaponsDTO = loadProfilesListItemsPreferences();
		} catch (FinderException e) {
			// ignore
		}
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (weaponsDTO != null) {
			for (WeaponDTO weaponDTO : weaponsDTO) {
				Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
				// Each weapon here is a new object built from its DTO, so this check depends on
				// how Weapon defines equality.
				if (!profile.getItemLoadout().contains(weapon)) {
					profile.getItemLoadout().add(weapon);
				}
			}
		}
	}

	/**
	 * Merges the preferred opticals in the same add-only way as items.
	 */
	public void applyProfileListOpticalsPreferences(int profileId) throws FinderException {
		Collection<WeaponDTO> weaponsDTO = null;
		try {
			weaponsDTO = loadProfilesListOpticalsPreferences();
		} catch (FinderException e) {
			// ignore
		}
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (weaponsDTO != null) {
			for (WeaponDTO weaponDTO : weaponsDTO) {
				Weapon weapon = ProfileService.this.transform2Weapon(weaponDTO);
				if (!profile.getOpticalLoadout().contains(weapon)) {
					profile.getOpticalLoadout().add(weapon);
				}
			}
		}
	}

	/**
	 * Uses the equip preferences only to raise first-aid quantities. A failure to read them is
	 * swallowed, while an unknown profile still throws.
	 */
	public void applyProfileListEquipPreferences(int profileId) throws FinderException {
		Collection<MagazineDTO> magazinesDTO = null;
		try {
			magazinesDTO = loadProfilesListEquipPreferences();
		} catch (FinderException e) {
			// ignore
		}
		Profile profile = profileDAO.getMap().get(profileId);
		if (profile == null) {
			throw new FinderException("can't find the profile");
		}
		if (magazinesDTO != null) {
			// Counts how often each of the four first-aid classnames appears in the preference
			// list. A classname listed twice counts as 2, and any other classname is ignored.
			int nbEquipPreferencesBandage = 0;
			int nbEquipPreferencesMorphine = 0;
			int nbEquipPreferencesEpinephrine = 0;
			int nbEquipPreferencesMedkit = 0;
			for (MagazineDTO magazineDTO : magazinesDTO) {
				if (magazineDTO.getClassname().equals("ACE_Bandage")) {
					nbEquipPreferencesBandage++;
					continue;
				}
				if (magazineDTO.getClassname().equals("ACE_Morphine")) {
					nbEquipPreferencesMorphine++;
					continue;
				}
				if (magazineDTO.getClassname().equals("ACE_Epinephrine")) {
					nbEquipPreferencesEpinephrine++;
					continue;
				}
				if (magazineDTO.getClassname().equals("ACE_Medkit")) {
					nbEquipPreferencesMedkit++;
				}
			}
			List<Magazine> firstAidMagazineLoadout = profile.getFirstAidMagazineLoadout();
			// Only raises quantities: a magazine is set to the preferred count when that count is
			// larger, and magazines missing from the first-aid loadout are not added. For example,
			// preferences listing ACE_Bandage twice turn a bandage quantity of 1 into 2 but leave
			// a quantity of 3 alone.
			for (Magazine magazine : firstAidMagazineLoadout) {
				if ((magazine.getClassname().equals("ACE_Bandage"))
						&& (nbEquipPreferencesBandage - magazine.getQuantity() > 0)) {
					magazine.setQuantity(nbEquipPreferencesBandage);
					continue;
				}
				if ((magazine.getClassname().equals("ACE_Morphine"))
						&& (nbEquipPreferencesMorphine - magazine.getQuantity() > 0)) {
					magazine.setQuantity(nbEquipPreferencesMorphine);
					continue;
				}
				if ((magazine.getClassname().equals("ACE_Epinephrine"))
						&& (nbEquipPreferencesEpinephrine - magazine.getQuantity() > 0)) {
					magazine.setQuantity(nbEquipPreferencesEpinephrine);
					continue;
				}
				if ((magazine.getClassname().equals("ACE_Medkit"))
						&& (nbEquipPreferencesMedkit - magazine.getQuantity() > 0)) {
					magazine.setQuantity(nbEquipPreferencesMedkit);
					continue;
				}
			}

		}
	}

	/**
	 * Copies every magazine field, including category, slot and quantity, which the weapon copy
	 * does not have.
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

	/**
	 * Keeps the input order, so the list sorted by loadProfiles stays sorted.
	 */
	private Collection<ProfileDTO> transformProfles2DTOs(Collection<Profile> profiles) {
		Collection profilesDTO = new ArrayList<ProfileDTO>();
		for (Iterator iterator = profiles.iterator(); iterator.hasNext();) {
			Profile profile = (Profile) iterator.next();
			profilesDTO.add(ProfileService.this.transformProfile2DTO(profile));
		}
		return profilesDTO;
	}

	private ProfileDTO transformProfile2DTO(Profile profile) {
		ProfileDTO profileDTO = new ProfileDTO();
		profileDTO.setProfileName(profile.getProfileName());
		profileDTO.setVehicle(profile.isVehicle());
		profileDTO.setProfileId(profile.getId());
		return profileDTO;
	}

	/**
	 * Builds a new profile from a mission unit's loadout slots, weight and vehicle flag. The id
	 * and name are left for the caller and saveProfile to set.
	 */
	private Profile transformUnit2Profile(Unit unit) {
		Profile profile = new Profile();
		profile.setModsLoadout(unit.getModsLoadout());
		profile.setOpticalLoadout(unit.getOpticalLoadout());
		profile.setPistolLoadout(unit.getPistolLoadout());
		profile.setPrimaryWeaponLoadout(unit.getPrimaryWeaponLoadout());
		profile.setSecondaryWeaponLoadout(unit.getSecondaryWeaponLoadout());
		profile.setBackWeaponLoadout(unit.getBackWeaponLoadout());
		profile.setPrimaryMagazineLoadout(unit.getPrimaryMagazineLoadout());
		profile.setSecondaryMagazineLoadout(unit.getSecondaryMagazineLoadout());
		profile.setFirstAidMagazineLoadout(unit.getFirstAidMagazineLoadout());
		profile.setItemLoadout(unit.getItemLoadout());
		profile.setVehicle(unit.isVehicle());
		profile.setAceWeight(unit.getAceWeight());
		profile.setRuckWeaponLoadout(unit.getRuckWeaponLoadout());
		profile.setRuckMagazineLoadout(unit.getRuckMagazineLoadout());
		profile.setVehicle(unit.isVehicle());
		return profile;
	}

	/**
	 * Casts each element to Weapon, so a collection holding any other type fails with
	 * ClassCastException.
	 */
	private Collection transformWeapons2DTOs(Collection weapons) {
		Collection weaponsDTO = new ArrayList<WeaponDTO>();
		for (Iterator iterator = weapons.iterator(); iterator.hasNext();) {
			Weapon weapon = (Weapon) iterator.next();
			weaponsDTO.add(ProfileService.this.transformWeapon2DTO(weapon));
		}
		return weaponsDTO;
	}

	/**
	 * Copies the classname, name, ACE fields, caliber, mod, type and quantity. Weapons carry no
	 * category or slot.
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

	private Collection transformMagazines2DTOs(Collection magazines) {
		Collection magazinesDTO = new ArrayList<MagazineDTO>();
		for (Iterator iterator = magazines.iterator(); iterator.hasNext();) {
			Magazine magazine = (Magazine) iterator.next();
			magazinesDTO.add(ProfileService.this.transformMagazine2DTO(magazine));
		}
		return magazinesDTO;
	}

	/**
	 * Mirrors transformWeapon2DTO, building a new Weapon from the DTO's fields.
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

	/**
	 * Mirrors transformMagazine2DTO, including category, slot and quantity.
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
}
