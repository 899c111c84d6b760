/*
 * Tree of profiles, split under a hidden root into a Units branch and a Vehicles/Crates branch,
 * that drives the rest of the profile editor through the shared facade. loadProfiles fetches all
 * profiles from ProfileService, rebuilds both branches, then expands everything. Each selection
 * first disables the editor's profile buttons and records the node's branch as the facade's
 * vehicle flag. Selecting a profile leaf re-enables the buttons and loads that profile's loadout,
 * saving the previous profile's loadout when the selection moves between two profiles. Selecting a
 * branch node saves the current loadout and clears the loadout and ruck panels. The panel
 * registers itself with the facade so dialogs can reload it.
 */
package com.brarolio.ui.profile;

import com.brarolio.dto.ProfileDTO;
import com.brarolio.exception.FinderException;
import com.brarolio.service.CommonService;
import com.brarolio.service.ProfileService;
import com.brarolio.ui.Facade;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProfilesPanel extends JPanel {
    /**
     * racine is the hidden root; units and vehicles are its only two children, and every profile
     * leaf sits directly under one of them, giving profile paths of exactly three nodes.
     */
    private DefaultMutableTreeNode racine, units, vehicles;

    private JScrollPane jScrollPane_IL;

    private JPanel jPanel1;

    private String panelTitle = "Profiles";

    private JTree arbre;

    private Facade profilesFacade;
    /**
     * Rebuilt on every successful loadProfiles from each loaded profile's isVehicle flag.
     */
    private List<ProfileDTO> listProfileDTOUnits, listProfileDTOVehicles;

    private DefaultTreeModel treeModel;

    private JPopupMenu popup;

    private Collection<ProfileDTO> profilesDTO;
    private ProfilesPanelLoader profilesLoader;


    public ProfilesPanel(Facade profilesFacade) {
        super();

        this.profilesFacade = profilesFacade;
        // Registering here lets other dialogs, such as the new-profile dialog, reach this panel
        // through the facade to reset and reload it.
        this.profilesFacade.setProfilesPanel(this);

        setPreferredSize(new Dimension(252, 630));
        setLayout(null);

        {
            jPanel1 = new JPanel();
            add(jPanel1);
            jPanel1.setBounds(0, 0, 241, 630);
            TitledBorder title = BorderFactory.createTitledBorder(
                    BorderFactory.createEmptyBorder(), panelTitle);
            jPanel1.setBorder(title);
            jPanel1.setLayout(null);
            {
                racine = new DefaultMutableTreeNode("Racine");
                units = new DefaultMutableTreeNode("Units");
                vehicles = new DefaultMutableTreeNode("Vehicles/Crates");
                racine.add(units);
                racine.add(vehicles);

                treeModel = new DefaultTreeModel(racine);
                arbre = new JTree(treeModel);
                arbre.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                // With the root hidden, the two branches appear as the top-level rows.
                arbre.setRootVisible(false);
                arbre.setPreferredSize(new java.awt.Dimension(207, 363));
                arbre.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                jScrollPane_IL = new JScrollPane(arbre);
                jPanel1.add(jScrollPane_IL);
                jScrollPane_IL.setBounds(9, 23, 211, 603);
                EtchedBorder bord = (EtchedBorder) BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
                jScrollPane_IL.setBorder(bord);

            }

            jPanel1.add(jScrollPane_IL);
            // Expanding or collapsing changes the number of rows, so both handlers recompute the
            // tree's size to keep the scroll pane's range in step.
            arbre.addTreeExpansionListener(new TreeExpansionListener() {
                public void treeExpanded(TreeExpansionEvent event) {
                    onTreeExpanded();
                }

                public void treeCollapsed(TreeExpansionEvent event) {
                    onTreeCollapsed();
                }
            });
            arbre.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
                public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                    TreePath treePath = arbre.getSelectionPath();
                    if (treePath != null) {
                        // treePath.toString() gives for example [Racine, Units, Rifleman] for a
                        // unit profile, or [Racine, Vehicles/Crates] for the vehicle branch
                        // itself.
                        System.out.println("treepath = " + treePath.toString());
                        // Each selection starts by disabling updates and every profile-specific
                        // button except New; only a profile leaf turns them back on below.
                        profilesFacade.setEnableUpdate(false);
                        profilesFacade.setToBeSaved(true);
                        profilesFacade.getLoadoutPanel().enableClearButton(false);
                        profilesFacade.getLoadoutPanel().setBackhandButton(false);
                        profilesFacade.getProfilesEditor().setNewButton(true);
                        profilesFacade.getProfilesEditor().setRenameButton(false);
                        profilesFacade.getProfilesEditor().setDeleteButton(false);
                        profilesFacade.getProfilesEditor().setSaveButton(false);
                        profilesFacade.getProfilesEditor().setRefreshButton(false);
                        profilesFacade.getProfilesEditor().setInitLeaAddon(false);
                        profilesFacade.getProfilesEditor().setApplyProfileButton(false);
                        // Splitting [Racine, Units, Rifleman] on commas and ']' gives [Racine,
                        // then Units and Rifleman with leading spaces; the second token, trimmed,
                        // names the branch, so the vehicle flag follows whichever branch the
                        // selected node belongs to.
                        StringTokenizer st = new StringTokenizer(treePath.toString(), ",]");
                        st.nextToken();
                        String type = st.nextToken().trim();
                        if (type.equals("Vehicles/Crates")) {
                            profilesFacade.setVehicle(true);
                        } else {
                            profilesFacade.setVehicle(false);
                        }

                        // Three path components mean root, branch and profile leaf, so a real
                        // profile is selected only in this case.
                        if (treePath.getPathCount() == 3)
                        {
                            profilesFacade.getProfilesEditor().setRenameButton(true);
                            profilesFacade.getProfilesEditor().setDeleteButton(true);
                            profilesFacade.getProfilesEditor().setSaveButton(true);
                            profilesFacade.getProfilesEditor().setRefreshButton(true);
                            profilesFacade.getProfilesEditor().setApplyProfileButton(true);
                            // The @LEA initialization button is offered for unit profiles only.
                            if (type.equals("Vehicles/Crates")) {
                                profilesFacade.getProfilesEditor().setInitLeaAddon(false);
                            } else {
                                profilesFacade.getProfilesEditor().setInitLeaAddon(true);
                            }
                            profilesFacade.setEnableUpdate(true);
                            // Updates are re-enabled before the profile's loadout is loaded.
                            onTreeSelected(evt, treePath.toString());
                        } else {
                            // Selecting a branch node leaves no profile chosen: the current
                            // loadout is saved under the facade's id, the loadout and ruck panels
                            // are reset, and the id becomes CommonService.intNoValue(), so the
                            // next leaf selection skips the save of a previous profile.
                            if (profilesFacade.isToBeSaved()) {
                                profilesFacade.getProfilesEditor().saveProfileLoadout(profilesFacade.getId());
                                profilesFacade.setToBeSaved(false);
                                profilesFacade.getLoadoutPanel().init();
                                profilesFacade.getRuckandModsPanel().init();
                                profilesFacade.setId(CommonService.intNoValue());

                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Marks that no profile is selected; the new-profile dialog calls it before loadProfiles.
     */
    public void init() {
        profilesFacade.setId(CommonService.intNoValue());
    }

    /**
     * Lists all profiles, splits them into units and vehicles, and replaces each branch's children
     * with one node per profile name, in the collection's iteration order.
     */
    public void loadProfiles() {
        try {
            ProfileService profileService = new ProfileService();
            profilesDTO = profileService.loadProfiles();
            listProfileDTOUnits = new ArrayList<>();
            listProfileDTOVehicles = new ArrayList<>();
            for (ProfileDTO profileDTO : profilesDTO) {
                if (!profileDTO.isVehicle()) listProfileDTOUnits.add(profileDTO);
                if (profileDTO.isVehicle()) listProfileDTOVehicles.add(profileDTO);
            }
            // Old leaves are removed before new ones are added, so a reload never duplicates
            // entries; the nodes are edited directly rather than through treeModel, and updateUI
            // below makes the tree redraw from them.
            units.removeAllChildren();
            vehicles.removeAllChildren();
            for (ProfileDTO profileDTO : listProfileDTOUnits) {
                DefaultMutableTreeNode nodeUnit = new DefaultMutableTreeNode(profileDTO.getProfileName());
                units.add(nodeUnit);
            }
            for (ProfileDTO profileDTO : listProfileDTOVehicles) {
                DefaultMutableTreeNode nodeVehicle = new DefaultMutableTreeNode(profileDTO.getProfileName());
                vehicles.add(nodeVehicle);
            }
            // Sizing the tree to its row count and using that as its preferred size lets the
            // scroll pane cover every row; expand then opens the branches, and the treeExpanded
            // events it fires recompute the size for the larger row count.
            int numberRowShown = arbre.getRowCount();
            arbre.setVisibleRowCount(numberRowShown);
            arbre.setPreferredSize(arbre.getPreferredScrollableViewportSize());
            arbre.updateUI();
            expand(new TreePath(arbre.getModel().getRoot()));
            jScrollPane_IL.updateUI();
            // The status line is cleared after a successful load.
            this.profilesFacade.getProfilesEditor().getStatus().setText("");
        } catch (FinderException e) {
            // An empty profile list arrives as a FinderException with this exact message and is
            // treated as normal, so only other finder errors print a stack trace; in both cases
            // the branches are emptied and the tree resized.
            if (!e.getMessage().equals("Profiles list is empty."))
                e.printStackTrace();
            this.profilesFacade.getProfilesEditor().getStatus().setText("");
            units.removeAllChildren();
            vehicles.removeAllChildren();
            int numberRowShown = arbre.getRowCount();
            arbre.setVisibleRowCount(numberRowShown);
            arbre.setPreferredSize(arbre.getPreferredScrollableViewportSize());
            arbre.updateUI();
            jScrollPane_IL.updateUI();
        }

    }

    /**
     * Depth-first: each child path is expanded before its parent, and expandPath has no effect on
     * leaves, so only the root and the two branches actually open.
     */
    private void expand(TreePath path) {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath childPath = path.pathByAddingChild(n);
                expand(childPath);
            }
        }

        arbre.expandPath(path);
    }

    /**
     * Reads the profile name from the third token of the path, looks it up through ProfileService,
     * makes it the facade's current id and loads its loadout into the editor.
     */
    private void onTreeSelected(TreeSelectionEvent evt, String treepath) {
        // The name comes out whole only when it contains no comma or ']', the delimiters used
        // here.
        StringTokenizer st = new StringTokenizer(treepath, ",]");
        st.nextToken();
        st.nextToken();
        String profileName = st.nextToken().trim();
        profilesFacade.setProfileName(profileName);
        // Captured before setId so the loadout of the profile being left can still be saved under
        // its own id.
        int previousProfileId = profilesFacade.getId();
        try {
            ProfileService profileService = new ProfileService();
            ProfileDTO profileDTO = profileService.findProfile(profileName);
            int profileId = profileDTO.getProfileId();
            profilesFacade.setId(profileId);
            // Saves only when moving from one real profile to a different one; reselecting the
            // same profile or coming from no selection (intNoValue) skips the save. Example: going
            // from id 4 to id 7 saves 4, then loads 7.
            if (previousProfileId != profileId && previousProfileId != CommonService.intNoValue()) {
                profilesFacade.getProfilesEditor().saveProfileLoadout(previousProfileId);
                previousProfileId = profileId;
            }
            profilesFacade.getProfilesEditor().loadProfileLoadout(profilesFacade.getId());
            // The backhand button text follows the loaded loadout: no back weapon gives "on back",
            // otherwise "in hands".
            if (profilesFacade.getLoadoutPanel().getBackWeapon() == null) {
                profilesFacade.getLoadoutPanel().setBackhandButton("on back");
            } else {
                profilesFacade.getLoadoutPanel().setBackhandButton("in hands");
            }
            // Unit and vehicle profiles differ only in the ruck panel title and in whether the
            // weight panel is enabled, and vehicles also mark the ruck as opened; in both cases
            // the backhand button is enabled only when noACE is off.
            if (!profileDTO.isVehicle()) {
                profilesFacade.getRuckandModsPanel().setTitle("Ruck content");
                profilesFacade.getLoadoutPanel().enableVehicleButton(false);
                profilesFacade.getLoadoutPanel().setTextVehicleButton("vehicle");
                profilesFacade.getLoadoutPanel().enableClearButton(true);
                profilesFacade.getLoadoutPanel().enableWeightPanel(true);
                if (profilesFacade.isNoACE()) {
                    profilesFacade.getLoadoutPanel().setBackhandButton(false);
                } else {
                    profilesFacade.getLoadoutPanel().setBackhandButton(true);
                }
            } else {
                profilesFacade.getRuckandModsPanel().setTitle("Vehicle content");
                profilesFacade.getLoadoutPanel().enableVehicleButton(false);
                profilesFacade.getLoadoutPanel().setTextVehicleButton("vehicle");
                profilesFacade.getLoadoutPanel().enableClearButton(true);
                profilesFacade.getLoadoutPanel().enableWeightPanel(false);
                profilesFacade.setRuckOpened(true);
                if (profilesFacade.isNoACE()) {
                    profilesFacade.getLoadoutPanel().setBackhandButton(false);
                } else {
                    profilesFacade.getLoadoutPanel().setBackhandButton(true);
                }


            }
        } catch (Exception e) {
            // Errors are only printed; the buttons switched on by the selection listener stay on.
            e.printStackTrace();
        }
    }

    private void onTreeExpanded() {
        int numberRowShown = arbre.getRowCount();
        arbre.setVisibleRowCount(numberRowShown);
        arbre.setPreferredSize(arbre.getPreferredScrollableViewportSize());
        jScrollPane_IL.updateUI();
    }

    /**
     * Same recalculation as onTreeExpanded, since collapsing removes rows.
     */
    private void onTreeCollapsed() {
        int numberRowShown = arbre.getRowCount();
        arbre.setVisibleRowCount(numberRowShown);
        arbre.setPreferredSize(arbre.getPreferredScrollableViewportSize());
        jScrollPane_IL.updateUI();
    }

    public ProfilesPanelLoader getProfilesPanelLoader() {
        return profilesLoader;
    }

}
