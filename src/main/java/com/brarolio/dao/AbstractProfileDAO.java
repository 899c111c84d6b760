package com.brarolio.dao;

import com.brarolio.domain.Profile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Profile storage keyed by an integer id, which is also the key of getMap.
 */
public abstract class AbstractProfileDAO{


	public abstract void save(Profile profile, String absolutePath) throws FileNotFoundException, IOException;

    /**
     * @return Collection
     */
    public abstract Collection<Profile> loadAll(String absolutePath);
    
    /**
     * @return Profil
     */
    public abstract Profile getProfile(int id);
    
    /**
     * @return Map
     */
    public abstract HashMap<Integer, Profile> getMap();
    
    /**
     * @return int result
     */
    public abstract int add(String profileName, String path, boolean vehicle) throws FileNotFoundException, IOException;

	/**
	 * Removes the profile of the given id and deletes its file at path.
	 */
	public abstract void remove(int id, String path);
	
	public abstract void load(String fileName, String leaPath) throws FileNotFoundException, IOException, ClassNotFoundException;

	/**
	 * @return the first id, from the number of profiles up, that no profile holds
	 */
	public int freeId() {
		int id = getMap().size();
		while (getMap().containsKey(id)) id++;
		return id;
	}
    
    
	
}
