/*
 * Keeps profiles in a static map keyed by integer id and stores each one as a gzip-compressed
 * serialized Java object file. loadAll rebuilds the map from a folder's ".lea.profile" files. add
 * and load take ids from freeId, and remove drops both the entry and the file. All reads go
 * through openProfileStream. Because the map is static, every instance shares the same profiles.
 */
package com.brarolio.dao;

import com.brarolio.domain.Profile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ProfileDAO extends AbstractProfileDAO {

	// All profiles loaded
	private static HashMap<Integer, Profile> mapProfiles = new HashMap<Integer, Profile>();



	@Override
	public void save(Profile profile, String path) throws FileNotFoundException, IOException {
		// The entry is stored before writing, so an I/O failure still leaves the profile in
		// memory.
		mapProfiles.put(profile.getId(), profile);
		// An existing file at path is overwritten, and the gzip data is complete only after close.
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(path)));
		if (profile != null) {
			out.writeObject(profile);
		}
		out.close();
	}

	@Override
	public Collection<Profile> loadAll(String path) {

		File fileFolder = new File(path);
		File[] files = fileFolder.listFiles();

		// Clearing the map discards earlier adds and loads, and restarts ids at zero.
		mapProfiles.clear();

		for (int i = 0; i < files.length; i++) {

			try {

				// Directories and files without the ".lea.profile" suffix are skipped.
				if (!files[i].isDirectory() && files[i].getName().endsWith(".lea.profile")) {
					String fileName = files[i].getAbsolutePath();

					ObjectInputStream in = openProfileStream(fileName);
					Profile loaded;
					try {
						loaded = (Profile) in.readObject();
					} finally {
						in.close();
					}
					if (loaded != null) {
						// The size gives consecutive ids replacing stored ones, so the third file
						// read gets id 2; failed files take no id.
						int id = mapProfiles.size();
						loaded.setId(id);
						mapProfiles.put(id, loaded);
					}
				}

			} catch (Exception e) {
				// An unreadable file is reported and skipped, and the loop goes on.
				e.printStackTrace();
			}
		}

		// This is a live view of the static map, so later changes show through it.
		return mapProfiles.values();

	}

	@Override
	public Profile getProfile(int profileId) {
		// Returns null when no profile has that id.
		return mapProfiles.get(profileId);
	}

	@Override
	public HashMap<Integer, Profile> getMap() {
		return mapProfiles;
	}

	@Override
	public int add(String profileName, String path, boolean vehicle) throws FileNotFoundException, IOException {
		int id = freeId();
		Profile profile = new Profile();
		profile.setProfileName(profileName);
		profile.setId(id);
		profile.setVehicle(vehicle);
		mapProfiles.put(id, profile);
		// The file name comes from the caller and need not match profileName.
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(path)));
		if (profile != null) {
			out.writeObject(profile);

		}
		out.close();
		return id;
	}

	@Override
	public void remove(int id, String path) {
		// The entry is removed even when no file exists, and the delete result is ignored.
		mapProfiles.remove(id);
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void load(String fileName, String leaPath) throws FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream in = openProfileStream(fileName);
		Profile loaded;
		try {
			loaded = (Profile) in.readObject();
		} finally {
			in.close();
		}
		if (loaded != null) {
			int id = freeId();
			loaded.setId(id);
			mapProfiles.put(id, loaded);
			// For name "Alpha" this is leaPath + "/profiles/Alpha.lea.profile", which overwrites
			// any existing file with that name.
			String path = leaPath + "/profiles/" + loaded.getProfileName() + ".lea.profile";
			ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(path)));
			out.writeObject(loaded);
			out.close();

		}

	}

	private static ObjectInputStream openProfileStream(String fileName) throws IOException {
		ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(fileName)));
		// Only classes under com.brarolio and java packages pass; any other class makes readObject
		// throw.
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.brarolio.**;java.**;!*"));
		return in;
	}

}
