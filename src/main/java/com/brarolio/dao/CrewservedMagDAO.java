/*
 * Supplies mapCrewserved as the map this magazine DAO's lookups read.
 */
package com.brarolio.dao;

import com.brarolio.domain.Magazine;

import java.util.HashMap;

public class CrewservedMagDAO extends AbstractMagazineDAO {

	@Override
	public HashMap<String, Magazine> getMap() {

		return mapCrewserved;
	}
}
