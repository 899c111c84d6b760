package com.brarolio.dao;

import com.brarolio.domain.Unit;

import java.util.HashMap;

/**
 * Unit DAO giving access to the map of units.
 */
public class UnitDAO extends AbstractUnitDAO {

	/**
	 * Returns the inherited unit map itself, so changes made by callers are seen by every user of
	 * it.
	 */
	@Override
	public HashMap<String, Unit> getMap() {
		return mapUnit;
	}

}
