package com.brarolio.dao;

/**
 * Marker shared by the data access objects; the paths they use are written in each of them.
 */
public interface DataAccessConstants {

}
