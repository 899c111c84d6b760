/*
 * Exposes the inherited mapWeapon itself, not a copy, as this DAO's map.
 */
package com.brarolio.dao;

import com.brarolio.domain.Weapon;

import java.util.HashMap;

public class WeaponDAO extends AbstractWeaponDAO {

	@Override
	public HashMap<String, Weapon> getMap() {
		return mapWeapon;
	}


}
