/*
 * Builds the two-pane file manager window: a local table and a remote table side by side, the
 * transfer buttons between them, and one row of operation buttons above each side. Each side's
 * path label is kept current by a model listener, so any refresh of a table (a double-click, or an
 * operation window or transfer refreshing it) also updates its label. Upload and Download clear
 * the abort flag and then start a transfer object on this window. Copy, Delete, Rename and the FTP
 * versions of Delete and Rename act only when rows are selected. The New folder buttons act
 * without any selection.
 */
package com.brarolio.ui.ftp.filemanager;

import com.brarolio.service.FtpService;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.net.ftp.FTPFile;

/**
 * The file manager: the local folder on the left, the remote one on the right, a progress bar
 * under each, and the buttons that start the file operations. Abort, or closing the window,
 * drops the connection, so a running transfer stops and reports nothing.
 */
@SuppressWarnings("serial")
public class MainWindow extends JFrame {

	FileTable leftFileTable;
	FileTableFtp rightFileTable;
	JProgressBar leftProgressBar;
	JProgressBar rightProgressBar;

	JButton buttonUpload;
	JButton buttonDownload;
	JButton buttonAbort;
	JButton buttonCopy;
	JButton buttonRename;
	JButton buttonMakeDirectory;
	JButton buttonDelete;
	JButton buttonRenameFtp;
	JButton buttonMakeDirectoryFtp;
	JButton buttonDeleteFtp;

	private LanguageData ld;

	/** set by Abort and on closing, cleared when a transfer starts */
	private volatile boolean abort = false;

	/**
	 * Builds the window on the two folders; the remote one is read through the connection
	 * FtpService holds.
	 */
	public MainWindow(String localPath, String remotePath, LanguageData ld) throws IOException {
		super("FTP file manager");
		this.ld = ld;

		leftFileTable = new FileTable(localPath);
		// Throws IOException when the remote folder can't be listed; this constructor passes that
		// on.
		rightFileTable = new FileTableFtp(remotePath);
		leftProgressBar = new JProgressBar();
		// Both bars start hidden; string painting draws the percentage on the bar.
		leftProgressBar.setStringPainted(true);
		leftProgressBar.setVisible(false);
		rightProgressBar = new JProgressBar();
		rightProgressBar.setStringPainted(true);
		rightProgressBar.setVisible(false);

		buttonCopy = new JButton("Copy");
		buttonRename = new JButton("Rename");
		buttonMakeDirectory = new JButton("New folder");
		buttonDelete = new JButton("Delete");
		buttonRenameFtp = new JButton("Rename");
		buttonMakeDirectoryFtp = new JButton("New folder");
		buttonDeleteFtp = new JButton("Delete");
		buttonUpload = new JButton("Upload >>");
		buttonDownload = new JButton("<< Download");
		buttonAbort = new JButton("Abort");

		// The tables listed their folders before the listeners below were added, so the first text
		// is set here.
		final JLabel leftPathLabel = new JLabel(leftFileTable.getActualPath());
		final JLabel rightPathLabel = new JLabel(rightFileTable.getRemotePath());
		leftFileTable.Model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// The model sets folder and fires in the same event-thread task, so getActualPath
				// already returns the new folder here.
				leftPathLabel.setText(leftFileTable.getActualPath());
			}
		});
		rightFileTable.Model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// FileTableFtp updates remotePath before it calls changeFileTable, so this reads
				// the folder just listed.
				rightPathLabel.setText(rightFileTable.getRemotePath());
			}
		});

		JPanel leftPanel = sidePanel("Local: ", leftPathLabel, leftFileTable, leftProgressBar,
				buttonCopy, buttonRename, buttonMakeDirectory, buttonDelete);
		JPanel rightPanel = sidePanel("Remote: ", rightPathLabel, rightFileTable, rightProgressBar,
				buttonRenameFtp, buttonMakeDirectoryFtp, buttonDeleteFtp);

		// the transfer buttons sit between the two sides, one above the other
		JPanel transferButtons = new JPanel(new GridLayout(0, 1, 0, 5));
		transferButtons.add(buttonUpload);
		transferButtons.add(buttonDownload);
		transferButtons.add(buttonAbort);
		// A GridBagLayout with a single child centres the button stack vertically in the middle
		// column.
		JPanel transferPanel = new JPanel(new GridBagLayout());
		transferPanel.add(transferButtons);
		// BoxLayout grows a child up to its maximum size; fixing the middle panel at its preferred
		// size leaves all extra width to the two sides.
		transferPanel.setMaximumSize(transferPanel.getPreferredSize());

		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		getContentPane().add(leftPanel);
		getContentPane().add(transferPanel);
		getContentPane().add(rightPanel);

		setSize(1000, 550);
		setLocationRelativeTo(null);
		// Closing is handled by the listener below, which must dispose the window itself;
		// otherwise the frame would stay open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		setIconImage(icone);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				abortPerformed();
				dispose();
			}
		});
		buttonAbort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				abortPerformed();
			}
		});
		buttonUpload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				abort = false;
				// The progress bar passed in is the one under the side being read: the local bar
				// for an upload.
				new UploadFile(MainWindow.this, leftFileTable, rightFileTable, leftProgressBar).start();
			}
		});
		buttonDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				abort = false;
				// The remote bar goes to a download, as its source is the remote side.
				new DownloadFile(MainWindow.this, leftFileTable, rightFileTable, rightProgressBar).start();
			}
		});
		buttonCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector<File> files = leftFileTable.getSelectedFiles();
				if (files.size() > 0) {
					// Copy and Delete go through showOperationWindow, which shows or disposes the
					// window; Rename and New folder windows are only constructed here.
					showOperationWindow(new CopyFileWindow(files, leftFileTable.getActualPath(), leftFileTable, MainWindow.this.ld));
				}
			}
		});
		buttonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector<File> files = leftFileTable.getSelectedFiles();
				if (files.size() > 0) {
					showOperationWindow(new DeleteFileWindow(files, leftFileTable, MainWindow.this.ld, MainWindow.this));
				}
			}
		});
		buttonDeleteFtp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector<FTPFile> files = rightFileTable.getSelectedFiles();
				if (files.size() > 0) {
					showOperationWindow(new DeleteFileWindowFtp(files, rightFileTable, MainWindow.this.ld, MainWindow.this));
				}
			}
		});
		buttonRename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector<File> files = leftFileTable.getSelectedFiles();
				if (files.size() > 0) {
					new RenameFileWindow(files, leftFileTable.getActualPath(), leftFileTable, MainWindow.this);
				}
			}
		});
		buttonRenameFtp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector<FTPFile> files = rightFileTable.getSelectedFiles();
				if (files.size() > 0) {
					new RenameFileWindowFtp(files, rightFileTable.getRemotePath(), rightFileTable, MainWindow.this);
				}
			}
		});
		buttonMakeDirectory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selection may be empty here; the current folder path is passed alongside it.
				new MakeDirectoryWindow(leftFileTable.getSelectedFiles(), leftFileTable, leftFileTable.getActualPath(), MainWindow.this);
			}
		});
		buttonMakeDirectoryFtp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new MakeDirectoryWindowFtp(rightFileTable.getSelectedFiles(), rightFileTable, rightFileTable.getRemotePath(), MainWindow.this);
			}
		});
	}

	/**
	 * One side: the folder shown, its table, its progress bar and its buttons.
	 */
	private static JPanel sidePanel(String title, JLabel pathLabel, javax.swing.JTable table, JProgressBar progressBar,
			JButton... buttons) {
		// One row with any number of columns, so each side holds as many buttons as it is given
		// (four on the left, three on the right).
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 5, 0));
		for (JButton button : buttons) {
			buttonPanel.add(button);
		}
		JPanel pathPanel = new JPanel(new BorderLayout());
		pathPanel.add(new JLabel(title), BorderLayout.WEST);
		pathPanel.add(pathLabel, BorderLayout.CENTER);
		JPanel top = new JPanel(new BorderLayout());
		top.add(buttonPanel, BorderLayout.NORTH);
		// The empty border puts 5 pixels above and below the path line, between the buttons and
		// the table.
		pathPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		top.add(pathPanel, BorderLayout.SOUTH);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(top, BorderLayout.NORTH);
		// The table sits in a scroll pane, so its column headers show and long folders scroll.
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(progressBar, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Shows a copy or delete window centred on this one, unless another such window is open.
	 */
	private void showOperationWindow(FileOperationsWindow window) {
		// Each window is created before OK is checked, so a window that will not be shown is still
		// disposed.
		if (window.OK) {
			window.setLocationRelativeTo(this);
			window.setVisible(true);
		} else {
			window.dispose();
		}
	}

	/**
	 * Drops the connection, so a running transfer fails without a message.
	 */
	private void abortPerformed() {
		// The flag is set before the connection is dropped, so a transfer that fails from the
		// disconnect already finds isAbort true.
		abort = true;
		try {
			// An IOException on disconnect is swallowed; the flag stays set either way.
			new FtpService().getFtpClient().disconnect();
		} catch (IOException e) {
			// nothing more to close
		}
	}

	/**
	 * @return true once the user aborted, until the next transfer starts
	 */
	public boolean isAbort() {
		return abort;
	}
}
