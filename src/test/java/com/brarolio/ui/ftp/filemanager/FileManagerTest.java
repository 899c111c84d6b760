/*
 * Drives the Swing FTP file manager against an embedded FTP server whose home is a temporary
 * folder. It checks browsing, transfers and their progress, local and remote file operations, and
 * the masking of the auto-configuration password. Class setup starts the server, connects
 * FtpService over loopback and schedules a daemon timer that answers option dialogs. Each test
 * acts on the event thread through invokeAndWait, then checks the file system and the table
 * contents. After each test every window is disposed and the collected messages are cleared, so
 * each message assertion sees only its own test's dialogs.
 */
package com.brarolio.ui.ftp.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarolio.service.EmbeddedFtpServer;
import com.brarolio.service.FtpService;
import com.brarolio.ui.Facade;
import com.brarolio.ui.ftp.AutoConfiguratorPanel;
import com.brarolio.ui.mission.AmmoPanel;
import com.brarolio.ui.mission.LoadoutACEPanel;
import com.brarolio.ui.mission.MissionEditor;
import com.brarolio.ui.mission.RuckandModsPanel;
import com.brarolio.ui.mission.UnitsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under a display (Xvfb). Message dialogs are answered "yes" by a timer, which keeps their
 * texts in messages.
 */
public class FileManagerTest {

	/**
	 * Class-wide, so the server home and each test's local folders share one root that is removed
	 * after the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static EmbeddedFtpServer server;

	private static File home;

	/**
	 * A daemon timer, so its schedule cannot keep the JVM alive; it is cancelled after the class.
	 */
	private static Timer dialogCloser = new Timer(true);

	/**
	 * Written by the timer thread and read by the tests, hence the synchronized list.
	 */
	private static List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void connect() throws Exception {
		// initialised here, before any window shows: the toolkit thread and the event thread
		// otherwise can deadlock initialising it together
		Class.forName("java.awt.event.MouseEvent");
		home = tmp.newFolder("home");
		server = new EmbeddedFtpServer(home);
		// Connected once for the whole class, before any file manager window opens.
		new FtpService().connect("127.0.0.1", server.getPort(), EmbeddedFtpServer.LOGIN, EmbeddedFtpServer.PASSWORD);
		// First check after 100 ms, then one every 100 ms.
		dialogCloser.schedule(new TimerTask() {
			// a dialog is answered at its second sight, once the thread that shows it waits on it
			private final Set<JOptionPane> seen = new HashSet<JOptionPane>();

			public void run() {
				for (Window window : Window.getWindows()) {
					// Only showing JDialogs are searched for a JOptionPane.
					final JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window, JOptionPane.class, null) : null;
					// UNINITIALIZED_VALUE means the pane has no answer yet. seen.add returns true
					// the first time a pane is met and false after that, so the answer comes one
					// tick after first sight.
					if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE && !seen.add(pane)) {
						messages.add(String.valueOf(pane.getMessage()));
						// The value is set on the event thread; setting it ends the option dialog
						// with YES_OPTION.
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
					}
				}
			}
		}, 100, 100);
	}

	@AfterClass
	public static void stopServer() {
		dialogCloser.cancel();
		server.stop();
	}

	@After
	public void closeWindows() throws Exception {
		// Disposal runs on the event thread and finishes before the messages are cleared, so no
		// window or message of this test is left for the next.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		messages.clear();
	}

	@Test
	public void fileManagerOpensWithBothTablesFilledAndFoldersCanBeEntered() throws Exception {
		File local = tmp.newFolder();
		new File(local, "local.txt").createNewFile();
		new File(local, "sub").mkdir();
		Files.write(new File(home, "remote.txt").toPath(), new byte[] { 1 });
		new File(home, "remotesub").mkdir();

		SwingUtilities.invokeAndWait(() -> {
			try {
				// Built on the event thread; it opens the MainWindow that the loop below finds
				// among the showing frames.
				new JFileManager(local.getPath(), "/");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		MainWindow mainWindow = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof MainWindow && frame.isShowing()) {
				mainWindow = (MainWindow) frame;
			}
		}
		assertTrue(names(mainWindow.leftFileTable).contains("local.txt"));
		assertTrue(names(mainWindow.rightFileTable).contains("remote.txt"));

		// A double click on a folder enters it, and one on ".." goes back up. The left table keeps
		// a local path, the right one a remote path from "/".
		doubleClick(mainWindow.leftFileTable, "sub");
		assertEquals(new File(local, "sub").getPath(), mainWindow.leftFileTable.getActualPath());
		doubleClick(mainWindow.leftFileTable, "..");
		assertEquals(local.getPath(), mainWindow.leftFileTable.getActualPath());
		doubleClick(mainWindow.rightFileTable, "remotesub");
		assertEquals("/remotesub", mainWindow.rightFileTable.getRemotePath());
		doubleClick(mainWindow.rightFileTable, "..");
		assertEquals("/", mainWindow.rightFileTable.getRemotePath());
		assertTrue(names(mainWindow.rightFileTable).contains("remote.txt"));
	}

	@Test
	public void uploadedFileComesBackByteForByte() throws Exception {
		File local = tmp.newFolder();
		byte[] data = new byte[300000];
		// A fixed seed gives the same 300000 bytes on every run.
		new Random(7).nextBytes(data);
		Files.write(new File(local, "up.bin").toPath(), data);
		MainWindow mainWindow = openMainWindow(local);

		select(mainWindow.leftFileTable, "up.bin");
		// run() is called straight on the test thread, so the upload is over when it returns.
		new UploadFile(mainWindow, mainWindow.leftFileTable, mainWindow.rightFileTable, mainWindow.leftProgressBar).run();
		assertArrayEquals(data, Files.readAllBytes(new File(home, "up.bin").toPath()));
		assertTrue(names(mainWindow.rightFileTable).contains("up.bin"));

		File downloads = tmp.newFolder();
		// The local table is pointed at an empty folder, which becomes the download target.
		mainWindow.leftFileTable.Model.changeFileTable(downloads);
		select(mainWindow.rightFileTable, "up.bin");
		new DownloadFile(mainWindow, mainWindow.leftFileTable, mainWindow.rightFileTable, mainWindow.rightProgressBar).run();
		assertArrayEquals(data, Files.readAllBytes(new File(downloads, "up.bin").toPath()));
		assertTrue(names(mainWindow.leftFileTable).contains("up.bin"));
		// One yes-answered message per transfer, in the order they ran.
		assertEquals(List.of("File(s) uploaded.", "File(s) downloaded."), messages);
	}

	@Test
	public void progressReachesTheBytesOfAllTheSelectedFiles() throws Exception {
		File local = tmp.newFolder();
		String[] names = { "first.txt", "second.bin", "third.txt" };
		int[] sizes = { 17, 600000, 14 };
		for (int i = 0; i < names.length; i++) {
			Files.write(new File(local, names[i]).toPath(), new byte[sizes[i]]);
		}
		MainWindow mainWindow = openMainWindow(local);
		// A one-element array, so the listener lambdas can update it; it keeps the highest value
		// either bar reaches.
		int[] reached = new int[1];
		mainWindow.leftProgressBar.addChangeListener(e -> reached[0] = Math.max(reached[0], mainWindow.leftProgressBar.getValue()));
		mainWindow.rightProgressBar.addChangeListener(e -> reached[0] = Math.max(reached[0], mainWindow.rightProgressBar.getValue()));

		selectAll(mainWindow.leftFileTable, names);
		new UploadFile(mainWindow, mainWindow.leftFileTable, mainWindow.rightFileTable, mainWindow.leftProgressBar).run();
		// 17 + 600000 + 14 = 600031: the bar has to reach the byte total of all three selected
		// files.
		assertEquals(600031, reached[0]);

		reached[0] = 0;
		mainWindow.leftFileTable.Model.changeFileTable(tmp.newFolder());
		selectAll(mainWindow.rightFileTable, names);
		new DownloadFile(mainWindow, mainWindow.leftFileTable, mainWindow.rightFileTable, mainWindow.rightProgressBar).run();
		assertEquals(600031, reached[0]);
	}

	@Test
	public void remoteFolderIsMadeAndFileRenamedThenDeleted() throws Exception {
		Files.write(new File(home, "old.txt").toPath(), new byte[] { 1, 2 });
		MainWindow mainWindow = openMainWindow(tmp.newFolder());

		// Each button opens a window, which fillAndPress finds by its class among the showing
		// windows.
		click(mainWindow.buttonMakeDirectoryFtp);
		fillAndPress(MakeDirectoryWindowFtp.class, "made", "Create");
		assertTrue(new File(home, "made").isDirectory());
		assertTrue(names(mainWindow.rightFileTable).contains("made"));

		select(mainWindow.rightFileTable, "old.txt");
		click(mainWindow.buttonRenameFtp);
		fillAndPress(RenameFileWindowFtp.class, "new.txt", "Rename");
		assertFalse(new File(home, "old.txt").exists());
		assertTrue(new File(home, "new.txt").exists());
		assertTrue(names(mainWindow.rightFileTable).contains("new.txt"));

		select(mainWindow.rightFileTable, "new.txt");
		click(mainWindow.buttonDeleteFtp);
		// Deletion goes ahead only once the delete window's okButton is pressed.
		DeleteFileWindowFtp deleteWindow = showing(DeleteFileWindowFtp.class);
		click(deleteWindow.okButton);
		assertFalse(new File(home, "new.txt").exists());
		assertFalse(names(mainWindow.rightFileTable).contains("new.txt"));
		// None of these remote operations shows a message dialog.
		assertEquals(List.of(), messages);
	}

	@Test
	public void localFolderIsMadeAndFileRenamedCopiedAndDeleted() throws Exception {
		File local = tmp.newFolder();
		File other = tmp.newFolder();
		Files.write(new File(local, "a.txt").toPath(), new byte[] { 1, 2, 3 });
		MainWindow mainWindow = openMainWindow(local);

		click(mainWindow.buttonMakeDirectory);
		fillAndPress(MakeDirectoryWindow.class, "dir", "Create");
		assertTrue(new File(local, "dir").isDirectory());
		assertTrue(names(mainWindow.leftFileTable).contains("dir"));

		select(mainWindow.leftFileTable, "a.txt");
		click(mainWindow.buttonRename);
		fillAndPress(RenameFileWindow.class, "b.txt", "Rename");
		assertTrue(new File(local, "b.txt").exists());

		select(mainWindow.leftFileTable, "b.txt");
		click(mainWindow.buttonCopy);
		CopyFileWindow copyWindow = showing(CopyFileWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			// The target folder is set and OK pressed in one event-thread task.
			copyWindow.copyFileTo.setText(other.getPath());
			copyWindow.okButton.doClick();
		});
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(other, "b.txt").toPath()));

		// the table now shows the folder copied to
		select(mainWindow.leftFileTable, "b.txt");
		click(mainWindow.buttonDelete);
		click(showing(DeleteFileWindow.class).okButton);
		// The copy in other is gone and the file in local is untouched.
		assertFalse(new File(other, "b.txt").exists());
		assertTrue(new File(local, "b.txt").exists());
		assertEquals(List.of("File(s) copied.", "File(s) deleted."), messages);
	}

	@Test
	public void aFileOf2GiBIsCopiedWholeAndAFullFolderIsNotDeleted() throws Exception {
		File local = tmp.newFolder();
		File other = tmp.newFolder();
		try (RandomAccessFile big = new RandomAccessFile(new File(local, "big.bin"), "rw")) {
			// 1L << 31 is 2147483648 bytes, one past Integer.MAX_VALUE; setLength gives the file
			// that size without writing the data.
			big.setLength(1L << 31);
		}
		new File(local, "full").mkdir();
		new File(local, "full/in.txt").createNewFile();
		MainWindow mainWindow = openMainWindow(local);

		select(mainWindow.leftFileTable, "big.bin");
		click(mainWindow.buttonCopy);
		CopyFileWindow copyWindow = showing(CopyFileWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			copyWindow.copyFileTo.setText(other.getPath());
			copyWindow.okButton.doClick();
		});
		// The full length in the copy shows it was not cut at an int-sized count.
		assertEquals(1L << 31, new File(other, "big.bin").length());
		// Deleted at once to free the space.
		new File(other, "big.bin").delete();

		// The table is pointed back at local, since the copy left it showing other.
		mainWindow.leftFileTable.Model.changeFileTable(local);
		select(mainWindow.leftFileTable, "full");
		click(mainWindow.buttonDelete);
		click(showing(DeleteFileWindow.class).okButton);
		assertTrue(new File(local, "full").isDirectory());
		// Deleting a folder that still holds a file fails, and the message names the folder's full
		// path.
		assertEquals(List.of("File(s) copied.", "File " + new File(local, "full").getPath() + " could not be deleted"), messages);
	}

	@Test
	public void autoConfigPasswordIsMasked() throws Exception {
		Component[] field = new Component[1];
		SwingUtilities.invokeAndWait(() -> {
			Facade facade = new Facade();
			new UnitsPanel(facade);
			new AmmoPanel(facade);
			new LoadoutACEPanel(facade);
			new RuckandModsPanel(facade);
			new MissionEditor(facade);
			// Finds the label whose text is Password and takes the component it is set to label.
			for (Component component : new AutoConfiguratorPanel(facade).getContentPane().getComponents()) {
				if (component instanceof JLabel && "Password".equals(((JLabel) component).getText())) {
					field[0] = ((JLabel) component).getLabelFor();
				}
			}
		});
		// echoCharIsSet is true when typed characters are shown masked.
		assertTrue(field[0] instanceof JPasswordField && ((JPasswordField) field[0]).echoCharIsSet());
	}

	/**
	 * Creates and shows the window on the event thread. A checked exception there is rethrown
	 * unchecked, and invokeAndWait then reports it wrapped in an InvocationTargetException,
	 * failing the test.
	 */
	private static MainWindow openMainWindow(File local) throws Exception {
		MainWindow[] mainWindow = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				mainWindow[0] = new MainWindow(local.getPath(), "/", new LanguageData());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			mainWindow[0].setVisible(true);
		});
		return mainWindow[0];
	}

	/**
	 * Column 0 holds the file name.
	 */
	private static List<String> names(JTable table) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			names.add((String) table.getValueAt(row, 0));
		}
		return names;
	}

	/**
	 * Returns -1 when the name is absent, which makes the JTable selection calls throw.
	 */
	private static int row(JTable table, String name) {
		return names(table).indexOf(name);
	}

	private static void select(JTable table, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row(table, name), row(table, name)));
	}

	/**
	 * The selection is cleared first and each row then added, so exactly these names end up
	 * selected.
	 */
	private static void selectAll(JTable table, String[] names) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table.clearSelection();
			for (String name : names) {
				table.addRowSelectionInterval(row(table, name), row(table, name));
			}
		});
	}

	private static void doubleClick(JTable table, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A MOUSE_CLICKED event with click count 2 is dispatched straight to the table, two
			// pixels inside the cell.
			Rectangle cell = table.getCellRect(row(table, name), 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 2, cell.y + 2, 2, false));
		});
	}

	private static void click(AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	/**
	 * Returns the first showing window of the type, and fails the test when none is showing.
	 */
	private static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Types the name in the window's text field and presses its button.
	 */
	private static void fillAndPress(Class<? extends Window> type, String name, String buttonText) throws Exception {
		Window window = showing(type);
		SwingUtilities.invokeAndWait(() -> {
			find(window, JTextField.class, null).setText(name);
			find(window, AbstractButton.class, buttonText).doClick();
		});
	}

	/**
	 * Searches the component tree depth first. A non-null text may only be used with button types,
	 * since the match is cast to AbstractButton to read its text.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)
					&& (text == null || text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
