/*
 * Thread whose run reloads the profiles tree through the panel registered with the facade, so that
 * panel must be set before start.
 */
package com.brarolio.ui.profile;

import com.brarolio.ui.Facade;

public class ProfilesPanelLoader extends Thread {
    private Facade profilesFacade;

    public ProfilesPanelLoader(Facade profilesFacade) {
        super();

        this.profilesFacade = profilesFacade;


    }

    public void run() {
        profilesFacade.getProfilesPanel().loadProfiles();
    }
}
