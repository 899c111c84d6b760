/*
 * Builds the editor's main window and routes every menu command to the mission, unit and common
 * services, then redraws from what they hold. The frame places the four panels it takes from the
 * facade at fixed pixel bounds, keeps two lists of menu items that are switched on and off as
 * groups, and reads or writes the current unit through the facade's id and flags (enableUpdate,
 * toBeSaved), which the other panels share. After construction, init must run once: it loads the
 * classlists before the panels are filled. Most commands that change the mission first write the
 * selected unit's panels back with saveUnitLoadout(facade.getId()), then call showMission, which
 * drops the selection and rebuilds the title, units list, mission menu state and recent list.
 */
package com.brarolio.ui.mission;

import com.brarolio.controler.Observable;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.MissionDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.CheckException;
import com.brarolio.exception.FinderException;
import com.brarolio.exception.LoadingException;
import com.brarolio.exception.WritingException;
import com.brarolio.service.CommonService;
import com.brarolio.service.MagazineService;
import com.brarolio.service.MissionService;
import com.brarolio.service.ProfileService;
import com.brarolio.service.UnitService;
import com.brarolio.service.WeaponService;
import com.brarolio.ui.AddonsManagerPanel;
import com.brarolio.ui.AssignPanel;
import com.brarolio.ui.AutoAssignPanel;
import com.brarolio.ui.ExtractPBOPanel;
import com.brarolio.ui.Facade;
import com.brarolio.ui.ftp.AutoConfiguratorPanel;
import com.brarolio.ui.ftp.FtpLoggerPanel;
import com.brarolio.ui.profile.ProfilesEditor;
import com.brarolio.ui.profile.ProfilesPreferencesPanel;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * The main window: the units, loadout, weapons and ruck panels side by side, the unit filters and
 * details above them, the status line and progress bar below, and the menus of the mission,
 * unit, tool and help jobs. It registers itself in the facade when created, before any dialog can
 * ask for it.
 */
public class MissionEditor extends JFrame {

	/**
	 * Bare title when no mission name is known; showMission appends " - " and the name, so a
	 * mission named "Op" gives "Loadout Editor - Op".
	 */
	private static final String TITLE = "Loadout Editor";

	/**
	 * Shared with every panel and dialog; it also holds the selected unit id read by the save and
	 * load methods.
	 */
	private Facade facade;

	private JLabel status;
	/**
	 * Hidden except while loadClasslist runs; also handed to PboLoader, which receives it for the
	 * pbo build.
	 */
	private JProgressBar jProgressBarEditor;
	private JCheckBox checkBoxEditable;
	/**
	 * Its selection is the type filter passed to UnitsPanel.update, together with the display
	 * option.
	 */
	private JComboBox<String> comboBoxType;
	private JComboBox<String> comboBoxDisplayOptions;
	private JLabel labelDescription;
	private JLabel labelProfileName;
	/**
	 * Emptied and refilled by each showMission call.
	 */
	private JMenu menuRecentMissions;
	/**
	 * Kept out of unitActions so it can be switched on its own through enableAutoAssign;
	 * clearUnitSelection turns it off with the others.
	 */
	private JMenuItem menuItemAutoAssign;
	/**
	 * Menu items that need a selected unit.
	 */
	private List<JMenuItem> unitActions = new ArrayList<JMenuItem>();
	/**
	 * Menu items that need an imported or opened mission.
	 */
	private List<JMenuItem> missionActions = new ArrayList<JMenuItem>();

	/**
	 * The facade's units, loadout, ammo and ruck panels must already exist, since they are placed
	 * here by reference.
	 */
	public MissionEditor(Facade facade) {
		super(TITLE);
		this.facade = facade;
		this.facade.setMissionEditor(this);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png")));
		setResizable(false);
		// With a null layout each child gets its size only from place; 1270 wide fits the panel
		// row, which ends at 1034 + 234 = 1268, and 695 high fits the status line ending at 670 +
		// 20 = 690.
		getContentPane().setLayout(null);
		getContentPane().setPreferredSize(new Dimension(1270, 695));

		comboBoxType = new JComboBox<String>(new String[] {UnitsPanel.ALL_TYPES, "PLAYABLE", "AI", "EMPTY"});
		place(comboBoxType, 10, 5, 100, 22);
		comboBoxDisplayOptions = new JComboBox<String>(new String[] {"All units", UnitsPanel.ASSIGNED_UNITS});
		place(comboBoxDisplayOptions, 115, 5, 130, 22);
		// One listener for both boxes, so a change in either re-filters the units with both
		// current selections.
		ActionListener filter = e -> facade.getUnitsPanel().update(getComboBoxTypeSelectedItem(), getComboBoxDisplayOptionsSelectedItem());
		comboBoxType.addActionListener(filter);
		comboBoxDisplayOptions.addActionListener(filter);

		// A checked box marks a unit that is not editable: the scripts leave it out.
		checkBoxEditable = new JCheckBox("Not editable");
		place(checkBoxEditable, 255, 5, 125, 22);
		// Runs on user clicks only, as setSelected does not fire action events; the mission is
		// written only while the facade allows updates, and it stores the inverse of the box, so
		// checked means editable false.
		checkBoxEditable.addActionListener(e -> {
			if (facade.isEnableUpdate()) {
				new MissionService().setUnitEditable(!checkBoxEditable.isSelected(), facade.getId());
			}
			showEditable(checkBoxEditable.isSelected());
		});
		place(new JLabel("Description:"), 385, 5, 95, 22);
		labelDescription = new JLabel();
		place(labelDescription, 480, 5, 380, 22);
		place(new JLabel("Profile:"), 865, 5, 60, 22);
		labelProfileName = new JLabel("none");
		place(labelProfileName, 925, 5, 335, 22);

		// Panel widths 252 + 300 + 482 + 234 add up to 1268, laid edge to edge from x = 0.
		place(facade.getUnitsPanel(), 0, 32, 252, 635);
		place(facade.getLoadoutPanel(), 252, 32, 300, 635);
		place(facade.getAmmoPanel(), 552, 32, 482, 635);
		place(facade.getRuckandModsPanel(), 1034, 32, 234, 635);

		status = new JLabel("Ready");
		place(status, 10, 670, 300, 20);
		jProgressBarEditor = new JProgressBar();
		place(jProgressBarEditor, 320, 672, 200, 16);
		jProgressBarEditor.setVisible(false);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		JMenu menuFile = menu(menuBar, "File");
		item(menuFile, "Import mission.sqm...", e -> importPerformed());
		item(menuFile, "Open mission...", e -> openPerformed(false));
		// Apply shares the open handler; the flag makes it merge into the current mission instead
		// of replacing it.
		missionActions.add(item(menuFile, "Apply mission...", e -> openPerformed(true)));
		missionActions.add(item(menuFile, "Save mission", e -> savePerformed()));
		menuRecentMissions = new JMenu("Recent missions");
		menuFile.add(menuRecentMissions);
		menuFile.addSeparator();
		item(menuFile, "Extract mission from pbo...", e -> {
			// The status text is set here and is not reset by this handler.
			status.setText("Extracting...");
			new ExtractPBOPanel(facade).setVisible(true);
		});
		missionActions.add(item(menuFile, "Make pbo", e -> {
			status.setText("Making pbo...");
			// Starts the pbo build on its own thread in "make" mode with the editor's progress
			// bar.
			new PboLoader(facade, "make", jProgressBarEditor).start();
		}));
		missionActions.add(item(menuFile, "Write scripts", e -> writeScriptsPerformed()));

		JMenu menuUnit = menu(menuBar, "Unit");
		unitActions.add(item(menuUnit, "Assign name...", e -> new AssignPanel(facade).setVisible(true)));
		menuItemAutoAssign = item(menuUnit, "Auto assign...", e -> new AutoAssignPanel(facade).setVisible(true));
		// Both dialogs are modeless and enable the editor again when they close.
		unitActions.add(item(menuUnit, "Save as profile...", e -> {
			setEnabled(false);
			new ProfileSavePanel(facade).setVisible(true);
		}));
		unitActions.add(item(menuUnit, "Apply profile...", e -> {
			setEnabled(false);
			new ProfileApplyPanel(facade).setVisible(true);
		}));
		menuUnit.addSeparator();
		// Listed with the mission actions, not the unit ones, as it acts on every unit.
		missionActions.add(item(menuUnit, "Erase all loadouts", e -> erasePerformed()));

		JMenu menuTools = menu(menuBar, "Tools");
		item(menuTools, "Addons manager...", e -> new AddonsManagerPanel(facade).setVisible(true));
		item(menuTools, "Profiles...", e -> new ProfilesEditor(facade));
		missionActions.add(item(menuTools, "Mission preferences...", e -> new ProfilesPreferencesPanel(facade).setVisible(true)));
		menuTools.addSeparator();
		item(menuTools, "FTP missions...", e -> new FtpLoggerPanel(facade, "mission").setVisible(true));
		item(menuTools, "FTP profiles...", e -> new FtpLoggerPanel(facade, "profile").setVisible(true));
		item(menuTools, "FTP pbos...", e -> new FtpLoggerPanel(facade, "pbo").setVisible(true));
		item(menuTools, "Auto-configuration generator...", e -> new AutoConfiguratorPanel(facade).setVisible(true));

		JMenu menuHelp = menu(menuBar, "Help");
		item(menuHelp, "Help page", e -> helpPerformed());

		// All three groups start off; showMission turns the mission group on once a mission with a
		// folder is loaded, and the unit items stay off until something enables them.
		enableUnitActions(false);
		enableAutoAssign(false);
		enableMissionActions(false);
		// Sizes the frame from the content pane's preferred size, the only size source under the
		// null layout.
		pack();
	}

	/**
	 * Finds the install path, shows the window, loads the units, weapons and magazines
	 * classlists with their progress, then fills the panels. Runs on the main thread, as the
	 * weapon lists are filled by threads it waits for.
	 */
	public void init() {
		new CommonService().determineInstallationPath();
		setLocationRelativeTo(null);
		// The window is shown before loading so the status text and progress bar are seen during
		// the three loads.
		setVisible(true);
		UnitService unitService = new UnitService();
		// Each call passes the DAO that reports progress, a reader that returns the element count,
		// and the builder; both method references are bound to the same service object.
		loadClasslist("units", unitService.getUnitDAO(), unitService::readUnitsClasslist, unitService::loadUnits);
		WeaponService weaponService = new WeaponService();
		loadClasslist("weapons", weaponService.getWeaponDAO(), weaponService::readWeaponsClasslist, weaponService::loadWeapons);
		MagazineService magazineService = new MagazineService();
		loadClasslist("magazines", magazineService.getMagazineDAO(), magazineService::readMagazinesClasslist, magazineService::loadMagazines);
		// The panels are initialised only after all three classlists are built.
		facade.getLoadoutPanel().init();
		facade.getRuckandModsPanel().init();
		facade.getAmmoPanel().init();
		// Last step, so the window starts with whatever mission the service holds and no unit
		// selected.
		showMission();
	}

	/**
	 * Opens a saved mission (.lea.mission).
	 */
	public void loadMission(String path) {
		try {
			new MissionService().loadMission(path);
			// Reached only when loading succeeds, so a failed path is not added to the recent
			// list.
			new CommonService().setResentlyEditedMission(path);
		} catch (LoadingException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Runs even after a failed load, so the window always matches the mission the service now
		// holds.
		showMission();
	}

	/**
	 * Imports the profile file into the profiles folder and opens the profiles window.
	 */
	public void loadProfile(String path) {
		try {
			new ProfileService().importProfile(path);
		} catch (LoadingException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		// The profiles window opens whether or not the import succeeded.
		new ProfilesEditor(facade);
	}

	/**
	 * Imports a mission.sqm, merged with the state saved for that mission if there is one.
	 */
	public void importMissionSQM(String missionSqmPath) {
		try {
			new MissionService().importMissionSQM(missionSqmPath);
			// Recorded in the recent list only on success; the recent menu later sends a path
			// without the saved-mission extension back here.
			new CommonService().setResentlyEditedMission(missionSqmPath);
		} catch (LoadingException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		showMission();
	}

	/**
	 * Writes the loadout panels into the given unit of the mission; an unknown id (no unit
	 * selected) writes nothing.
	 */
	public void saveUnitLoadout(int unitId) {
		LoadoutACEPanel loadoutPanel = facade.getLoadoutPanel();
		RuckandModsPanel ruckandModsPanel = facade.getRuckandModsPanel();
		MissionService missionService = new MissionService();
		// Each save runs in turn and the first FinderException skips all those after it, so a
		// throw midway leaves the earlier parts written.
		try {
			missionService.saveUnitPrimaryWeaponLoadout(loadoutPanel.getPrimaryWeapon(), unitId);
			missionService.saveUnitSecondaryWeaponLoadout(loadoutPanel.getSecondaryWeapon(), unitId);
			missionService.saveUnitBackWeaponLoadout(loadoutPanel.getBackWeapon(), unitId);
			missionService.saveUnitPistolLoadout(loadoutPanel.getPistol(), unitId);
			missionService.saveUnitOpticalsLoadout(loadoutPanel.getOpticals(), unitId);
			missionService.saveUnitItems(loadoutPanel.getItems(), unitId);
			missionService.saveUnitPrimaryMagazines(loadoutPanel.getPrimaryMagazines(), unitId);
			missionService.saveUnitSecondaryMagazines(loadoutPanel.getSecondaryMagazines(), unitId);
			missionService.saveUnitFirstAid(loadoutPanel.getFirstAid(), unitId);
			// The weight comes from the loadout panel's weight model, not from the items saved
			// above.
			missionService.saveUnitWeight(loadoutPanel.getWeightModel().getWeight(), unitId);
			missionService.saveUnitRuck(ruckandModsPanel.getListRuck(), unitId);
			missionService.saveUnitMods(ruckandModsPanel.getAddonsListModel().getList(), unitId);
		} catch (FinderException e) {
			// No such unit: nothing to save.
		}
	}

	/**
	 * Fills the loadout panels, the profile label and the editable box from the facade's
	 * current unit. Each empty slot arrives as a FinderException and stays empty; the weight is
	 * the sum of the items loaded.
	 */
	public void loadUnitLoadout() {
		// Reads the unit from the facade, so callers must set the facade id before calling.
		int unitId = facade.getId();
		LoadoutACEPanel loadoutPanel = facade.getLoadoutPanel();
		RuckandModsPanel ruckandModsPanel = facade.getRuckandModsPanel();
		MissionService missionService = new MissionService();
		// Both panels are reset first, so a slot the unit does not have stays empty instead of
		// keeping the previous unit's content.
		loadoutPanel.init();
		ruckandModsPanel.init();
		boolean vehicle;
		try {
			// Slot counts, vehicle flag and profile name are required; if any lookup fails the
			// method returns with the panels empty and the checkbox and vehicle state left as they
			// were.
			loadoutPanel.setNumberSlots(missionService.loadUnitNumberPrimarySlot(unitId), missionService.loadUnitNumberSecondarySlot(unitId));
			vehicle = missionService.UnitIsVehicle(unitId);
			setLabelProfileName(missionService.loadUnitProfileName(unitId));
		} catch (FinderException e) {
			return;
		}
		// Each slot has its own try, so one missing slot does not stop the ones after it.
		try {
			loadoutPanel.updatePrimaryWeaponPanel(missionService.loadUnitPrimaryWeaponLoadout(unitId));
		} catch (FinderException e) {} // No primary weapon
		try {
			loadoutPanel.updateSecondaryWeaponPanel(missionService.loadUnitSecondaryWeaponLoadout(unitId));
		} catch (FinderException e) {} // No secondary weapon
		try {
			loadoutPanel.setBackWeapon(missionService.loadUnitBackWeaponLoadout(unitId));
		} catch (FinderException e) {} // No back weapon
		try {
			loadoutPanel.updatePistolPanel(missionService.loadUnitPistolLoadout(unitId));
		} catch (FinderException e) {} // No pistol
		try {
			for (WeaponDTO weaponDTO : missionService.loadUnitOpticalLoadout(unitId)) {
				loadoutPanel.updateOpticalPanel(weaponDTO);
			}
		} catch (FinderException e) {} // No optical
		try {
			for (WeaponDTO weaponDTO : missionService.loadUnitItemLoadout(unitId)) {
				loadoutPanel.updateItemPanel(weaponDTO);
			}
		} catch (FinderException e) {} // No item
		try {
			for (MagazineDTO magazineDTO : missionService.loadUnitPrimaryMagazineLoadout(unitId)) {
				loadoutPanel.updatePrimaryMagazinePanel(magazineDTO);
			}
		} catch (FinderException e) {} // No primary magazine
		try {
			for (MagazineDTO magazineDTO : missionService.loadUnitSecondaryMagazineLoadout(unitId)) {
				loadoutPanel.updateSecondaryMagazinePanel(magazineDTO);
			}
		} catch (FinderException e) {} // No secondary magazine
		try {
			loadoutPanel.setFirstAid(missionService.loadUnitFirstAidMagazineLoadout(unitId));
		} catch (FinderException e) {} // No first aid
		try {
			// Ruck weapons and ruck magazines load in separate tries, so a unit with no ruck
			// weapons still gets its ruck magazines.
			ruckandModsPanel.setListRuck(missionService.loadUnitRuckWeapons(unitId));
		} catch (FinderException e) {} // No ruck weapon
		try {
			ruckandModsPanel.setListRuck(missionService.loadUnitRuckMagazines(unitId));
		} catch (FinderException e) {} // No ruck magazine
		// Refreshed after the ruck lists are set.
		ruckandModsPanel.updateListMods();
		// The vehicle flag read above goes to the facade and the loadout panel alike.
		facade.setVehicle(vehicle);
		facade.setBottonVehiclePushed(vehicle);
		loadoutPanel.setVehicleMode(vehicle);
		loadoutPanel.enableClearButton(true);
		loadoutPanel.enableVehicleButton(true);
		// Enabled only when the facade's isNoACE is false.
		loadoutPanel.setBackhandButton(!facade.isNoACE());
		// setSelected fires no action event, so showing the flag here does not write it back
		// through the checkbox listener.
		checkBoxEditable.setSelected(!missionService.unitIsEditable(unitId));
		showEditable(checkBoxEditable.isSelected());
	}

	/**
	 * Writes the mission.sqm again from the mission; when that fails the backup is put back.
	 */
	public void updateMissionSQM() {
		MissionService missionService = new MissionService();
		// Backup comes first: if it fails the method returns before the file is deleted.
		try {
			missionService.backupMissionSQM();
		} catch (WritingException e) {
			JOptionPane.showMessageDialog(this, "Can't back up mission.sqm!\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			missionService.deleteMissionSQM();
			missionService.generateMissionSQM();
		} catch (WritingException e) {
			// On a failed delete or rebuild the backup is put back; a failed rollback is only
			// printed, and the error dialog is shown either way.
			try {
				missionService.rollBackMissionSQM();
			} catch (WritingException e1) {
				e1.printStackTrace();
			}
			JOptionPane.showMessageDialog(this, "Can't update mission.sqm!\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void enableAutoAssign(boolean value) {
		menuItemAutoAssign.setEnabled(value);
	}

	public void enableUnitActions(boolean value) {
		for (JMenuItem menuItem : unitActions) {
			menuItem.setEnabled(value);
		}
	}

	public JLabel getStatus() {
		return status;
	}

	public JProgressBar getJProgressBarEditor() {
		return jProgressBarEditor;
	}

	public JCheckBox getCheckBoxEditable() {
		return checkBoxEditable;
	}

	public String getComboBoxTypeSelectedItem() {
		// The combo holds only Strings, so the cast holds.
		return (String) comboBoxType.getSelectedItem();
	}

	public String getComboBoxDisplayOptionsSelectedItem() {
		return (String) comboBoxDisplayOptions.getSelectedItem();
	}

	public void setLabelDescription(String description) {
		labelDescription.setText(description);
	}

	/**
	 * "none" when the unit has no profile.
	 */
	public String getLabelProfileName() {
		return labelProfileName.getText();
	}

	public void setLabelProfileName(String profileName) {
		labelProfileName.setText(profileName);
	}

	/**
	 * Reads one classlist, then builds its entries with the count of entries built on the
	 * progress bar, whose maximum is the count of elements over all the files.
	 */
	private void loadClasslist(String name, Observable dao, IntSupplier read, Runnable build) {
		status.setText("Loading " + name + "...");
		jProgressBarEditor.setValue(0);
		// Math.max keeps the maximum at least 1, so a count of 0 still gives the bar a valid range
		// of 0 to 1.
		jProgressBarEditor.setMaximum(Math.max(1, read.getAsInt()));
		jProgressBarEditor.setVisible(true);
		// Each value the DAO reports while building is set on the bar as an int.
		dao.addObservateur(value -> jProgressBarEditor.setValue((int) value));
		build.run();
		// The observer is detached once the build has run, before the bar is hidden, so later DAO
		// events do not move it.
		dao.delObservateur();
		jProgressBarEditor.setVisible(false);
		status.setText("Ready");
	}

	/**
	 * Shows the mission now held by the service, with no unit selected.
	 */
	private void showMission() {
		// The selection is cleared first, so no unit id from the previous mission survives into
		// the new one.
		clearUnitSelection();
		MissionDTO missionDTO = new MissionService().loadMissionInfos();
		// A null mission name means no mission, giving the bare title.
		setTitle(missionDTO.getMissionName() == null ? TITLE : TITLE + " - " + missionDTO.getMissionName());
		try {
			facade.getUnitsPanel().init();
		} catch (FinderException e) {
			// A failed units list is reported, and the rest of the refresh still runs.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Mission actions are on only when the mission has a folder path.
		enableMissionActions(missionDTO.getMissionFolderPath() != null);
		// Rebuilt from scratch on each call, so entries never pile up; each item's lambda keeps
		// its own path from the loop.
		menuRecentMissions.removeAll();
		for (String path : new CommonService().getResentlyEditedMissions()) {
			item(menuRecentMissions, path, e -> openRecentPerformed(path));
		}
	}

	/**
	 * No unit selected: the loadout panels and the unit labels are emptied and the unit actions
	 * switched off.
	 */
	void clearUnitSelection() {
		// The facade flags are cleared first; with updates off, the editable checkbox no longer
		// writes to the mission.
		facade.setToBeSaved(false);
		facade.setEnableUpdate(false);
		// The no-value id is what saveUnitLoadout then receives when nothing is selected.
		facade.setId(CommonService.intNoValue());
		facade.getLoadoutPanel().init();
		facade.getRuckandModsPanel().init();
		setLabelDescription("");
		setLabelProfileName("none");
		enableUnitActions(false);
		enableAutoAssign(false);
	}

	private void enableMissionActions(boolean value) {
		for (JMenuItem menuItem : missionActions) {
			menuItem.setEnabled(value);
		}
	}

	private void showEditable(boolean notEditable) {
		// Red marks a unit that is not editable.
		checkBoxEditable.setForeground(notEditable ? Color.red : Color.black);
	}

	private void importPerformed() {
		// A null folder opens the chooser in its default directory; cancelling returns null and
		// nothing happens.
		File file = chooseFile(null, new ExtensionFilter("Mission (mission.sqm)", "mission.sqm"));
		if (file != null) importMissionSQM(file.getAbsolutePath());
	}

	/**
	 * Opens a saved mission, or applies it onto the current one: the units of the same editor
	 * name take its loadouts.
	 */
	private void openPerformed(boolean apply) {
		CommonService commonService = new CommonService();
		// Starts in the saved-missions folder and filters on the saved-mission extension.
		File file = chooseFile(commonService.getMissionsFolderPath(),
				new ExtensionFilter("Saved mission (" + commonService.getFileMissionExtension() + ")", commonService.getFileMissionExtension()));
		if (file == null) return;
		if (!apply) {
			// A plain open replaces the mission without saving the selected unit first.
			loadMission(file.getAbsolutePath());
			return;
		}
		// For apply, the selected unit is written back first so its edits are part of the mission
		// the file is applied onto.
		saveUnitLoadout(facade.getId());
		try {
			new MissionService().applyMission(file.getAbsolutePath());
		} catch (LoadingException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		showMission();
	}

	private void openRecentPerformed(String path) {
		// A vanished file is dropped from the recent list and showMission rebuilds the menu
		// without it.
		if (!new File(path).exists()) {
			new CommonService().removeResentlyEditedMission(path);
			JOptionPane.showMessageDialog(this, path + " does not exist any more.", "Error", JOptionPane.WARNING_MESSAGE);
			showMission();
		} else if (path.endsWith(new CommonService().getFileMissionExtension())) {
			loadMission(path);
		} else {
			importMissionSQM(path);
		}
	}

	private void savePerformed() {
		// The selected unit's panels are written into the mission before it is saved.
		saveUnitLoadout(facade.getId());
		try {
			MissionService missionService = new MissionService();
			missionService.saveMission();
			// Copies into the mission folder path held by the mission; the status text changes
			// only when both steps succeed.
			missionService.copyMissionFromLEA(missionService.loadMissionInfos().getMissionFolderPath());
			status.setText("Mission saved");
		} catch (WritingException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes the init and loadout scripts into the mission folder, with the addons the units
	 * need.
	 */
	private void writeScriptsPerformed() {
		MissionService missionService = new MissionService();
		// The selected unit is saved before the scripts are generated from the mission.
		saveUnitLoadout(facade.getId());
		try {
			// A throw from this check stops before the mods list and both scripts are written.
			missionService.checkMissionSQMExists();
			missionService.saveMissionListMods(facade.isNoACE());
			String missionFolderPath = missionService.loadMissionInfos().getMissionFolderPath();
			// The ACE flag is passed to the mods list and to both script writers.
			missionService.generateInitSQFScript(missionFolderPath, facade.isNoACE());
			missionService.generateLoadoutSQFScript(missionFolderPath, facade.isNoACE());
			JOptionPane.showMessageDialog(this, "Scripts written in " + missionFolderPath + ".", "Write scripts", JOptionPane.INFORMATION_MESSAGE);
		} catch (CheckException | WritingException | IOException e) {
			JOptionPane.showMessageDialog(this, "Can't write the scripts!\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void erasePerformed() {
		// Any answer but Yes, including closing the dialog, leaves the loadouts as they are.
		if (JOptionPane.showConfirmDialog(this, "Erase the loadouts of all units?", "Erase all loadouts", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
		new MissionService().eraseUnitsLoadout();
		// Reloads the selected unit so the panels show the erased loadout; the panels are reset at
		// the start of the reload either way.
		loadUnitLoadout();
	}

	private void helpPerformed() {
		String wiki = new CommonService().getWiki();
		try {
			// The browser is tried only when the desktop supports browsing; any exception, such as
			// a malformed address, is printed and falls through.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(wiki));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached whenever browsing was unavailable or failed, showing the address as text.
		JOptionPane.showMessageDialog(this, "The help page is at\n" + wiki, "Help", JOptionPane.INFORMATION_MESSAGE);
	}

	private File chooseFile(String folder, ExtensionFilter filter) {
		JFileChooser fileChooser = new JFileChooser(folder);
		fileChooser.setFileFilter(filter);
		// Any result but approval, such as cancel or an error, returns null.
		return fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
	}

	private void place(JComponent component, int x, int y, int width, int height) {
		// The component is added, then sized; under the null layout these bounds are its only size
		// and position.
		getContentPane().add(component);
		component.setBounds(x, y, width, height);
	}

	private static JMenu menu(JMenuBar menuBar, String text) {
		JMenu menu = new JMenu(text);
		menuBar.add(menu);
		return menu;
	}

	/**
	 * Returns the item so the constructor can add it to a group list.
	 */
	private static JMenuItem item(JMenu menu, String text, ActionListener action) {
		JMenuItem menuItem = new JMenuItem(text);
		menuItem.addActionListener(action);
		menu.add(menuItem);
		return menuItem;
	}
}
