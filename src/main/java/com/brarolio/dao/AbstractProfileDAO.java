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
    public abstract int add(String absolutePath, String data, boolean equipments) throws FileNotFoundException, IOException;

	/**
	 * Removes the profile at the given position from the file at absolutePath.
	 */
	public abstract void remove(int position, String absolutePath);
	
	public abstract void load(String absolutePath, String icones) throws FileNotFoundException, IOException, ClassNotFoundException;

	/**
	 * @return the first id, from the number of profiles up, that no profile holds
	 */
	public int freeId() {
		int id = getMap().size();
		while (getMap().containsKey(id)) id++;
		return id;
	}
    
    
	
}
