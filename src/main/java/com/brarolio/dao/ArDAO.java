/*
 * Makes the inherited weapon finders search only weapons typed "AR".
 */
package com.brarolio.dao;

import com.brarolio.domain.Weapon;

import java.util.HashMap;

public class ArDAO extends AbstractWeaponDAO {

	@Override
	public HashMap<String, Weapon> getMap() {

		return mapAR;
	}
}
