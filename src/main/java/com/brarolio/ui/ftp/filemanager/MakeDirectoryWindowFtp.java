/*
 * Shows the remote version of the make-directory dialog: it asks for a name and creates that
 * directory on the FTP server inside actualPath, then fills the right-hand table with a fresh
 * listing. Each Create click builds its own FtpService and reconnects before using its client. It
 * then switches the working directory to actualPath, creates the directory and lists the working
 * directory, in that order. Errors are shown in a message box, and the dialog closes whether or
 * not the server calls succeed.
 */
package com.brarolio.ui.ftp.filemanager;

import com.brarolio.exception.FtpException;
import com.brarolio.service.FtpService;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

@SuppressWarnings("serial")
public class MakeDirectoryWindowFtp extends JDialog {

	private JTextField textFieldFileName;
	private JButton buttonCancel;
	private JButton buttonCreate;

	private FileTableFtp rightFileTable;
	private String actualPath;
	private Vector selectedFiles;

	public MakeDirectoryWindowFtp(Vector selectedFiles, FileTableFtp remoteFileTable, String actualPath,
			MainWindow mainWindow) {
		this.actualPath = actualPath;
		this.rightFileTable = remoteFileTable;
		this.selectedFiles = selectedFiles;

		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
				| UnsupportedLookAndFeelException ex) {
			// keep the current look and feel when the Windows one is unavailable
		}

		this.setSize(240, 110);
		this.setLayout(null);
		this.setVisible(true);
		this.setTitle("Make directory");
		this.setResizable(false);
		// Centers the dialog over the main window using the same arithmetic as the local dialog; a
		// 240x110 dialog is offset by 120 and 55 from the main window's center.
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
				String directoryName = textFieldFileName.getText();

				// An empty name skips the server work entirely, so no connection is opened and the
				// dialog stays up.
				if (directoryName != null && !directoryName.equals("")) {
					createButtonPerformed(directoryName);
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

	private void createButtonPerformed(String directoryName) {
		if (directoryName != null) {
			try {
				// A new service is created per request, and reconnect comes before getFtpClient so
				// that the client below is connected.
				FtpService ftpService = new FtpService();
				ftpService.reconnect();

				FTPClient ftpClient = ftpService.getFtpClient();
				// The listFiles call further down takes no path, so it lists whatever the working
				// directory is; setting it here makes that listing show actualPath.
				ftpClient.changeWorkingDirectory(this.actualPath);

				// The service gets both the parent path and the new name rather than relying on
				// the working directory set above.
				ftpService.makeDirectory(this.actualPath, directoryName);
				FTPFile[] files = ftpService.getFtpClient().listFiles();
				// Replaces the remote table's contents with the listing, which should now include
				// the new directory.
				this.rightFileTable.Model.changeFileTable(files);
			} catch (FtpException e) {
				// Server and connection errors reach the user, and both paths still close the
				// dialog through finally.
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e) {
				// IOException comes from the FTPClient calls changeWorkingDirectory and listFiles;
				// the stack trace goes to standard error before the user sees the message.
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} finally {
				this.dispose();
			}
		}
	}

}
