package com.brarolio.dao;

import com.brarolio.domain.Magazine;

import java.util.HashMap;

/**
 * Magazine DAO whose lookups go to the explosive map inherited from AbstractMagazineDAO.
 */
public class ExplosiveMagDAO extends AbstractMagazineDAO {

	/**
	 * Returned as is, not copied, so changes through it change mapExplosive.
	 */
	@Override
	public HashMap<String, Magazine> getMap() {
		return mapExplosive;
	}

}
