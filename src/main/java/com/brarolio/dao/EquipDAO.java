package com.brarolio.dao;

import com.brarolio.domain.Weapon;

import java.util.HashMap;

/**
 * Weapon DAO whose lookups go to the equipment (optics) map inherited from AbstractWeaponDAO.
 */
public class EquipDAO extends AbstractWeaponDAO {

	/**
	 * Returned as is, not copied, so changes through it change mapEquip.
	 */
	@Override
	public HashMap<String, Weapon> getMap() {
		return mapEquip;
	}

}
