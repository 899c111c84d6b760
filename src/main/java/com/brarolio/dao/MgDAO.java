/*
 * Exposes the inherited mapMG weapon map itself, not a copy, to callers.
 */
package com.brarolio.dao;

import com.brarolio.domain.Weapon;

import java.util.HashMap;

public class MgDAO extends AbstractWeaponDAO {

	@Override
	public HashMap<String, Weapon> getMap() {
		return mapMG;
	}

}
