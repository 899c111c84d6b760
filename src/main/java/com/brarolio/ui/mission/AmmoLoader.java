/*
 * Runs one ammo-panel list refresh on its own thread. run compares the type string against eleven
 * fixed names and calls the matching update method on the facade's ammo panel, passing the
 * faction. Rifle, Sniper and Pistol also pass the sd flag, and a type that matches none of the
 * names does nothing.
 */
package com.brarolio.ui.mission;

import com.brarolio.ui.Facade;

public class AmmoLoader extends Thread {
	private Facade facade;
	private String type;
	private String faction;
	private boolean sdSelected;
	
	public AmmoLoader(Facade facade, String type, String faction, boolean sdSelected) {
		this.facade = facade;
		this.type = type;
		this.faction = faction;
		this.sdSelected = sdSelected;
	}
	
	/**
	 * Leaves sdSelected at its default of false, so a Rifle, Sniper or Pistol loader built here
	 * refreshes as if sd were off.
	 */
	public AmmoLoader(Facade facade, String type, String faction) {
		this.facade = facade;
		this.type = type;
		this.faction = faction;
	}

	@Override
	public void run() {
		if(type.equals("Rifle")){
			facade.getAmmoPanel().updateRifleList(faction, sdSelected);
		}
		else if(type.equals("Sniper")){
			facade.getAmmoPanel().updateSniperList(faction, sdSelected);
		}
		else if(type.equals("MGAR")){
			facade.getAmmoPanel().updateMGARList(faction);
		}
		else if(type.equals("Launcher")){
			facade.getAmmoPanel().updateLauncherList(faction);
		}
		else if(type.equals("Pistol")){
			facade.getAmmoPanel().updatePistolList(faction, sdSelected);
		}
		else if(type.equals("Equip")){
			facade.getAmmoPanel().updateEquipList(faction);
		}
		else if(type.equals("Ruck")){
			facade.getAmmoPanel().updateRuckList(faction);
		}
		else if(type.equals("Explosives")){
			facade.getAmmoPanel().updateExplosivesList(faction);
		}
		else if(type.equals("CrewServed")){
			facade.getAmmoPanel().updateCrewServedList(faction);
		}
		else if(type.equals("Optical")){
			facade.getAmmoPanel().updateOpticalList(faction);
		}
		else if(type.equals("Item")){
			facade.getAmmoPanel().updateItemList(faction);
		}
	}

}
