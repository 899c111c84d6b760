package com.brarolio.dao;

import com.brarolio.controler.Observable;
import com.brarolio.controler.Observateur;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.output.CountingOutputStream;

/**
 * Download counterpart of UploadCountingIntputStream: reports the running total of bytes written
 * to its observers after each write.
 */
public class DownloadCountingOutputStream extends CountingOutputStream implements
        Observable {

	/**
	 * Whole-stream total as an int: CountingOutputStream.getCount throws ArithmeticException once
	 * more than Integer.MAX_VALUE bytes have been written.
	 */
	private int count = 0;

	private ArrayList<Observateur> listObservateur = new ArrayList<Observateur>();

	public DownloadCountingOutputStream(OutputStream out) {
	    super(out);
    }

	@Override
	protected void afterWrite(int n) throws IOException {
		super.afterWrite(n);
		// Total bytes written so far, not the size of this write.
		count = this.getCount();
		this.updateObservateur();
	}

	@Override
	public void addObservateur(Observateur obs) {
		this.listObservateur.add(obs);
	}

	@Override
	public void delObservateur() {
		// The list is replaced, not cleared, so a loop in updateObservateur that calls this from
		// an observer keeps going over the old list without a ConcurrentModificationException.
		this.listObservateur = new ArrayList<Observateur>();
	}

	@Override
	public void updateObservateur() {
		for (Observateur obs : this.listObservateur) {
			obs.update(count);
		}
	}

}
