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

/**
*<p>Renamefilewindow is the dialog witch come up when the user asks it
* to rename a file</p>
* @see JDialog
*/
public class RenameFileWindowFtp extends JDialog{

	/** Textfield for the new filename */
	private JTextField textFieldFileName;
	/** Cancel button */
	private JButton buttonCancel;
	/**  Rename button */
	private JButton buttonRename;
	/**  It keeps a copy of the vector of selected files */
	private Vector selectedFiles;
	/** String variable who will contain the actual path */
	private String actualPath;
	/** Remote file table to refresh after renaming */
	private FileTableFtp rightFileTable;
	/**
	 * Constructor of class RenameFilewindowFtp.
	 * Initialize and show the components of the window
	 * @param selectedFiles Vector the vector which contain the selected files
	 * @param actualPath String the actual path
	 * @param rightFileTable FileTableFtp the models of the file table which to refresh
	 * @param mainWindow mainWindow
	 */
	public RenameFileWindowFtp(Vector selectedFiles, String actualPath, FileTableFtp rightFileTable, MainWindow mainWindow){
		this.selectedFiles = selectedFiles;
		this.actualPath = actualPath;
		this.rightFileTable = rightFileTable;
		
		//use the Windows look and feel when available
		try {
			// This sets the look and feel for the whole application; if it is unavailable, the
			// exception is swallowed.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {}
		
		setSize(240, 110);
		setLayout(null);
		setVisible(true);

		setTitle("Rename file");
		setResizable(false);
		
		//put the windows in the center of the parent one
		setLocation((int)mainWindow.getLocation().getX() + (mainWindow.getWidth()/2) - (getWidth()/2), (int)mainWindow.getLocation().getY() + (mainWindow.getHeight()/2) - (getHeight()/2));
		
		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		setIconImage(icone);
		
		textFieldFileName = new JTextField();
		this.add(textFieldFileName);
		textFieldFileName.setBounds(15, 11, 203, 23);
		// Only element 0 is renamed, so the selection must hold at least one FTPFile or this
		// throws.
		textFieldFileName.setText(((FTPFile)selectedFiles.elementAt(0)).getName());
		
		buttonRename = new JButton();
		getContentPane().add(buttonRename);
		buttonRename.setText("Rename");
		buttonRename.setBounds(24, 40, 72, 25);
		
		buttonCancel = new JButton();
		getContentPane().add(buttonCancel);
		buttonCancel.setText("Cancel");
		buttonCancel.setBounds(106, 40, 68, 25);
		
		addWindowListener(new WindowAdapter() {
			@Override
		    public void windowClosing(WindowEvent e) {
				menuExitPerformed();
		    }
		});	
		
		buttonRename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				//rename only when a name has been typed
				String fileName = textFieldFileName.getText();
				if(fileName != null && !fileName.equals("")){
					renameButtonPerformed(fileName);
				}
			}
		});	
		
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonPerformed();
			}
		});			
	}
	private void menuExitPerformed(){
		this.dispose();
	}
	/**
	 * Rename the file with given name
	 * @param name Sting the new filename
	 */
	private void renameButtonPerformed(String name){
		FtpService ftpService = null;
		FTPClient ftpClient = null;
		FTPFile[] ftpFiles = null;
		FTPFile ftpFile = null;
		try{
			if(name != null){
				ftpService = new FtpService();
				ftpClient = ftpService.getFtpClient();
				ftpFile = (FTPFile)selectedFiles.elementAt(0);
				// Any disconnect error is swallowed so that a client that is already closed does
				// not stop the reconnect below.
				try{
					//drop any open connection before reconnecting
					ftpClient.disconnect();
				}catch(Exception e){}
				ftpClient = ftpService.reconnect();
				// The rename and the listing that follows both rely on this working directory
				// being actualPath.
				ftpClient.changeWorkingDirectory(actualPath);

				ftpService.rename(ftpFile ,actualPath, name);
				//refresh the file table model
				ftpFiles = ftpService.getFtpClient().listFiles();
				rightFileTable.Model.changeFileTable(ftpFiles);	
			}
		}catch(FtpException e){
			// An FtpException and an IOException are both shown to the user, and in both cases
			// the dialog still closes.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}catch(IOException e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}	
		this.dispose();
	}
	
	/**
	 * Close the window
	 */
	private void cancelButtonPerformed(){
		this.dispose();
	}
}
