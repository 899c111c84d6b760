/*
 * Exercises the profiles window through the main window it opens from. A class setup copies all of
 * resources into a temporary install folder, points user.dir at it, and builds the facade, the
 * panels and the main window once; each test then reopens the profiles window from the menu and
 * waits for its tree to load. Profiles are created, renamed and deleted by selecting tree nodes
 * and clicking buttons, then checked both in the tree and as files under profiles. A modal dialog
 * blocks the event-thread call that opens it, so a test first starts an answer watcher for the
 * dialog's title and only then clicks. Profile files persist across tests, so each test uses its
 * own profile names.
 */
package com.brarolio.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brarolio.domain.Profile;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.dto.UnitDTO;
import com.brarolio.service.MissionService;
import com.brarolio.service.ProfileService;
import com.brarolio.service.WeaponService;
import com.brarolio.ui.Facade;
import com.brarolio.ui.mission.AmmoPanel;
import com.brarolio.ui.mission.LoadoutACEPanel;
import com.brarolio.ui.mission.MissionEditor;
import com.brarolio.ui.mission.ProfileApplyPanel;
import com.brarolio.ui.mission.RuckandModsPanel;
import com.brarolio.ui.mission.UnitsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the profiles window opened from the main window, under Xvfb, in a temporary install
 * folder holding a copy of resources/.
 */
public class ProfilesEditorTest {

	/**
	 * Created before openMainWindow and deleted after closeMainWindow; tests also make extra
	 * folders in it for imported files, the mission and userconfig.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String userDir;
	private static File install;
	private static Facade facade;

	@BeforeClass
	public static void openMainWindow() throws Exception {
		// Kept so closeMainWindow can restore it.
		userDir = System.getProperty("user.dir");
		install = folder.newFolder("install");
		Path source = Paths.get(userDir, "resources");
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// The walk yields the source root first, which resolves to install/resources and
				// so creates that folder; parents always come before their children.
				Files.copy(path, install.toPath().resolve("resources").resolve(source.relativize(path).toString()));
			}
		}
		for (String name : new String[] {"profiles", "missions", "pbos"}) {
			new File(install, name).mkdir();
		}
		// Set before the facade and the windows are built, so they work in the temporary folder.
		System.setProperty("user.dir", install.getAbsolutePath());
		// As Lea.main does.
		facade = new Facade();
		// The panels and the main window are not kept here; tests reach the main window through
		// facade.getMissionEditor.
		new UnitsPanel(facade);
		new AmmoPanel(facade);
		new LoadoutACEPanel(facade);
		new RuckandModsPanel(facade);
		new MissionEditor(facade).init();
	}

	@AfterClass
	public static void closeMainWindow() throws Exception {
		// Disposes every window still open, the main window included.
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		System.setProperty("user.dir", userDir);
		// Run after user.dir is restored, so any install path it determines comes from the
		// original folder.
		new com.brarolio.service.CommonService().determineInstallationPath();
	}

	@After
	public void closeProfilesWindows() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				// Only profiles windows are closed after each test; the main window stays open for
				// the next test.
				if (window instanceof ProfilesEditor) window.dispose();
			}
		});
	}

	@Test
	public void unitProfileIsSavedAndListedWithItsLoadoutAfterReopening() throws Exception {
		ProfilesEditor editor = openProfilesEditor();
		createProfile(editor, "Units", "Rifleman");
		select(editor, "Units", "Rifleman");
		// The DTOs are looked up by class name from the weapon service.
		WeaponDTO rifle = find(new WeaponService().FindRifles(), "M16A4");
		MagazineDTO magazine = find(new WeaponService().FindRifleMagazines("M16A4", false), "30Rnd_556x45_Stanag");
		LoadoutACEPanel filled = component(editor, LoadoutACEPanel.class, p -> true);
		// The magazine is added twice, which puts two magazines in the primary slot.
		onEdt(() -> {
			filled.updatePrimaryWeaponPanel(rifle);
			filled.updatePrimaryMagazinePanel(magazine);
			filled.updatePrimaryMagazinePanel(magazine);
		});
		click(button(editor, "Save"));
		assertTrue(new File(install, "profiles/Rifleman.lea.profile").exists());
		// Closing and reopening makes the window rebuild the tree and the loadout from the saved
		// file.
		onEdt(editor::dispose);

		editor = openProfilesEditor();
		assertTrue(leaves(editor, "Units").contains("Rifleman"));
		select(editor, "Units", "Rifleman");
		LoadoutACEPanel loadout = component(editor, LoadoutACEPanel.class, p -> true);
		assertEquals("M16A4", loadout.getPrimaryWeapon().getClassname());
		assertEquals(2, loadout.getPrimaryMagazines().size());
		// One M16A4 at 3.4 plus two magazines at 0.45 each gives 4.3.
		assertEquals(3.4 + 2 * 0.45, loadout.getWeightModel().getWeight(), 1e-9);
	}

	@Test
	public void profileIsRenamedThenDeleted() throws Exception {
		ProfilesEditor editor = openProfilesEditor();
		createProfile(editor, "Units", "Medic");
		select(editor, "Units", "Medic");
		// The watcher starts before the click because the rename dialog blocks the event-thread
		// call that opens it; a modal dialog keeps dispatching events, so the queued action runs
		// and closes the dialog.
		AtomicBoolean renamed = answer("Rename profile", dialog -> {
			component(dialog, JTextField.class, f -> true).setText("Corpsman");
			button(dialog, "OK").doClick();
		});
		click(button(editor, "Rename"));
		assertTrue(renamed.get());
		assertTrue(leaves(editor, "Units").contains("Corpsman"));
		assertFalse(leaves(editor, "Units").contains("Medic"));
		// Renaming moves the file too, so no file may remain under the old name.
		assertFalse(new File(install, "profiles/Medic.lea.profile").exists());
		assertTrue(new File(install, "profiles/Corpsman.lea.profile").exists());

		select(editor, "Units", "Corpsman");
		AtomicBoolean confirmed = answer("Delete profile", dialog -> button(dialog, "Yes").doClick());
		click(button(editor, "Delete"));
		assertTrue(confirmed.get());
		// Deleting removes both the leaf and the file.
		assertFalse(leaves(editor, "Units").contains("Corpsman"));
		assertFalse(new File(install, "profiles/Corpsman.lea.profile").exists());
	}

	@Test
	public void aProfileNameThatExistsIsRefused() throws Exception {
		ProfilesEditor editor = openProfilesEditor();
		createProfile(editor, "Units", "Sniper");
		// The length recorded now lets the end of the test show that the refused attempt did not
		// rewrite the file.
		long length = new File(install, "profiles/Sniper.lea.profile").length();
		// Only the branch is selected, as createProfile does before clicking New.
		select(editor, "Units");
		// Two watchers run at once: the naming dialog, New Profile, gets the existing name, and
		// the refusal, titled New profile with a lowercase p, is closed with OK.
		AtomicBoolean refused = answer("New profile", dialog -> button(dialog, "OK").doClick());
		AtomicBoolean asked = answer("New Profile", dialog -> {
			component(dialog, JTextField.class, f -> true).setText("Sniper");
			button(dialog, "New").doClick();
		});
		click(button(editor, "New"));
		assertTrue(asked.get());
		assertTrue(refused.get());
		// Exactly one Sniper leaf must remain under Units.
		assertEquals(List.of("Sniper"), leaves(editor, "Units").stream().filter("Sniper"::equals).toList());
		assertEquals(length, new File(install, "profiles/Sniper.lea.profile").length());
	}

	@Test
	public void vehicleProfileIsCreatedInTheVehiclesBranch() throws Exception {
		ProfilesEditor editor = openProfilesEditor();
		// Vehicles/Crates is the text of a single tree node, not a path, because child compares
		// each name against one node's toString.
		createProfile(editor, "Vehicles/Crates", "Ammo truck");
		assertTrue(leaves(editor, "Vehicles/Crates").contains("Ammo truck"));
		assertTrue(new ProfileService().findProfile("Ammo truck").isVehicle());
		select(editor, "Vehicles/Crates", "Ammo truck");
		// The Init addon button stays disabled for a vehicle profile.
		assertFalse(button(editor, "Init addon").isEnabled());
	}

	@Test
	public void profileFileFromAnotherFolderIsImportedAndShown() throws Exception {
		// The profile is written as a gzip-compressed Java object stream, in a downloads folder
		// outside the install folder.
		Profile profile = new Profile();
		profile.setProfileName("Imported");
		File elsewhere = new File(folder.newFolder("downloads"), "Imported.lea.profile");
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(elsewhere)))) {
			out.writeObject(profile);
		}
		// What Lea does with a .lea.profile argument once the main window is up.
		onEdt(() -> facade.getMissionEditor().loadProfile(elsewhere.getAbsolutePath()));
		// The import opens the profiles window by itself, so the window is looked up here rather
		// than opened from the menu.
		ProfilesEditor editor = shownProfilesEditor();
		waitLoaded(editor);
		assertTrue(leaves(editor, "Units").contains("Imported"));
		// The import copies the file into the install folder's profiles folder.
		assertTrue(new File(install, "profiles/Imported.lea.profile").exists());
	}

	@Test
	public void initAddonWritesTheProfileScriptIntoUserconfig() throws Exception {
		ProfilesEditor editor = openProfilesEditor();
		createProfile(editor, "Units", "Grenadier");
		select(editor, "Units", "Grenadier");
		WeaponDTO rifle = find(new WeaponService().FindRifles(), "M4A1");
		LoadoutACEPanel loadout = component(editor, LoadoutACEPanel.class, p -> true);
		onEdt(() -> loadout.updatePrimaryWeaponPanel(rifle));
		// This folder is typed into the init dialog, and the script is expected under it at
		// lea/loadout.sqf.
		File userconfig = folder.newFolder("game", "userconfig");
		// All three watchers poll at the same time, so the order they are registered in does not
		// matter: the init dialog's Preferences button opens the preferences dialog before Apply,
		// and the @LEA message comes last.
		AtomicBoolean done = answer("@LEA", dialog -> button(dialog, "OK").doClick());
		// The profiles' item preferences, set from the dialog, are added to the profile on Apply.
		AtomicBoolean preferred = answer("Profiles preferences", dialog -> {
			JList<?> available = component(dialog, JList.class, l -> true);
			for (int i = 0; i < available.getModel().getSize(); i++) {
				// The first list in the dialog is taken as the available items, whose rows are
				// WeaponDTOs; ItemCompass is selected and moved across with the > button.
				if (((WeaponDTO) available.getModel().getElementAt(i)).getClassname().equals("ItemCompass")) available.setSelectedIndex(i);
			}
			button(dialog, ">").doClick();
			button(dialog, "Save").doClick();
		});
		AtomicBoolean applied = answer("Initialize @LEA with selected profile", dialog -> {
			component(dialog, JTextField.class, f -> true).setText(userconfig.getAbsolutePath());
			button(dialog, "Preferences").doClick();
			button(dialog, "Apply").doClick();
		});
		click(button(editor, "Init addon"));
		assertTrue(applied.get());
		assertTrue(preferred.get());
		assertTrue(done.get());
		// The script is read as UTF-8 and must name both the rifle and the preferred item, each in
		// quotes.
		String script = new String(Files.readAllBytes(new File(userconfig, "lea/loadout.sqf").toPath()), "UTF-8");
		assertTrue(script.contains("\"M4A1\""));
		assertTrue(script.contains("\"ItemCompass\""));
	}

	@Test
	public void missionPreferencesAreSavedWithTheMissionAndAppliedByProfileApplyPanel() throws Exception {
		// A fresh mission folder outside the install folder, which receives a copy of the sample
		// mission.sqm for import.
		File missionFolder = folder.newFolder("editor", "co04_sample.Desert");
		Files.copy(Paths.get("/work/shared/samples/co04_sample.Desert/mission.sqm"), missionFolder.toPath().resolve("mission.sqm"));
		onEdt(() -> facade.getMissionEditor().importMissionSQM(new File(missionFolder, "mission.sqm").getAbsolutePath()));

		// ItemMap is moved into the preferences and the first spinner is set to 3 before saving.
		AtomicBoolean edited = answer("Mission preferences", dialog -> {
			JList<?> available = component(dialog, JList.class, l -> true);
			for (int i = 0; i < available.getModel().getSize(); i++) {
				if (((WeaponDTO) available.getModel().getElementAt(i)).getClassname().equals("ItemMap")) available.setSelectedIndex(i);
			}
			button(dialog, ">").doClick();
			component(dialog, JSpinner.class, s -> true).setValue(3);
			button(dialog, "Save").doClick();
		});
		click(menuItem("Mission preferences..."));
		assertTrue(edited.get());

		MissionService missionService = new MissionService();
		missionService.saveMission();
		// The saved file is found in the missions folder by the mission file name plus
		// .lea.mission, then loaded back, so the checks read the preferences from the file.
		String missionFile = install + "/missions/" + missionService.loadMissionInfos().getMissionFileName() + ".lea.mission";
		missionService.loadMission(missionFile);
		assertEquals("ItemMap", missionService.loadMissionListItemsPreferences().iterator().next().getClassname());
		assertEquals(3, missionService.loadMissionListEquipPreferences().size());

		ProfileService profileService = new ProfileService();
		profileService.createNewProfile("Pointman", false);
		UnitDTO unit = null;
		// The loop keeps the last playable unit with an assigned editor name, overwriting earlier
		// matches.
		for (UnitDTO unitDTO : missionService.loadAllUnits()) {
			if (unitDTO.getType().equals("PLAYABLE") && !unitDTO.getEditorName().equals("not assigned")) unit = unitDTO;
		}
		int unitId = unit.getId();
		// The profile is created through the service rather than the window, and the facade id is
		// set before the apply panel opens.
		facade.setId(unitId);
		AtomicBoolean applied = answer("Apply Profile to", dialog -> {
			component(dialog, JComboBox.class, c -> true).setSelectedItem("Pointman");
			button(dialog, "Apply").doClick();
		});
		onEdt(() -> new ProfileApplyPanel(facade).setVisible(true));
		// Up to 100 polls of 50 ms, about 5 seconds, for the watcher to find the apply dialog.
		for (int i = 0; i < 100 && !applied.get(); i++) {
			Thread.sleep(50);
		}
		// The empty task runs after the queued Apply action, so that action's effects are in place
		// before the checks.
		onEdt(() -> {});
		assertTrue(applied.get());
		// The unit's first item and its bandage count of 3 must match what was set in the mission
		// preferences.
		assertEquals("ItemMap", missionService.loadUnitItemLoadout(unitId).iterator().next().getClassname());
		int bandages = 0;
		for (MagazineDTO magazineDTO : missionService.loadUnitFirstAidMagazineLoadout(unitId)) {
			if (magazineDTO.getClassname().equals("ACE_Bandage")) bandages = magazineDTO.getQuantity();
		}
		assertEquals(3, bandages);
	}

	// --- helpers

	/**
	 * Opens the window from the main window's menu and waits for the list.
	 */
	private static ProfilesEditor openProfilesEditor() throws Exception {
		click(menuItem("Profiles..."));
		// The menu click returns only after the event thread has handled it, so the window is
		// already showing here.
		ProfilesEditor editor = shownProfilesEditor();
		waitLoaded(editor);
		return editor;
	}

	private static ProfilesEditor shownProfilesEditor() {
		// Returns the first showing profiles window, in the order Window.getWindows gives.
		for (Window window : Window.getWindows()) {
			if (window instanceof ProfilesEditor && window.isShowing()) return (ProfilesEditor) window;
		}
		throw new AssertionError("no profiles window shown");
	}

	/**
	 * The list loader clears the status when it is done.
	 */
	private static void waitLoaded(ProfilesEditor editor) throws Exception {
		// Polls every 50 ms for up to 200 rounds, about 10 seconds, then asserts that the status
		// is empty; the empty onEdt that follows lets events queued by the loader run before the
		// caller reads the tree.
		for (int i = 0; i < 200 && !editor.getStatus().getText().equals(""); i++) {
			Thread.sleep(50);
		}
		assertEquals("", editor.getStatus().getText());
		onEdt(() -> {});
	}

	/**
	 * Selects the branch, then New, names the profile in the dialog and creates it.
	 */
	private static void createProfile(ProfilesEditor editor, String branch, String name) throws Exception {
		// The branch is selected first, so New creates the profile under it.
		select(editor, branch);
		AtomicBoolean created = answer("New Profile", dialog -> {
			component(dialog, JTextField.class, f -> true).setText(name);
			button(dialog, "New").doClick();
		});
		click(button(editor, "New"));
		assertTrue(created.get());
		assertTrue(leaves(editor, branch).contains(name));
	}

	private static void select(ProfilesEditor editor, String... names) throws Exception {
		JTree tree = component(editor, JTree.class, t -> true);
		onEdt(() -> {
			// The path is built from the root through each named child in turn, and child fails
			// with an AssertionError when a name is missing.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
			TreePath path = new TreePath(node);
			for (String name : names) {
				node = child(node, name);
				path = path.pathByAddingChild(node);
			}
			tree.setSelectionPath(path);
		});
	}

	private static List<String> leaves(ProfilesEditor editor, String branch) throws Exception {
		JTree tree = component(editor, JTree.class, t -> true);
		List<String> names = new ArrayList<String>();
		// The tree is read on the event thread, and the names are gathered into a list the caller
		// gets once invokeAndWait returns.
		onEdt(() -> {
			DefaultMutableTreeNode node = child((DefaultMutableTreeNode) tree.getModel().getRoot(), branch);
			for (int i = 0; i < node.getChildCount(); i++) {
				names.add(node.getChildAt(i).toString());
			}
		});
		return names;
	}

	private static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String name) {
		// Matches on the node's toString, the text shown in the tree; the first match wins.
		for (int i = 0; i < node.getChildCount(); i++) {
			if (node.getChildAt(i).toString().equals(name)) return (DefaultMutableTreeNode) node.getChildAt(i);
		}
		throw new AssertionError("no node " + name);
	}

	private static <T extends com.brarolio.dto.DomainObjectDTO> T find(java.util.Collection<T> dtos, String classname) {
		// Returns the first DTO with this class name, and fails the test when none has it.
		for (T dto : dtos) {
			if (dto.getClassname().equals(classname)) return dto;
		}
		throw new AssertionError("no " + classname);
	}

	/**
	 * Waits in the background for a dialog with this title and acts on it on the event thread;
	 * the flag tells whether it came.
	 */
	private static AtomicBoolean answer(String title, Consumer<JDialog> action) {
		// The flag is set as soon as the dialog is seen, before its action runs, so it reports
		// that the dialog came, not that the action finished.
		AtomicBoolean done = new AtomicBoolean();
		Thread thread = new Thread(() -> {
			// Up to 200 polls of 50 ms, about 10 seconds; after a hit, the loop stops at its next
			// check of done.
			for (int i = 0; i < 200 && !done.get(); i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
						// The action is queued with invokeLater so Swing is touched only on the
						// event thread, where the modal dialog's own event loop runs it.
						SwingUtilities.invokeLater(() -> action.accept((JDialog) window));
						done.set(true);
						break;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, the thread does not keep the JVM alive when no dialog ever comes.
		thread.setDaemon(true);
		thread.start();
		return done;
	}

	private static void click(AbstractButton button) throws Exception {
		// Fails with the button's text when the button is disabled, rather than letting doClick
		// pass without effect.
		assertTrue(button.getText() + " is disabled", button.isEnabled());
		onEdt(button::doClick);
	}

	private static JMenuItem menuItem(String text) {
		// Only items sitting directly in each top-level menu of the main frame are searched.
		JMenuBar menuBar = ((JFrame) facade.getMissionEditor()).getJMenuBar();
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			for (Component component : menuBar.getMenu(i).getMenuComponents()) {
				if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText())) return (JMenuItem) component;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static JButton button(Container container, String text) {
		return component(container, JButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Depth-first pre-order search of the children, returning the first match.
	 */
	private static <T extends Component> T component(Container container, Class<T> type, Predicate<T> test) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component))) return type.cast(component);
			if (component instanceof Container) {
				T found = component((Container) component, type, test);
				if (found != null) return found;
			}
		}
		// Only a Window as the starting container makes a miss fail the test with the type name;
		// the recursive calls get inner containers and return null, so the search goes on.
		if (container instanceof Window) {
			assertNotNull(type.getSimpleName() + " not found", null);
		}
		return null;
	}

	private static void onEdt(ThrowingRunnable runnable) throws Exception {
		// A one-slot array carries the exception out of the lambda, which cannot assign a local
		// variable.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				runnable.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		// Exceptions thrown by the task reach the test thread as themselves rather than wrapped;
		// errors such as AssertionError are not caught here and reach the caller through
		// invokeAndWait.
		if (failure[0] != null) throw failure[0];
	}

	/**
	 * Lets the event-thread tasks throw checked exceptions, which Runnable does not allow.
	 */
	private interface ThrowingRunnable {
		void run() throws Exception;
	}
}
