/*
 * Dialog that lets the user pick a saved profile and write its loadout onto the facade's current
 * unit, that unit's group or its whole side. The constructor places the widgets with absolute
 * bounds, groups the three scope buttons, fills the profile list through init and wires up Apply,
 * Cancel and window close. Apply saves the editor's loadout, loads each part of the profile
 * through ProfileService, writes the parts to each target unit through MissionService and reloads
 * the editor. Cancel, window close and a non-blank Apply each re-enable the editor, dispose the
 * dialog and bring the editor to the front.
 */
package com.brarolio.ui.mission;

import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.ProfileDTO;
import com.brarolio.dto.UnitDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.FinderException;
import com.brarolio.service.MissionService;
import com.brarolio.service.ProfileService;
import com.brarolio.ui.Facade;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class ProfileApplyPanel extends JDialog {
	private JComboBox comboBoxSelectProfile;
	private JButton buttonCancel;
	private JButton buttonApply;
	
	private Facade facade;
	
	private JRadioButton radioButtonUnit;
	private JRadioButton radioButtonGroup;
	private JRadioButton radioButtonSide;
	
	/**
	 * Holds the name being applied for the save and label calls; apply replaces the initial text
	 * before it is used.
	 */
	private String profileName = "Empty";

	public ProfileApplyPanel(Facade facade) {
		this.facade=facade;
		this.setResizable(false);
		this.setSize(309, 117);
		this.setLayout(null);
		this.setTitle("Apply Profile to");
		Image icon = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		this.setIconImage(icon);
		//init location
		this.setLocation((int)facade.getMissionEditor().getLocation().getX() + facade.getMissionEditor().getWidth()/2 - this.getWidth()/2, (int)facade.getMissionEditor().getLocation().getY() + facade.getMissionEditor().getHeight()/2 - this.getHeight()/2);
		{
			comboBoxSelectProfile = new JComboBox<>();
			add(comboBoxSelectProfile);
			comboBoxSelectProfile.setBounds(15, 45, 203, 23);
		}
		{
			buttonApply = new JButton();
			add(buttonApply);
			buttonApply.setText("Apply");
			buttonApply.setBounds(228, 11, 65, 23);
		}
		{
			buttonCancel = new JButton();
			add(buttonCancel);
			buttonCancel.setText("Cancel");
			buttonCancel.setBounds(228, 45, 65, 23);
		}
		{
			radioButtonUnit = new JRadioButton();
			getContentPane().add(radioButtonUnit);
			radioButtonUnit.setText("This Unit");
			radioButtonUnit.setBounds(15, 9, 66, 26);
		}
		{
			radioButtonGroup = new JRadioButton();
			getContentPane().add(radioButtonGroup);
			radioButtonGroup.setText("This Group");
			radioButtonGroup.setBounds(83, 10, 77, 25);
		}
		{
			radioButtonSide = new JRadioButton();
			getContentPane().add(radioButtonSide);
			radioButtonSide.setText("This Side");
			radioButtonSide.setBounds(157, 13, 67, 18);
		}
		// Makes the three scopes mutually exclusive, and with This Unit preselected, exactly one
		// scope is selected whenever Apply runs.
		ButtonGroup buttonsGroupe = new ButtonGroup();
		buttonsGroupe.add(radioButtonUnit);
		buttonsGroupe.add(radioButtonGroup);
		buttonsGroupe.add(radioButtonSide);
		radioButtonUnit.setSelected(true);
		// Fills the list before any listener is attached; if init fails, the list stays empty.
		init();
		buttonApply.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// This local shadows the field. The blank first entry and a null selection from an
				// empty list are both ignored, so the dialog stays open.
				String profileName = (String) comboBoxSelectProfile.getSelectedItem();
				if(profileName != null && !profileName.equals(""))
					applyButtonPerformed(profileName);
			}
		});
		buttonCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				cancelButtonPerformed();
			}

		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				menuExitPerformed();
			}

		});
	}

	private void init() {
		MissionService missionService = new MissionService();
		try {
			// Loads the unit under facade.getId(), whose vehicle flag decides which profiles are
			// offered.
			UnitDTO unitDTO = missionService.loadUnit(facade.getId());
			ProfileService profileService = new ProfileService();
			Collection <ProfileDTO> profilesDTO = profileService.loadProfiles();
			List<String> list = new ArrayList<>();
			list.add(""); // add empty line for default selection
			
			// Filter by Macro type:
					// Profile type need to correspond to Unit type
			for(ProfileDTO profileDTO : profilesDTO){
				// Keeps a profile only when both vehicle flags agree: a vehicle unit sees only
				// vehicle profiles, and a foot unit sees only non-vehicle ones.
				if( (unitDTO.isVehicle() && profileDTO.isVehicle()) || (!unitDTO.isVehicle() && !profileDTO.isVehicle()))
					list.add(profileDTO.getProfileName());
			}
			
			// Copies the list into an array in order, so the blank entry sits at index 0 and
			// becomes the model's initial selection.
			String[] tabProfiles = new String[list.size()];
			int i=0;
			for(String profile : list){
				tabProfiles[i]=profile;
				i++;
			}
			ComboBoxModel model = new DefaultComboBoxModel<String>(tabProfiles);
			comboBoxSelectProfile.setModel(model);
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Closes without writing anything and hands focus back to the editor.
	 */
	private void cancelButtonPerformed(){
		dispose();
		facade.getMissionEditor().setEnabled(true);
        facade.getMissionEditor().toFront();
	}
	
	private void applyButtonPerformed(String profileName) {
		this.profileName  = profileName;
		ProfileService profileService = new ProfileService();
		MissionService missionService = new MissionService();
		
		// Comes before the panel init and visibility calls, so the unit is stored from the editor
		// before those calls run.
		facade.getMissionEditor().saveUnitLoadout(facade.getId()); // First save current loadout into unit
		facade.getLoadoutPanel().init();
		facade.getRuckandModsPanel().init();
		
		facade.getLoadoutPanel().initVisibilityPrimaryMagazinePanels();
		facade.getLoadoutPanel().initVisibilitySecondaryMagazinePanels();
		
		// Each part starts empty. A part the profile lacks stays null, or 0.0 for weight, and is
		// passed to the save calls as it is.
		WeaponDTO primaryWeapon =  null;
		WeaponDTO secondaryWeapon =  null;
		WeaponDTO backWeapon =  null;
		WeaponDTO pistol =  null;
		Collection <WeaponDTO> opticals = null;
		Collection <WeaponDTO> items  = null;
		Collection <MagazineDTO> primaryMagazines = null;
		Collection <MagazineDTO> secondaryMagazines = null;
		Collection <WeaponDTO> ruckWeapons = null;
		Collection <MagazineDTO> ruckMagazines = null;
		Collection <MagazineDTO> firstAid = null;
		double weight = 0.0;
		
		try {
			// An unknown profile name throws FinderException straight to the outer catch, so
			// nothing is written and the label becomes none. A single missing part below is
			// swallowed by its own catch instead.
			int profileId = profileService.findProfile(profileName).getProfileId();
			// Load profile loadout
			try{
				primaryWeapon = profileService.loadProfilePrimaryWeaponLoadout(profileId);
			}
			catch (FinderException e) {} // No primary weapon
			try{
				secondaryWeapon = profileService.loadProfileSecondaryWeaponLoadout(profileId);
			}
			catch (FinderException e) {}// No secondary weapon
			try{
				backWeapon = profileService.loadProfileBackWeaponLoadout(profileId);
			}
			catch (FinderException e) {} // No backpack weapon
			try{
				pistol = profileService.loadProfilePistolLoadout(profileId);
			}
			catch (FinderException e) {} // No pistol
			try{
				opticals = profileService.loadProfileOpticalLoadout(profileId);
			}
			catch (FinderException e) {} // No optical
			try{
				items = profileService.loadProfileItemLoadout(profileId);
			}
			catch (FinderException e) {} // No item
			try{
				// The raw List cast requires the returned collection to be a List at run time. A
				// ClassCastException is not caught in this method, but the finally block still
				// closes the dialog.
				primaryMagazines = (List) profileService.loadProfilePrimaryMagazineLoadout(profileId);
			}
			catch (FinderException e) {} // No primary mags
			try{
				secondaryMagazines = (List) profileService.loadProfileSecondaryMagazineLoadout(profileId);
			}
			catch (FinderException e) {} // No secondary mags
			try{
				weight = profileService.loadProfileWeight(profileId);
			}
			catch (FinderException e) {} // No weight
			
			try{
				ruckWeapons = profileService.loadProfileRuckWeapons(profileId);
			}
			catch (FinderException e) {} // not such ruck weapons
			
			try{
				ruckMagazines = profileService.loadProfileRuckMagazines(profileId);
			}
			catch (FinderException e) {} // not such ruck magazines
			
			try{
				firstAid = profileService.loadProfileFirstAidMagazineLoadout(profileId);
			}
			catch (FinderException e) {} // not such first aid mags
			
			// Set unit profile and loadout
			if(radioButtonUnit.isSelected()){
				UnitDTO unitDTO = missionService.loadUnit(facade.getId());
				int unitId = facade.getId();
				// Set unit profile name
				missionService.saveUnitProfileName(this.profileName, unitId);
				// apply profile loadout if not vehicle
				if( !unitDTO.isVehicle() && !facade.isbuttonVehiclePushed()){
					missionService.saveUnitPrimaryWeaponLoadout(primaryWeapon, unitId);
					missionService.saveUnitSecondaryWeaponLoadout(secondaryWeapon, unitId);
					missionService.saveUnitBackWeaponLoadout(backWeapon, unitId);
					missionService.saveUnitPistolLoadout(pistol, unitId);
					missionService.saveUnitOpticalsLoadout(opticals, unitId);
					missionService.saveUnitItems(items, unitId);
					missionService.saveUnitPrimaryMagazines(primaryMagazines, unitId);
					missionService.saveUnitSecondaryMagazines(secondaryMagazines, unitId);
					missionService.saveUnitWeight(weight, unitId);
					missionService.saveUnitRuckWeapons(ruckWeapons, unitId);
					missionService.saveUnitRuckMagazines(ruckMagazines, unitId);
					missionService.saveUnitFirstAid(firstAid, unitId);	
				}
				// Only apply weight and ruck for vehicle
				else{
					missionService.saveUnitWeight(weight, unitId);
					missionService.saveUnitRuckWeapons(ruckWeapons, unitId);
					missionService.saveUnitRuckMagazines(ruckMagazines, unitId);
				}
			}
			
			// Set group profile and loadout
			if(radioButtonGroup.isSelected()){
				UnitDTO unitDTO = missionService.loadUnit(facade.getId());
				// Group scope targets each unit that loadUnits returns for the current unit's
				// group number.
				int groupNumber = unitDTO.getGroupNumber();
				Collection <UnitDTO> unitsDTO = missionService.loadUnits(groupNumber);
				
				for (UnitDTO uDTO : unitsDTO) {
					// Units named not assigned are skipped entirely and keep their profile name
					// and loadout. Here only each unit's own vehicle flag chooses between the full
					// loadout and weight plus ruck; the vehicle button is not consulted.
					if(!uDTO.getEditorName().equals("not assigned")){
						int unitId = uDTO.getId();	
						// Set unit profile name
						missionService.saveUnitProfileName(this.profileName, unitId);
						// apply profile loadout if not vehicle
						if( !uDTO.isVehicle()){
							missionService.saveUnitPrimaryWeaponLoadout(primaryWeapon, unitId);
							missionService.saveUnitSecondaryWeaponLoadout(secondaryWeapon, unitId);
							missionService.saveUnitBackWeaponLoadout(backWeapon, unitId);
							missionService.saveUnitPistolLoadout(pistol, unitId);
							missionService.saveUnitOpticalsLoadout(opticals, unitId);
							missionService.saveUnitItems(items, unitId);
							missionService.saveUnitPrimaryMagazines(primaryMagazines, unitId);
							missionService.saveUnitSecondaryMagazines(secondaryMagazines, unitId);
							missionService.saveUnitWeight(weight, unitId);
							missionService.saveUnitRuckWeapons(ruckWeapons, unitId);
							missionService.saveUnitRuckMagazines(ruckMagazines, unitId);
							missionService.saveUnitFirstAid(firstAid, unitId);	
						}
						// Only apply weight and ruck for vehicle
						else{
							missionService.saveUnitWeight(weight, unitId);
							missionService.saveUnitRuckWeapons(ruckWeapons, unitId);
							missionService.saveUnitRuckMagazines(ruckMagazines, unitId);
						}
					}
				}
			}
			
			// Set side profile and loadout
			if(radioButtonSide.isSelected()){
				UnitDTO unitDTO = missionService.loadUnit(facade.getId());
				// Side scope repeats the group logic over the units that loadUnits returns for the
				// current unit's side string.
				String side = unitDTO.getSide();
				Collection <UnitDTO> unitsDTO = missionService.loadUnits(side);
				for (UnitDTO uDTO : unitsDTO) {
					if(!uDTO.getEditorName().equals("not assigned")){
						int unitId = uDTO.getId();	
						// Set unit profile name
						missionService.saveUnitProfileName(this.profileName, unitId);
						// apply profile loadout if not vehicle
						if( !uDTO.isVehicle()){
							missionService.saveUnitPrimaryWeaponLoadout(primaryWeapon, unitId);
							missionService.saveUnitSecondaryWeaponLoadout(secondaryWeapon, unitId);
							missionService.saveUnitBackWeaponLoadout(backWeapon, unitId);
							missionService.saveUnitPistolLoadout(pistol, unitId);
							missionService.saveUnitOpticalsLoadout(opticals, unitId);
							missionService.saveUnitItems(items, unitId);
							missionService.saveUnitPrimaryMagazines(primaryMagazines, unitId);
							missionService.saveUnitSecondaryMagazines(secondaryMagazines, unitId);
							missionService.saveUnitWeight(weight, unitId);
							missionService.saveUnitRuckWeapons(ruckWeapons, unitId);
							missionService.saveUnitRuckMagazines(ruckMagazines, unitId);
							missionService.saveUnitFirstAid(firstAid, unitId);	
						}
						// Only apply weight and ruck for vehicle
						else{
							missionService.saveUnitWeight(weight, unitId);
							missionService.saveUnitRuckWeapons(ruckWeapons, unitId);
							missionService.saveUnitRuckMagazines(ruckMagazines, unitId);
						}
					}
				}
			}
			// Apply mission list preferences to items, opticals and equipment
			missionService.applyMissionListItemsPreferences();
			missionService.applyMissionListOpticalsPreferences();
			missionService.applyMissionListEquipPreferences();
			// Runs once after all writes and the three preference passes, whatever the scope, so
			// the editor shows the stored loadout and the applied name.
			facade.getMissionEditor().loadUnitLoadout();
			facade.getMissionEditor().setLabelProfileName(this.profileName);
			
		} catch (FinderException e) {
			// Reached by any FinderException not caught by an inner block; the error is shown and
			// the label is reset to none.
			JOptionPane.showMessageDialog(this, "Can't apply profiles!\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			facade.getMissionEditor().setLabelProfileName("none");
		}
		finally{
			// Close dialog
			facade.getMissionEditor().setEnabled(true);
			dispose();
			facade.getMissionEditor().toFront();
		}
		
	}

	/**
	 * The close button disposes the dialog, as Cancel does, and restores the editor.
	 */
	private void menuExitPerformed(){
		dispose();
		facade.getMissionEditor().setEnabled(true);
		facade.getMissionEditor().toFront();
	}
}
