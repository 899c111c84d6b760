package com.brarolio.domain;

/**
 * A unit stored under a profile name, ordered by that name.
 */
public class Profile extends Unit implements Comparable {

	/**
	 * The name of the profile.
	 */
	private String profileName;

	/**
	 * @return the profileName
	 */
	public String getProfileName() {
		return profileName;
	}

	/**
	 * @param profileName the profileName to set
	 */
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	@Override
	public int compareTo(Object o) {
		// Case-insensitive order by profile name, so names differing only in case are equal and a
		// sorted set keeps one. Throws on a non Profile or a null name.
		int retour = 1;
		String tmpRight = ((Profile) o).getProfileName();
		if (tmpRight.compareToIgnoreCase(this.getProfileName()) > 0)
			retour = -1;
		if (tmpRight.compareToIgnoreCase(this.getProfileName()) == 0)
			retour = 0;
		return retour;
	}
}
