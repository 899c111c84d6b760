/*
 * Counts the bytes read through the wrapped stream and broadcasts the running total. After every
 * read that CountingInputStream records, the total is printed, stored in count and sent to each
 * registered Observateur through update(count).
 */
package com.brarolio.dao;

import com.brarolio.controler.Observable;
import com.brarolio.controler.Observateur;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.input.CountingInputStream;

public class UploadCountingIntputStream extends CountingInputStream implements
        Observable {

	private int count = 0;

	private ArrayList<Observateur> listObservateur = new ArrayList<Observateur>();

	public UploadCountingIntputStream(InputStream in) {
	    super(in);
    }

	@Override
	protected void afterRead(int n) {
		// Must run first so that getCount already includes the bytes of this read.
		super.afterRead(n);
		System.out.println(this.getCount());
		count = this.getCount();
		this.updateObservateur();
	}

	@Override
	public void addObservateur(Observateur obs) {
		this.listObservateur.add(obs);
	}

	@Override
	public void delObservateur() {
		this.listObservateur = new ArrayList<Observateur>();
	}

	@Override
	public void updateObservateur() {
		for (Observateur obs : this.listObservateur) {
			obs.update(count);
		}
	}

}
