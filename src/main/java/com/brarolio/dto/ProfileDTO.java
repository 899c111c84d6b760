package com.brarolio.dto;

/**
 * 
 * DTO for charging profile list object
 * 
 */
public class ProfileDTO {

    private String profileName;

    /**
     * Marks whether this profile is edited as a vehicle rather than a unit.
     */
    private boolean vehicle; // some unit for editing can be unit or vehicle depending on the need

    /**
     * Defaults to zero until set.
     */
    private int profileId;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public boolean isVehicle() {
        return vehicle;
    }

    public void setVehicle(boolean vehicle) {
        this.vehicle = vehicle;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

}
