package com.brarolio.ui.profile;

import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.FinderException;
import com.brarolio.exception.WritingException;
import com.brarolio.service.ProfileService;
import com.brarolio.ui.Facade;
import com.brarolio.ui.mission.AmmoPanel;
import com.brarolio.ui.mission.LoadoutACEPanel;
import com.brarolio.ui.mission.RuckandModsPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Second top-level window, editing the saved profiles. It keeps its own Facade (the
 * profilesFacade of ui/profile) with its own tree, loadout, ammo and ruck panels; only the main
 * MissionEditor is shared, because AmmoPanel writes its status there.
 */
public class ProfilesEditor extends JFrame {
	/**
	 * Separate from the main window's facade, so this window's id, selection and flags don't touch
	 * the main window's.
	 */
	private Facade profilesFacade;

	private ProfilesPanel profilesPanel;
	private LoadoutACEPanel loadoutPanel;
	private AmmoPanel ammoPanel;
	private RuckandModsPanel ruckandModsPanel;

	private JLabel status;

	private JButton buttonNew;
	private JButton buttonRename;
	private JButton buttonDelete;
	private JButton buttonSave;
	private JButton buttonRefresh;
	private JButton buttonInitLeaAddon;
	private JButton buttonApplyProfile;

	/**
	 * Builds the window around a new Facade that shares only the main editor of the given one,
	 * shows it and starts loading the profile list.
	 * @param facade the main window's facade
	 */
	public ProfilesEditor(Facade facade) {
		super("Profiles");
		profilesFacade = new Facade();
		profilesFacade.setMissionEditor(facade.getMissionEditor());
		// Edit mode makes shared dialogs such as ProfilesPreferencesPanel use the profiles'
		// preference lists and this window as owner.
		profilesFacade.setProfileEditMode(true);
		profilesFacade.setProfilesEditor(this);

		// Each panel registers itself into the profiles facade.
		profilesPanel = new ProfilesPanel(profilesFacade);
		loadoutPanel = new LoadoutACEPanel(profilesFacade);
		ammoPanel = new AmmoPanel(profilesFacade);
		ruckandModsPanel = new RuckandModsPanel(profilesFacade);

		// Closing disposes only this window; the main window stays open.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		setIconImage(icone);
		getContentPane().setLayout(new BorderLayout());

		{
			JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonNew = new JButton("New");
			buttonRename = new JButton("Rename");
			buttonDelete = new JButton("Delete");
			buttonSave = new JButton("Save");
			buttonRefresh = new JButton("Refresh");
			buttonInitLeaAddon = new JButton("Init addon");
			buttonApplyProfile = new JButton("Apply preferences");
			buttonsPanel.add(buttonNew);
			buttonsPanel.add(buttonRename);
			buttonsPanel.add(buttonDelete);
			buttonsPanel.add(buttonSave);
			buttonsPanel.add(buttonRefresh);
			buttonsPanel.add(buttonInitLeaAddon);
			buttonsPanel.add(buttonApplyProfile);
			getContentPane().add(buttonsPanel, BorderLayout.NORTH);
		}
		{
			JPanel panels = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panels.add(profilesPanel);
			panels.add(loadoutPanel);
			panels.add(ammoPanel);
			panels.add(ruckandModsPanel);
			getContentPane().add(panels, BorderLayout.CENTER);
		}
		{
			status = new JLabel(" ");
			status.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
			getContentPane().add(status, BorderLayout.SOUTH);
		}

		buttonNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonNewPerformed();
			}
		});
		buttonRename.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonRenamePerformed();
			}
		});
		buttonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonDeletePerformed();
			}
		});
		buttonSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonSavePerformed();
			}
		});
		buttonRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonRefreshPerformed();
			}
		});
		buttonInitLeaAddon.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonInitLeaAddonPerformed();
			}
		});
		buttonApplyProfile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonApplyProfilePerformed();
			}
		});

		// Nothing is selected yet: New waits for a branch (it reads the vehicle flag the
		// selection sets), the profile buttons for a profile.
		setNewButton(false);
		setRenameButton(false);
		setDeleteButton(false);
		setSaveButton(false);
		// Refresh is the only button enabled before a selection.
		setRefreshButton(true);
		setInitLeaAddon(false);
		setApplyProfileButton(false);

		// The window is sized and shown before the panels are filled and the background load
		// starts.
		pack();
		setLocationRelativeTo(profilesFacade.getMissionEditor());
		setVisible(true);

		// AmmoPanel.init sets the facade's noACE flag and fills the weapon lists; it writes its
		// status to the main window.
		loadoutPanel.init();
		ruckandModsPanel.init();
		ammoPanel.init();
		profilesPanel.init();
		status.setText("Loading...");
		// The profile list is read on another thread while the window stays usable.
		new ProfilesPanelLoader(profilesFacade).start();
	}

	/**
	 * Writes the panels' loadout into the loaded profile, as the main window does for a unit. An
	 * unknown id (the no-value id when nothing is selected) writes nothing; the profile file is
	 * written by saveProfile.
	 */
	public void saveProfileLoadout(int profileId) {
		ProfileService profileService = new ProfileService();
		try {
			profileService.saveProfilePrimaryWeaponLoadout(loadoutPanel.getPrimaryWeapon(), profileId);
			profileService.saveProfileSecondaryWeaponLoadout(loadoutPanel.getSecondaryWeapon(), profileId);
			profileService.saveProfileBackWeaponLoadout(loadoutPanel.getBackWeapon(), profileId);
			profileService.saveProfilePistolLoadout(loadoutPanel.getPistol(), profileId);
			profileService.saveProfileOpticalsLoadout(loadoutPanel.getOpticals(), profileId);
			profileService.saveProfileItems(loadoutPanel.getItems(), profileId);
			profileService.saveProfilePrimaryMagazines(loadoutPanel.getPrimaryMagazines(), profileId);
			profileService.saveProfileSecondaryMagazines(loadoutPanel.getSecondaryMagazines(), profileId);
			profileService.saveProfileFirstAid(loadoutPanel.getFirstAid(), profileId);
			profileService.saveProfileRuck(ruckandModsPanel.getListRuck(), profileId);
			profileService.saveProfileMods(ruckandModsPanel.getAddonsListModel().getList(), profileId);
			profileService.saveProfileWeight(loadoutPanel.getWeightModel().getWeight(), profileId);
		} catch (FinderException e) {
			// No such profile: nothing to save.
		}
	}

	/**
	 * Fills the panels with the loaded profile's loadout. Each empty slot arrives as a
	 * FinderException and is left empty; the saved weight is set last, since the slots and the
	 * ruck add their own weight while they are filled.
	 */
	public void loadProfileLoadout(int profileId) throws FinderException {
		ProfileService profileService = new ProfileService();
		// init empties the ruck as well.
		loadoutPanel.init();
		ruckandModsPanel.init();
		// Each slot has its own try, so an empty slot doesn't stop the ones after it.
		try {
			loadoutPanel.updatePrimaryWeaponPanel(profileService.loadProfilePrimaryWeaponLoadout(profileId));
		} catch (FinderException e) {} // No primary weapon
		try {
			loadoutPanel.updateSecondaryWeaponPanel(profileService.loadProfileSecondaryWeaponLoadout(profileId));
		} catch (FinderException e) {} // No secondary weapon
		try {
			loadoutPanel.setBackWeapon(profileService.loadProfileBackWeaponLoadout(profileId));
		} catch (FinderException e) {} // No back weapon
		try {
			loadoutPanel.updatePistolPanel(profileService.loadProfilePistolLoadout(profileId));
		} catch (FinderException e) {} // No pistol
		try {
			for (WeaponDTO weaponDTO : profileService.loadProfileOpticalLoadout(profileId)) {
				loadoutPanel.updateOpticalPanel(weaponDTO);
			}
		} catch (FinderException e) {} // No optical
		try {
			for (WeaponDTO weaponDTO : profileService.loadProfileItemLoadout(profileId)) {
				loadoutPanel.updateItemPanel(weaponDTO);
			}
		} catch (FinderException e) {} // No item
		try {
			for (MagazineDTO magazineDTO : profileService.loadProfilePrimaryMagazineLoadout(profileId)) {
				loadoutPanel.updatePrimaryMagazinePanel(magazineDTO);
			}
		} catch (FinderException e) {} // No primary magazine
		try {
			for (MagazineDTO magazineDTO : profileService.loadProfileSecondaryMagazineLoadout(profileId)) {
				loadoutPanel.updateSecondaryMagazinePanel(magazineDTO);
			}
		} catch (FinderException e) {} // No secondary magazine
		try {
			loadoutPanel.setFirstAid(profileService.loadProfileFirstAidMagazineLoadout(profileId));
		} catch (FinderException e) {} // No first aid
		try {
			ruckandModsPanel.setListRuck(profileService.loadProfileRuckWeapons(profileId));
		} catch (FinderException e) {} // No ruck weapon
		try {
			ruckandModsPanel.setListRuck(profileService.loadProfileRuckMagazines(profileId));
		} catch (FinderException e) {} // No ruck magazine
		ruckandModsPanel.updateListMods();
		loadoutPanel.getWeightModel().setWeight(profileService.loadProfileWeight(profileId));
	}

	/**
	 * The dialog creates the profile in the branch selected (the facade's vehicle flag) and
	 * reloads the tree.
	 */
	private void buttonNewPerformed() {
		ProfilesNewProfilePanel profilesNewProfilePanel = new ProfilesNewProfilePanel(profilesFacade);
		profilesNewProfilePanel.setVisible(true);
	}

	/**
	 * The current loadout is kept into the profile before its file moves to the new name.
	 */
	private void buttonRenamePerformed() {
		String newProfileName = (String) JOptionPane.showInputDialog(this, "New profile name:", "Rename profile",
				JOptionPane.PLAIN_MESSAGE, null, null, profilesFacade.getProfileName());
		// Cancel gives null; both cancel and an empty name leave the profile as it is.
		if (newProfileName == null || newProfileName.equals("")) {
			return;
		}
		try {
			// A FinderException here is swallowed, so an unknown id doesn't stop the rename.
			saveProfileLoadout(profilesFacade.getId());
			new ProfileService().renameProfile(profilesFacade.getId(), newProfileName);
			// The tree is read again after the file moves, with the selection cleared first.
			reloadProfiles();
			status.setText("Profile renamed.");
		} catch (WritingException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Rename profile", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void buttonDeletePerformed() {
		int answer = JOptionPane.showConfirmDialog(this, "Delete profile " + profilesFacade.getProfileName() + "?",
				"Delete profile", JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}
		// No loadout is saved first; the profile is removed as it stands.
		new ProfileService().removeProfile(profilesFacade.getId());
		reloadProfiles();
		status.setText("Profile deleted.");
	}

	private void buttonSavePerformed() {
		try {
			// The panels go into the profile before its file is written, otherwise the file would
			// hold the last loaded state.
			saveProfileLoadout(profilesFacade.getId());
			new ProfileService().saveProfile(profilesFacade.getId());
			status.setText("Profile saved.");
		} catch (WritingException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Save profile", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Rereads the profiles folder in the background; unsaved changes are dropped.
	 */
	private void buttonRefreshPerformed() {
		// clearSelection sets toBeSaved to false, so the loaded profile's edits are not written
		// back.
		clearSelection();
		status.setText("Loading...");
		new ProfilesPanelLoader(profilesFacade).start();
	}

	private void buttonInitLeaAddonPerformed() {
		ProfilesInitLEAaddonPanel profilesInitLEAaddonPanel = new ProfilesInitLEAaddonPanel(profilesFacade);
		profilesInitLEAaddonPanel.setVisible(true);
	}

	/**
	 * Adds the profiles' preference lists (items, opticals, first aid) to the selected profile
	 * and shows the result.
	 */
	private void buttonApplyProfilePerformed() {
		int profileId = profilesFacade.getId();
		ProfileService profileService = new ProfileService();
		try {
			// Saving first makes the preferences apply on top of the edits made in the panels.
			saveProfileLoadout(profileId);
			profileService.applyProfileListItemsPreferences(profileId);
			profileService.applyProfileListOpticalsPreferences(profileId);
			profileService.applyProfileListEquipPreferences(profileId);
			// Reloads the panels so they show the profile with the preferences added.
			loadProfileLoadout(profileId);
			status.setText("Preferences applied.");
		} catch (FinderException e) {
			JOptionPane.showMessageDialog(this, "Can't apply preferences!\n" + e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Forgets the selected profile, empties the panels and switches off the profile buttons.
	 */
	private void clearSelection() {
		profilesPanel.init();
		// Cleared so the emptied panels are not later saved into the profile that was loaded.
		profilesFacade.setToBeSaved(false);
		loadoutPanel.init();
		ruckandModsPanel.init();
		setRenameButton(false);
		setDeleteButton(false);
		setSaveButton(false);
		setInitLeaAddon(false);
		setApplyProfileButton(false);
	}

	private void reloadProfiles() {
		clearSelection();
		profilesPanel.loadProfiles();
	}

	public JLabel getStatus() {
		return status;
	}

	public void setNewButton(boolean value) {
		buttonNew.setEnabled(value);
	}

	public void setRenameButton(boolean value) {
		buttonRename.setEnabled(value);
	}

	public void setDeleteButton(boolean value) {
		buttonDelete.setEnabled(value);
	}

	public void setSaveButton(boolean value) {
		buttonSave.setEnabled(value);
	}

	public void setRefreshButton(boolean value) {
		buttonRefresh.setEnabled(value);
	}

	public void setInitLeaAddon(boolean value) {
		buttonInitLeaAddon.setEnabled(value);
	}

	public void setApplyProfileButton(boolean value) {
		buttonApplyProfile.setEnabled(value);
	}
}
