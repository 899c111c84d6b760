/*
 * Shared holder through which the dialogs and panels reach one another, plus a set of editor-wide
 * flags, the current unit id and a profile name. It only stores what its setters receive: the
 * empty constructor leaves every reference null, every flag false and the id 0, so each setter
 * must run before code relies on the matching getter. The dialogs in this package dereference
 * getMissionEditor in their constructors and read getId as the unit they act on.
 */
package com.brarolio.ui;

import com.brarolio.ui.mission.AmmoPanel;
import com.brarolio.ui.mission.LoadoutACEPanel;
import com.brarolio.ui.mission.MissionEditor;
import com.brarolio.ui.mission.RuckandModsPanel;
import com.brarolio.ui.mission.UnitsPanel;
import com.brarolio.ui.profile.ProfilesEditor;
import com.brarolio.ui.profile.ProfilesPanel;

public class Facade
{
	// Variable declaration
	private MissionEditor missionEditor;
	private UnitsPanel unitsPanel;
	private AmmoPanel ammoPanel;
	private LoadoutACEPanel loadoutPanel;
	private RuckandModsPanel ruckandModsPanel;
	private ProfilesPanel profilesPanel;
	private ProfilesEditor profilesEditor;
	
	private boolean noACE;
	private boolean noACRE;
	private boolean toBeSaved;
	private boolean factionSelected;
	private boolean ruckOpened;
	private boolean enableUpdate;
	/**
	 * Both isbuttonVehiclePushed and isBottonVehiclePushed read this one field, and both
	 * setBottonVehiclePusched and setBottonVehiclePushed write it, so either pair sees writes made
	 * through the other.
	 */
	private boolean bottonVehiclePushed;
	/**
	 * The unit id AutoAssignPanel hands to MissionService as the starting unit for unit, group and
	 * side scope; 0 until setId is called.
	 */
	private int id;
	private boolean vehicle;
	private boolean profileEditMode;
	private String profileName;
	
	private boolean hideNonAssignedUnits;
	
	/**
	 * Performs no wiring; each panel and the editor must be registered through its setter
	 * afterwards.
	 */
	public Facade()
	{
		
	}
	
	public void setMissionEditor(MissionEditor missionEditor)
	{
		this.missionEditor = missionEditor;
	}
	
	public void setUnitsPanel(UnitsPanel unitsPanel)
	{
		this.unitsPanel = unitsPanel;
	}
	
	public void setAmmoPanel(AmmoPanel ammoPanel)
	{
		this.ammoPanel = ammoPanel;
	}
	
	public void setLoadoutPanel(LoadoutACEPanel loadoutPanel)
	{
		this.loadoutPanel = loadoutPanel;
	}
	
	public void setRuckandModsPanel(RuckandModsPanel ruckandModsPanel)
	{
		this.ruckandModsPanel = ruckandModsPanel;
	}
	
	public void setProfilesPanel(ProfilesPanel profilesPanel)
	{
		this.profilesPanel = profilesPanel;
	}
	
	public void setProfilesEditor(ProfilesEditor profilesEditor)
	{
		this.profilesEditor = profilesEditor;
	}
	
	/**
	 * Dialog constructors use this as their parent window and for centring, so it must be set
	 * before any of them is created.
	 */
	public MissionEditor getMissionEditor()
	{
		return missionEditor;
	}
	
	/**
	 * AutoAssignPanel calls init and then update on this panel after every successful assign or
	 * unassign.
	 */
	public UnitsPanel getUnitsPanel()
	{
		return unitsPanel;
	}
	
	public AmmoPanel getAmmoPanel()
	{
		return ammoPanel;
	}
	
	/**
	 * AutoAssignPanel resets this panel, including both magazine panel visibility settings, once
	 * for each unassigned unit.
	 */
	public LoadoutACEPanel getLoadoutPanel()
	{
		return loadoutPanel;
	}
	
	public RuckandModsPanel getRuckandModsPanel()
	{
		return ruckandModsPanel;
	}
	
	public ProfilesPanel getProfilesPanel()
	{
		return profilesPanel;
	}
	
	public ProfilesEditor getProfilesEditor()
	{
		return profilesEditor;
	}

	public String getProfileName()
	{
		return profileName;
	}

	public void setProfileName(String profileName)
	{
		this.profileName = profileName;
	}

	public boolean isToBeSaved()
	{
		return toBeSaved;
	}

	public void setToBeSaved(boolean toBeSaved)
	{
		this.toBeSaved = toBeSaved;
	}

	public void setFactionSelected(boolean value)
	{
		this.factionSelected = value;
	}
	
	public boolean isFactionSelected()
	{
		return this.factionSelected;
	}

	public boolean isRuckOpened()
	{
		return ruckOpened;
	}

	public void setRuckOpened(boolean ruckOpened)
	{
		this.ruckOpened = ruckOpened;
	}
	
	public void setEnableUpdate(boolean value)
	{
		enableUpdate = value;
	}
	
	public boolean isEnableUpdate()
	{
		return enableUpdate;
	}

	public boolean isbuttonVehiclePushed()
	{
		return bottonVehiclePushed;
	}

	/**
	 * Writes the same field as setBottonVehiclePushed below.
	 */
	public void setBottonVehiclePusched(boolean bottonVehiclePusched)
	{
		this.bottonVehiclePushed = bottonVehiclePusched;
	}

	/**
	 * Returns whatever setId last stored, with no check that a unit with that id exists.
	 */
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public boolean isVehicle()
	{
		return vehicle;
	}

	public void setVehicle(boolean vehicle)
	{
		this.vehicle = vehicle;
	}

	public boolean isProfileEditMode()
	{
		return profileEditMode;
	}

	public void setProfileEditMode(boolean profileEditMode)
	{
		this.profileEditMode = profileEditMode;
	}

	public void setHideNonAssignedUnits(boolean value)
	{
		this.hideNonAssignedUnits = value;
	}
	
	public boolean isHideNonAssignedUnits()
	{
		return this.hideNonAssignedUnits;
	}

	/**
	 * Returns the same field as isbuttonVehiclePushed above.
	 */
	public boolean isBottonVehiclePushed()
	{
		return bottonVehiclePushed;
	}

	public void setBottonVehiclePushed(boolean bottonVehiclePushed)
	{
		this.bottonVehiclePushed = bottonVehiclePushed;
	}

	public boolean isNoACE()
	{
		return noACE;
	}

	public void setNoACE(boolean noACE)
	{
		this.noACE = noACE;
	}

	public boolean isNoACRE()
	{
		return noACRE;
	}

	public void setNoACRE(boolean noACRE)
	{
		this.noACRE = noACRE;
	}
}
