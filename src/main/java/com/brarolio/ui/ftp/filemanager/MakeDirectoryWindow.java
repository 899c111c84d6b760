/*
 * Shows a small dialog that asks for a name and creates a directory with that name inside
 * actualPath on the local file system, then reloads the left file table from that folder. The
 * constructor builds the window and wires three listeners: the close box, Create and Cancel. All
 * three close the dialog, but Create first runs createButtonPerformed. An empty name leaves the
 * dialog open.
 */
package com.brarolio.ui.ftp.filemanager;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

@SuppressWarnings("serial")
public class MakeDirectoryWindow extends JDialog {

	private JTextField textFieldFileName;
	private JButton buttonCancel;
	private JButton buttonCreate;

	private FileTable leftFileTable;
	private String actualPath;
	private Vector selectedFiles;

	public MakeDirectoryWindow(Vector selectedFiles, FileTable leftFileTable, String actualPath, MainWindow mainWindow) {
		this.actualPath = actualPath;
		this.leftFileTable = leftFileTable;
		this.selectedFiles = selectedFiles;

		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
				| UnsupportedLookAndFeelException ex) {
			// keep the current look and feel when the Windows one is unavailable
		}

		this.setSize(240, 110);
		// With no layout manager, the setBounds calls below fix each component's exact pixel
		// position inside the dialog.
		this.setLayout(null);
		this.setVisible(true);
		this.setTitle("Make directory");
		this.setResizable(false);
		// Centers the dialog over the main window; for a main window at (100, 100) sized 800x600,
		// x = 100 + 400 - 120 = 380 and y = 100 + 300 - 55 = 345.
		this.setLocation((int) mainWindow.getLocation().getX() + mainWindow.getWidth() / 2 - this.getWidth() / 2,
				(int) mainWindow.getLocation().getY() + mainWindow.getHeight() / 2 - this.getHeight() / 2);

		Image icone = Toolkit.getDefaultToolkit()
				.getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		this.setIconImage(icone);

		textFieldFileName = new JTextField();
		this.add(textFieldFileName);
		textFieldFileName.setBounds(15, 11, 203, 23);

		buttonCreate = new JButton();
		getContentPane().add(buttonCreate);
		buttonCreate.setText("Create");
		buttonCreate.setBounds(24, 40, 72, 25);

		buttonCancel = new JButton();
		getContentPane().add(buttonCancel);
		buttonCancel.setText("Cancel");
		buttonCancel.setBounds(106, 40, 68, 25);

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				menuExitPerformed();
			}
		});

		buttonCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String fileName = textFieldFileName.getText();
				// Blank input is ignored here, so the dialog stays open until the user enters a
				// name or cancels.
				if (fileName != null && !fileName.equals("")) {
					createButtonPerformed(fileName);
				}
			}
		});

		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonPerformed();
			}
		});
	}

	private void menuExitPerformed() {
		this.dispose();
	}

	private void cancelButtonPerformed() {
		this.dispose();
	}

	private void createButtonPerformed(String fileName) {
		if (fileName != null) {
			// Joins the current folder and the typed name with a slash, so "/home/u" and "docs"
			// give "/home/u/docs".
			File file = new File(actualPath + "/" + fileName);
			file.mkdir();

			// The parent of the new directory is the folder built from actualPath, so the table is
			// refilled with that folder's contents, now including the new entry.
			this.leftFileTable.Model.changeFileTable(file.getParentFile());
		}
		// Closes the dialog once the create step has run.
		this.dispose();
	}

}
