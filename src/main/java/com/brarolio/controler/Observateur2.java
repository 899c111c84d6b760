/*
 * Listener that receives a set of strings on each notification.
 */
package com.brarolio.controler;

import java.util.Set;

public interface Observateur2 {

	void update(Set<String> mods);
}
