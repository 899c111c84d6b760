package com.brarolio.ui.mission;

import com.brarolio.dto.UnitDTO;
import com.brarolio.exception.FinderException;
import com.brarolio.service.MissionService;
import com.brarolio.ui.Facade;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the mission's units by side and group, filtered by unit type and by whether units
 * without an editor name are shown. Selecting a unit saves the loadout of the unit selected
 * before, makes the new one the facade's current unit and loads its loadout; selecting a side or
 * group saves the last unit and clears the loadout.
 */
public class UnitsPanel extends JPanel {

	/**
	 * Type filter value that lets units of every type through.
	 */
	public static final String ALL_TYPES = "ALL";
	/**
	 * Display value that hides the units whose editor name is "not assigned"; any other display
	 * shows them.
	 */
	public static final String ASSIGNED_UNITS = "Assigned units";

	private Facade facade;
	private DefaultMutableTreeNode racine = new DefaultMutableTreeNode("Mission");
	private DefaultTreeModel treeModel = new DefaultTreeModel(racine);
	private JTree arbre = new JTree(treeModel);
	private Collection<UnitDTO> unitsDTO = new ArrayList<UnitDTO>();
	private String type = ALL_TYPES;
	private String display = "";

	public UnitsPanel(Facade facade) {
		super();
		this.facade = facade;
		this.facade.setUnitsPanel(this);
		setPreferredSize(new Dimension(252, 635));
		// With no layout manager, the scroll pane is shown only through the explicit bounds set on
		// it below.
		setLayout(null);
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Units"));

		arbre.setRootVisible(false);
		arbre.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(arbre);
		add(scrollPane);
		scrollPane.setBounds(9, 23, 234, 603);
		arbre.addTreeSelectionListener(evt -> {
			// A null path means the selection was emptied; nothing is saved or cleared then.
			TreePath treePath = arbre.getSelectionPath();
			if (treePath != null) {
				Object node = ((DefaultMutableTreeNode) treePath.getLastPathComponent()).getUserObject();
				// Side and group nodes hold plain strings; only unit leaves hold a UnitNode.
				if (node instanceof UnitNode) onUnitSelected(((UnitNode) node).unitDTO);
				else onBranchSelected();
			}
		});
	}

	/**
	 * Reads the mission's units again and shows them with the last filters.
	 */
	public void init() throws FinderException {
		// Replaces the whole unit list; update reuses the last type and display filters.
		unitsDTO = new MissionService().loadAllUnits();
		update(type, display);
	}

	/**
	 * Shows the units of the given type ("ALL" for every type); the display "Assigned units"
	 * hides the units without an editor name.
	 */
	public void update(String type, String display) {
		this.type = type;
		this.display = display;
		// The facade flag is set first, because the filter below reads it back from the facade.
		facade.setHideNonAssignedUnits(ASSIGNED_UNITS.equals(display));
		List<UnitDTO> shown = new ArrayList<UnitDTO>();
		for (UnitDTO unitDTO : unitsDTO) {
			if ((type.equals(ALL_TYPES) || type.equals(unitDTO.getType()))
					&& !(facade.isHideNonAssignedUnits() && unitDTO.getEditorName().equals("not assigned"))) {
				shown.add(unitDTO);
			}
		}
		// Sorting by id makes sides and groups appear in the order of their lowest shown unit id,
		// and units by id inside a group.
		shown.sort(Comparator.comparingInt(UnitDTO::getId));
		// Holds side nodes under the side and group nodes under "side/number". Group 3 of two
		// sides gives two keys, "<side A>/3" and "<side B>/3", so each side gets its own node.
		Map<String, DefaultMutableTreeNode> groups = new LinkedHashMap<String, DefaultMutableTreeNode>();
		racine.removeAllChildren();
		for (UnitDTO unitDTO : shown) {
			String side = unitDTO.getSide();
			DefaultMutableTreeNode sideNode = groups.get(side);
			if (sideNode == null) {
				sideNode = new DefaultMutableTreeNode(side);
				racine.add(sideNode);
				groups.put(side, sideNode);
			}
			String group = side + "/" + unitDTO.getGroupNumber();
			DefaultMutableTreeNode groupNode = groups.get(group);
			if (groupNode == null) {
				// Group number 0 is labelled "No group" rather than "Group 0".
				groupNode = new DefaultMutableTreeNode(unitDTO.getGroupNumber() == 0 ? "No group" : "Group " + unitDTO.getGroupNumber());
				sideNode.add(groupNode);
				groups.put(group, groupNode);
			}
			groupNode.add(new DefaultMutableTreeNode(new UnitNode(unitDTO)));
		}
		// Children were changed on the nodes directly, not through the model, so the tree is told
		// to rebuild.
		treeModel.reload();
		// getRowCount grows as each row expands, so this loop also opens the group rows it
		// uncovers.
		for (int row = 0; row < arbre.getRowCount(); row++) {
			arbre.expandRow(row);
		}
		// Selecting the current unit again fires the listener, which saves and reloads its
		// loadout. If the filters hide it, nothing is selected.
		selectUnit(facade.getId());
	}

	/**
	 * Selects the shown unit with the given id, as a click on it would; the current unit is
	 * selected again after each update.
	 */
	public void selectUnit(int unitId) {
		// Only visible rows are searched, so this relies on update having expanded every side and
		// group.
		for (int row = 0; row < arbre.getRowCount(); row++) {
			Object node = ((DefaultMutableTreeNode) arbre.getPathForRow(row).getLastPathComponent()).getUserObject();
			if (node instanceof UnitNode && ((UnitNode) node).unitDTO.getId() == unitId) {
				arbre.setSelectionRow(row);
				return;
			}
		}
	}

	private void onUnitSelected(UnitDTO unitDTO) {
		MissionEditor missionEditor = facade.getMissionEditor();
		// The current unit is saved even when it is selected again, since its loadout is then
		// read back from the mission.
		if (facade.isToBeSaved()) {
			missionEditor.saveUnitLoadout(facade.getId());
		}
		// The id changes only after the previous unit's loadout has been saved under its old id.
		facade.setId(unitDTO.getId());
		// Makes the next selection, of a unit or a branch, save this unit first.
		facade.setToBeSaved(true);
		facade.setEnableUpdate(true);
		missionEditor.loadUnitLoadout();
		missionEditor.setLabelDescription(unitDTO.getEditorDescription());
		missionEditor.enableUnitActions(true);
		missionEditor.enableAutoAssign(true);
	}

	private void onBranchSelected() {
		MissionEditor missionEditor = facade.getMissionEditor();
		// toBeSaved stays true, so later selections save this same unit again.
		if (facade.isToBeSaved()) {
			missionEditor.saveUnitLoadout(facade.getId());
		}
		missionEditor.clearUnitSelection();
	}

	/**
	 * Tree leaf of a unit, shown as "editor name (unit name)".
	 */
	private static class UnitNode {
		private UnitDTO unitDTO;

		private UnitNode(UnitDTO unitDTO) {
			this.unitDTO = unitDTO;
		}

		@Override
		public String toString() {
			return unitDTO.getEditorName() + " (" + unitDTO.getName() + ")";
		}
	}
}
