/*
 * Listener that receives a single double value on each notification.
 */
package com.brarolio.controler;

public interface Observateur {

	void update(double val);
}
