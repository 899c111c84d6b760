/*
 * Same subject contract as Observable, but for Observateur2 listeners, which receive a set of
 * strings.
 */
package com.brarolio.controler;

public interface Observable2 {

	void addObservateur(Observateur2 ob);
	void updateObservateur();
	void delObservateur();
}
