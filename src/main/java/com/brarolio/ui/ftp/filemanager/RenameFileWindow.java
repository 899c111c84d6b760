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
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
*<p>Renamefilewindow is the dialog witch come up when the user asks it
* to rename a file</p>
* @see JDialog
*/
public class RenameFileWindow extends JDialog{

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
	/** Local file table to refresh after renaming */
	private FileTable leftFileTable;

	/**
	 * Constructor of class Renamefilewindow.
	 * Initialize and show the components of the window
	 * @param selectedFiles Vector the vector which contain the selected files
	 * @param actualPath String the actual path
	 * @param leftFileTable FileTable the models of the file table which to refresh
	 * @param mainWindow mainWindow
	 */
	public RenameFileWindow(Vector selectedFiles, String actualPath, FileTable leftFileTable, MainWindow mainWindow){
		this.selectedFiles = selectedFiles;
		this.actualPath = actualPath;
		this.leftFileTable = leftFileTable;
		
		//use the Windows look and feel when available
		try {
			// Switching the look and feel here changes it for the whole application, not only this
			// dialog; if the class is missing, the exception is ignored and the current look
			// stays.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {}
		
		setSize(240, 110);
		// With a null layout every component needs explicit bounds, which the setBounds calls
		// below provide.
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
		// Only the first selected file is used, so an empty vector throws here before any
		// component is added.
		textFieldFileName.setText(((File)selectedFiles.elementAt(0)).getName());
		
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
	 * @param fileName Sting the new filename
	 */
	private void renameButtonPerformed(String fileName){
		// renameTo returns false on failure (an existing folder, no write permission), which is
		// reported before the table is refreshed and the dialog closes.
		if(fileName != null){
			if(!((File)selectedFiles.elementAt(0)).renameTo(new File(actualPath + "/" + fileName))){
				JOptionPane.showMessageDialog(this, "Can't rename " + ((File)selectedFiles.elementAt(0)).getName() + ".", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}	
		//refresh the file table
		leftFileTable.Model.changeFileTable(((File)selectedFiles.elementAt(0)).getParentFile());
		this.dispose();
	}
	
	/**
	 * Close the window
	 */
	private void cancelButtonPerformed(){
		this.dispose();
	}
}
