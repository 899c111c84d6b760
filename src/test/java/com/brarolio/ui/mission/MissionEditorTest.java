/*
 * Exercises the mission editor end to end. A class setup copies the classlists into a temporary
 * install folder, points user.dir at it, and builds the facade, the four panels and the main
 * window once, so every test shares that window and the files it writes. Each test first imports
 * the sample mission.sqm to reset the mission, then acts as a user would: menu items are clicked
 * via invokeLater, list rows are double-clicked with synthetic mouse events, and dialogs are found
 * by polling their titles. Every read or change of Swing state goes through onEdt, which blocks
 * until the event thread has run it.
 */
package com.brarolio.ui.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarolio.service.CommonService;
import com.brarolio.service.MissionService;
import com.brarolio.ui.Facade;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the main window, started as Lea starts it, under Xvfb in a temporary install folder
 * holding a copy of the classlists and of the sample mission.
 */
public class MissionEditorTest {

	/**
	 * The rule creates the folder before start and deletes it after stop, so files written by one
	 * test stay visible to the tests that run after it.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String userDir;
	private static File install;
	private static Facade facade;
	private static MissionEditor editor;

	@BeforeClass
	public static void start() throws Exception {
		// Kept so stop can restore the working directory and so importSample can still find the
		// sample under the project folder.
		userDir = System.getProperty("user.dir");
		install = folder.newFolder("install");
		new File(install, "resources").mkdir();
		Path source = Paths.get(userDir, "resources", "classlists");
		try (Stream<Path> paths = Files.walk(source)) {
			// Files.walk yields the source root first and parents before children, so copying the
			// root, whose relativized path is empty, creates resources/classlists itself before
			// any file under it is copied.
			for (Path path : (Iterable<Path>) paths::iterator) {
				Files.copy(path, install.toPath().resolve("resources/classlists").resolve(source.relativize(path).toString()));
			}
		}
		// Only the classlists are copied, so the install folder starts without a lea.properties.
		new File(install, "missions").mkdir();
		new File(install, "profiles").mkdir();
		// Set after the copy and before anything below is built, so the facade, the panels and the
		// window start with the temporary folder as working directory.
		System.setProperty("user.dir", install.getPath());
		facade = new Facade();
		// These panels are built before the window and are not kept here; the tests reach them
		// through the facade getters.
		new UnitsPanel(facade);
		new AmmoPanel(facade);
		new LoadoutACEPanel(facade);
		new RuckandModsPanel(facade);
		editor = new MissionEditor(facade);
		editor.init();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Null when start failed before the window was built; disposing goes through the event
		// thread like every other Swing call here.
		if (editor != null) SwingUtilities.invokeAndWait(() -> editor.dispose());
		System.setProperty("user.dir", userDir);
	}

	@Test
	public void loadoutStaysWithTheUnitAndWeighsItsItems() throws Exception {
		File missionFolder = importSample();
		giveRifleAndMagazines(1, 2);
		LoadoutACEPanel loadout = facade.getLoadoutPanel();
		onEdt(() -> facade.getUnitsPanel().selectUnit(0));
		assertNull(loadout.getPrimaryWeapon());
		// Unit 0 carries nothing in the sample, so its weight is exactly zero.
		assertEquals(0, loadout.getWeightModel().getWeight(), 1e-9);
		onEdt(() -> facade.getUnitsPanel().selectUnit(1));
		assertEquals("M16A4", loadout.getPrimaryWeapon().getClassname());
		assertEquals(2, loadout.getPrimaryMagazines().size());
		// One M16A4 at 3.4 plus two magazines at 0.45 each gives 4.3.
		assertEquals(3.4 + 2 * 0.45, loadout.getWeightModel().getWeight(), 1e-9);
		// The saved mission state opens with the same loadout.
		click("Save mission");
		// The saved file sits in the missions folder and is named after the mission folder, with
		// .lea.mission appended.
		File saved = new File(install, "missions/co04_sample.Desert.lea.mission");
		// Loading replaces the in-memory state; the panel shows no weapon until unit 1 is selected
		// again, so the two magazines seen then must have come back from the file.
		onEdt(() -> editor.loadMission(saved.getPath()));
		// The mission folder gets a copy of the state, for a pbo to carry.
		assertEquals(read(saved), read(new File(missionFolder, "lea/co04_sample.Desert.lea.mission")));
		assertNull(loadout.getPrimaryWeapon());
		onEdt(() -> facade.getUnitsPanel().selectUnit(1));
		assertEquals(2, loadout.getPrimaryMagazines().size());
	}

	@Test
	public void windowActionsWriteIntoTheMission() throws Exception {
		File missionFolder = importSample();
		// One magazine is enough here, because the checks only look for names in the written
		// files.
		giveRifleAndMagazines(1, 1);
		// Auto assign names the rifleman and writes the mission.sqm again.
		click("Auto assign...");
		Window autoAssign = awaitWindow("Auto assign");
		onEdt(() -> button(autoAssign, "Assign").doClick());
		assertTrue(read(new File(missionFolder, "mission.sqm")).contains("unit_1_1"));
		click("Write scripts");
		awaitWindow("Write scripts").dispose();
		assertTrue(read(new File(missionFolder, "lea/loadout-solo.sqf")).contains("M16A4"));
		click("Make pbo");
		awaitWindow("Make pbo").dispose();
		// The pbo is written to a pbos folder under the install folder and is named after the
		// mission folder.
		assertTrue(new File(install, "pbos/co04_sample.Desert.pbo").length() > 0);
	}

	@Test
	public void eachDialogOpensFromTheWindow() throws Exception {
		importSample();
		onEdt(() -> facade.getUnitsPanel().selectUnit(1));
		// Each pair holds a menu item text and the title of the window that item opens; several
		// items share the Open and Transfert titles.
		String[][] dialogs = {{"Import mission.sqm...", "Open"}, {"Open mission...", "Open"}, {"Apply mission...", "Open"},
				{"Extract mission from pbo...", "Extract mission from .pbo"}, {"Assign name...", "Assign"},
				{"Auto assign...", "Auto assign"}, {"Save as profile...", "Save as Profile"}, {"Apply profile...", "Apply Profile to"},
				{"Addons manager...", "Addons Manager"}, {"Profiles...", "Profiles"}, {"Mission preferences...", "Mission preferences"},
				{"FTP missions...", "Transfert"}, {"FTP profiles...", "Transfert"}, {"FTP pbos...", "Transfert"},
				{"Auto-configuration generator...", "Auto-config generator"}};
		for (String[] dialog : dialogs) {
			click(dialog[0]);
			awaitWindow(dialog[1]).dispose();
			// Re-enabled after each dialog, so every round starts with the main window enabled.
			onEdt(() -> editor.setEnabled(true));
		}
	}

	@Test
	public void aClickOnAFilledSlotShowsItsWeaponInTheLists() throws Exception {
		importSample();
		giveRifleAndMagazines(1, 0);
		LoadoutACEPanel loadout = facade.getLoadoutPanel();
		// The first tabbed pane found depth first in the ammo panel is taken as its weapon tabs.
		JTabbedPane tabs = find(facade.getAmmoPanel(), JTabbedPane.class, t -> true);
		// Starting on the Launcher tab means the Rifle title checked later proves the click
		// switched tabs; the titles keep their padding spaces.
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab(" Launcher ")));
		onEdt(() -> {
			// The component at (20, 30) of the loadout panel is taken as the primary slot; the
			// click count of 1 makes this a single click, unlike doubleClick.
			Component primary = loadout.getComponentAt(20, 30);
			primary.dispatchEvent(new MouseEvent(primary, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals("   Rifle   ", tabs.getTitleAt(tabs.getSelectedIndex()));
		JList<?> rifles = find(facade.getAmmoPanel(), JList.class, l -> rowIndex(l, "M16A4") >= 0);
		// The rifle row must be the selected row of the first list that holds it.
		assertEquals(rowIndex(rifles, "M16A4"), rifles.getSelectedIndex());
		assertEquals("M16A4", loadout.getPrimaryWeapon().getClassname());
	}

	@Test
	public void aClickOnAnOpticalListsMagazinesThatCanBeTaken() throws Exception {
		importSample();
		onEdt(() -> facade.getUnitsPanel().selectUnit(0));
		onEdt(() -> button(facade.getLoadoutPanel(), "clear").doClick());
		doubleClick(facade.getAmmoPanel(), "Laser Designator");
		onEdt(() -> {
			// The slot is found by its tooltip, which holds the item's display name.
			LoadoutDefaultPanel optical = find(facade.getLoadoutPanel(), LoadoutDefaultPanel.class, p -> "Laser Designator".equals(p.getToolTipText()));
			optical.dispatchEvent(new MouseEvent(optical, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		// the magazines list, not the Equip tab that lists the batteries too
		JList<?> magazines = find(facade.getAmmoPanel(), JList.class, l -> rowIndex(l, "Laser batteries") >= 0
				&& SwingUtilities.getAncestorOfClass(JTabbedPane.class, l) == null);
		// Searching from the list's parent keeps the double click on this list, rather than on the
		// first list elsewhere in the ammo panel that holds the same row.
		doubleClick(magazines.getParent(), "Laser batteries");
		// The loadout stores the class name, which differs from the display name shown in the
		// list.
		assertEquals("Laserbatteries", facade.getLoadoutPanel().getPrimaryMagazines().iterator().next().getClassname());
	}

	@Test
	public void anMGListsItsBeltAndAnARItsBoxes() throws Exception {
		importSample();
		onEdt(() -> facade.getUnitsPanel().selectUnit(0));
		doubleClick(facade.getAmmoPanel(), "M240");
		// The belt row is only looked for after the M240 is taken, because taking a weapon fills
		// its magazine list.
		assertTrue(hasRow(facade.getAmmoPanel(), "M240 100rnd"));
		doubleClick(facade.getAmmoPanel(), "M249 SAW");
		assertTrue(hasRow(facade.getAmmoPanel(), "M249 200rnd"));
	}

	@Test
	public void firstAidWeighsAndNeedsItsAddon() throws Exception {
		importSample();
		LoadoutACEPanel loadout = facade.getLoadoutPanel();
		onEdt(() -> facade.getUnitsPanel().selectUnit(3));
		// The first spinner in the loadout panel is taken as the first aid count; three items
		// weigh 0.3 in total, or 0.1 each.
		onEdt(() -> find(loadout, JSpinner.class, spinner -> true).setValue(3));
		assertEquals(0.3, loadout.getWeightModel().getWeight(), 1e-9);
		assertTrue(facade.getRuckandModsPanel().getAddonsListModel().getList().contains("ACE"));
		// the unit keeps the entry of the classlist
		onEdt(() -> facade.getUnitsPanel().selectUnit(1));
		onEdt(() -> facade.getUnitsPanel().selectUnit(3));
		assertEquals(0.3, loadout.getWeightModel().getWeight(), 1e-9);
		// A fresh MissionService reads the same mission state, and the entry it returns for unit 3
		// names the ACE addon.
		assertEquals("ACE", new MissionService().loadUnitFirstAidMagazineLoadout(3).iterator().next().getMod());
	}

	@Test
	public void takingOneItemOutOfTheRuckKeepsTheAddonTheRestNeeds() throws Exception {
		importSample();
		onEdt(() -> facade.getUnitsPanel().selectUnit(0));
		onEdt(() -> button(facade.getLoadoutPanel(), "clear").doClick());
		// With the ruck open, the two AT4 double-clicks below end up as one ruck row counted 2.
		onEdt(() -> button(facade.getLoadoutPanel(), "open ruck").doClick());
		doubleClick(facade.getAmmoPanel(), "M136 AT4");
		doubleClick(facade.getAmmoPanel(), "M136 AT4");
		// Double-clicking the ruck row takes one AT4 out and leaves a count of 1; ACE must stay,
		// because the remaining AT4 still needs it.
		doubleClick(facade.getRuckandModsPanel(), "M136 AT4 - 2");
		assertTrue(hasRow(facade.getRuckandModsPanel(), "M136 AT4 - 1"));
		assertTrue(facade.getRuckandModsPanel().getAddonsListModel().getList().contains("ACE"));
	}

	@Test
	public void theFirstStartKeepsTheAddonsItOffers() throws Exception {
		// The install folder had no lea.properties: the window offers the ACE items, and the
		// file written then holds ACE too.
		assertFalse(facade.isNoACE());
		// A new CommonService reads the mod selection that was written on first start.
		assertTrue(new CommonService().getSelectedMods().contains("ACE"));
	}

	private static File importSample() throws Exception {
		// Every test imports into this same folder: mkdir returning false when the folder exists
		// is ignored, and the copy replaces the previous sqm, so each test starts from the
		// untouched sample.
		File missionFolder = new File(install, "co04_sample.Desert");
		missionFolder.mkdir();
		File sqm = new File(missionFolder, "mission.sqm");
		Files.copy(Paths.get(userDir, "src/test/resources/co04_sample.Desert/mission.sqm"), sqm.toPath(), StandardCopyOption.REPLACE_EXISTING);
		onEdt(() -> editor.importMissionSQM(sqm.getPath()));
		return missionFolder;
	}

	/**
	 * Selects the unit, then double-clicks the M16A4 and the STANAG magazine in the weapon lists.
	 */
	private static void giveRifleAndMagazines(int unitId, int magazines) throws Exception {
		// With magazines at 0 only the rifle is taken; each loop pass adds one STANAG magazine.
		onEdt(() -> facade.getUnitsPanel().selectUnit(unitId));
		doubleClick(facade.getAmmoPanel(), "M16A4");
		for (int i = 0; i < magazines; i++) {
			doubleClick(facade.getAmmoPanel(), "STANAG 30rnd");
		}
	}

	private static boolean hasRow(Container root, String row) {
		// True when any list under root, searched depth first, has a row whose label text matches
		// exactly.
		return find(root, JList.class, l -> rowIndex(l, row) >= 0) != null;
	}

	private static void doubleClick(Container root, String row) throws Exception {
		onEdt(() -> {
			// The first list holding the row is used; the row is selected before a click event
			// with a count of 2 is dispatched, as a real double click would select it first.
			JList<?> list = find(root, JList.class, l -> rowIndex(l, row) >= 0);
			list.setSelectedIndex(rowIndex(list, row));
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
	}

	private static int rowIndex(JList<?> list, String text) {
		// Only rows that are JPanels are checked, and the first child of each must be a JLabel;
		// the text must match exactly, padding included, and -1 means no row matched.
		for (int i = 0; i < list.getModel().getSize(); i++) {
			Object row = list.getModel().getElementAt(i);
			if (row instanceof JPanel && ((JLabel) ((JPanel) row).getComponent(0)).getText().equals(text)) return i;
		}
		return -1;
	}

	/**
	 * Clicks a menu item of the window; the click runs later, as the dialog it opens may be modal.
	 */
	private static void click(String text) {
		// Only items sitting directly in each top-level menu are searched, and every component of
		// the bar is cast to JMenu.
		for (Component menu : editor.getJMenuBar().getComponents()) {
			for (Component item : ((JMenu) menu).getMenuComponents()) {
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text)) {
					SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static Window awaitWindow(String title) throws InterruptedException {
		// Polls every 50 ms for 400 rounds, giving a window about 20 seconds to show; only dialogs
		// and frames have titles, so other windows never match.
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				String windowTitle = window instanceof Dialog ? ((Dialog) window).getTitle() : window instanceof Frame ? ((Frame) window).getTitle() : null;
				if (window.isShowing() && title.equals(windowTitle)) return window;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	private static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		// Depth-first pre-order over the children of root, with root itself excluded; returns the
		// first match, or null when nothing matches.
		for (Component component : root.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component))) return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String read(File file) throws Exception {
		// ISO-8859-1 maps each byte to one character, so two files compare equal as strings
		// exactly when their bytes are equal.
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	private static void onEdt(Runnable runnable) throws Exception {
		// Blocks the test thread until the event thread has run the task; an exception thrown
		// inside reaches the caller wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(runnable);
	}
}
