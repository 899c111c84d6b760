/*
 * Keeps a sorted, duplicate-free set of addon names and, after each add, remove or reset, passes
 * that same live set (not a copy) to every registered observer, even when the call left the set
 * unchanged.
 */
package com.brarolio.ui;

import com.brarolio.controler.Observable2;
import com.brarolio.controler.Observateur2;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class AddonsList implements Observable2 {

	private ArrayList<Observateur2> listObservateur = new ArrayList<Observateur2>();
	
	private Set<String> list = new TreeSet<String>();
	
	public void add(String addon) {		
		
		// An empty name is not stored, yet observers are still notified; a null name throws
		// NullPointerException from equals.
		if (!addon.equals("")) list.add(addon);
		updateObservateur();
	}
	
	public void remove(String addon) {
		
		list.remove(addon);
		updateObservateur();
	}
	
	public void reset() {		
		
		list.clear();
		updateObservateur();
	}
	
	public Set<String> getList() {
		return list;
	}
	
	@Override
	public void addObservateur(Observateur2 obs) {
		listObservateur.add(obs);		
	}

	@Override
	public void delObservateur() {
		
		listObservateur = new ArrayList<Observateur2>();		
	}

	@Override
	public void updateObservateur() {
		
		for(Observateur2 obs : listObservateur) {
			obs.update(list);
		}		
	}	
}
