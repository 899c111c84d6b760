/*
 * Keeps a running loadout weight; setWeight, add and minus each store the new total and then push
 * it to every registered observer, in the order they were added, so observers never see a stale
 * value.
 */
package com.brarolio.ui.mission;

import com.brarolio.controler.Observable;
import com.brarolio.controler.Observateur;

import java.util.ArrayList;

/**
 * Total weight of a loadout in kg. Every change notifies the observers with the new total.
 */
public class WeightModel implements Observable {

	private ArrayList<Observateur> listObservateur = new ArrayList<Observateur>();

	private double weight;

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
		updateObservateur();
	}

	public void add(double value) {
		setWeight(weight + value);
	}

	public void minus(double value) {
		setWeight(weight - value);
	}

	@Override
	public void addObservateur(Observateur observateur) {
		listObservateur.add(observateur);
	}

	@Override
	public void updateObservateur() {
		for (Observateur observateur : listObservateur) {
			observateur.update(weight);
		}
	}

	@Override
	public void delObservateur() {
		// Clears every observer together; a single observer can't be removed through this class.
		listObservateur = new ArrayList<Observateur>();
	}
}
