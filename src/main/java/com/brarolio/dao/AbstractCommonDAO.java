/*
 * Declares settings storage for the application: the installation path, a mods string, an FTP
 * history of Ftp entries, the user-config path, a stack of edited mission paths and three
 * profile-list preference strings. It holds no state and no code of its own, so where and how
 * values persist depends entirely on the subclass.
 */
package com.brarolio.dao;

import com.brarolio.domain.Ftp;

import java.util.Collection;
import java.util.Stack;

public abstract class AbstractCommonDAO implements DataAccessConstants{

	public abstract void determineInstallationPath();
	
	public abstract String getInstallationPath();
	
	public abstract String getMods();
	
	public abstract void setMods(String mods);

	public abstract Collection<Ftp> getFtpHistory();

	public abstract void updateFtpHistory(Ftp element);
	
	public abstract void setUserConfigLeaPath(String path);
	
	public abstract String getUserconfigLeaPath();
	
	public abstract void setTopStackEditedMission(String path);
	
	public abstract Stack<String> getStackEditedMission();
	
	public abstract void removeFromStackEditedMission(String mission);
	
	public abstract String getProfilesListItemsPreferences();
	
	public abstract void setProfilesListItemsPreferences(String profile);
	
	public abstract String getProfilesListOpticalsPreferences();
	
	public abstract void setProfilesListOpticalsPreferences(String profile);
	
	public abstract String getProfilesListEquipPreferences();
	
	public abstract void setProfilesListEquipPreferences(String profile);
	

	
}
