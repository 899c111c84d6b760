/*
 * Shows two pairs of lists (catalogue items against preferred items, catalogue optics against
 * preferred optics) plus one spinner per first-aid class name, fills them once from the weapon
 * catalogue and from stored preferences, and writes all three back when Save is pressed. The
 * facade's profile edit mode picks both the owner window and whether ProfileService or
 * MissionService is read and written. First-aid preferences are stored as a flat list of magazines
 * and shown as counts: init counts repeats into the spinners, and save expands each count back
 * into that many entries.
 */
package com.brarolio.ui.profile;

import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.FinderException;
import com.brarolio.service.MissionService;
import com.brarolio.service.ProfileService;
import com.brarolio.service.WeaponService;
import com.brarolio.ui.Facade;
import com.brarolio.ui.mission.LoadoutACEPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog editing the item, optics and first-aid preference lists. In the profiles window
 * (the facade's profile edit mode) these are the lists stored for all profiles; otherwise they
 * are the current mission's lists, saved with the mission.
 */
public class ProfilesPreferencesPanel extends JDialog {
	/**
	 * Read for its profile edit mode and its owner windows; the dialog takes nothing else from it.
	 */
	private Facade facade;

	private DefaultListModel<WeaponDTO> availableItemsModel = new DefaultListModel<WeaponDTO>();
	private DefaultListModel<WeaponDTO> itemsModel = new DefaultListModel<WeaponDTO>();
	private DefaultListModel<WeaponDTO> availableOpticalsModel = new DefaultListModel<WeaponDTO>();
	private DefaultListModel<WeaponDTO> opticalsModel = new DefaultListModel<WeaponDTO>();

	private JList<WeaponDTO> listAvailableItems;
	private JList<WeaponDTO> listItems;
	private JList<WeaponDTO> listAvailableOpticals;
	private JList<WeaponDTO> listOpticals;
	/**
	 * Index i holds the count for LoadoutACEPanel.FIRST_AID[i]; init and save both rely on this
	 * parallel order.
	 */
	private JSpinner[] spinnersFirstAid = new JSpinner[LoadoutACEPanel.FIRST_AID.length];

	private JButton buttonSave;
	private JButton buttonCancel;

	public ProfilesPreferencesPanel(Facade facade) {
		// The owner must be known before super runs, so it comes from a static helper rather than
		// from an instance method.
		super(owner(facade), facade.isProfileEditMode() ? "Profiles preferences" : "Mission preferences", true);
		this.facade = facade;
		setResizable(false);
		setSize(620, 470);
		setLayout(null);

		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		setIconImage(icone);
		setLocationRelativeTo(getOwner());

		listAvailableItems = addList("Available items", availableItemsModel, 10, 10);
		listItems = addList("Preferred items", itemsModel, 210, 10);
		listAvailableOpticals = addList("Available optics", availableOpticalsModel, 10, 200);
		listOpticals = addList("Preferred optics", opticalsModel, 210, 200);
		addMoveButtons(listAvailableItems, itemsModel, listItems, 10);
		// Both pairs share the same x positions, so only the vertical offset differs between the
		// items block and the optics block.
		addMoveButtons(listAvailableOpticals, opticalsModel, listOpticals, 200);

		{
			JLabel labelFirstAid = new JLabel("First aid");
			getContentPane().add(labelFirstAid);
			labelFirstAid.setBounds(430, 10, 170, 18);
		}
		for (int i = 0; i < LoadoutACEPanel.FIRST_AID.length; i++) {
			JLabel label = new JLabel(LoadoutACEPanel.FIRST_AID[i]);
			getContentPane().add(label);
			label.setBounds(430, 35 + i * 30, 110, 22);
			// Counts start at 0 and are held between 0 and 99 by the spinner's editing; init then
			// raises them from the stored preferences.
			spinnersFirstAid[i] = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
			getContentPane().add(spinnersFirstAid[i]);
			spinnersFirstAid[i].setBounds(545, 35 + i * 30, 55, 22);
		}
		{
			buttonSave = new JButton("Save");
			getContentPane().add(buttonSave);
			buttonSave.setBounds(420, 400, 85, 27);
			buttonCancel = new JButton("Cancel");
			getContentPane().add(buttonCancel);
			buttonCancel.setBounds(515, 400, 85, 27);
		}

		buttonSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonSavePerformed();
			}
		});
		buttonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});

		// Runs only after all lists and spinners exist, because it fills their models and sets the
		// spinner values.
		init();
	}

	/**
	 * In the profiles window the dialog belongs to that window, otherwise to the main one.
	 */
	private static Frame owner(Facade facade) {
		// Each mode's facade is expected to have that window set; ProfilesEditor sets itself on
		// the profile facade.
		if (facade.isProfileEditMode()) {
			return facade.getProfilesEditor();
		}
		return facade.getMissionEditor();
	}

	/**
	 * A titled list of weapons shown by name.
	 */
	private JList<WeaponDTO> addList(String title, DefaultListModel<WeaponDTO> model, int x, int y) {
		JLabel label = new JLabel(title);
		getContentPane().add(label);
		label.setBounds(x, y, 170, 18);
		JList<WeaponDTO> list = new JList<WeaponDTO>(model);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// The weapon's name is handed to the default renderer in place of the object, so
				// the cell shows the name rather than the toString text; every value in these
				// models is a WeaponDTO.
				return super.getListCellRendererComponent(list, ((WeaponDTO) value).getName(), index, isSelected,
						cellHasFocus);
			}
		});
		JScrollPane scrollPane = new JScrollPane(list);
		getContentPane().add(scrollPane);
		scrollPane.setBounds(x, y + 20, 160, 160);
		return list;
	}

	/**
	 * ">" adds the selected available weapons (once each), "<" removes the selected preferred ones.
	 */
	private void addMoveButtons(final JList<WeaponDTO> available, final DefaultListModel<WeaponDTO> preferredModel,
			final JList<WeaponDTO> preferred, int y) {
		JButton buttonAdd = new JButton(">");
		getContentPane().add(buttonAdd);
		// Sits in the gap between the two columns, level with the middle of the lists.
		buttonAdd.setBounds(172, y + 70, 34, 25);
		JButton buttonRemove = new JButton("<");
		getContentPane().add(buttonRemove);
		buttonRemove.setBounds(172, y + 100, 34, 25);
		buttonAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				for (WeaponDTO weaponDTO : available.getSelectedValuesList()) {
					// Duplicates are judged by classname, so a second catalogue entry with the
					// same classname is skipped even if it is a different object.
					if (indexOf(preferredModel, weaponDTO.getClassname()) < 0) {
						preferredModel.addElement(weaponDTO);
					}
				}
			}
		});
		buttonRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				for (WeaponDTO weaponDTO : preferred.getSelectedValuesList()) {
					// Removal uses the model's equals-based search, unlike the add path, which
					// compares classnames.
					preferredModel.removeElement(weaponDTO);
				}
			}
		});
	}

	/**
	 * Linear scan by classname; returns the first matching position, or -1 when nothing matches,
	 * including for an empty model.
	 */
	private static int indexOf(DefaultListModel<WeaponDTO> model, String classname) {
		for (int i = 0; i < model.size(); i++) {
			if (model.get(i).getClassname().equals(classname)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fills the available lists from the catalogue and the preferred ones from the stored lists;
	 * a list not stored yet arrives as a FinderException and stays empty.
	 */
	private void init() {
		WeaponService weaponService = new WeaponService();
		for (WeaponDTO weaponDTO : weaponService.FindItems()) {
			availableItemsModel.addElement(weaponDTO);
		}
		// The optics side is filled from the equipment catalogue.
		for (WeaponDTO weaponDTO : weaponService.FindEquips()) {
			availableOpticalsModel.addElement(weaponDTO);
		}

		ProfileService profileService = new ProfileService();
		MissionService missionService = new MissionService();
		try {
			Collection<WeaponDTO> items = facade.isProfileEditMode() ? profileService.loadProfilesListItemsPreferences()
					: missionService.loadMissionListItemsPreferences();
			// Stored order is kept, and entries are added without the classname check that the >
			// button applies.
			for (WeaponDTO weaponDTO : items) {
				itemsModel.addElement(weaponDTO);
			}
		} catch (FinderException e) {} // No item preferences
		try {
			Collection<WeaponDTO> opticals = facade.isProfileEditMode() ? profileService.loadProfilesListOpticalsPreferences()
					: missionService.loadMissionListOpticalsPreferences();
			for (WeaponDTO weaponDTO : opticals) {
				opticalsModel.addElement(weaponDTO);
			}
		} catch (FinderException e) {} // No optics preferences
		try {
			Collection<MagazineDTO> equip = facade.isProfileEditMode() ? profileService.loadProfilesListEquipPreferences()
					: missionService.loadMissionListEquipPreferences();
			for (MagazineDTO magazineDTO : equip) {
				// Each stored entry bumps the spinner whose name equals its classname. For
				// example, a stored list holding two entries with the classname FIRST_AID[0] and
				// one with FIRST_AID[2] leaves spinners 0 and 2 at 2 and 1. Entries that match no
				// name are ignored.
				for (int i = 0; i < LoadoutACEPanel.FIRST_AID.length; i++) {
					if (LoadoutACEPanel.FIRST_AID[i].equals(magazineDTO.getClassname())) {
						spinnersFirstAid[i].setValue((Integer) spinnersFirstAid[i].getValue() + 1);
					}
				}
			}
		} catch (FinderException e) {} // No first aid preferences
	}

	/**
	 * Stores the three lists where they were read from, then closes.
	 */
	private void buttonSavePerformed() {
		List<WeaponDTO> items = new ArrayList<WeaponDTO>();
		// Copies the preferred models in display order, which is the order that is saved.
		for (int i = 0; i < itemsModel.size(); i++) {
			items.add(itemsModel.get(i));
		}
		List<WeaponDTO> opticals = new ArrayList<WeaponDTO>();
		for (int i = 0; i < opticalsModel.size(); i++) {
			opticals.add(opticalsModel.get(i));
		}
		List<MagazineDTO> equip = new ArrayList<MagazineDTO>();
		// Turns the counts back into the flat list: a spinner at 3 yields three MagazineDTO
		// entries for its name, and a spinner at 0 yields none.
		for (int i = 0; i < LoadoutACEPanel.FIRST_AID.length; i++) {
			int count = (Integer) spinnersFirstAid[i].getValue();
			for (int j = 0; j < count; j++) {
				equip.add(new MagazineDTO(LoadoutACEPanel.FIRST_AID[i]));
			}
		}
		// Written to the same store that init read from, chosen by the same mode flag.
		if (facade.isProfileEditMode()) {
			ProfileService profileService = new ProfileService();
			profileService.saveProfilesListItemsPreferences(items);
			profileService.saveProfilesListOpticalsPreferences(opticals);
			profileService.saveProfilesListEquipPreferences(equip);
		} else {
			MissionService missionService = new MissionService();
			missionService.saveMissionListItemsPreferences(items);
			missionService.saveMissionListOpticalsPreferences(opticals);
			missionService.saveMissionListEquipPreferences(equip);
		}
		// Cancel skips this method, so it discards the edits.
		dispose();
	}
}
