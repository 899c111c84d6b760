/*
 * Exposes the shared mapAmmo as this magazine DAO's lookup map.
 */
package com.brarolio.dao;

import com.brarolio.domain.Magazine;

import java.util.HashMap;

public class AmmoMagDAO extends AbstractMagazineDAO {

	@Override
	public HashMap<String, Magazine> getMap() {

		return mapAmmo;
	}
}
