package com.brarolio.dao;

import com.brarolio.domain.Magazine;

import java.util.HashMap;

/**
 * Magazine DAO whose lookups go to the equipment magazine map inherited from AbstractMagazineDAO.
 */
public class EquipMagDAO extends AbstractMagazineDAO {

	/**
	 * Returned as is, not copied, so changes through it change mapEquip.
	 */
	@Override
	public HashMap<String, Magazine> getMap() {
		return mapEquip;
	}

}
