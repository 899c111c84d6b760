/*
 * Builds the equipment browser of the mission editor. It has a tab set of weapon and gear lists, a
 * magazine list, a faction and SD filter, and a description area with a layered image preview.
 * Each update*List method queries WeaponService or MagazineService and fills a buffer list whose
 * order matches the rows of its JList; init and factionPerformed refill every tab through
 * AmmoLoader objects. A single selection shows details and, for weapon tabs, rebuilds the magazine
 * list and magazineBufferList. A double click hands the buffered DTO to the facade's loadout
 * panel, or to its ruck panel when the facade reports the ruck open; findWeapon and findMagazine
 * select entries by class name. The facade's faction-selected flag and the weaponSelected field
 * mute the selection handlers while lists are rebuilt.
 */
package com.brarolio.ui.mission;

import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.exception.FinderException;
import com.brarolio.service.CommonService;
import com.brarolio.service.MagazineService;
import com.brarolio.service.WeaponService;
import com.brarolio.ui.Facade;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;

/**
 * Row i of each JList is entry i of its matching *BufferList field, and every handler reads the
 * buffer with the list's selected index. Any change that adds, filters or reorders rows must
 * change the buffer in the same loop and in the same order, or the handlers will describe and load
 * the wrong item.
 */
public class AmmoPanel extends javax.swing.JPanel
{
    /**
     * Holds the magazines of the weapon chosen in one of the tabs, row i being magazineBufferList
     * entry i. When no magazines apply, it holds one blank placeholder row while the buffer is
     * empty; the magazine handlers check the buffer size so that this row does nothing.
     */
    private JList magazinesList;
    private JPanel factionPanel;
    private JComboBox factionComboBox;
    /**
     * Lower read-only area at y 68. It shows the chosen magazine, and it also shows explosives and
     * crew-served entries, which the code treats as magazines and which print their caliber under
     * a "Type" heading.
     */
    private JTextArea jTextAreaMagazines;
    /**
     * Upper read-only area at y 1. It shows the chosen weapon, optic, item, ruck or equip entry as
     * name, optional caliber or type line, and weight in Kg.
     */
    private JTextArea jTextAreaWeapons;
    private JPanel jPanelTextAreas;
    private JPanel descriptionPanel;
    private JList rifleList;
    private JList sniperList;
    private JList arList;
    private JList launcherList;
    private JList pistolList;
    private JList equipList;
    private JList ruckList;
    private JList explosivesList;
    private JList crewServedList;
    private JList itemList;
    private JList opticalList;
    private JScrollPane rifleListScrollPane;
    private JScrollPane sniperListScrollPane;
    private JScrollPane arListScrollPane;
    private JScrollPane launcherListScrollPane;
    private JScrollPane pistolListScrollPane;
    private JScrollPane equipListScrollPane;
    private JScrollPane ruckListScrollPane;
    private JScrollPane explosiveListScrollPane;
    private JScrollPane crewServedListScrollPane;
    private JScrollPane magazineListScrollPane;
    private JScrollPane opticalListScrollPane;
    private JScrollPane itemListScrollPane;
    /**
     * Buffers for the tabs filled from WeaponService. Each one is replaced by a new list at the
     * start of its update method and then read by index in the selection, double-click and find
     * handlers. Each stays null until its update method has run once.
     */
    private List<WeaponDTO> rifleBufferList;
    private List<WeaponDTO> sniperBufferList;
    private List<WeaponDTO> arBufferList;
    private List<WeaponDTO> launcherBufferList;
    private List<WeaponDTO> pistolBufferList;
    private List<WeaponDTO> ruckBufferList;
    private List<WeaponDTO> opticalBufferList;
    private List<WeaponDTO> itemBufferList;
    /**
     * The explosives, equip and crew-served tabs are filled from MagazineService, so their buffers
     * hold MagazineDTO even though the tabs sit in the Weapons tab set.
     */
    private List<MagazineDTO> explosivesBufferList;
    /**
     * Starts as an empty list rather than null because several selection handlers call clear() on
     * it before any weapon has filled it. With null, the first click on such a tab would throw
     * before the try block is reached.
     */
    private List<MagazineDTO> magazineBufferList = new ArrayList<MagazineDTO>();
    private List<MagazineDTO> equipBufferList;
    private List<MagazineDTO> crewServedBufferList;
    private JButton buttonCopyClassnameMagazine;
    private JTextField textFieldMagazineClassname;
    private JButton buttonCopyClassnameWeapon;
    private JTextField textFieldWeaponClassname;
    /**
     * Filter for the rifle, sniper and pistol tabs only. Its listener copies the state into
     * sdSelected and reloads every tab.
     */
    private JCheckBox sdCheckBox;
    /**
     * The three preview panels are nested: previewPistolPanel sits inside previewPanel, and
     * previewItemPanel sits inside previewPistolPanel. Hiding an outer panel therefore hides the
     * ones inside it. Rifles, snipers, MG/AR, launchers and rucks draw in the outer panel. Pistols
     * and optics draw in the middle one, with the outer panel reset to the default icon. Items,
     * equip, explosives and crew-served draw in the inner one, with both outer panels reset.
     */
    private LoadoutDefaultPanel	previewPanel;
    private LoadoutDefaultPanel previewPistolPanel;
    private LoadoutDefaultPanel	previewItemPanel;
    /**
     * Raised while a weapon handler or findWeapon replaces the magazine list, so that
     * magazineListSelectionPerformed ignores the selection events this replacement fires. Each
     * setter lowers it again, either in a finally block or, in arListSelectionPerformed, after the
     * MG fallback has run.
     */
    private boolean	weaponSelected;
    /**
     * The faction loaded most recently. The combo box listener compares the current selection
     * against it and reloads only when they differ. It starts as "USMC", the only entry the combo
     * box holds before init installs the real faction list.
     */
    private String	faction = "USMC";
    /**
     * Copy of the SD check box state. It is passed to the AmmoLoader objects created for the
     * rifle, sniper and pistol tabs.
     */
    private boolean	sdSelected = false;
    private JPanel jPanel1;
    private Facade	facade;
    private JTabbedPane tabbedPane;
    private JPanel riflePanel;
    private JPanel sniperPanel;
    private JPanel arPanel;
    private JPanel launcherPanel;
    private JPanel pistolPanel;
    private JPanel opticalPanel;
    private JPanel itemPanel;
    private JPanel equipPanel;
    private JPanel ruckPanel;
    private JPanel crewServedPanel;
    private JPanel explosivePanel;

    public AmmoPanel(Facade facade)
    {
        // The facade links this panel to the loadout, ruck and mission editor panels. Registering
        // here is what lets init reach this same panel again through facade.getAmmoPanel().
        this.facade = facade;
        this.facade.setAmmoPanel(this);
        this.setPreferredSize(new java.awt.Dimension(482, 635));
        // Null layout: every child below is placed with setBounds in fixed pixels that fit inside
        // the 482x635 preferred size. Moving or resizing one component means adjusting the bounds
        // of its neighbours by hand.
        this.setLayout(null);
        {
            tabbedPane = new JTabbedPane();
            this.add(tabbedPane);
            tabbedPane.setBorder(BorderFactory.createTitledBorder
                                     (BorderFactory.createEmptyBorder(), "Weapons"));
            // The weapon tabs take the left column, from x 10 to x 251. The faction filter (y 0 to
            // 42) and the magazine panel (from y 53) share the right column from x 251 to x 482.
            // The description panel spans the bottom from y 461.
            tabbedPane.setBounds(10, 0, 241, 445);
            {
                riflePanel = new JPanel();
                tabbedPane.addTab("   Rifle   ", riflePanel);
                // Each tab is a vertical BoxLayout panel holding a single scroll pane, so the
                // scroll pane stretches to the tab's size. The same block pattern repeats for all
                // eleven tabs.
                BoxLayout riflePanelLayout = new BoxLayout(riflePanel, javax.swing
                                                           .BoxLayout.Y_AXIS);
                riflePanel.setLayout(riflePanelLayout);
                {
                    rifleList = new JList();
                    BoxLayout rifleListLayout =
                        new BoxLayout(rifleList, javax.swing.BoxLayout.Y_AXIS);
                    rifleList.setLayout(rifleListLayout);
                    // This fixed size is only a starting value. The update methods replace it with
                    // the viewport size for the real row count, so that the scroll pane can reach
                    // every row.
                    rifleList.setPreferredSize(new java.awt.Dimension(147, 154));
                    rifleList.setBackground(new Color(245, 245, 245));
                    rifleListScrollPane = new JScrollPane(rifleList);
                    riflePanel.add(rifleListScrollPane);
                    rifleListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    // Rows are Swing components, a JPanel per entry or a bare JLabel placeholder,
                    // rather than strings. Every list in this panel therefore uses
                    // ImageListCellRenderer.
                    rifleList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                sniperPanel = new JPanel();
                tabbedPane.addTab("  Sniper  ", sniperPanel);
                BoxLayout sniperPanelLayout = new BoxLayout(sniperPanel, javax.swing
                                                            .BoxLayout.Y_AXIS);
                sniperPanel.setLayout(sniperPanelLayout);
                sniperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                {
                    sniperList = new JList();
                    BoxLayout sniperListLayout =
                        new BoxLayout(sniperList, javax.swing.BoxLayout.Y_AXIS);
                    sniperList.setLayout(sniperListLayout);
                    sniperList.setPreferredSize(new java.awt.Dimension(147, 154));
                    sniperList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    sniperList.setBackground(new Color(245, 245, 245));
                    sniperListScrollPane = new JScrollPane(sniperList);
                    sniperPanel.add(sniperListScrollPane);
                    sniperListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    sniperList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                arPanel = new JPanel();
                // This tab mixes machine guns and automatic rifles: updateMGARList fills it with
                // the MG results first and appends the AR results after them.
                tabbedPane.addTab("   MG/AR   ", arPanel);
                BoxLayout machinegunPanelLayout = new BoxLayout(arPanel, javax
                        .swing.BoxLayout.Y_AXIS);
                arPanel.setLayout(machinegunPanelLayout);
                arPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                {
                    arList = new JList();
                    BoxLayout arListLayout =
                        new BoxLayout(arList, javax.swing.BoxLayout.Y_AXIS);
                    arList.setLayout(arListLayout);
                    arList.setPreferredSize(new java.awt.Dimension(147, 154));
                    arList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    arList.setBackground(new Color(245, 245, 245));
                    arListScrollPane = new JScrollPane(arList);
                    arPanel.add(arListScrollPane);
                    arListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    arList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                launcherPanel = new JPanel();
                BoxLayout launcherPanelLayout = new BoxLayout(launcherPanel, javax
                        .swing.BoxLayout.Y_AXIS);
                launcherPanel.setLayout(launcherPanelLayout);
                tabbedPane.addTab(" Launcher ", launcherPanel);
                {
                    launcherList = new JList();
                    BoxLayout launcherListLayout =
                        new BoxLayout(launcherList, javax.swing.BoxLayout.Y_AXIS);
                    launcherList.setLayout(launcherListLayout);
                    launcherList.setPreferredSize(new java.awt.Dimension(147, 154));
                    launcherList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    launcherList.setBackground(new Color(245, 245, 245));
                    launcherListScrollPane = new JScrollPane(launcherList);
                    launcherPanel.add(launcherListScrollPane);
                    launcherListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    launcherList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                pistolPanel = new JPanel();
                tabbedPane.add(pistolPanel);
                BoxLayout pistolPanelLayout = new BoxLayout(pistolPanel,
                        javax.swing.BoxLayout.Y_AXIS);
                pistolPanel.setLayout(pistolPanelLayout);
                tabbedPane.addTab("   Pistol   ", pistolPanel);
                {
                    pistolList = new JList();
                    BoxLayout pistolListLayout =
                        new BoxLayout(pistolList, javax.swing.BoxLayout.Y_AXIS);
                    pistolList.setLayout(pistolListLayout);
                    pistolList.setPreferredSize(new java.awt.Dimension(147, 154));
                    pistolList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    pistolList.setBackground(new Color(245, 245, 245));
                    pistolListScrollPane = new JScrollPane(pistolList);
                    pistolPanel.add(pistolListScrollPane);
                    pistolListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    pistolList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                // The explosives tab is backed by MagazineDTO entries from
                // MagazineService.FindExplosives, not by weapons.
                explosivePanel = new JPanel();
                tabbedPane.add(explosivePanel);
                tabbedPane.addTab("Explosives", explosivePanel);
                BoxLayout explosivePanelLayout = new BoxLayout(explosivePanel
                        , javax.swing.BoxLayout.Y_AXIS);
                explosivePanel.setLayout(explosivePanelLayout);
                {
                    explosivesList = new JList();
                    BoxLayout explosivesListLayout = new BoxLayout(explosivesList
                            , javax.swing.BoxLayout.Y_AXIS);
                    explosivesList.setLayout(explosivesListLayout);
                    explosivesList.setPreferredSize(new java.awt.Dimension(147, 154));
                    explosivesList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    explosivesList.setBackground(new Color(245, 245, 245));
                    explosiveListScrollPane = new JScrollPane(explosivesList);
                    explosivePanel.add(explosiveListScrollPane);
                    explosiveListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    explosivesList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                // The optical tab is filled by updateOpticalList through WeaponService.FindEquips.
                // findWeapon reaches it for weapons whose type is "Equip".
                opticalPanel = new JPanel();
                BoxLayout opticalPanelLayout = new BoxLayout(opticalPanel, javax
                        .swing.BoxLayout.Y_AXIS);
                opticalPanel.setLayout(opticalPanelLayout);
                tabbedPane.addTab("  Optical  ", opticalPanel);
                {
                    opticalList = new JList();
                    BoxLayout opticalListLayout =
                        new BoxLayout(opticalList, javax.swing.BoxLayout.Y_AXIS);
                    opticalList.setLayout(opticalListLayout);
                    opticalList.setPreferredSize(new java.awt.Dimension(147, 154));
                    opticalList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    opticalList.setBackground(new Color(245, 245, 245));
                    opticalListScrollPane = new JScrollPane(opticalList);
                    opticalPanel.add(opticalListScrollPane);
                    opticalListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    opticalList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                // The equip tab holds MagazineDTO entries from MagazineService.FindEquipMags. A
                // double click routes them by category to the primary or secondary magazine slot.
                equipPanel = new JPanel();
                BoxLayout equipPanelLayout = new BoxLayout(equipPanel, javax
                        .swing.BoxLayout.Y_AXIS);
                equipPanel.setLayout(equipPanelLayout);
                tabbedPane.addTab("   Equip   ", equipPanel);
                {
                    equipList = new JList();
                    BoxLayout equipListLayout =
                        new BoxLayout(equipList, javax.swing.BoxLayout.Y_AXIS);
                    equipList.setLayout(equipListLayout);
                    equipList.setPreferredSize(new java.awt.Dimension(147, 154));
                    equipList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    equipList.setBackground(new Color(245, 245, 245));
                    equipListScrollPane = new JScrollPane(equipList);
                    equipPanel.add(equipListScrollPane);
                    equipListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    equipList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                // The item tab is filled by updateItemList through WeaponService.FindItems. Its
                // entries show in the innermost preview layer.
                itemPanel = new JPanel();
                BoxLayout itemPanelLayout = new BoxLayout(itemPanel, javax
                        .swing.BoxLayout.Y_AXIS);
                itemPanel.setLayout(itemPanelLayout);
                tabbedPane.addTab("   Item   ", itemPanel);
                {
                    itemList = new JList();
                    BoxLayout itemListLayout =
                        new BoxLayout(itemList, javax.swing.BoxLayout.Y_AXIS);
                    itemList.setLayout(itemListLayout);
                    itemList.setPreferredSize(new java.awt.Dimension(147, 154));
                    itemList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    itemList.setBackground(new Color(245, 245, 245));
                    itemListScrollPane = new JScrollPane(itemList);
                    itemPanel.add(itemListScrollPane);
                    itemListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    itemList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                // The ruck tab lists WeaponDTO entries from FindRucks. A double click with the
                // ruck closed sends them to the secondary weapon slot of the loadout panel.
                ruckPanel = new JPanel();
                BoxLayout ruckPanelLayout = new BoxLayout(ruckPanel, javax
                        .swing.BoxLayout.Y_AXIS);
                ruckPanel.setLayout(ruckPanelLayout);
                tabbedPane.addTab("   Ruck   ", ruckPanel);
                {
                    ruckList = new JList();
                    BoxLayout ruckListLayout =
                        new BoxLayout(ruckList, javax.swing.BoxLayout.Y_AXIS);
                    ruckList.setLayout(ruckListLayout);
                    ruckList.setPreferredSize(new java.awt.Dimension(147, 154));
                    ruckList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    ruckList.setBackground(new Color(245, 245, 245));
                    ruckListScrollPane = new JScrollPane(ruckList);
                    ruckPanel.add(ruckListScrollPane);
                    ruckListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    ruckList.setCellRenderer(new ImageListCellRenderer());
                }
            }
            {
                // The crew-served tab holds MagazineDTO entries from
                // MagazineService.FindCrewServeds. They are described in the magazine text area.
                crewServedPanel = new JPanel();
                BoxLayout crewServedPanelLayout = new BoxLayout(crewServedPanel
                        , javax.swing.BoxLayout.Y_AXIS);
                crewServedPanel.setLayout(crewServedPanelLayout);
                tabbedPane.addTab("Crew Served", crewServedPanel);
                {
                    crewServedList = new JList();
                    BoxLayout itemListLayout =
                        new BoxLayout(crewServedList, javax.swing.BoxLayout.Y_AXIS);
                    crewServedList.setLayout(itemListLayout);
                    crewServedList.setPreferredSize(new java.awt.Dimension(147, 154));
                    crewServedList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    crewServedList.setBackground(new Color(245, 245, 245));
                    crewServedListScrollPane = new JScrollPane(crewServedList);
                    crewServedPanel.add(crewServedListScrollPane);
                    crewServedListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    crewServedList.setCellRenderer(new ImageListCellRenderer());
                }
            }
        }
        {
            descriptionPanel = new JPanel();
            descriptionPanel.setLayout(null);
            this.add(descriptionPanel);
            // The bottom strip, from y 461 down to the 635 preferred height, which is 174 pixels.
            descriptionPanel.setBounds(0, 461, 482, 174);
            descriptionPanel.setBorder(BorderFactory.createTitledBorder
                                           (BorderFactory.createEmptyBorder()
                                                , "W/ M Description"));
            {
                jPanelTextAreas = new JPanel();
                descriptionPanel.add(jPanelTextAreas);
                jPanelTextAreas.setBounds(14, 23, 464, 141);
                jPanelTextAreas.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
                jPanelTextAreas.setLayout(null);
                // The text areas and class fields take the look-and-feel panel background so that
                // they blend into the panel instead of showing as white input boxes.
                Hashtable properties = UIManager.getDefaults();
                Color backgroundColor = (Color) properties.get("Panel.background");
                {
                    jTextAreaWeapons = new JTextArea();
                    jTextAreaWeapons.setBackground(backgroundColor);
                    jPanelTextAreas.add(jTextAreaWeapons);
                    // Weapon details take y 1 to 51, with their class field and Copy button on y
                    // 51. Magazine details take y 68 to 118, with their class field on y 119. All
                    // of them start at x 226 of the etched box.
                    jTextAreaWeapons.setBounds(226, 1, 236, 50);
                    jTextAreaWeapons.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,11));
                    jTextAreaWeapons.setEditable(false);
                }
                {
                    jTextAreaMagazines = new JTextArea();
                    jTextAreaMagazines.setBackground(backgroundColor);
                    jTextAreaMagazines.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,11));
                    jPanelTextAreas.add(jTextAreaMagazines);
                    jTextAreaMagazines.setBounds(226, 68, 236, 50);
                    jTextAreaMagazines.setEditable(false);
                }
                {
                    // The outer preview sits at (20,32) inside the text-area box, to the left of
                    // the two text areas.
                    previewPanel = new LoadoutDefaultPanel();
                    jPanelTextAreas.add(previewPanel);
                    previewPanel.setBounds(20, 32, 171, 76);
                    previewPanel.setLayout(null);
                }
                {
                    previewPistolPanel = new LoadoutDefaultPanel();
                    // Positions of nested panels add up. The pistol layer at (50,0) inside the
                    // outer preview lands at (70,32) in the box. The item layer at (24,21) inside
                    // the pistol layer lands at (94,53).
                    previewPanel.add(previewPistolPanel);
                    previewPistolPanel.setBounds(50, 0, 68, 76);
                    previewPistolPanel.setLayout(null);
                }
                {
                    previewItemPanel = new LoadoutDefaultPanel();
                    previewPistolPanel.add(previewItemPanel);
                    previewItemPanel.setBounds(24, 21, 36, 39);
                    previewItemPanel.setLayout(null);
                }
                {
                    // Displays "Class: " followed by the class name. copyToClipboard depends on
                    // that prefix when it copies the text.
                    textFieldWeaponClassname = new JTextField();
                    jPanelTextAreas.add(textFieldWeaponClassname);
                    textFieldWeaponClassname.setBounds(228, 51, 175, 15);
                    textFieldWeaponClassname.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    textFieldWeaponClassname.setBackground(backgroundColor);
                }
                {
                    buttonCopyClassnameWeapon = new JButton();
                    jPanelTextAreas.add(buttonCopyClassnameWeapon);
                    buttonCopyClassnameWeapon.setText("Copy");
                    buttonCopyClassnameWeapon.setBounds(403, 51, 59, 15);
                    // Hidden until a selection puts a class name in the field next to it; init and
                    // factionPerformed hide it again.
                    buttonCopyClassnameWeapon.setVisible(false);
                }
                {
                    textFieldMagazineClassname = new JTextField();
                    jPanelTextAreas.add(textFieldMagazineClassname);
                    textFieldMagazineClassname.setBackground(backgroundColor);
                    textFieldMagazineClassname.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    textFieldMagazineClassname.setBounds(228, 119, 175, 15);
                }
                {
                    buttonCopyClassnameMagazine = new JButton();
                    jPanelTextAreas.add(buttonCopyClassnameMagazine);
                    buttonCopyClassnameMagazine.setText("Copy");
                    buttonCopyClassnameMagazine.setBounds(403, 118, 59, 15);
                    buttonCopyClassnameMagazine.setVisible(false);
                }
            }
        }
        {
            jPanel1 = new JPanel();
            // Since this panel's layout is null, the BorderLayout.CENTER constraint has no effect,
            // and setBounds alone places the magazine panel at (251,53).
            this.add(jPanel1, BorderLayout.CENTER);
            jPanel1.setBounds(251, 53, 231, 397);
            jPanel1.setLayout(null);
            jPanel1.setBorder(BorderFactory.createTitledBorder
                                  (BorderFactory.createEmptyBorder(), "Magazines"));
            {
                magazinesList = new JList();
                jPanel1.add(magazinesList);
                BorderLayout magazinesListLayout = new BorderLayout();
                magazinesList.setLayout(magazinesListLayout);
                magazinesList.setBackground(new Color(245, 245, 245));
                magazinesList.setCellRenderer(new ImageListCellRenderer());
                magazinesList.setBounds(23, 19, 156, 230);
                magazinesList.setPreferredSize(new java.awt.Dimension(201
                        , 365));
                // A Swing component has one parent, so wrapping the list in a scroll pane moves it
                // into the pane's viewport. The scroll pane's bounds (5,18,222,370), not the
                // list's, decide what shows.
                magazineListScrollPane = new JScrollPane(magazinesList);
                jPanel1.add(magazineListScrollPane);
                magazineListScrollPane.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
                magazineListScrollPane.setBounds(5, 18, 222, 370);
                jPanel1.add(magazineListScrollPane);
                magazineListScrollPane.getHorizontalScrollBar().removeNotify();
                // A single selection here only fills the magazine description.
                // magazineListSelectionPerformed skips it while weaponSelected or the facade's
                // faction flag is set.
                magazinesList.addListSelectionListener(new ListSelectionListener()
                                                       {
                                                           @Override
                                                           public void valueChanged(javax.swing.event.ListSelectionEvent
                                                                                    evt)
                                                           {
                                                               AmmoPanel.this.magazineListSelectionPerformed(evt);
                                                           }
                                                       });
                // Only clicks with a count of two or more act. If the facade reports the ruck
                // closed, the magazine goes to the loadout by category. If the ruck is open, it is
                // added to the ruck. The same two-way split is wired on every tab list below.
                magazinesList.addMouseListener(new MouseAdapter()
                {
                    @Override
                    public void mouseClicked(MouseEvent evt)
                    {
                        if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                        {
                            AmmoPanel.this.magazineItemSelectionPerformed(evt);
                        }

                        if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                        {
                            AmmoPanel.this.magazinesItemLoadedPerformed(evt);
                        }
                    }
                });
            }
        }
        {
            factionPanel = new JPanel();
            this.add(factionPanel);
            factionPanel.setBounds(251, 0, 231, 42);
            factionPanel.setBorder(BorderFactory.createTitledBorder
                                       (BorderFactory.createEmptyBorder()
                                            , "Faction Filter"));
            factionPanel.setLayout(null);
            {
                // Starts with the single entry "USMC" and disabled. init installs the faction list
                // from WeaponService and enables the box in its finally block.
                ComboBoxModel factionComboBoxModel =
                    new DefaultComboBoxModel(new String[]{"USMC"});
                factionComboBox = new JComboBox();
                factionComboBox.setEnabled(false);
                factionPanel.add(factionComboBox);
                sdCheckBox = new JCheckBox();
                factionPanel.add(sdCheckBox);
                sdCheckBox.setText("SD weapons only");
                sdCheckBox.setBounds(117, 18, 110, 21);
                factionComboBox.setModel(factionComboBoxModel);
                factionComboBox.setBounds(5, 18, 106, 20);
            }
        }
        // Selection listeners forward to the per-tab handlers. Each handler ignores events that
        // are still adjusting and events fired while the facade's faction flag is set.
        rifleList.addListSelectionListener(new ListSelectionListener()
                                               {
                                                   @Override
                                                   public void valueChanged(javax.swing.event.ListSelectionEvent
                                                                            evt)
                                                   {
                                                       AmmoPanel.this.rifleListSelectionPerformed(evt);
                                                   }
                                               });
        // Double clicks on a rifle go to the primary weapon slot, or to the ruck when the facade
        // reports it open. The other tab lists below follow the same shape with their own targets.
        rifleList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.rifleItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.rifleItemLoadedPerformed(evt);
                    
                }
            }
        });
        sniperList.addListSelectionListener(new ListSelectionListener()
                                                {
                                                    @Override
                                                    public void valueChanged(javax.swing.event.ListSelectionEvent
                                                                             evt)
                                                    {
                                                        AmmoPanel.this.sniperListSelectionPerformed(evt);
                                                    }
                                                });
        sniperList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.sniperItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.sniperItemLoadedPerformed(evt);
                    
                }
            }
        });
        arList.addListSelectionListener(new ListSelectionListener()
                                            {
                                                @Override
                                                public void valueChanged(javax.swing.event.ListSelectionEvent evt)
                                                {
                                                    AmmoPanel.this.arListSelectionPerformed(evt);
                                                }
                                            });
        arList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.arItemSelectionPerformed(evt);
                }
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.arItemLoadedPerformed(evt);
                    
                }
            }
        });
        launcherList.addListSelectionListener(new ListSelectionListener()
                                              {
                                                  @Override
                                                  public void valueChanged(javax.swing.event.ListSelectionEvent
                                                                           evt)
                                                  {
                                                      AmmoPanel.this.launcherListSelectionPerformed(evt);
                                                  }
                                              });
        launcherList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.launcherItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.launcherItemLoadedPerformed(evt);
                    
                }
            }
        });
        pistolList.addListSelectionListener(new ListSelectionListener()
                                            {
                                                @Override
                                                public void valueChanged(javax.swing.event.ListSelectionEvent
                                                                         evt)
                                                {
                                                    AmmoPanel.this.pistolListSelectionPerformed(evt);
                                                }
                                            });
        pistolList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.pistolItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.pistolItemLoadedPerformed(evt);
                    
                }
            }
        });
        explosivesList.addListSelectionListener(new ListSelectionListener()
                                                {
                                                    @Override
                                                    public void valueChanged(javax.swing.event.ListSelectionEvent
                                                                             evt)
                                                    {
                                                        AmmoPanel.this.explosivesListSelectionPerformed(evt);
                                                    }
                                                });
        explosivesList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.explosivesItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.explosivesItemLoadedPerformed(evt);
                    
                }
            }
        });
        opticalList.addListSelectionListener(new ListSelectionListener()
                                             {
                                                 @Override
                                                 public void valueChanged(javax.swing.event.ListSelectionEvent
                                                                          evt)
                                                 {
                                                     AmmoPanel.this.opticalListSelectionPerformed(evt);
                                                 }
                                             });
        opticalList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.opticalItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.opticalItemLoadedPerformed(evt);
                    
                }
            }
        });
        itemList.addListSelectionListener(new ListSelectionListener()
                                          {
                                              @Override
                                              public void valueChanged(javax.swing.event
                                                                       .ListSelectionEvent
                                                                       evt)
                                              {
                                                  AmmoPanel.this.itemListSelectionPerformed(evt);
                                              }
                                          });
        itemList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.itemsItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.itemsItemLoadedPerformed(evt);
                    
                }
            }
        });
        ruckList.addListSelectionListener(new ListSelectionListener()
                                          {
                                              @Override
                                              public void valueChanged(javax.swing.event
                                                                       .ListSelectionEvent
                                                                       evt)
                                              {
                                                  AmmoPanel.this.ruckListSelectionPerformed(evt);
                                              }
                                          });
        ruckList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.ruckItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.ruckItemLoadedPerformed(evt);
                    
                }
            }
        });
        equipList.addListSelectionListener(new ListSelectionListener()
                                           {
                                               @Override
                                               public void valueChanged(javax.swing.event
                                                                        .ListSelectionEvent evt)
                                               {
                                                   AmmoPanel.this.equipListSelectionPerformed(evt);
                                               }
                                           });
        equipList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.equipItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.equipItemLoadedPerformed(evt);
                    
                }
            }
        });
        crewServedList.addListSelectionListener(new ListSelectionListener()
                                                {
                                                    @Override
                                                    public void valueChanged(javax.swing.event
                                                                             .ListSelectionEvent
                                                                             evt)
                                                    {
                                                        AmmoPanel.this.crewServedListSelectionPerformed(evt);
                                                    }
                                                });
        crewServedList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() >= 2 && !facade.isRuckOpened())
                {
                    AmmoPanel.this.crewServedItemSelectionPerformed(evt);
                }
                
                if (evt.getClickCount() >= 2 && facade.isRuckOpened())
                {
                    AmmoPanel.this.crewServedItemLoadedPerformed(evt);
                    
                }
            }
        });
        this.factionComboBox.addActionListener(new ActionListener()
                                               {
                                                   @Override
                                                   public void actionPerformed(ActionEvent evt)
                                                   {
                                                       // The reload happens only when the selection differs
                                                       // from the faction already loaded. Picking "USMC"
                                                       // again right after it was loaded does nothing.
                                                       if (!faction.equals(factionComboBox.
                                                                getSelectedItem()))
                                                       {
                                                           // factionPerformed unselects rows and replaces the
                                                           // magazine list, which fires selection events.
                                                           // Raising the facade flag around the call makes the
                                                           // handlers skip those events.
                                                           facade.setFactionSelected(true);
                                                           AmmoPanel.this.factionPerformed();
                                                           facade.setFactionSelected(false);
                                                       }
                                                   }
                                               });
        // Each toggle changes the check box state, so every click reloads all tabs with the new SD
        // setting. The flag is raised around the call for the same reason as in the faction
        // listener.
        this.sdCheckBox.addActionListener(new ActionListener()
                                          {
                                              @Override
                                              public void actionPerformed(ActionEvent evt)
                                              {
                                                  sdSelected = sdCheckBox.isSelected();
                                                  facade.setFactionSelected(true);
                                                  AmmoPanel.this.factionPerformed();
                                                  facade.setFactionSelected(false);
                                              }
                                          });
        // The Copy buttons send the text of the class field next to them, and copyToClipboard
        // removes the label prefix before it reaches the clipboard.
        this.buttonCopyClassnameMagazine.addActionListener(new ActionListener()
                                                           {
                                                               @Override
                                                               public void actionPerformed(ActionEvent
                                                                                           evt)
                                                               {
                                                                   AmmoPanel.this.
                                                                       copyToClipboard(textFieldMagazineClassname
                                                                                           .getText());
                                                               }
                                                           });
        this.buttonCopyClassnameWeapon.addActionListener(new ActionListener()
                                                         {
                                                             @Override
                                                             public void actionPerformed(ActionEvent
                                                                                         evt)
                                                             {
                                                                 AmmoPanel.this
                                                                     .copyToClipboard(textFieldWeaponClassname
                                                                                          .getText());
                                                             }
                                                         });
    }

    /**
     * Resets the panel and reloads every tab. It unselects all tabs, clears the description fields
     * and previews, stores the noACE and noACRE flags from CommonService on the facade, and fills
     * the faction combo box from WeaponService. It then runs one AmmoLoader per tab and waits for
     * all of them. A FinderException from the services is shown in an error dialog. The finally
     * block enables the combo box, lowers the faction flag and sets the status to Ready whether
     * loading succeeded or not.
     */
    public void init()
    {
        // Using the selected index as both ends of the interval unselects just that row. The
        // eleven tab lists are handled the same way.
        rifleList.removeSelectionInterval(rifleList.getSelectedIndex()
                , rifleList.getSelectedIndex());
        sniperList.removeSelectionInterval(sniperList.getSelectedIndex()
                , sniperList.getSelectedIndex());
        launcherList.removeSelectionInterval(launcherList.getSelectedIndex()
                , launcherList.getSelectedIndex());
        arList.removeSelectionInterval(arList.getSelectedIndex()
                , arList.getSelectedIndex());
        pistolList.removeSelectionInterval(pistolList.getSelectedIndex()
                , pistolList.getSelectedIndex());
        explosivesList.removeSelectionInterval(explosivesList.getSelectedIndex()
                , explosivesList.getSelectedIndex());
        opticalList.removeSelectionInterval(opticalList.getSelectedIndex()
                , opticalList.getSelectedIndex());
        equipList.removeSelectionInterval(equipList.getSelectedIndex()
                , equipList.getSelectedIndex());
        itemList.removeSelectionInterval(itemList.getSelectedIndex()
                , itemList.getSelectedIndex());
        ruckList.removeSelectionInterval(ruckList.getSelectedIndex()
                , ruckList.getSelectedIndex());
        crewServedList.removeSelectionInterval(crewServedList.getSelectedIndex()
                , crewServedList.getSelectedIndex());
        // Empties both description areas and both class fields and hides the Copy buttons, so
        // nothing refers to an entry the reload may remove.
        jTextAreaWeapons.setText("");
        jTextAreaMagazines.setText("");
        textFieldWeaponClassname.setText("");
        textFieldMagazineClassname.setText("");
        buttonCopyClassnameMagazine.setVisible(false);
        buttonCopyClassnameWeapon.setVisible(false);
        sdCheckBox.setSelected(false);
        // ImageIcon with a plain file name reads the path relative to the working directory. The
        // default icon therefore depends on the program being started from the folder that
        // contains resources.
        ImageIcon imageIconPreview = new ImageIcon("resources/pictures/system/systemdefaultButtonIcon.png");
        Image image = imageIconPreview.getImage();
        previewPanel.setImage(image);
        previewPanel.repaint();
        previewPistolPanel.setImage(image);
        previewPistolPanel.repaint();
        previewItemPanel.setImage(image);
        previewItemPanel.repaint();

        try
        {
            // CommonService holds the global flags. Any FinderException it throws skips the rest
            // of the try block and lands in the error dialog below.
            CommonService commonService = new CommonService();
            // The stored noACE flag decides the backhand button state below.
            this.facade.setNoACE(commonService.isNoACE());

            if (this.facade.isNoACE())
            {
                this.facade.getLoadoutPanel().setBackhandButton(false);
            }
            else
            {
                this.facade.getLoadoutPanel().setBackhandButton(true);
            }

            // noACRE is only stored on the facade here; nothing else in this panel reads it.
            this.facade.setNoACRE(commonService.isNoACRE());

            // The faction names come back as a Collection and are copied into an array in
            // iteration order, because DefaultComboBoxModel takes an array.
            WeaponService weaponService = new WeaponService();
            Collection<String> factions = weaponService.FindFactions();
            String[] factionsArray = new String[factions.size()];
            int i = 0;

            for (String str : factions)
            {
                factionsArray[i] = str;
                i++;
            }

            ComboBoxModel factionComboBoxModel =
                new DefaultComboBoxModel(factionsArray);

            // facade.getAmmoPanel() returns this panel, as registered in the constructor, so this
            // call replaces the "USMC"-only model set up there.
            this.facade.getAmmoPanel().setListFactions(factionComboBoxModel);
            // Selects the last faction in the model; for three factions, size 3 gives index 2.
            // With an empty collection the index is -1, which clears the selection.
            this.factionComboBox.setSelectedIndex(factionComboBox.getModel().getSize() - 1);
            // Raised before the loaders run so that the selection handlers ignore the events fired
            // while every tab is refilled; the finally block lowers it.
            facade.setFactionSelected(true);
            sdSelected = false;
            // The mission editor's status line reads Loading... until the finally block sets it to
            // Ready.
            facade.getMissionEditor().getStatus().setText("Loading...");
            // These loaders get the fixed faction string "USMC" and the sdSelected value just
            // reset to false. Rifle, sniper and pistol receive the SD flag, which matches the
            // three update methods here that take one.
            AmmoLoader rifleLoader = new AmmoLoader(facade, "Rifle", "USMC", sdSelected);
            AmmoLoader sniperLoader = new AmmoLoader(facade, "Sniper", "USMC", sdSelected);
            AmmoLoader mgArLoader = new AmmoLoader(facade, "MGAR", "USMC");
            AmmoLoader launcherLoader = new AmmoLoader(facade, "Launcher", "USMC");
            AmmoLoader pistolLoader = new AmmoLoader(facade, "Pistol", "USMC", sdSelected);
            AmmoLoader equipLoader = new AmmoLoader(facade, "Equip", "USMC");
            AmmoLoader ruckLoader = new AmmoLoader(facade, "Ruck", "USMC");
            AmmoLoader explosivesLoader = new AmmoLoader(facade, "Explosives", "USMC");
            AmmoLoader crewServedLoader = new AmmoLoader(facade, "CrewServed", "USMC");
            AmmoLoader opticalLoader = new AmmoLoader(facade, "Optical", "USMC");
            AmmoLoader itemLoader = new AmmoLoader(facade, "Item", "USMC");
            // All loaders are started before any is joined, so they can run at the same time. The
            // joins below make init return only after every one has finished.
            rifleLoader.start();
            sniperLoader.start();
            mgArLoader.start();
            launcherLoader.start();
            pistolLoader.start();
            equipLoader.start();
            ruckLoader.start();
            explosivesLoader.start();
            crewServedLoader.start();
            opticalLoader.start();
            itemLoader.start();
            // join can throw InterruptedException. The catch below prints it, and the finally
            // block still enables the combo box.
            rifleLoader.join();
            sniperLoader.join();
            mgArLoader.join();
            launcherLoader.join();
            pistolLoader.join();
            equipLoader.join();
            ruckLoader.join();
            explosivesLoader.join();
            crewServedLoader.join();
            opticalLoader.join();
            itemLoader.join();
            

            // JPanel.add returns the component it adds, so the stored row is the blank JLabel
            // rather than the panel. The magazine buffer is reset to empty alongside it, so
            // clicking that row does nothing.
            Object[] panels = new Object[1];
            panels[0] = new JPanel().add(new JLabel(""));
            this.magazineBufferList = new ArrayList<MagazineDTO>();
            magazinesList.setListData(panels);
            magazinesList.clearSelection();
            // Zero visible rows sets the preferred viewport height from zero rows, collapsing the
            // list inside its scroll pane until a weapon fills it.
            magazinesList.setVisibleRowCount(0);
            magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
            magazineListScrollPane.updateUI();
        }
        catch (FinderException e)
        {            
            // Shows the service's message in a modal error dialog on this panel. The tabs keep
            // whatever the loaders had already filled.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();

        }
        finally
        {
            // Runs after success, dialog or interrupt. It re-enables the faction box, lowers the
            // mute flag so selections work again, and clears the Loading... status.
            this.factionComboBox.setEnabled(true);
            facade.setFactionSelected(false);
            facade.getMissionEditor().getStatus().setText("Ready");
        }
    }

    /**
     * Rebuilds the rifle tab for factionName, where "ALL" means every faction, keeping only names
     * that contain SD when sdSelected is true. The list shows a blank row first. rifleBufferList
     * and the row array are then filled in the same loop so that row i is buffer entry i. The
     * finally block sets single selection and sizes the list for the number of rows built.
     */
    public void updateRifleList(String factionName, boolean sdSelected)
    {

        Object[] panels = new Object[1];
        // The blank placeholder row shows while the query runs. If the query throws, it stays as
        // the only row, because the later setListData is skipped.
        panels[0] = new JPanel().add(new JLabel(""));
        rifleList.setListData(panels);
        this.rifleBufferList = null;
        // A new buffer list replaces the old one, so handlers that read it by index see only the
        // entries added below.
        this.rifleBufferList = new ArrayList<WeaponDTO>();
        int i = 0;

        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> riflesDTO = null;

            // The string "ALL" selects the finder without a faction argument; any other value is
            // passed on as a faction name.
            if (factionName.equals("ALL"))
            {
                riflesDTO = weaponService.FindRifles();
            }
            else
            {
                riflesDTO = weaponService.FindRifles(factionName);
            }


            // Names to drop are collected first and removed after the loop, so the collection is
            // not changed while the for-each is walking it.
            List<WeaponDTO> removeWeapons = new ArrayList<WeaponDTO>();



            for (WeaponDTO weaponDTO : riflesDTO)
            {
                if (sdSelected)
                {
                    String name = weaponDTO.getName();
                    // The test is case-insensitive. For example, "M4A1 SD" and "m4a1 sd" are kept
                    // while "M16A4" is dropped. With sdSelected false the loop adds nothing and
                    // every rifle stays.
                    if (!name.toUpperCase().contains("SD"))
                    {
                        removeWeapons.add(weaponDTO);
                    }
                }

            }

            riflesDTO.removeAll(removeWeapons);
            // The array is sized after filtering, so its length equals the number of rows and no
            // null rows trail at the end.
            panels = new Object[riflesDTO.size()];

            // The buffer add and the row build happen in the same iteration. If an icon lookup
            // throws midway, the buffer keeps the entries added so far while the list keeps the
            // placeholder row.
            for (WeaponDTO weaponDTO : riflesDTO)
            {
                this.rifleBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO
                                                                                             .getClassname())
                                                      .get();
                JLabel weaponLabel = new JLabel(weaponDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                // The label is still held by the local variable when get() is called on the next
                // step, so the reference returns it and the row panel receives the label.
                WeakReference<JLabel> ref = new WeakReference<JLabel>(weaponLabel);

                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

                weaponPanel.add(ref.get());

                panels[i] = weaponPanel;
                i++;
            }

            // Clearing first keeps an old selected index from pointing into the new, possibly
            // shorter data.
            rifleList.clearSelection();
            rifleList.setListData(panels);
        }
        catch (FinderException e)
        {
            // Only a missing-icon message is printed. Other FinderExceptions pass silently,
            // leaving the placeholder row in the list.
            if (e.getMessage().contains("Can't find icone for weapon"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            // This runs on both success and failure, so the list always ends in single selection
            // mode.
            rifleList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            // i holds the number of rows built; for 12 rifles it is 12. The preferred size then
            // becomes the viewport size for 12 rows, which gives the scroll pane the whole list to
            // scroll through.
            rifleList.setVisibleRowCount(numberLigneShown);
            rifleList.setPreferredSize(rifleList.getPreferredScrollableViewportSize());
            rifleListScrollPane.updateUI();
        }
    }

    /**
     * Same steps as updateRifleList, using FindSnipers and sniperBufferList: an "ALL" switch, the
     * SD name filter, a placeholder on failure, and sizing by row count in finally.
     */
    public void updateSniperList(String factionName, boolean sdSelected)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        sniperList.setListData(panels);
        this.sniperBufferList = null;
        this.sniperBufferList = new ArrayList<WeaponDTO>();
        int i = 0;

        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> snipersDTO = null;

            if (factionName.equals("ALL"))
            {
                snipersDTO = weaponService.FindSnipers();
            }
            else
            {
                snipersDTO = weaponService.FindSnipers(factionName);
            }

            List<WeaponDTO> removeWeapons = new ArrayList<WeaponDTO>();



            for (WeaponDTO weaponDTO : snipersDTO)
            {
                if (sdSelected)
                {
                    String name = weaponDTO.getName();
                    if (!name.toUpperCase().contains("SD"))
                    {
                        removeWeapons.add(weaponDTO);
                    }
                }

            }

            snipersDTO.removeAll(removeWeapons);
            panels = new Object[snipersDTO.size()];

            for (WeaponDTO weaponDTO : snipersDTO)
            {
                this.sniperBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO
                                                                                             .getClassname())
                                                      .get();
                JLabel weaponLabel = new JLabel(weaponDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                WeakReference<JLabel> ref = new WeakReference<JLabel>(weaponLabel);

                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

                weaponPanel.add(ref.get());

                panels[i] = weaponPanel;
                i++;
            }

            sniperList.clearSelection();
            sniperList.setListData(panels);
        }
        catch (FinderException e)
        {
            if (e.getMessage().contains("Can't find icone for weapon"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            sniperList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            sniperList.setVisibleRowCount(numberLigneShown);
            sniperList.setPreferredSize(sniperList.getPreferredScrollableViewportSize());
            sniperListScrollPane.updateUI();
        }
    }

    /**
     * Fills the MG/AR tab from two queries in two try blocks. Machine guns come first, then
     * automatic rifles are appended after them in both the row array and arBufferList. Each block
     * has its own catch, so a failure in the MG query does not stop the AR query. The finally
     * block of the second block sizes the list for the combined count i.
     */
    public void updateMGARList(String factionName)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        arList.setListData(panels);
        this.arBufferList = null;
        this.arBufferList = new ArrayList<WeaponDTO>();
        int i = 0;

        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> mgsDTO = null;

            if (factionName.equals("ALL"))
            {
                mgsDTO = weaponService.FindMGs();
            }
            else
            {
                mgsDTO = weaponService.FindMGs(factionName);
            }



            // After this loop, i equals the number of MG rows, and the AR block below uses it as
            // the offset to start writing at.
            panels = new Object[mgsDTO.size()];

            for (WeaponDTO weaponDTO : mgsDTO)
            {
                this.arBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO
                                                                                             .getClassname())
                                                      .get();
                JLabel weaponLabel = new JLabel(weaponDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                WeakReference<JLabel> ref = new WeakReference<JLabel>(weaponLabel);


                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

                weaponPanel.add(ref.get());

                panels[i] = weaponPanel;
                i++;
            }

            arList.clearSelection();
            arList.setListData(panels);

        }
        catch (FinderException e1)
        {
            if (e1.getMessage().contains("Can't find icone for weapon"))
            {
                e1.printStackTrace();
            }


        }

        // A new WeaponService is created for the AR query, which runs even when the MG block
        // threw.
        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> arsDTO = null;

            if (factionName.equals("ALL"))
            {
                arsDTO = weaponService.FindARs();
            }
            else
            {
                arsDTO = weaponService.FindARs(factionName);
            }

            // keep the MG entries already listed and append the ARs after them
            if (i != 0)
            {
                // The existing rows are copied into a temporary array, and a larger array is
                // allocated for MG plus AR. For example, with 3 MGs and 2 ARs, panels2 has 3
                // entries, the new panels has 5, and the ARs fill indices 3 and 4.
                Object[] panels2 = new Object[panels.length];

                for (int j = 0; j < panels.length; j++)
                {
                    panels2[j] = panels[j];
                }

                panels = new Object[panels2.length + arsDTO.size()];

                for (int j = 0; j < panels2.length; j++)
                {
                    panels[j] = panels2[j];
                }
            }
            else
            {
                // With no MG rows, the array only needs room for the ARs, which start at index 0.
                panels = new Object[arsDTO.size()];
            }

            for (WeaponDTO weaponDTO : arsDTO)
            {
                this.arBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO
                                                                                             .getClassname())
                                                      .get();
                // The icon's image is wrapped in a new ImageIcon, which shows the same picture as
                // the looked-up icon.
                Image myNewImage = imageIcon.getImage();


                JLabel weaponLabel = new JLabel(weaponDTO.getName(), new ImageIcon(myNewImage), javax.swing.JLabel.LEFT);
                WeakReference<JLabel> ref = new WeakReference<JLabel>(weaponLabel);

                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

                weaponPanel.add(ref.get());

                panels[i] = weaponPanel;
                i++;
            }

            arList.clearSelection();
            // Replaces the MG-only data set by the first block with the combined array, so the
            // final rows line up with arBufferList, MGs first.
            arList.setListData(panels);

        }
        catch (FinderException e2)
        {
            if (e2.getMessage().contains("Can't find icone for weapon"))
            {
                e2.printStackTrace();
            }
        }
        finally
        {
            // i now counts MG and AR rows together, so the list is sized for the whole combined
            // set.
            arList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            arList.setVisibleRowCount(numberLigneShown);
            arList.setPreferredSize(arList.getPreferredScrollableViewportSize());
            arListScrollPane.updateUI();
        }
    }

    /**
     * Same steps as updateRifleList without the SD filter, using FindLaunchers and
     * launcherBufferList.
     */
    public void updateLauncherList(String factionName)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        launcherList.setListData(panels);
        this.launcherBufferList = null;
        this.launcherBufferList = new ArrayList<WeaponDTO>();
        int i = 0;

        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> launchersDTO = null;

            if (factionName.equals("ALL"))
            {
                launchersDTO = weaponService.FindLaunchers();
            }
            else
            {
                launchersDTO = weaponService.FindLaunchers(factionName);
            }

            // The array is sized straight from the query result, because every launcher is kept.
            panels = new Object[launchersDTO.size()];

            for (WeaponDTO weaponDTO : launchersDTO)
            {
                this.launcherBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO.getClassname())
                                                      .get();
                JLabel weaponLabel = new JLabel(weaponDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                WeakReference<JLabel> ref = new WeakReference<JLabel>(weaponLabel);

                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

                weaponPanel.add(ref.get());

                panels[i] = weaponPanel;
                i++;
            }

            launcherList.clearSelection();
            launcherList.setListData(panels);
        }
        catch (FinderException e)
        {
            if (e.getMessage().contains("Can't find icone for weapon"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            launcherList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            launcherList.setVisibleRowCount(numberLigneShown);
            launcherList.setPreferredSize(launcherList.getPreferredScrollableViewportSize());
            launcherListScrollPane.updateUI();
        }
    }

    /**
     * Same steps as updateRifleList, with FindPistols and the SD name filter. Unlike the other
     * update methods, its catch takes any Exception, so failures other than FinderException also
     * end in the finally sizing.
     */
    public void updatePistolList(String factionName, boolean sdSelected)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        pistolList.setListData(panels);
        this.pistolBufferList = null;
        this.pistolBufferList = new ArrayList<WeaponDTO>();
        int i = 0;

        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> pistolsDTO = null;

            if (factionName.equals("ALL"))
            {
                pistolsDTO = weaponService.FindPistols();
            }
            else
            {
                pistolsDTO = weaponService.FindPistols(factionName);
            }

            List<WeaponDTO> removeWeapons = new ArrayList<WeaponDTO>();



            for (WeaponDTO weaponDTO : pistolsDTO)
            {
                if (sdSelected)
                {
                    String name = weaponDTO.getName();
                    if (!name.toUpperCase().contains("SD"))
                    {
                        removeWeapons.add(weaponDTO);
                    }
                }

            }

            pistolsDTO.removeAll(removeWeapons);
            panels = new Object[pistolsDTO.size()];

            for (WeaponDTO weaponDTO : pistolsDTO)
            {
                this.pistolBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO.getClassname())
                                                      .get();
                JLabel weaponLabel = new JLabel(weaponDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                WeakReference<JLabel> ref = new WeakReference<JLabel>(weaponLabel);


                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

                weaponPanel.add(ref.get());

                panels[i] = weaponPanel;
                i++;
            }

            pistolList.clearSelection();
            pistolList.setListData(panels);

        }
        catch (Exception e)
        {
            // Only a missing-icon message is printed; any other exception leaves the placeholder
            // row and is not reported.
            if (e.getMessage().contains("Can't find icone for weapon"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            pistolList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            pistolList.setVisibleRowCount(numberLigneShown);
            pistolList.setPreferredSize(pistolList.getPreferredScrollableViewportSize());
            pistolListScrollPane.updateUI();
        }
    }

    /**
     * Fills the optical tab from WeaponService.FindEquips, with "ALL" meaning every faction.
     * opticalBufferList keeps the same order as the rows.
     */
    public void updateOpticalList(String factionName)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        opticalList.setListData(panels);
        this.opticalBufferList = null;
        this.opticalBufferList = new ArrayList<WeaponDTO>();
        int i = 0;

        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> equipsDTO = null;

            if (factionName.equals("ALL"))
            {
                equipsDTO = weaponService.FindEquips();
            }
            else
            {
                equipsDTO = weaponService.FindEquips(factionName);
            }

            panels = new Object[equipsDTO.size()];

            // The label is added to the row panel directly here, with no WeakReference step; the
            // row is the same FlowLayout panel holding the icon and name.
            for (WeaponDTO weaponDTO : equipsDTO)
            {

                this.opticalBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO.getClassname())
                                                      .get();

                JLabel weaponLabel = new JLabel(weaponDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                weaponPanel.add(weaponLabel);

                panels[i] = weaponPanel;
                i++;
            }

            opticalList.clearSelection();
            opticalList.setListData(panels);
        }
        catch (FinderException e)
        {
            if (e.getMessage().contains("Can't find icone for weapon"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            opticalList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            opticalList.setVisibleRowCount(numberLigneShown);
            opticalList.setPreferredSize(opticalList.getPreferredScrollableViewportSize());
            opticalListScrollPane.updateUI();
        }
    }

    /**
     * Fills the item tab from WeaponService.FindItems, following the same placeholder, buffer and
     * sizing pattern as the other tabs.
     */
    public void updateItemList(String factionName)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        itemList.setListData(panels);
        this.itemBufferList = null;
        this.itemBufferList = new ArrayList<WeaponDTO>();
        int i = 0;

        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> itemsDTO = null;

            if (factionName.equals("ALL"))
            {
                itemsDTO = weaponService.FindItems();
            }
            else
            {
                itemsDTO = weaponService.FindItems(factionName);
            }

            panels = new Object[itemsDTO.size()];

            for (WeaponDTO weaponDTO : itemsDTO)
            {

                this.itemBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO.getClassname())
                                                      .get();

                JLabel weaponLabel = new JLabel(weaponDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                weaponPanel.add(weaponLabel);

                panels[i] = weaponPanel;
                i++;
            }

            itemList.clearSelection();
            itemList.setListData(panels);
        }
        catch (FinderException e)
        {
            if (e.getMessage().contains("Can't find icone for weapon"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            itemList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            itemList.setVisibleRowCount(numberLigneShown);
            itemList.setPreferredSize(itemList.getPreferredScrollableViewportSize());
            itemListScrollPane.updateUI();
        }
    }

    /**
     * Fills the equip tab from MagazineService.FindEquipMags, passing the facade's noACE flag so
     * that the service can vary its results by it. Entries are MagazineDTO, and their icons come
     * from the magazine icon folder.
     */
    public void updateEquipList(String factionName)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        equipList.setListData(panels);
        this.equipBufferList = null;
        this.equipBufferList = new ArrayList<MagazineDTO>();
        int i = 0;

        try
        {
            MagazineService magazineService = new MagazineService();
            Collection<MagazineDTO> equipsMagDTO = null;

            if (factionName.equals("ALL"))
            {
                equipsMagDTO = magazineService.FindEquipMags(this.facade.isNoACE());
            }
            else
            {
                equipsMagDTO = magazineService.FindEquipMags(factionName, this.facade.isNoACE());
            }

            panels = new Object[equipsMagDTO.size()];

            for (MagazineDTO magazineDTO : equipsMagDTO)
            {
                this.equipBufferList.add(magazineDTO);

                ImageIcon imageIcon = magazineService
                                                      .FindMagazinesImageIconInIconesFolder(magazineDTO.getClassname())
                                                      .get();

                JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                weaponPanel.add(weaponLabel);

                panels[i] = weaponPanel;
                i++;
            }

            // This method does not clear the selection before replacing the data, and it sets
            // single selection only when the query succeeds.
            equipList.setListData(panels);
            equipList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        }
        catch (FinderException e)
        {
            if (e.getMessage().contains("Can't find icone for magazine"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            // The sizing runs on failure too, using the number of rows built before the exception.
            int numberLigneShown = i;
            equipList.setVisibleRowCount(numberLigneShown);
            equipList.setPreferredSize(equipList.getPreferredScrollableViewportSize());
            equipListScrollPane.updateUI();
        }
    }

    /**
     * Fills the ruck tab from WeaponService.FindRucks, following the same placeholder, buffer and
     * sizing pattern.
     */
    public void updateRuckList(String factionName)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        ruckList.setListData(panels);
        this.ruckBufferList = null;
        this.ruckBufferList = new ArrayList<WeaponDTO>();
        int i = 0;

        try
        {
            WeaponService weaponService = new WeaponService();
            Collection<WeaponDTO> rucksDTO = null;

            if (factionName.equals("ALL"))
            {
                rucksDTO = weaponService.FindRucks();
            }
            else
            {
                rucksDTO = weaponService.FindRucks(factionName);
            }


            panels = new Object[rucksDTO.size()];

            for (WeaponDTO weaponDTO : rucksDTO)
            {
                this.ruckBufferList.add(weaponDTO);
                ImageIcon imageIcon = weaponService
                                                      .FindWeaponImageIconInIconesFolder(weaponDTO.getClassname())
                                                      .get();

                JLabel weaponLabel = new JLabel(weaponDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                weaponPanel.add(weaponLabel);

                panels[i] = weaponPanel;
                i++;
            }

            ruckList.clearSelection();
            ruckList.setListData(panels);
        }
        catch (FinderException e)
        {
            if (e.getMessage().contains("Can't find icone for weapon"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            ruckList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            ruckList.setVisibleRowCount(numberLigneShown);
            ruckList.setPreferredSize(ruckList.getPreferredScrollableViewportSize());
            ruckListScrollPane.updateUI();
        }
    }

    /**
     * Fills the explosives tab from MagazineService.FindExplosives, passing the noACE flag; rows
     * use magazine icons.
     */
    public void updateExplosivesList(String factionName)
    {

        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        explosivesList.setListData(panels);
        this.explosivesBufferList = null;
        this.explosivesBufferList = new ArrayList<MagazineDTO>();
        int i = 0;

        try
        {
            MagazineService magazineService = new MagazineService();
            Collection<MagazineDTO> explosivesDTO = null;

            if (factionName.equals("ALL"))
            {
                // The noACE flag read here is the one init stored from CommonService, so init's
                // flag step has to run before this method to take effect.
                explosivesDTO = magazineService.FindExplosives(this.facade.isNoACE());
            }
            else
            {
                explosivesDTO = magazineService.FindExplosives(factionName, this.facade.isNoACE());
            }



            panels = new Object[explosivesDTO.size()];

            for (MagazineDTO magazineDTO : explosivesDTO)
            {
                this.explosivesBufferList.add(magazineDTO);
                ImageIcon imageIcon = magazineService
                                                      .FindMagazinesImageIconInIconesFolder(magazineDTO.getClassname())
                                                      .get();

                JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                weaponPanel.add(weaponLabel);

                panels[i] = weaponPanel;
                i++;
            }

            explosivesList.clearSelection();
            explosivesList.setListData(panels);
        }
        catch (FinderException e)
        {
            if (e.getMessage().contains("Can't find icone for magazine"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            explosivesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            explosivesList.setVisibleRowCount(numberLigneShown);
            explosivesList.setPreferredSize(explosivesList.getPreferredScrollableViewportSize());
            explosiveListScrollPane.updateUI();
        }
    }

    /**
     * Fills the crew-served tab from MagazineService.FindCrewServeds with the noACE flag; the
     * buffer holds MagazineDTO.
     */
    public void updateCrewServedList(String factionName)
    {
        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        crewServedList.setListData(panels);
        this.crewServedBufferList = null;
        this.crewServedBufferList = new ArrayList<MagazineDTO>();
        int i = 0;

        try
        {
            MagazineService magazineService = new MagazineService();
            Collection<MagazineDTO> crewServedsDTO = null;

            if (factionName.equals("ALL"))
            {
                crewServedsDTO = magazineService.FindCrewServeds(this.facade.isNoACE());
            }
            else
            {
                crewServedsDTO = magazineService.FindCrewServeds(factionName, this.facade.isNoACE());
            }



            panels = new Object[crewServedsDTO.size()];

            for (MagazineDTO magazineDTO : crewServedsDTO)
            {

                this.crewServedBufferList.add(magazineDTO);

                ImageIcon imageIcon = magazineService
                                                      .FindMagazinesImageIconInIconesFolder(magazineDTO.getClassname())
                                                      .get();

                JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                weaponPanel.add(weaponLabel);

                panels[i] = weaponPanel;
                i++;
            }

            crewServedList.clearSelection();
            crewServedList.setListData(panels);
        }
        catch (FinderException e)
        {
            if (e.getMessage().contains("Can't find icone for magazine"))
            {
                e.printStackTrace();
            }

        }
        finally
        {
            crewServedList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            int numberLigneShown = i;
            crewServedList.setVisibleRowCount(numberLigneShown);
            crewServedList.setPreferredSize(crewServedList.getPreferredScrollableViewportSize());
            crewServedListScrollPane.updateUI();
        }
    }

    /**
     * Reloads every tab for the faction and SD state now shown in the controls. It unselects all
     * tabs, empties the magazine list, description fields and previews, and records the new
     * faction and SD state. It disables the faction box and sets Loading..., then queues the
     * loader run on the event thread. The queued run restores the status and the box when it ends.
     */
    public void factionPerformed()
    {
        // Unselects the current row of each tab so that no handler keeps describing an entry from
        // the previous faction.
        rifleList.removeSelectionInterval(rifleList.getSelectedIndex()
                , rifleList.getSelectedIndex());
        sniperList.removeSelectionInterval(sniperList.getSelectedIndex()
                , sniperList.getSelectedIndex());
        launcherList.removeSelectionInterval(launcherList.getSelectedIndex()
                , launcherList.getSelectedIndex());
        arList.removeSelectionInterval(arList.getSelectedIndex()
                , arList.getSelectedIndex());
        pistolList.removeSelectionInterval(pistolList.getSelectedIndex()
                , pistolList.getSelectedIndex());
        explosivesList.removeSelectionInterval(explosivesList.getSelectedIndex()
                , explosivesList.getSelectedIndex());
        opticalList.removeSelectionInterval(opticalList.getSelectedIndex()
                , opticalList.getSelectedIndex());
        equipList.removeSelectionInterval(equipList.getSelectedIndex()
                , equipList.getSelectedIndex());
        itemList.removeSelectionInterval(itemList.getSelectedIndex()
                , itemList.getSelectedIndex());
        ruckList.removeSelectionInterval(ruckList.getSelectedIndex()
                , ruckList.getSelectedIndex());
        crewServedList.removeSelectionInterval(crewServedList.getSelectedIndex()
                , crewServedList.getSelectedIndex());


        // The magazine list drops to a single blank row.
        Object[] panels = new Object[1];
        panels[0] = new JPanel().add(new JLabel(""));
        magazinesList.setListData(panels);

        jTextAreaWeapons.setText("");
        jTextAreaMagazines.setText("");
        textFieldWeaponClassname.setText("");
        textFieldMagazineClassname.setText("");
        buttonCopyClassnameMagazine.setVisible(false);
        buttonCopyClassnameWeapon.setVisible(false);
        // All three preview layers get the default icon; no repaint is requested here.
        ImageIcon imageIcon = new ImageIcon("resources/pictures/system/systemdefaultButtonIcon.png");
        Image image = imageIcon.getImage();
        previewPanel.setImage(image);
        previewPistolPanel.setImage(image);
        previewItemPanel.setImage(image);

        // Recorded before loading starts, so the combo listener's next comparison uses the newly
        // chosen faction.
        this.faction = (String) factionComboBox.getSelectedItem();
        // Disabled so the user cannot start a second reload while this one is queued or running;
        // the runnable's finally block enables it again.
        this.factionComboBox.setEnabled(false);

        // Read again from the check box, so a call that did not come from the check box listener
        // still uses the current box state.
        this.sdSelected = sdCheckBox.isSelected();
        facade.getMissionEditor().getStatus().setText("Loading...");
        // invokeLater queues the runnable on the event thread; it runs after the calling listener
        // has returned, not inside this call.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {

                    // The loaders use the faction and SD values recorded above. Rifle, sniper and
                    // pistol get the SD flag, the other eight get only the faction.
                    AmmoLoader rifleLoader = new AmmoLoader(facade, "Rifle", faction, sdSelected);
                    AmmoLoader sniperLoader = new AmmoLoader(facade, "Sniper", faction, sdSelected);
                    AmmoLoader mgArLoader = new AmmoLoader(facade, "MGAR", faction);
                    AmmoLoader launcherLoader = new AmmoLoader(facade, "Launcher", faction);
                    AmmoLoader pistolLoader = new AmmoLoader(facade, "Pistol", faction, sdSelected);
                    AmmoLoader equipLoader = new AmmoLoader(facade, "Equip", faction);
                    AmmoLoader ruckLoader = new AmmoLoader(facade, "Ruck", faction);
                    AmmoLoader explosivesLoader = new AmmoLoader(facade, "Explosives", faction);
                    AmmoLoader crewServedLoader = new AmmoLoader(facade, "CrewServed", faction);
                    AmmoLoader opticalLoader = new AmmoLoader(facade, "Optical", faction);
                    AmmoLoader itemLoader = new AmmoLoader(facade, "Item", faction);
                    // All loaders start before any join, as in init; the runnable waits for all
                    // eleven before its finally block.
                    rifleLoader.start();
                    sniperLoader.start();
                    mgArLoader.start();
                    launcherLoader.start();
                    pistolLoader.start();
                    equipLoader.start();
                    ruckLoader.start();
                    explosivesLoader.start();
                    crewServedLoader.start();
                    opticalLoader.start();
                    itemLoader.start();
                    rifleLoader.join();
                    sniperLoader.join();
                    mgArLoader.join();
                    launcherLoader.join();
                    pistolLoader.join();
                    equipLoader.join();
                    ruckLoader.join();
                    explosivesLoader.join();
                    crewServedLoader.join();
                    opticalLoader.join();
                    itemLoader.join();

                }
                catch (InterruptedException e)
                {

                }
                finally
                {
                    // Runs even after an interrupt, so the status line and the faction box are
                    // restored in every case.
                    facade.getMissionEditor().getStatus().setText("Ready");
                    factionComboBox.setEnabled(true);
                }
            }
        });
    }

    /**
     * Handles a rifle selection. It clears the magazine side, writes name, caliber and weight,
     * draws the rifle in the outer preview, and rebuilds the magazine list from FindRifleMagazines
     * using the noACE flag. weaponSelected is up for the whole rebuild and the finally block
     * lowers it.
     */
    private void rifleListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        // getValueIsAdjusting filters out the intermediate events of a mouse drag. The faction
        // flag filters out the events fired while the tabs are reloaded.
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            // Raised before the magazine list is touched, so the events that replacing it fires
            // are ignored by magazineListSelectionPerformed.
            weaponSelected = true;

            jTextAreaMagazines.setText("");
            textFieldMagazineClassname.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            // The old magazine entries are dropped before the new selection is read, so a failure
            // below cannot leave them paired with another weapon's rows.
            magazineBufferList.clear();

            try
            {
                // Is -1 when the selection was cleared, and 0 on the placeholder row while the
                // buffer is empty. Either way the get below throws IndexOutOfBoundsException,
                // which the empty catch handles, leaving the cleared fields.
                int index = rifleList.getSelectedIndex();
                // For a rifle named "X" with caliber "5.56" and weight 3.4, this builds the three
                // lines "X", "Caliber: 5.56" and "Weight : 3.4 Kg".
                String text = rifleBufferList.get(index).getName() + "\n" +
                    "Caliber: " + rifleBufferList.get(index).getCaliber() + "\n" +
                    "Weight : " + rifleBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + rifleBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);
                WeaponService weaponService;
                weaponService = new WeaponService();
                WeaponDTO weaponDTO = rifleBufferList.get(index);
                ImageIcon imageIconPreview = weaponService.FindWeaponImageIcon(weaponDTO.getClassname()).get();
                Image myNewImage = imageIconPreview.getImage();
                // Primary weapons use the outer layer: it is made visible with the rifle image,
                // and the nested pistol and item layers are hidden.
                previewPanel.setVisible(true);
                previewPanel.setImage(myNewImage);
                previewPanel.repaint();
                previewPanel.setToolTipText(weaponDTO.getName());
                previewPistolPanel.setVisible(false);
                previewItemPanel.setVisible(false);

                MagazineService magazineService;
                magazineService = new MagazineService();
                // Magazines are looked up by the rifle's class name. The noACE flag is passed
                // along so that the service can change the result by it.
                Collection<MagazineDTO> magazinesDTO = weaponService
                                                        .FindRifleMagazines(rifleBufferList.get(index).getClassname(), this.facade
                                                                                                                           .isNoACE());
                Object[] panels = new Object[magazinesDTO.size()];
                int i = 0;
                // A new magazine buffer is filled in the same loop as the rows, so magazine row i
                // is buffer entry i.
                this.magazineBufferList = null;
                this.magazineBufferList = new ArrayList<MagazineDTO>();

                for (MagazineDTO magazineDTO : magazinesDTO)
                {
                    this.magazineBufferList.add(magazineDTO);

                    ImageIcon imageIcon = magazineService
                                                          .FindMagazinesImageIconInIconesFolder(magazineDTO
                                                                                                    .getClassname())
                                                          .get();
                    JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                    JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    weaponPanel.add(weaponLabel);

                    panels[i] = weaponPanel;
                    i++;
                }

                // The magazine list is sized for its own row count, in the same way the update
                // methods size the tab lists.
                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = i;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();
            }
            catch (FinderException e1)
            {
                // Covers a failed magazine query or a missing magazine icon. The magazine list
                // falls back to one blank row, and the weapon details already written stay.
                if (e1.getMessage().contains("Can't find icone for magazine"))
                {
                    e1.printStackTrace();
                }

                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);

            }
            catch (IndexOutOfBoundsException e)
            {

            }
            finally
            {
                // Lowered on every path, including the caught exceptions, so later magazine clicks
                // are handled again.
                weaponSelected = false;
            }
        }

    }

    /**
     * Handles a launcher selection. It follows the same steps as the rifle handler, but the text
     * has no caliber line and the magazines come from FindLauncherMagazines.
     */
    private void launcherListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            weaponSelected = true;

            jTextAreaMagazines.setText("");
            textFieldMagazineClassname.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            magazineBufferList.clear();

            try
            {
                int index = launcherList.getSelectedIndex();
                String text = launcherBufferList.get(index).getName() + "\n" +
                    "Weight : " + launcherBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + launcherBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);
                WeaponService weaponService;
                weaponService = new WeaponService();
                WeaponDTO weaponDTO = launcherBufferList.get(index);
                ImageIcon imageIconPreview = weaponService.FindWeaponImageIcon(weaponDTO.getClassname()).get();
                Image myNewImage = imageIconPreview.getImage();
                previewPanel.setVisible(true);
                previewPanel.setImage(myNewImage);
                previewPanel.repaint();
                previewPanel.setToolTipText(weaponDTO.getName());
                previewPistolPanel.setVisible(false);
                previewItemPanel.setVisible(false);


                MagazineService magazineService;
                magazineService = new MagazineService();
                // Launcher magazines are looked up by the launcher's class name together with the
                // noACE flag.
                Collection<MagazineDTO> magazinesDTO = weaponService.FindLauncherMagazines(launcherBufferList.get(index).getClassname(), this.facade.isNoACE());
                Object[] panels = new Object[magazinesDTO.size()];
                int i = 0;
                this.magazineBufferList = null;
                this.magazineBufferList = new ArrayList<MagazineDTO>();

                for (MagazineDTO magazineDTO : magazinesDTO)
                {
                    this.magazineBufferList.add(magazineDTO);

                    ImageIcon imageIcon = magazineService
                                                          .FindMagazinesImageIconInIconesFolder(magazineDTO.getClassname())
                                                          .get();
                    JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                    JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    weaponPanel.add(weaponLabel);

                    panels[i] = weaponPanel;
                    i++;
                }

                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = i;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();
            }
            catch (FinderException e)
            {
                if (e.getMessage().contains("Can't find icone for magazine"))
                {
                    e.printStackTrace();
                }

                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);

            }
            catch (IndexOutOfBoundsException e)
            {

            }
            finally
            {
                weaponSelected = false;
            }
        }

    }

    /**
     * Handles a sniper selection. It follows the same steps as the rifle handler, with
     * sniperBufferList and FindSniperMagazines.
     */
    private void sniperListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            weaponSelected = true;

            jTextAreaMagazines.setText("");
            textFieldMagazineClassname.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            magazineBufferList.clear();

            try
            {
                int index = sniperList.getSelectedIndex();
                String text = sniperBufferList.get(index).getName() + "\n" +
                    "Caliber: " + sniperBufferList.get(index).getCaliber() + "\n" +
                    "Weight : " + sniperBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + sniperBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);
                WeaponService weaponService;
                weaponService = new WeaponService();
                WeaponDTO weaponDTO = sniperBufferList.get(index);
                ImageIcon imageIconPreview = weaponService.FindWeaponImageIcon(weaponDTO.getClassname()).get();
                Image myNewImage = imageIconPreview.getImage();
                previewPanel.setVisible(true);
                previewPanel.setImage(myNewImage);
                previewPanel.repaint();
                previewPanel.setToolTipText(weaponDTO.getName());
                previewPistolPanel.setVisible(false);
                previewItemPanel.setVisible(false);

                MagazineService magazineService;
                magazineService = new MagazineService();
                Collection<MagazineDTO> magazinesDTO = weaponService.FindSniperMagazines(sniperBufferList.get(index).getClassname(), this.facade.isNoACE());
                Object[] panels = new Object[magazinesDTO.size()];
                int i = 0;
                this.magazineBufferList = null;
                this.magazineBufferList = new ArrayList<MagazineDTO>();

                for (MagazineDTO magazineDTO : magazinesDTO)
                {
                    this.magazineBufferList.add(magazineDTO);

                    ImageIcon imageIcon = magazineService
                                                          .FindMagazinesImageIconInIconesFolder(magazineDTO.getClassname())
                                                          .get();
                    JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                    JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    weaponPanel.add(weaponLabel);

                    panels[i] = weaponPanel;
                    i++;
                }

                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = i;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();
            }
            catch (FinderException e1)
            {
                if (e1.getMessage().contains("Can't find icone for magazine"))
                {
                    e1.printStackTrace();
                }

                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);

            }
            catch (IndexOutOfBoundsException e)
            {

            }
            finally
            {
                weaponSelected = false;
            }
        }
    }

    /**
     * Handles an MG/AR selection. It first asks for AR magazines; if that lookup throws
     * FinderException, arflag turns false and the second try asks for MG magazines instead.
     * weaponSelected stays raised across both attempts and is lowered by whichever path finishes.
     */
    private void arListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            weaponSelected = true;

            jTextAreaMagazines.setText("");
            textFieldMagazineClassname.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            magazineBufferList.clear();

            // set to false when the weapon has no AR magazines, so MG magazines are tried next
            boolean arflag = true;

            try
            {
                int index = arList.getSelectedIndex();
                String text = arBufferList.get(index).getName() + "\n" +
                    "Caliber: " + arBufferList.get(index).getCaliber() + "\n" +
                    "Weight : " + arBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + arBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);
                WeaponService weaponService;
                weaponService = new WeaponService();
                WeaponDTO weaponDTO = arBufferList.get(index);
                ImageIcon imageIconPreview = weaponService.FindWeaponImageIcon(weaponDTO.getClassname()).get();
                Image myNewImage = imageIconPreview.getImage();
                previewPanel.setVisible(true);
                previewPanel.setImage(myNewImage);
                previewPanel.repaint();
                previewPanel.setToolTipText(weaponDTO.getName());
                previewPistolPanel.setVisible(false);
                previewItemPanel.setVisible(false);

                MagazineService magazineService;
                magazineService = new MagazineService();
                // The first attempt is FindARMagazines with the noACE flag. A FinderException from
                // it, or from a magazine icon, sends control to the MG fallback.
                Collection<MagazineDTO> magazinesDTO = weaponService.FindARMagazines(arBufferList.get(index).getClassname(), this.facade.isNoACE());
                Object[] panels = new Object[magazinesDTO.size()];
                int i = 0;
                this.magazineBufferList = null;
                this.magazineBufferList = new ArrayList<MagazineDTO>();

                for (MagazineDTO magazineDTO : magazinesDTO)
                {
                    this.magazineBufferList.add(magazineDTO);

                    ImageIcon imageIcon = magazineService
                                                          .FindMagazinesImageIconInIconesFolder(magazineDTO.getClassname())
                                                          .get();
                    JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                    JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    weaponPanel.add(weaponLabel);

                    panels[i] = weaponPanel;
                    i++;
                }

                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = i;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();

            }
            catch (FinderException e1)
            {
                if (e1.getMessage().contains("Can't find icone for magazine"))
                {
                    e1.printStackTrace();
                }

                // Marks the AR attempt as failed. The placeholder set next is visible only until
                // the MG fallback below replaces it.
                arflag = false;

                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);

            }
            catch (IndexOutOfBoundsException e)
            {

            }

            // On the AR success path, or after an index error, no fallback runs, so the flag is
            // lowered here.
            if (arflag)
            {
                weaponSelected = false;
            }

            // The fallback covers weapons that have no AR magazines: it asks FindMGMagazines with
            // the class name only, without the noACE flag.
            if (!arflag)
            {
                try
                {
                    int index = arList.getSelectedIndex();
                    WeaponService weaponService;
                    weaponService = new WeaponService();
                    // The selected index is read again, so a selection that is still valid gives
                    // the same entry the first attempt used.
                    Collection<MagazineDTO> magazinesDTO = weaponService.FindMGMagazines(arBufferList.get(index).getClassname());
                    Object[] panels = new Object[magazinesDTO.size()];
                    int i = 0;
                    this.magazineBufferList = null;
                    this.magazineBufferList = new ArrayList<MagazineDTO>();

                    for (MagazineDTO magazineDTO : magazinesDTO)
                    {
                        this.magazineBufferList.add(magazineDTO);
                        MagazineService magazineService;
                        // A new MagazineService is created for each magazine row inside this loop,
                        // whereas the AR path shares one instance for all rows.
                        magazineService = new MagazineService();
                        ImageIcon imageIcon = magazineService
                                                              .FindMagazinesImageIconInIconesFolder(magazineDTO
                                                                                                        .getClassname())
                                                              .get();
                        JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                        JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                        weaponPanel.add(weaponLabel);

                        panels[i] = weaponPanel;
                        i++;
                    }

                    magazinesList.setListData(panels);
                    magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                    int numberLigneShown = i;
                    magazinesList.setVisibleRowCount(numberLigneShown);
                    magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                    magazineListScrollPane.updateUI();
                }
                catch (FinderException e)
                {
                    if (e.getMessage().contains("Can't find icone for magazine"))
                    {
                        e.printStackTrace();
                    }

                    Object[] panels = new Object[1];
                    panels[0] = new JPanel().add(new JLabel(""));
                    magazinesList.setListData(panels);

                }
                catch (IndexOutOfBoundsException e)
                {

                }
                finally
                {
                    // The fallback's finally lowers weaponSelected, ending the mute that began at
                    // the top of the handler.
                    weaponSelected = false;
                }
            }
        }

    }

    /**
     * Handles a pistol selection. Pistols use the middle preview layer: the outer panel shows the
     * default icon, the pistol panel shows the weapon, and the item layer is hidden. The magazines
     * come from FindPistolMagazines with the noACE flag.
     */
    private void pistolListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            weaponSelected = true;

            jTextAreaMagazines.setText("");
            textFieldMagazineClassname.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            magazineBufferList.clear();

            try
            {
                int index = pistolList.getSelectedIndex();
                String text = pistolBufferList.get(index).getName() + "\n" +
                    "Caliber: " + pistolBufferList.get(index).getCaliber() + "\n" +
                    "Weight : " + pistolBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + pistolBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);
                // The outer layer is reset to the default icon so that a rifle chosen earlier does
                // not show around the pistol.
                ImageIcon imageIconPreview = new ImageIcon("resources/pictures/system/systemdefaultButtonIcon.png");
                Image image = imageIconPreview.getImage();
                previewPanel.setImage(image);
                previewPanel.repaint();
                WeaponService weaponService;
                weaponService = new WeaponService();
                WeaponDTO weaponDTO = pistolBufferList.get(index);
                // The pistol image goes into the middle layer, which sits at (50,0) inside the
                // outer preview.
                ImageIcon imageIconPreviewPistol = weaponService.FindWeaponImageIcon(weaponDTO.getClassname()).get();
                Image myNewImage = imageIconPreviewPistol.getImage();
                previewPistolPanel.setImage(myNewImage);
                previewPistolPanel.repaint();
                previewPistolPanel.setToolTipText(weaponDTO.getName());
                previewPistolPanel.setVisible(true);
                previewItemPanel.setVisible(false);

                jTextAreaWeapons.setText(text);


                MagazineService magazineService;
                magazineService = new MagazineService();
                Collection<MagazineDTO> magazinesDTO = weaponService.FindPistolMagazines(pistolBufferList.get(index).getClassname(), this.facade.isNoACE());
                Object[] panels = new Object[magazinesDTO.size()];
                int i = 0;
                this.magazineBufferList = null;
                this.magazineBufferList = new ArrayList<MagazineDTO>();

                for (MagazineDTO magazineDTO : magazinesDTO)
                {
                    this.magazineBufferList.add(magazineDTO);

                    ImageIcon imageIcon = magazineService
                                                          .FindMagazinesImageIconInIconesFolder(magazineDTO.getClassname())
                                                          .get();
                    JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                    JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    weaponPanel.add(weaponLabel);

                    panels[i] = weaponPanel;
                    i++;
                }

                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = i;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();
            }
            catch (FinderException e1)
            {
                if (e1.getMessage().contains("Can't find icone for magazine"))
                {
                    e1.printStackTrace();
                }

                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);

            }
            catch (IndexOutOfBoundsException e)
            {

            }
            finally
            {
                weaponSelected = false;
            }
        }

    }

    /**
     * Handles an explosive selection. Explosives are described in the magazine area, the weapon
     * fields are cleared, and the image goes to the innermost preview layer with both outer layers
     * reset. This handler does not touch weaponSelected, and it shrinks the magazine list to one
     * blank row sized for zero rows.
     */
    private void explosivesListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            // The weapon side is cleared because an explosive is shown as a magazine-type entry,
            // not as a weapon.
            jTextAreaWeapons.setText("");
            textFieldWeaponClassname.setText("");
            buttonCopyClassnameWeapon.setVisible(false);
            magazineBufferList.clear();

            try
            {
                int index = explosivesList.getSelectedIndex();
                String text = this.explosivesBufferList.get(index).getName() + "\n" +
                    "Type   : " + this.explosivesBufferList.get(index).getCaliber() + "\n" +
                    "Weight : " + this.explosivesBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaMagazines.setText(text);
                textFieldMagazineClassname.setText("Class: " + this.explosivesBufferList.get(index).getClassname());
                buttonCopyClassnameMagazine.setVisible(true);
                // Both outer layers get the default icon, so only the inner layer shows the
                // explosive.
                ImageIcon imageIconPreview = new ImageIcon("resources/pictures/system/systemdefaultButtonIcon.png");
                Image image = imageIconPreview.getImage();
                previewPanel.setImage(image);
                previewPanel.repaint();
                previewPistolPanel.setImage(image);
                previewPistolPanel.repaint();

                MagazineService magazineService;
                magazineService = new MagazineService();
                MagazineDTO magazineDTO = this.explosivesBufferList.get(index);
                // This lookup uses FindMagazineImageIcon, the preview image, whereas the list rows
                // use icons from the icons folder.
                ImageIcon imageIconPreviewExplosive = magazineService.FindMagazineImageIcon(magazineDTO.getClassname()).get();
                previewItemPanel.setImage(imageIconPreviewExplosive.getImage());
                previewItemPanel.repaint();
                previewItemPanel.setToolTipText(magazineDTO.getName());
                previewItemPanel.setVisible(true);
                previewPanel.setVisible(true);
                previewPistolPanel.setVisible(true);

                // The buffer is emptied so that a later click on the placeholder row returns early
                // in the magazine handlers.
                magazineBufferList.clear();
                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = 0;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();
            }
            catch (IndexOutOfBoundsException e)
            {

            }
        }

    }

    /**
     * Handles an optic selection. It writes name, type (from caliber) and weight, draws the optic
     * in the middle layer with the outer layer reset, and lists the magazines from
     * FindEquipMagazines with the noACE flag.
     */
    private void opticalListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            weaponSelected = true;

            jTextAreaMagazines.setText("");
            textFieldMagazineClassname.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            magazineBufferList.clear();

            try
            {
                int index = opticalList.getSelectedIndex();
                String text = opticalBufferList.get(index).getName() + "\n" +
                    "Type   : " + opticalBufferList.get(index).getCaliber() + "\n" +
                    "Weight : " + opticalBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + opticalBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);

                // The outer preview is reset to the default icon because optics draw in the
                // pistol-sized middle layer.
                ImageIcon imageIconPreview = new ImageIcon("resources/pictures/system/systemdefaultButtonIcon.png");
                Image image = imageIconPreview.getImage();
                previewPanel.setImage(image);
                previewPanel.repaint();
                WeaponService weaponService;
                weaponService = new WeaponService();
                WeaponDTO weaponDTO = opticalBufferList.get(index);
                ImageIcon imageIconPreviewOptical = weaponService.FindWeaponImageIcon(weaponDTO.getClassname()).get();
                Image myNewImage = imageIconPreviewOptical.getImage();

                previewPistolPanel.setImage(myNewImage);
                previewPistolPanel.repaint();
                previewPistolPanel.setToolTipText(weaponDTO.getName());
                previewPistolPanel.setVisible(true);
                previewItemPanel.setVisible(false);

                jTextAreaWeapons.setText(text);

                MagazineService magazineService;
                magazineService = new MagazineService();
                // Optics list their extra entries through FindEquipMagazines, the same call
                // findWeapon uses for type "Equip".
                Collection<MagazineDTO> magazinesDTO = weaponService.FindEquipMagazines(opticalBufferList.get(index).getClassname(), this.facade.isNoACE());
                Object[] panels = new Object[magazinesDTO.size()];
                int i = 0;
                this.magazineBufferList = null;
                this.magazineBufferList = new ArrayList<MagazineDTO>();

                for (MagazineDTO magazineDTO : magazinesDTO)
                {
                    this.magazineBufferList.add(magazineDTO);

                    ImageIcon imageIcon = magazineService
                                                          .FindMagazinesImageIconInIconesFolder(magazineDTO.getClassname())
                                                          .get();
                    JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                    JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    weaponPanel.add(weaponLabel);

                    panels[i] = weaponPanel;
                    i++;
                }

                // Clearing before setting the data drops any old magazine selection. The other
                // weapon handlers skip this step.
                magazinesList.clearSelection();
                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = i;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();
            }
            catch (FinderException e1)
            {
                if (e1.getMessage().contains("Can't find icone for magazine"))
                {
                    e1.printStackTrace();
                }

                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);

            }
            catch (IndexOutOfBoundsException e)
            {

            }
            finally
            {
                weaponSelected = false;
            }
        }

    }

    /**
     * Handles an item selection. The details go to the weapon area, the image goes to the
     * innermost preview layer with both outer layers reset, and the magazine list becomes one
     * blank row without being resized. weaponSelected is not raised.
     */
    private void itemListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            jTextAreaMagazines.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            textFieldMagazineClassname.setText("");
            magazineBufferList.clear();

            try
            {
                int index = itemList.getSelectedIndex();
                String text = itemBufferList.get(index).getName() + "\n" +
                    "Type   : " + itemBufferList.get(index).getCaliber() + "\n" +
                    "Weight : " + itemBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + itemBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);

                // Both outer layers are reset to the default icon so that only the item layer
                // carries an image.
                ImageIcon imageIconPreview = new ImageIcon("resources/pictures/system/systemdefaultButtonIcon.png");
                Image image = imageIconPreview.getImage();
                previewPanel.setImage(image);
                previewPanel.repaint();
                previewPistolPanel.setImage(image);
                previewPistolPanel.repaint();


                WeaponService weaponService;
                weaponService = new WeaponService();
                WeaponDTO weaponDTO = itemBufferList.get(index);
                // The image comes from WeaponService.FindWeaponImageIcon, because items are
                // WeaponDTO entries.
                ImageIcon imageIconPreviewItem = weaponService.FindWeaponImageIcon(weaponDTO.getClassname()).get();
                previewItemPanel.setImage(imageIconPreviewItem.getImage());
                previewItemPanel.repaint();
                previewItemPanel.setToolTipText(weaponDTO.getName());
                previewItemPanel.setVisible(true);
                previewPanel.setVisible(true);
                previewPistolPanel.setVisible(true);

                jTextAreaWeapons.setText(text);

                // Items have no magazines, so the magazine list shows only the placeholder row;
                // the buffer was already cleared at the start of this handler.
                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);
            }
            catch (IndexOutOfBoundsException e)
            {

            }
        }

    }

    /**
     * Handles a ruck selection. Name and weight go to the weapon area, the ruck image goes into
     * the outer preview with the inner layers hidden, and the magazine list is emptied and sized
     * for zero rows.
     */
    private void ruckListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            jTextAreaMagazines.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            textFieldMagazineClassname.setText("");
            magazineBufferList.clear();

            try
            {
                int index = ruckList.getSelectedIndex();
                String text = ruckBufferList.get(index).getName() + "\n" +
                    "Weight : " + ruckBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + ruckBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);

                WeaponService weaponService;
                weaponService = new WeaponService();
                WeaponDTO weaponDTO = ruckBufferList.get(index);
                ImageIcon imageIconPreview = weaponService.FindWeaponImageIcon(weaponDTO.getClassname()).get();
                Image myNewImage = imageIconPreview.getImage();
                // Rucks use the outer layer like primary weapons, so the pistol and item layers
                // are hidden below.
                previewPanel.setImage(myNewImage);
                previewPanel.repaint();
                previewPanel.setToolTipText(weaponDTO.getName());
                previewPistolPanel.setVisible(false);
                previewItemPanel.setVisible(false);

                jTextAreaWeapons.setText(text);

                // With no magazines for a ruck, the list drops to the blank row and collapses to
                // zero visible rows.
                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = 0;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();
            }
            catch (IndexOutOfBoundsException e)
            {

            }
        }

    }

    /**
     * Describes the chosen magazine in the lower text area. It acts only when the event is final,
     * no faction reload is running, and no weapon handler is rebuilding the list.
     */
    private void magazineListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected() && !weaponSelected)
        {
            int index = magazinesList.getSelectedIndex();

            // Returns early on the placeholder row, where the buffer is empty, and after
            // clearSelection, where the index is -1. Without this check the get below would throw,
            // because this handler has no catch.
            if (magazineBufferList == null || magazineBufferList.size() == 0 || index == -1)
            {
                return;
            }

            // Uses "Caliber :" with a space before the colon, unlike the weapon text.
            String text = magazineBufferList.get(index).getName() + "\n" +
                "Caliber : " + magazineBufferList.get(index).getCaliber() + "\n" +
                "Weight : " + magazineBufferList.get(index).getAceWeight() + " Kg";
            jTextAreaMagazines.setText(text);
            textFieldMagazineClassname.setText("Class: " + magazineBufferList.get(index).getClassname());
            buttonCopyClassnameMagazine.setVisible(true);
        }

    }

    /**
     * Handles an equip selection. The entry is a MagazineDTO, but its name and weight go to the
     * weapon area and class field. Its image fills the innermost preview layer with both outer
     * layers reset, and the magazine list becomes one blank row.
     */
    private void equipListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            jTextAreaMagazines.setText("");
            buttonCopyClassnameMagazine.setVisible(false);
            textFieldMagazineClassname.setText("");
            magazineBufferList.clear();

            try
            {
                int index = equipList.getSelectedIndex();
                String text = equipBufferList.get(index).getName() + "\n" +
                    "Weight : " + equipBufferList.get(index).getAceWeight() + " Kg";
                jTextAreaWeapons.setText(text);
                textFieldWeaponClassname.setText("Class: " + equipBufferList.get(index).getClassname());
                buttonCopyClassnameWeapon.setVisible(true);

                ImageIcon imageIconPreview = new ImageIcon("resources/pictures/system/systemdefaultButtonIcon.png");
                Image image = imageIconPreview.getImage();
                previewPanel.setImage(image);
                previewPanel.repaint();
                previewPistolPanel.setImage(image);
                previewPistolPanel.repaint();

                MagazineService magazineService;
                magazineService = new MagazineService();
                MagazineDTO magazineDTO = this.equipBufferList.get(index);

                // The lookup uses MagazineService because equip entries are MagazineDTO.
                ImageIcon imageIconPreviewEquip = magazineService.FindMagazineImageIcon(magazineDTO.getClassname()).get();


                previewItemPanel.setImage(imageIconPreviewEquip.getImage());
                previewItemPanel.repaint();
                previewItemPanel.setToolTipText(magazineDTO.getName());
                previewItemPanel.setVisible(true);
                previewPanel.setVisible(true);
                previewPistolPanel.setVisible(true);

                jTextAreaWeapons.setText(text);

                magazineBufferList.clear();
                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);
            }
            catch (IndexOutOfBoundsException e)
            {

            }
        }

    }

    /**
     * Handles a crew-served selection. The entry is a MagazineDTO, shown in the magazine area with
     * a type line, and its image fills the innermost preview layer. The weapon fields are cleared,
     * and the magazine list is emptied and sized for zero rows.
     */
    private void crewServedListSelectionPerformed(javax.swing.event.ListSelectionEvent evt)
    {
        if (!evt.getValueIsAdjusting() && !facade.isFactionSelected())
        {
            jTextAreaWeapons.setText("");
            textFieldWeaponClassname.setText("");
            buttonCopyClassnameWeapon.setVisible(false);
            magazineBufferList.clear();

            try
            {
                int index = crewServedList.getSelectedIndex();
                String text = crewServedBufferList.get(index).getName() + "\n" +
                    "Type   : " + crewServedBufferList.get(index).getCaliber() + "\n" +
                    "Weight : " + crewServedBufferList.get(index).getAceWeight() + " Kg";
                // Crew-served entries use the magazine area and the magazine Copy button, not the
                // weapon ones.
                jTextAreaMagazines.setText(text);
                textFieldMagazineClassname.setText("Class: " + crewServedBufferList.get(index).getClassname());
                buttonCopyClassnameMagazine.setVisible(true);

                ImageIcon imageIconPreview = new ImageIcon("resources/pictures/system/systemdefaultButtonIcon.png");
                Image image = imageIconPreview.getImage();
                previewPanel.setImage(image);
                previewPanel.repaint();
                previewPistolPanel.setImage(image);
                previewPistolPanel.repaint();

                MagazineService magazineService;
                magazineService = new MagazineService();
                MagazineDTO magazineDTO = this.crewServedBufferList.get(index);
                ImageIcon imageIconPreviewCrewServed = magazineService.FindMagazineImageIcon(magazineDTO.getClassname()).get();


                previewItemPanel.setImage(imageIconPreviewCrewServed.getImage());
                previewItemPanel.repaint();
                previewItemPanel.setToolTipText(magazineDTO.getName());
                previewItemPanel.setVisible(true);
                previewPanel.setVisible(true);
                previewPistolPanel.setVisible(true);

                Object[] panels = new Object[1];
                panels[0] = new JPanel().add(new JLabel(""));
                magazinesList.setListData(panels);
                magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                int numberLigneShown = 0;
                magazinesList.setVisibleRowCount(numberLigneShown);
                magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                magazineListScrollPane.updateUI();
            }
            catch (IndexOutOfBoundsException e)
            {

            }
        }
    }

    /**
     * Double click without the ruck: the selected rifle becomes the primary weapon in the loadout
     * panel. Nothing happens while the facade's enable-update flag is false.
     */
    private void rifleItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = rifleList.getSelectedIndex();
            WeaponDTO weaponDTO = this.rifleBufferList.get(index);

            this.facade.getLoadoutPanel().updatePrimaryWeaponPanel(weaponDTO);
        }
    }

    /**
     * Double click with the ruck open: the selected rifle is handed to the ruck panel instead of
     * the loadout.
     */
    private void rifleItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = rifleList.getSelectedIndex();
            WeaponDTO weaponDTO = this.rifleBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(weaponDTO);
        }
    }

    /**
     * Sniper rifles fill the same primary weapon slot as rifles.
     */
    private void sniperItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = sniperList.getSelectedIndex();
            WeaponDTO weaponDTO = this.sniperBufferList.get(index);

            this.facade.getLoadoutPanel().updatePrimaryWeaponPanel(weaponDTO);
        }
    }

    private void sniperItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = sniperList.getSelectedIndex();
            WeaponDTO weaponDTO = this.sniperBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(weaponDTO);
        }
    }

    /**
     * Entries from the MG/AR tab also go to the primary weapon slot; the index maps into the
     * combined MG-then-AR buffer.
     */
    private void arItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = arList.getSelectedIndex();
            WeaponDTO weaponDTO = this.arBufferList.get(index);

            this.facade.getLoadoutPanel().updatePrimaryWeaponPanel(weaponDTO);
        }
    }

    private void arItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = arList.getSelectedIndex();
            WeaponDTO weaponDTO = this.arBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(weaponDTO);
        }
    }

    /**
     * Launchers go to the secondary weapon slot of the loadout.
     */
    private void launcherItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = launcherList.getSelectedIndex();
            WeaponDTO weaponDTO = this.launcherBufferList.get(index);

            this.facade.getLoadoutPanel().updateSecondaryWeaponPanel(weaponDTO);
        }
    }

    /**
     * Every *ItemLoadedPerformed method sends the buffered entry to the ruck panel, whatever its
     * tab.
     */
    private void launcherItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = launcherList.getSelectedIndex();
            WeaponDTO weaponDTO = this.launcherBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(weaponDTO);
        }
    }

    /**
     * Pistols have their own loadout slot, updatePistolPanel.
     */
    private void pistolItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = pistolList.getSelectedIndex();
            WeaponDTO weaponDTO = this.pistolBufferList.get(index);

            this.facade.getLoadoutPanel().updatePistolPanel(weaponDTO);
        }
    }

    private void pistolItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = pistolList.getSelectedIndex();
            WeaponDTO weaponDTO = this.pistolBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(weaponDTO);
        }
    }

    /**
     * A double-clicked explosive is placed in the primary magazine slot.
     */
    private void explosivesItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = explosivesList.getSelectedIndex();
            MagazineDTO magazineDTO = this.explosivesBufferList.get(index);

            this.facade.getLoadoutPanel().updatePrimaryMagazinePanel(magazineDTO);
        }
    }

    private void explosivesItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = explosivesList.getSelectedIndex();
            MagazineDTO magazineDTO = this.explosivesBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(magazineDTO);
        }
    }

    /**
     * Optics go to the optical slot of the loadout.
     */
    private void opticalItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = opticalList.getSelectedIndex();
            WeaponDTO weaponDTO = this.opticalBufferList.get(index);

            this.facade.getLoadoutPanel().updateOpticalPanel(weaponDTO);
        }
    }

    private void opticalItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = opticalList.getSelectedIndex();
            WeaponDTO weaponDTO = this.opticalBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(weaponDTO);
        }
    }

    /**
     * Items go to the item slot of the loadout.
     */
    private void itemsItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = itemList.getSelectedIndex();
            WeaponDTO weaponDTO = this.itemBufferList.get(index);

            this.facade.getLoadoutPanel().updateItemPanel(weaponDTO);
        }
    }

    private void itemsItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = itemList.getSelectedIndex();
            WeaponDTO weaponDTO = this.itemBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(weaponDTO);
        }
    }

    /**
     * Rucks go to the secondary weapon slot, the same target launchers use.
     */
    private void ruckItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = ruckList.getSelectedIndex();
            WeaponDTO weaponDTO = this.ruckBufferList.get(index);

            this.facade.getLoadoutPanel().updateSecondaryWeaponPanel(weaponDTO);
        }
    }

    private void ruckItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = ruckList.getSelectedIndex();
            WeaponDTO weaponDTO = this.ruckBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(weaponDTO);
        }
    }

    /**
     * Equip entries are routed by category. "primary" goes to the primary magazine slot and
     * "secondary" to the secondary one; any other category is ignored.
     */
    private void equipItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = equipList.getSelectedIndex();
            MagazineDTO magazineDTO = this.equipBufferList.get(index);
            String category = magazineDTO.getCategory();

            if (category.equals("primary"))
            {
                this.facade.getLoadoutPanel().updatePrimaryMagazinePanel(magazineDTO);
            }

            if (category.equals("secondary"))
            {
                this.facade.getLoadoutPanel().updateSecondaryMagazinePanel(magazineDTO);
            }
        }
    }

    /**
     * With the ruck open, the equip entry goes to the ruck regardless of category.
     */
    private void equipItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = equipList.getSelectedIndex();
            MagazineDTO magazineDTO = this.equipBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(magazineDTO);
        }
    }

    /**
     * Sends the double-clicked magazine to the primary or secondary magazine slot by its category.
     * The size check makes a double click on the placeholder row do nothing.
     */
    private void magazineItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            if (magazineBufferList.size() != 0)
            {

                int index = magazinesList.getSelectedIndex();
                MagazineDTO magazineDTO = this.magazineBufferList.get(index);
                String category = magazineDTO.getCategory();
                magazineDTO.getSlot();

                if (category.equals("primary"))
                {

                    this.facade.getLoadoutPanel().updatePrimaryMagazinePanel(magazineDTO);
                }

                if (category.equals("secondary"))
                {
                    this.facade.getLoadoutPanel().updateSecondaryMagazinePanel(magazineDTO);
                }
            }
        }
    }

    /**
     * Adds the double-clicked magazine to the ruck. The same size check keeps the placeholder row
     * from reaching the buffer.
     */
    private void magazinesItemLoadedPerformed(MouseEvent evt)
    {

        if (this.facade.isEnableUpdate() && magazineBufferList.size() != 0)
        {
            int index = magazinesList.getSelectedIndex();
            MagazineDTO magazineDTO = this.magazineBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(magazineDTO);
        }



    }

    /**
     * Crew-served entries go to the primary magazine slot, like explosives.
     */
    private void crewServedItemSelectionPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = crewServedList.getSelectedIndex();
            MagazineDTO magazineDTO = this.crewServedBufferList.get(index);

            this.facade.getLoadoutPanel().updatePrimaryMagazinePanel(magazineDTO);
        }
    }

    /**
     * With the ruck open, crew-served entries are handed to the ruck panel.
     */
    private void crewServedItemLoadedPerformed(MouseEvent evt)
    {
        if (this.facade.isEnableUpdate())
        {
            int index = crewServedList.getSelectedIndex();
            MagazineDTO magazineDTO = this.crewServedBufferList.get(index);

            this.facade.getRuckandModsPanel().updateRuck(magazineDTO);
        }
    }

    /**
     * Replaces the faction model; init passes it the list built from WeaponService.FindFactions.
     */
    public void setListFactions(ComboBoxModel model)
    {
        this.factionComboBox.setModel(model);
    }

    /**
     * Lets other panels enable or disable the faction filter.
     */
    public void SetFactionComboBox(boolean value)
    {
        this.factionComboBox.setEnabled(value);
    }

    /**
     * Selects the entry matching the given weapon's class name in the tab chosen by its type:
     * "Rifle", "Sniper", "MG" or "AR", "Launcher", "Pistol", "Equip" (the optical tab), "Item" or
     * "Ruck". On the first match it switches tabs, selects and scrolls to the row, writes the
     * description, and for most types rebuilds the magazine list, then returns. With no match, or
     * an unknown type, nothing changes.
     */
    public void findWeapon(WeaponDTO weapon)
    {
        String type = weapon.getType();
        // Counts the position in the buffer next to the for-each, so that on a match it is the row
        // index in the list.
        int index = 0;
        if (type.equals("Rifle"))
        {
            for (WeaponDTO weaponDTO : this.rifleBufferList)
            {
                if (weaponDTO.getClassname().equals(weapon.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.riflePanel);
                    this.rifleList.setSelectedIndex(index);
                    // Scrolls in proportion to the row's position. For a maximum of 400, index 3
                    // and 12 rifles, the value is 400*3/12 = 100. The multiplication comes first
                    // so that integer division does not drop it to 0.
                    this.rifleListScrollPane.getVerticalScrollBar().setValue((this.rifleListScrollPane
                                                                                  .getVerticalScrollBar().getMaximum()
                            * index) / this.rifleBufferList.size());
                    this.rifleListScrollPane.updateUI();

                    // The description is written here as well because the selection handlers skip
                    // their work while the facade's faction flag is set.
                    jTextAreaMagazines.setText("");
                    String text = rifleBufferList.get(index).getName() + "\n" +
                        "Caliber: " + rifleBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + rifleBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    MagazineService magazineService;
                    magazineService = new MagazineService();

                    WeaponService weaponService;
                    weaponService = new WeaponService();

                    try
                    {
                        // The same magazine rebuild as the rifle handler, returning right after
                        // the list is sized.
                        Collection<MagazineDTO> magazinesDTO = weaponService
                                                                .FindRifleMagazines(rifleBufferList.get(index).getClassname
                                                                                        (), this.facade.isNoACE
                                                                                               ());
                        Object[] panels = new Object[magazinesDTO.size()];
                        int i = 0;
                        this.magazineBufferList = null;
                        this.magazineBufferList = new ArrayList<MagazineDTO>();

                        for (MagazineDTO magazineDTO : magazinesDTO)
                        {
                            this.magazineBufferList.add(magazineDTO);

                            ImageIcon imageIcon = magazineService
                                                                  .FindMagazinesImageIconInIconesFolder(magazineDTO
                                                                                                            .getClassname())
                                                                  .get();
                            JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                            JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                            weaponPanel.add(weaponLabel);

                            panels[i] = weaponPanel;
                            i++;
                        }

                        magazinesList.setListData(panels);
                        magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                        int numberLigneShown = i;
                        magazinesList.setVisibleRowCount(numberLigneShown);
                        magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                        magazineListScrollPane.updateUI();
                        return;
                    }
                    catch (FinderException e)
                    {
                        if (e.getMessage().contains("Can't find icone for magazine"))
                        {
                            e.printStackTrace();
                        }

                        // On a failed lookup the magazine list becomes the blank row, and the
                        // method returns without trying another tab.
                        Object[] panels = new Object[1];
                        panels[0] = new JPanel().add(new JLabel(""));
                        magazinesList.setListData(panels);

                        return;
                    }
                }

                index++;
            }

            // Reached when no rifle matched; the search does not continue into other tabs.
            return;
        }

        // Same steps as the rifle branch, using the sniper tab and FindSniperMagazines.
        if (type.equals("Sniper"))
        {
            for (WeaponDTO weaponDTO : this.sniperBufferList)
            {
                if (weaponDTO.getClassname().equals(weapon.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.sniperPanel);
                    this.sniperList.setSelectedIndex(index);
                    this.sniperListScrollPane.getVerticalScrollBar().setValue((this.sniperListScrollPane
                                                                                   .getVerticalScrollBar().getMaximum()
                            * index) / this.sniperBufferList.size());
                    this.sniperListScrollPane.updateUI();

                    String text = sniperBufferList.get(index).getName() + "\n" +
                        "Caliber: " + sniperBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + sniperBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    MagazineService magazineService;
                    magazineService = new MagazineService();

                    WeaponService weaponService;
                    weaponService = new WeaponService();

                    try
                    {
                        Collection<MagazineDTO> magazinesDTO = weaponService
                                                                 .FindSniperMagazines(sniperBufferList.get(index).getClassname
                                                                                          (), this.facade.isNoACE
                                                                                                 ());
                        Object[] panels = new Object[magazinesDTO.size()];
                        int i = 0;
                        this.magazineBufferList = null;
                        this.magazineBufferList = new ArrayList<MagazineDTO>();

                        for (MagazineDTO magazineDTO : magazinesDTO)
                        {
                            this.magazineBufferList.add(magazineDTO);

                            ImageIcon imageIcon = magazineService
                                                                  .FindMagazinesImageIconInIconesFolder(magazineDTO
                                                                                                            .getClassname())
                                                                  .get();
                            JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                            JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                            weaponPanel.add(weaponLabel);

                            panels[i] = weaponPanel;
                            i++;
                        }

                        magazinesList.setListData(panels);
                        magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                        int numberLigneShown = i;
                        magazinesList.setVisibleRowCount(numberLigneShown);
                        magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                        magazineListScrollPane.updateUI();
                        return;
                    }
                    catch (FinderException e)
                    {
                        if (e.getMessage().contains("Can't find icone for magazine"))
                        {
                            e.printStackTrace();
                        }

                        Object[] panels = new Object[1];
                        panels[0] = new JPanel().add(new JLabel(""));
                        magazinesList.setListData(panels);

                        return;
                    }
                }

                index++;
            }

            return;
        }

        // MG and AR types share the combined MG/AR tab. Only AR magazines are tried here, with no
        // MG fallback.
        if (type.equals("MG") || type.equals("AR"))
        {
            for (WeaponDTO weaponDTO : this.arBufferList)
            {
                if (weaponDTO.getClassname().equals(weapon.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.arPanel);
                    this.arList.setSelectedIndex(index);
                    this.arListScrollPane.getVerticalScrollBar().setValue((this.arListScrollPane.
                                                                               getVerticalScrollBar().getMaximum()
                            * index) / this.arBufferList.size());
                    this.arListScrollPane.updateUI();

                    jTextAreaMagazines.setText("");
                    String text = arBufferList.get(index).getName() + "\n" +
                        "Caliber: " + arBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + arBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    MagazineService magazineService;
                    magazineService = new MagazineService();

                    WeaponService weaponService;
                    weaponService = new WeaponService();

                    try
                    {
                        Collection<MagazineDTO> magazinesDTO = weaponService
                                                             .FindARMagazines(arBufferList.get(index).getClassname()
                                                                                  , this.facade.isNoACE
                                                                                        ());
                        Object[] panels = new Object[magazinesDTO.size()];
                        int i = 0;
                        this.magazineBufferList = null;
                        this.magazineBufferList = new ArrayList<MagazineDTO>();

                        for (MagazineDTO magazineDTO : magazinesDTO)
                        {
                            this.magazineBufferList.add(magazineDTO);

                            ImageIcon imageIcon = magazineService
                                                                  .FindMagazinesImageIconInIconesFolder(magazineDTO
                                                                                                            .getClassname())
                                                                  .get();
                            JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                            JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                            weaponPanel.add(weaponLabel);

                            panels[i] = weaponPanel;
                            i++;
                        }

                        magazinesList.setListData(panels);
                        magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                        int numberLigneShown = i;
                        magazinesList.setVisibleRowCount(numberLigneShown);
                        magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                        magazineListScrollPane.updateUI();
                        return;
                    }
                    catch (FinderException e)
                    {
                        if (e.getMessage().contains("Can't find icone for magazine"))
                        {
                            e.printStackTrace();
                        }

                        Object[] panels = new Object[1];
                        panels[0] = new JPanel().add(new JLabel(""));
                        magazinesList.setListData(panels);

                        return;
                    }
                }

                index++;
            }

            return;
        }

        // Launcher branch; unlike the rifle branches, it raises weaponSelected around the magazine
        // rebuild.
        if (type.equals("Launcher"))
        {
            for (WeaponDTO weaponDTO : this.launcherBufferList)
            {
                if (weaponDTO.getClassname().equals(weapon.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.launcherPanel);
                    this.launcherList.setSelectedIndex(index);
                    this.launcherListScrollPane.getVerticalScrollBar().setValue((this.launcherListScrollPane
                                                                                     .getVerticalScrollBar()
                                                                                     .getMaximum() * index) / this.launcherBufferList
                                                                                                                  .size());
                    this.launcherListScrollPane.updateUI();

                    // weaponSelected mutes magazineListSelectionPerformed while the magazine list
                    // is replaced. The finally block below lowers it on both returns.
                    weaponSelected = true;
                    jTextAreaMagazines.setText("");
                    String text = launcherBufferList.get(index).getName() + "\n" +
                        "Weight : " + launcherBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    MagazineService magazineService;
                    magazineService = new MagazineService();

                    WeaponService weaponService;
                    weaponService = new WeaponService();

                    try
                    {
                        Collection<MagazineDTO> magazinesDTO = weaponService
                                                                   .FindLauncherMagazines(launcherBufferList.get(index).getClassname
                                                                                              (), this.facade.isNoACE
                                                                                                     ());
                        Object[] panels = new Object[magazinesDTO.size()];
                        int i = 0;
                        this.magazineBufferList = null;
                        this.magazineBufferList = new ArrayList<MagazineDTO>();

                        for (MagazineDTO magazineDTO : magazinesDTO)
                        {
                            this.magazineBufferList.add(magazineDTO);

                            ImageIcon imageIcon = magazineService
                                                                  .FindMagazinesImageIconInIconesFolder(magazineDTO
                                                                                                            .getClassname())
                                                                  .get();
                            JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                            JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                            weaponPanel.add(weaponLabel);

                            panels[i] = weaponPanel;
                            i++;
                        }

                        magazinesList.setListData(panels);
                        magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                        int numberLigneShown = i;
                        magazinesList.setVisibleRowCount(numberLigneShown);
                        magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                        magazineListScrollPane.updateUI();
                        return;
                    }
                    catch (FinderException e)
                    {
                        if (e.getMessage().contains("Can't find icone for magazine"))
                        {
                            e.printStackTrace();
                        }

                        Object[] panels = new Object[1];
                        panels[0] = new JPanel().add(new JLabel(""));
                        magazinesList.setListData(panels);

                        return;
                    }
                    finally
                    {
                        weaponSelected = false;
                    }
                }

                index++;
            }

            return;
        }

        // Pistol branch, also raising weaponSelected around its magazine rebuild, with
        // FindPistolMagazines.
        if (type.equals("Pistol"))
        {
            for (WeaponDTO weaponDTO : this.pistolBufferList)
            {
                if (weaponDTO.getClassname().equals(weapon.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.pistolPanel);
                    this.pistolList.setSelectedIndex(index);
                    this.pistolListScrollPane.getVerticalScrollBar().setValue((this.pistolListScrollPane.
                                                                                   getVerticalScrollBar().getMaximum()
                            * index) / this.pistolBufferList.size());
                    this.pistolListScrollPane.updateUI();

                    weaponSelected = true;
                    jTextAreaMagazines.setText("");
                    String text = pistolBufferList.get(index).getName() + "\n" +
                        "Caliber: " + pistolBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + pistolBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    MagazineService magazineService;
                    magazineService = new MagazineService();

                    WeaponService weaponService;
                    weaponService = new WeaponService();

                    try
                    {
                        Collection<MagazineDTO> magazinesDTO = weaponService
                                                                 .FindPistolMagazines(pistolBufferList.get(index).getClassname()
                                                                                          , this.facade.isNoACE
                                                                                                 ());
                        Object[] panels = new Object[magazinesDTO.size()];
                        int i = 0;
                        this.magazineBufferList = null;
                        this.magazineBufferList = new ArrayList<MagazineDTO>();

                        for (MagazineDTO magazineDTO : magazinesDTO)
                        {
                            this.magazineBufferList.add(magazineDTO);
                            ImageIcon imageIcon = magazineService
                                                                  .FindMagazinesImageIconInIconesFolder(magazineDTO
                                                                                                            .getClassname())
                                                                  .get();
                            JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                            JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                            weaponPanel.add(weaponLabel);

                            panels[i] = weaponPanel;
                            i++;
                        }

                        magazinesList.setListData(panels);
                        magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                        int numberLigneShown = i;
                        magazinesList.setVisibleRowCount(numberLigneShown);
                        magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                        magazineListScrollPane.updateUI();
                        return;
                    }
                    catch (FinderException e)
                    {
                        if (e.getMessage().contains("Can't find icone for magazine"))
                        {
                            e.printStackTrace();
                        }

                        Object[] panels = new Object[1];
                        panels[0] = new JPanel().add(new JLabel(""));
                        magazinesList.setListData(panels);

                        return;
                    }
                    finally
                    {
                        weaponSelected = false;
                    }
                }

                index++;
            }

            return;
        }

        // The weapon type "Equip" maps to the optical tab and its buffer, and its magazines come
        // from FindEquipMagazines.
        if (type.equals("Equip"))
        {
            for (WeaponDTO weaponDTO : this.opticalBufferList)
            {
                if (weaponDTO.getClassname().equals(weapon.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.opticalPanel);
                    this.opticalList.setSelectedIndex(index);
                    this.opticalListScrollPane.getVerticalScrollBar().setValue((this.opticalListScrollPane
                                                                                    .getVerticalScrollBar().getMaximum()
                            * index) / this.opticalBufferList.size());
                    this.opticalListScrollPane.updateUI();

                    jTextAreaMagazines.setText("");
                    String text = opticalBufferList.get(index).getName() + "\n" +
                        "Type   : " + opticalBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + opticalBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    MagazineService magazineService;
                    magazineService = new MagazineService();

                    WeaponService weaponService;
                    weaponService = new WeaponService();

                    try
                    {
                        Collection<MagazineDTO> magazinesDTO = weaponService
                                                                 .FindEquipMagazines(opticalBufferList.get(index).getClassname()
                                                                                         , this.facade.isNoACE
                                                                                                ());
                        Object[] panels = new Object[magazinesDTO.size()];
                        int i = 0;
                        this.magazineBufferList = null;
                        this.magazineBufferList = new ArrayList<MagazineDTO>();

                        for (MagazineDTO magazineDTO : magazinesDTO)
                        {
                            this.magazineBufferList.add(magazineDTO);

                            ImageIcon imageIcon = magazineService
                                                                  .FindMagazinesImageIconInIconesFolder(magazineDTO
                                                                                                            .getClassname())
                                                                  .get();
                            JLabel weaponLabel = new JLabel(magazineDTO.getName(), imageIcon, javax.swing.JLabel.LEFT);
                            JPanel weaponPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                            weaponPanel.add(weaponLabel);

                            panels[i] = weaponPanel;
                            i++;
                        }

                        magazinesList.clearSelection();
                        magazinesList.setListData(panels);
                        magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                        int numberLigneShown = i;
                        magazinesList.setVisibleRowCount(numberLigneShown);
                        magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                        magazineListScrollPane.updateUI();
                        return;
                    }
                    catch (FinderException e)
                    {
                        if (e.getMessage().contains("Can't find icone for magazine"))
                        {
                            e.printStackTrace();
                        }

                        Object[] panels = new Object[1];
                        panels[0] = new JPanel().add(new JLabel(""));
                        magazinesList.setListData(panels);

                        return;
                    }
                }

                index++;
            }

            return;
        }

        // Items have no magazine lookup; the magazine list is set to the blank row.
        if (type.equals("Item"))
        {
            for (WeaponDTO weaponDTO : this.itemBufferList)
            {
                if (weaponDTO.getClassname().equals(weapon.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.itemPanel);
                    this.itemList.setSelectedIndex(index);
                    this.itemListScrollPane.getVerticalScrollBar().setValue((this.itemListScrollPane
                                                                                 .getVerticalScrollBar().getMaximum()
                            * index) / this.itemBufferList.size());
                    this.itemListScrollPane.updateUI();

                    jTextAreaMagazines.setText("");
                    String text = itemBufferList.get(index).getName() + "\n" +
                        "Type   : " + itemBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + itemBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    // Only the row data changes here; the list keeps whatever size was set last.
                    Object[] panels = new Object[1];
                    panels[0] = new JPanel().add(new JLabel(""));
                    magazinesList.setListData(panels);
                    return;
                }

                index++;
            }

            return;
        }

        // Ruck branch: the description includes a "Type" line taken from the caliber, and the
        // magazine list is emptied and sized for zero rows.
        if (type.equals("Ruck"))
        {
            for (WeaponDTO weaponDTO : this.ruckBufferList)
            {
                if (weaponDTO.getClassname().equals(weapon.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.ruckPanel);
                    this.ruckList.setSelectedIndex(index);
                    this.ruckListScrollPane.getVerticalScrollBar().setValue((this.ruckListScrollPane
                                                                                 .getVerticalScrollBar().getMaximum()
                            * index) / this.ruckBufferList.size());
                    this.ruckListScrollPane.updateUI();

                    jTextAreaMagazines.setText("");
                    String text = ruckBufferList.get(index).getName() + "\n" +
                        "Type   : " + ruckBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + ruckBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    Object[] panels = new Object[1];
                    panels[0] = new JPanel().add(new JLabel(""));
                    magazinesList.setListData(panels);
                    magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                    int numberLigneShown = 0;
                    magazinesList.setVisibleRowCount(numberLigneShown);
                    magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                    magazineListScrollPane.updateUI();
                    return;
                }

                index++;
            }

            return;
        }
    }

    /**
     * Selects the entry matching the given magazine's class name in the tab chosen by its type:
     * "MagExplosive", "MagEquip" or "MagCrewserved". Each branch stops at the first match with
     * break. The type checks are distinct strings, so at most one branch runs. An unknown type
     * leaves everything as it was.
     */
    public void findMagazine(MagazineDTO magazine)
    {
        int index;
        String type = magazine.getType();
        index = 0;

        // Explosives: switches to the explosives tab, selects and scrolls to the row, and writes
        // the details to the magazine area.
        if (type.equals("MagExplosive"))
        {
            for (MagazineDTO magazineDTO : this.explosivesBufferList)
            {
                if (magazineDTO.getClassname().equals(magazine.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.explosivePanel);
                    this.explosivesList.setSelectedIndex(index);
                    this.explosiveListScrollPane.getVerticalScrollBar().setValue((this.explosiveListScrollPane
                                                                                      .getVerticalScrollBar().getMaximum()
                            * index) / this.explosivesBufferList.size());
                    this.explosiveListScrollPane.updateUI();

                    if (explosivesBufferList.size() == 0 || index == -1)
                    {
                        break;
                    }

                    // Unlike the other explosive text in this panel, this one labels the caliber
                    // line "Caliber :".
                    String text = this.explosivesBufferList.get(index).getName() + "\n" +
                        "Caliber : " + this.explosivesBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + this.explosivesBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaMagazines.setText(text);
                    break;
                }

                index++;
            }
        }

        // Equip: the details go to the weapon area, as in equipListSelectionPerformed, and the
        // magazine list becomes one blank row.
        if (type.equals("MagEquip"))
        {
            for (MagazineDTO magazineDTO : this.equipBufferList)
            {
                if (magazineDTO.getClassname().equals(magazine.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.equipPanel);
                    this.equipList.setSelectedIndex(index);
                    this.equipListScrollPane.getVerticalScrollBar().setValue((this.equipListScrollPane
                                                                                  .getVerticalScrollBar().getMaximum()
                            * index) / this.equipBufferList.size());
                    this.equipListScrollPane.updateUI();

                    jTextAreaMagazines.setText("");
                    String text = equipBufferList.get(index).getName() + "\n" +
                        "Type   : " + equipBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + equipBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaWeapons.setText(text);

                    magazineBufferList.clear();
                    Object[] panels = new Object[1];
                    panels[0] = new JPanel().add(new JLabel(""));
                    magazinesList.setListData(panels);
                    break;
                }

                index++;
            }
        }

        // Crew-served: the details go to the magazine area, and the magazine list is emptied and
        // sized for zero rows.
        if (type.equals("MagCrewserved"))
        {
            for (MagazineDTO magazineDTO : this.crewServedBufferList)
            {
                if (magazineDTO.getClassname().equals(magazine.getClassname()))
                {
                    this.tabbedPane.setSelectedComponent(this.crewServedPanel);
                    this.crewServedList.setSelectedIndex(index);
                    this.crewServedListScrollPane.getVerticalScrollBar().setValue((this.crewServedListScrollPane
                                                                                       .getVerticalScrollBar().getMaximum()
                            * index) / this.crewServedBufferList.size());
                    this.crewServedListScrollPane.updateUI();

                    jTextAreaMagazines.setText("");
                    String text = crewServedBufferList.get(index).getName() + "\n" +
                        "Type   : " + crewServedBufferList.get(index).getCaliber() + "\n" +
                        "Weight : " + crewServedBufferList.get(index).getAceWeight() + " Kg";
                    jTextAreaMagazines.setText(text);

                    magazineBufferList.clear();
                    Object[] panels = new Object[1];
                    panels[0] = new JPanel().add(new JLabel(""));
                    magazinesList.setListData(panels);
                    magazinesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                    int numberLigneShown = 0;
                    magazinesList.setVisibleRowCount(numberLigneShown);
                    magazinesList.setPreferredSize(magazinesList.getPreferredScrollableViewportSize());
                    magazineListScrollPane.updateUI();

                    break;
                }

                index++;
            }
        }
    }

    /**
     * Copies a class name to the system clipboard. The text comes from a class field, so "Class:
     * abc_rifle" becomes "abc_rifle".
     */
    private void copyToClipboard(String text)
    {
        try
        {
            // drop the "Class: " prefix shown in the text field
            text = text.substring(7, text.length());
            // StringSelection also serves as the owner-free transferable, which is why null is
            // passed as the clipboard owner.
            StringSelection ss = new StringSelection(text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
        }
        catch (IllegalStateException e)
        {
            // setContents throws IllegalStateException when the system clipboard is not available;
            // the copy is then skipped and the trace printed.
            e.printStackTrace();
        }
    }
}
