package com.brarolio.dao;

import com.brarolio.domain.Weapon;

import java.util.HashMap;

/**
 * Weapon DAO whose lookups go to the item map inherited from AbstractWeaponDAO.
 */
public class ItemDAO extends AbstractWeaponDAO {

	/**
	 * Returned as is, not copied, so changes through it change mapItem.
	 */
	@Override
	public HashMap<String, Weapon> getMap() {
		return mapItem;
	}

}
