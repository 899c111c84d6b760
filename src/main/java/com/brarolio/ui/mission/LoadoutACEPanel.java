package com.brarolio.ui.mission;

import com.brarolio.dto.DomainObjectDTO;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.service.MagazineService;
import com.brarolio.service.MissionService;
import com.brarolio.service.WeaponService;
import com.brarolio.ui.AddonsList;
import com.brarolio.ui.Facade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The loadout of the selected unit or profile: primary, secondary and back weapon, pistol,
 * opticals, items, the primary and secondary magazine slots and the first aid counts, with the
 * total weight. Every slot change adds or subtracts the item weight in the weight model, and the
 * addons of the slots and of the ruck are listed again in the ruck panel. A click on a filled
 * slot shows its content in the weapons lists; a double click empties it while the facade allows
 * updates.
 */
public class LoadoutACEPanel extends JPanel {

	/**
	 * Indices into weapons, weaponPanels and weaponLabels.
	 */
	private static final int PRIMARY = 0;
	private static final int SECONDARY = 1;
	private static final int BACK = 2;
	private static final int PISTOL = 3;

	/**
	 * Most magazine slots shown; a unit with more slots is held to these.
	 */
	private static final int MAX_PRIMARY_SLOTS = 12;
	private static final int MAX_SECONDARY_SLOTS = 8;

	/**
	 * The first aid classnames, in the order they are shown.
	 */
	public static final String[] FIRST_AID = {"ACE_Bandage", "ACE_Morphine", "ACE_Epinephrine", "ACE_Medkit"};

	private Facade facade;

	private WeightModel weightModel = new WeightModel();

	/**
	 * Weapons by slot: primary, secondary, back, pistol; null for an empty slot.
	 */
	private WeaponDTO[] weapons = new WeaponDTO[4];
	private List<WeaponDTO> opticals = new ArrayList<WeaponDTO>();
	private List<WeaponDTO> items = new ArrayList<WeaponDTO>();
	/**
	 * One entry per magazine; a magazine fills as many slots as its slot value (at least one).
	 */
	private List<MagazineDTO> primaryMagazines = new ArrayList<MagazineDTO>();
	private List<MagazineDTO> secondaryMagazines = new ArrayList<MagazineDTO>();
	/**
	 * One entry per first aid classname, the quantity being the count carried.
	 */
	private List<MagazineDTO> firstAid = new ArrayList<MagazineDTO>();

	/**
	 * Every slot is shown until setNumberSlots gives the unit's counts.
	 */
	private int numberPrimarySlot = MAX_PRIMARY_SLOTS;
	private int numberSecondarySlot = MAX_SECONDARY_SLOTS;

	private LoadoutDefaultPanel[] weaponPanels = new LoadoutDefaultPanel[4];
	private JLabel[] weaponLabels = new JLabel[4];
	private JPanel opticalPanel;
	private JPanel itemPanel;
	private LoadoutDefaultPanel[] primaryMagazinePanels = new LoadoutDefaultPanel[MAX_PRIMARY_SLOTS];
	private LoadoutDefaultPanel[] secondaryMagazinePanels = new LoadoutDefaultPanel[MAX_SECONDARY_SLOTS];
	private JLabel[] firstAidLabels = new JLabel[FIRST_AID.length];
	private JSpinner[] firstAidSpinners = new JSpinner[FIRST_AID.length];
	/**
	 * True while the spinners are set from the first aid list, so their listeners do not count
	 * the change as an edit.
	 */
	private boolean firstAidUpdating;
	private JPanel weightPanel;
	private JLabel weightLabel;
	private JButton backhandButton;
	private JButton ruckButton;
	private JButton clearButton;
	private JButton vehicleButton;

	public LoadoutACEPanel(Facade facade) {
		super();
		this.facade = facade;
		// Registered first: refresh at the end of this constructor already asks the facade for the
		// ruck state and panels.
		this.facade.setLoadoutPanel(this);
		setPreferredSize(new Dimension(300, 635));
		setLayout(null);

		caption("Primary weapon", 10, 5);
		weaponSlot(PRIMARY, 10, 22, 180, 62);
		weaponSlot(BACK, 195, 26, 100, 44);
		backhandButton = button("on back", 195, 3);
		backhandButton.addActionListener(e -> backhandPerformed());

		caption("Secondary weapon", 10, 105);
		weaponSlot(SECONDARY, 10, 122, 180, 62);
		ruckButton = button("open ruck", 195, 103);
		ruckButton.addActionListener(e -> {
			facade.setRuckOpened(!facade.isRuckOpened());
			refresh();
		});

		caption("Pistol", 10, 205);
		weaponSlot(PISTOL, 10, 222, 90, 50);

		caption("Opticals", 110, 205);
		opticalPanel = iconPanel(110, 222, 180, 28);
		caption("Items", 110, 252);
		itemPanel = iconPanel(110, 268, 180, 54);

		caption("Primary magazines", 10, 325);
		for (int i = 0; i < MAX_PRIMARY_SLOTS; i++) {
			final int cell = i;
			// Six cells a row, 47 px apart for 46 px cells, rows 35 px apart; cell 7 sits at x 57,
			// y 377.
			primaryMagazinePanels[i] = magazineCell(10 + (i % 6) * 47, 342 + (i / 6) * 35);
			onClicks(primaryMagazinePanels[i], () -> findMagazine(primaryMagazines, cell), () -> removeMagazine(primaryMagazines, cell));
		}
		caption("Secondary magazines", 10, 418);
		for (int i = 0; i < MAX_SECONDARY_SLOTS; i++) {
			final int cell = i;
			secondaryMagazinePanels[i] = magazineCell(10 + (i % 6) * 47, 435 + (i / 6) * 35);
			onClicks(secondaryMagazinePanels[i], () -> findMagazine(secondaryMagazines, cell), () -> removeMagazine(secondaryMagazines, cell));
		}

		caption("First aid", 10, 510);
		for (int i = 0; i < FIRST_AID.length; i++) {
			final int index = i;
			firstAidLabels[i] = new JLabel();
			add(firstAidLabels[i]);
			// Two columns 145 px apart; entry 3 sits at x 155, y 552, its spinner at x 240.
			firstAidLabels[i].setBounds(10 + (i % 2) * 145, 528 + (i / 2) * 24, 85, 20);
			firstAidSpinners[i] = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
			add(firstAidSpinners[i]);
			firstAidSpinners[i].setBounds(95 + (i % 2) * 145, 528 + (i / 2) * 24, 50, 20);
			// Also fires when refresh sets the value, which firstAidUpdating filters out.
			firstAidSpinners[i].addChangeListener(e -> firstAidPerformed(index));
		}

		weightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
		add(weightPanel);
		weightPanel.setBounds(10, 582, 150, 22);
		weightLabel = new JLabel();
		weightPanel.add(weightLabel);
		// English locale keeps the decimal point a dot whatever the default locale, e.g. "Weight:
		// 1.50 kg".
		weightModel.addObservateur(value -> weightLabel.setText(String.format(Locale.ENGLISH, "Weight: %.2f kg", value)));
		weightModel.setWeight(0);

		clearButton = new JButton("clear");
		add(clearButton);
		clearButton.setBounds(170, 582, 120, 22);
		clearButton.addActionListener(e -> {
			if (facade.isEnableUpdate()) clear();
		});
		vehicleButton = new JButton("vehicle");
		add(vehicleButton);
		vehicleButton.setBounds(170, 608, 120, 22);
		vehicleButton.addActionListener(e -> vehiclePerformed());

		// firstAid must be filled before refresh, which draws its entries.
		resetFirstAid();
		refresh();
	}

	/**
	 * Empties every slot and the ruck, sets the weight to 0 and closes the ruck.
	 */
	public void init() {
		clear();
		facade.setRuckOpened(false);
		refresh();
	}

	/**
	 * Shows as many primary magazine slots as the unit has.
	 */
	public void initVisibilityPrimaryMagazinePanels() {
		for (int i = 0; i < MAX_PRIMARY_SLOTS; i++) {
			primaryMagazinePanels[i].setVisible(i < numberPrimarySlot);
		}
	}

	/**
	 * Shows as many secondary magazine slots as the unit has.
	 */
	public void initVisibilitySecondaryMagazinePanels() {
		for (int i = 0; i < MAX_SECONDARY_SLOTS; i++) {
			secondaryMagazinePanels[i].setVisible(i < numberSecondarySlot);
		}
	}

	public void setNumberSlots(int primary, int secondary) {
		// Counts above the maximum are held to it; zero or less hides every slot of that kind.
		numberPrimarySlot = Math.min(primary, MAX_PRIMARY_SLOTS);
		numberSecondarySlot = Math.min(secondary, MAX_SECONDARY_SLOTS);
		initVisibilityPrimaryMagazinePanels();
		initVisibilitySecondaryMagazinePanels();
	}

	public void updatePrimaryWeaponPanel(WeaponDTO weaponDTO) {
		setWeapon(PRIMARY, weaponDTO);
	}

	public void updateSecondaryWeaponPanel(WeaponDTO weaponDTO) {
		setWeapon(SECONDARY, weaponDTO);
	}

	public void updatePistolPanel(WeaponDTO weaponDTO) {
		setWeapon(PISTOL, weaponDTO);
	}

	public void setBackWeapon(WeaponDTO weaponDTO) {
		setWeapon(BACK, weaponDTO);
	}

	public void updateOpticalPanel(WeaponDTO weaponDTO) {
		addWeapon(opticals, weaponDTO);
	}

	public void updateItemPanel(WeaponDTO weaponDTO) {
		addWeapon(items, weaponDTO);
	}

	public void updatePrimaryMagazinePanel(MagazineDTO magazineDTO) {
		addMagazine(primaryMagazines, numberPrimarySlot, magazineDTO);
	}

	public void updateSecondaryMagazinePanel(MagazineDTO magazineDTO) {
		addMagazine(secondaryMagazines, numberSecondarySlot, magazineDTO);
	}

	/**
	 * Replaces the first aid counts, set by classname on the entries of the classlist; the weight
	 * follows the quantities. Classnames that are not first aid are ignored.
	 */
	public void setFirstAid(Collection<MagazineDTO> firstAidDTOs) {
		// Old counts are weighed out before resetFirstAid replaces the entries, whose weight may
		// differ.
		for (MagazineDTO magazineDTO : firstAid) {
			weightModel.minus(magazineDTO.getAceWeight() * magazineDTO.getQuantity());
		}
		resetFirstAid();
		for (MagazineDTO magazineDTO : firstAid) {
			for (MagazineDTO carried : firstAidDTOs) {
				// With duplicate classnames in the argument, the last one wins.
				if (carried.getClassname().equals(magazineDTO.getClassname())) magazineDTO.setQuantity(carried.getQuantity());
			}
			weightModel.add(magazineDTO.getAceWeight() * magazineDTO.getQuantity());
		}
		refresh();
	}

	public WeaponDTO getPrimaryWeapon() {
		return weapons[PRIMARY];
	}

	public WeaponDTO getSecondaryWeapon() {
		return weapons[SECONDARY];
	}

	public WeaponDTO getBackWeapon() {
		return weapons[BACK];
	}

	public WeaponDTO getPistol() {
		return weapons[PISTOL];
	}

	public Collection<WeaponDTO> getOpticals() {
		return opticals;
	}

	public Collection<WeaponDTO> getItems() {
		return items;
	}

	public Collection<MagazineDTO> getPrimaryMagazines() {
		return primaryMagazines;
	}

	public Collection<MagazineDTO> getSecondaryMagazines() {
		return secondaryMagazines;
	}

	public List<MagazineDTO> getFirstAid() {
		return firstAid;
	}

	public WeightModel getWeightModel() {
		return weightModel;
	}

	public void setBackhandButton(boolean value) {
		backhandButton.setEnabled(value);
	}

	public void setBackhandButton(String text) {
		backhandButton.setText(text);
	}

	public void enableClearButton(boolean value) {
		clearButton.setEnabled(value);
	}

	public void enableVehicleButton(boolean value) {
		vehicleButton.setEnabled(value);
	}

	public void setTextVehicleButton(String text) {
		vehicleButton.setText(text);
	}

	/**
	 * A vehicle has neither weight nor ruck button: its content is always the open ruck.
	 */
	public void enableWeightPanel(boolean value) {
		weightPanel.setVisible(value);
		ruckButton.setEnabled(value);
	}

	/**
	 * Shows a vehicle (its content in the ruck panel, opened) or a unit (its ruck, closed).
	 */
	public void setVehicleMode(boolean vehicle) {
		facade.getRuckandModsPanel().setTitle(vehicle ? "Vehicle content" : "Ruck content");
		facade.setRuckOpened(vehicle);
		enableWeightPanel(!vehicle);
		setTextVehicleButton(vehicle ? "unit" : "vehicle");
		refresh();
	}

	private void clear() {
		// The ruck panel may not be set on the facade yet.
		if (facade.getRuckandModsPanel() != null) facade.getRuckandModsPanel().removeAllRuck();
		weapons = new WeaponDTO[4];
		opticals.clear();
		items.clear();
		primaryMagazines.clear();
		secondaryMagazines.clear();
		resetFirstAid();
		// Set straight to 0 rather than subtracting each item, since the ruck is emptied too.
		weightModel.setWeight(0);
		refresh();
	}

	/**
	 * Each first aid entry is the magazine of the classlist, bare while the classlist is not loaded.
	 */
	private void resetFirstAid() {
		// An entry of the classlist is used when its classname matches, otherwise a bare entry
		// with only the classname.
		Collection<MagazineDTO> equipMags = new MagazineService().FindEquipMags(false);
		firstAid = new ArrayList<MagazineDTO>();
		for (String classname : FIRST_AID) {
			MagazineDTO magazineDTO = new MagazineDTO(classname);
			for (MagazineDTO equipMag : equipMags) {
				if (equipMag.getClassname().equals(classname)) magazineDTO = equipMag;
			}
			// Counts always start at 0; setFirstAid sets the carried ones.
			magazineDTO.setQuantity(0);
			firstAid.add(magazineDTO);
		}
	}

	private void setWeapon(int slot, WeaponDTO weaponDTO) {
		// The old weapon's weight goes out before the new one comes in; null empties the slot.
		if (weapons[slot] != null) weightModel.minus(weapons[slot].getAceWeight());
		weapons[slot] = weaponDTO;
		if (weaponDTO != null) weightModel.add(weaponDTO.getAceWeight());
		refresh();
	}

	/**
	 * An optical or item already carried (same classname) is not added twice.
	 */
	private void addWeapon(List<WeaponDTO> list, WeaponDTO weaponDTO) {
		for (WeaponDTO carried : list) {
			// A duplicate is dropped without adding weight or redrawing.
			if (carried.getClassname().equals(weaponDTO.getClassname())) return;
		}
		list.add(weaponDTO);
		weightModel.add(weaponDTO.getAceWeight());
		refresh();
	}

	private void removeWeapon(List<WeaponDTO> list, int index) {
		weightModel.minus(list.remove(index).getAceWeight());
		refresh();
	}

	/**
	 * A magazine that does not fit in the free slots left is not added.
	 */
	private void addMagazine(List<MagazineDTO> list, int numberSlot, MagazineDTO magazineDTO) {
		// With 12 slots and 10 used, a 3-slot magazine (13 > 12) is refused; a slot value of 0 or
		// less counts as 1.
		if (usedSlots(list) + slots(magazineDTO) > numberSlot) return;
		list.add(magazineDTO);
		weightModel.add(magazineDTO.getAceWeight());
		refresh();
	}

	/**
	 * Removes the magazine that fills the given slot, if any.
	 */
	private void removeMagazine(List<MagazineDTO> list, int cell) {
		int index = magazineIndex(list, cell);
		if (index < 0) return;
		weightModel.minus(list.remove(index).getAceWeight());
		refresh();
	}

	/**
	 * Shows in the weapons lists the magazine that fills the given slot, if any.
	 */
	private void findMagazine(List<MagazineDTO> list, int cell) {
		int index = magazineIndex(list, cell);
		if (index >= 0) facade.getAmmoPanel().findMagazine(list.get(index));
	}

	/**
	 * @return the index of the magazine that fills the given slot, or -1 for an empty slot
	 */
	private static int magazineIndex(List<MagazineDTO> list, int cell) {
		// Slots are filled in list order; with magazines of 2, 1 and 3 slots, cell 4 gives index 2
		// and cell 6 gives -1.
		int first = 0;
		for (int i = 0; i < list.size(); i++) {
			first += slots(list.get(i));
			if (cell < first) return i;
		}
		return -1;
	}

	private static int slots(MagazineDTO magazineDTO) {
		return Math.max(1, magazineDTO.getSlot());
	}

	private static int usedSlots(List<MagazineDTO> list) {
		int used = 0;
		for (MagazineDTO magazineDTO : list) {
			used += slots(magazineDTO);
		}
		return used;
	}

	private void firstAidPerformed(int index) {
		// Ignores the changes refresh makes, and spinners without a matching entry.
		if (firstAidUpdating || index >= firstAid.size()) return;
		MagazineDTO magazineDTO = firstAid.get(index);
		int quantity = (Integer) firstAidSpinners[index].getValue();
		// Only the difference is weighed: going from 3 to 5 adds twice the item weight.
		weightModel.add(magazineDTO.getAceWeight() * (quantity - magazineDTO.getQuantity()));
		magazineDTO.setQuantity(quantity);
		// A count going to or from 0 adds or drops that item's addon; only the list is redrawn,
		// not the spinners.
		updateMods();
	}

	/**
	 * Swaps the weapon in hands and the one on the back.
	 */
	private void backhandPerformed() {
		if (!facade.isEnableUpdate()) return;
		// Both weapons stay carried, so the weight is unchanged.
		WeaponDTO weaponDTO = weapons[PRIMARY];
		weapons[PRIMARY] = weapons[BACK];
		weapons[BACK] = weaponDTO;
		refresh();
	}

	/**
	 * Turns the selected unit into a vehicle, or back into a unit, in the mission.
	 */
	private void vehiclePerformed() {
		if (!facade.isEnableUpdate()) return;
		boolean vehicle = !facade.isbuttonVehiclePushed();
		// The mission is changed first, then the facade, then the panel shows the new mode.
		new MissionService().setUnitVehicle(vehicle, facade.getId());
		facade.setBottonVehiclePushed(vehicle);
		facade.setVehicle(vehicle);
		setVehicleMode(vehicle);
	}

	/**
	 * Draws every slot from the loadout and lists the addons again.
	 */
	private void refresh() {
		for (int slot = 0; slot < weapons.length; slot++) {
			showImage(weaponPanels[slot], weapons[slot]);
			weaponLabels[slot].setText(weapons[slot] == null ? "" : weapons[slot].getName());
		}
		backhandButton.setText(weapons[BACK] == null ? "on back" : "in hands");
		ruckButton.setText(facade.isRuckOpened() ? "close ruck" : "open ruck");
		showIcons(opticalPanel, opticals);
		showIcons(itemPanel, items);
		showMagazines(primaryMagazinePanels, primaryMagazines);
		showMagazines(secondaryMagazinePanels, secondaryMagazines);
		// Set around setValue so the spinner listeners don't count the change as an edit.
		firstAidUpdating = true;
		for (int i = 0; i < FIRST_AID.length; i++) {
			boolean shown = i < firstAid.size();
			firstAidLabels[i].setVisible(shown);
			firstAidSpinners[i].setVisible(shown);
			if (shown) {
				// Shown without the prefix, e.g. "ACE_Morphine" as "Morphine".
				firstAidLabels[i].setText(firstAid.get(i).getClassname().replace("ACE_", ""));
				firstAidSpinners[i].setValue(firstAid.get(i).getQuantity());
			}
		}
		firstAidUpdating = false;
		updateMods();
	}

	private void showIcons(JPanel panel, List<WeaponDTO> list) {
		// Rebuilt on each refresh, so the index every icon captures matches the list after a
		// removal.
		panel.removeAll();
		for (int i = 0; i < list.size(); i++) {
			final int index = i;
			LoadoutDefaultPanel icon = new LoadoutDefaultPanel();
			icon.setPreferredSize(new Dimension(24, 24));
			icon.setBorder(BorderFactory.createLineBorder(Color.gray));
			showImage(icon, list.get(i));
			onClicks(icon, () -> facade.getAmmoPanel().findWeapon(list.get(index)), () -> removeWeapon(list, index));
			panel.add(icon);
		}
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * A filled slot is also shaded, so it shows even when the magazine has no picture.
	 */
	private void showMagazines(LoadoutDefaultPanel[] cells, List<MagazineDTO> list) {
		int cell = 0;
		for (MagazineDTO magazineDTO : list) {
			// A magazine covers as many cells as its slot value; cells past the array end are not
			// drawn.
			for (int i = 0; i < slots(magazineDTO) && cell < cells.length; i++) {
				cells[cell].setBackground(Color.lightGray);
				showImage(cells[cell++], magazineDTO);
			}
		}
		// The cells left are emptied; a null background falls back to the parent's.
		while (cell < cells.length) {
			cells[cell].setBackground(null);
			showImage(cells[cell++], null);
		}
	}

	private static void showImage(LoadoutDefaultPanel panel, DomainObjectDTO domainObjectDTO) {
		Image image = null;
		if (domainObjectDTO instanceof WeaponDTO) {
			image = new WeaponService().FindWeaponImageIcon(domainObjectDTO.getClassname()).get().getImage();
		} else if (domainObjectDTO instanceof MagazineDTO) {
			image = new MagazineService().FindMagazineImageIcon(domainObjectDTO.getClassname()).get().getImage();
		}
		panel.setImage(image);
		// A null tooltip removes it from an empty slot.
		panel.setToolTipText(domainObjectDTO == null ? null : domainObjectDTO.getName());
		panel.repaint();
	}

	/**
	 * Lists in the ruck panel the upper-case addons of every filled slot, then those of the ruck.
	 */
	public void updateMods() {
		// Nothing is listed while the ruck panel is absent, as during construction.
		if (facade.getRuckandModsPanel() == null) return;
		AddonsList addonsList = facade.getRuckandModsPanel().getAddonsListModel();
		List<DomainObjectDTO> carried = new ArrayList<DomainObjectDTO>();
		for (WeaponDTO weaponDTO : weapons) {
			if (weaponDTO != null) carried.add(weaponDTO);
		}
		carried.addAll(opticals);
		carried.addAll(items);
		carried.addAll(primaryMagazines);
		carried.addAll(secondaryMagazines);
		for (MagazineDTO magazineDTO : firstAid) {
			// First aid carried with a count of 0 brings no addon.
			if (magazineDTO.getQuantity() > 0) carried.add(magazineDTO);
		}
		addonsList.reset();
		for (DomainObjectDTO domainObjectDTO : carried) {
			if (domainObjectDTO.getMod() != null) addonsList.add(domainObjectDTO.getMod().toUpperCase());
		}
		facade.getRuckandModsPanel().updateListMods();
	}

	private void caption(String text, int x, int y) {
		JLabel label = new JLabel(text);
		add(label);
		label.setBounds(x, y, 180, 15);
	}

	private JButton button(String text, int x, int y) {
		JButton button = new JButton(text);
		add(button);
		button.setBounds(x, y, 100, 20);
		button.setMargin(new Insets(0, 2, 0, 2));
		return button;
	}

	private void weaponSlot(int slot, int x, int y, int width, int height) {
		weaponPanels[slot] = new LoadoutDefaultPanel();
		add(weaponPanels[slot]);
		weaponPanels[slot].setBounds(x, y, width, height);
		weaponPanels[slot].setBorder(BorderFactory.createEtchedBorder());
		// A single click on an empty weapon slot does nothing.
		onClicks(weaponPanels[slot], () -> {
			if (weapons[slot] != null) facade.getAmmoPanel().findWeapon(weapons[slot]);
		}, () -> setWeapon(slot, null));
		weaponLabels[slot] = new JLabel();
		add(weaponLabels[slot]);
		weaponLabels[slot].setBounds(x, y + height + 1, width, 15);
	}

	private JPanel iconPanel(int x, int y, int width, int height) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		add(panel);
		panel.setBounds(x, y, width, height);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	private LoadoutDefaultPanel magazineCell(int x, int y) {
		LoadoutDefaultPanel cell = new LoadoutDefaultPanel();
		add(cell);
		cell.setBounds(x, y, 46, 34);
		cell.setBorder(BorderFactory.createEtchedBorder());
		return cell;
	}

	/**
	 * A click on the component shows its content in the weapons lists; a double click empties it.
	 */
	private void onClicks(JComponent component, Runnable find, Runnable remove) {
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// A double click first delivers a single click, so find runs before remove.
				if (evt.getClickCount() == 1) find.run();
				else if (evt.getClickCount() >= 2 && facade.isEnableUpdate()) remove.run();
			}
		});
	}
}
