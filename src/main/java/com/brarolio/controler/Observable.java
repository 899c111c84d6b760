/*
 * Contract for a subject that registers Observateur listeners, notifies them, and removes them
 * without naming one.
 */
package com.brarolio.controler;

public interface Observable {

	void addObservateur(Observateur ob);
	void updateObservateur();
	void delObservateur();
}
