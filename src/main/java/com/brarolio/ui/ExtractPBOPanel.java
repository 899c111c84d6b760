/*
 * Modal dialog that collects a .pbo source file and a destination folder through file choosers,
 * then hands both, with the import checkbox, to a PboLoader created in "extract" mode along with
 * the mission editor's progress bar. The chosen files are kept in the sourceFile and
 * destinationFile fields, which only the choosers set; the text fields just display their paths.
 * Cancelling, closing the window or starting an extraction disposes the dialog and sets the editor
 * status text to "Ready".
 */
package com.brarolio.ui;

import com.brarolio.ui.mission.ExtensionFilter;
import com.brarolio.ui.mission.PboLoader;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Fields are filled by the two chooser handlers and read only when Extract is pressed.
 */
public class ExtractPBOPanel extends JDialog
{
	
	// Variables declaration
	
	private Facade facade;
	private JCheckBox checkBoxImportMissionSQM;
	private JButton buttonSource;
	private JButton buttonCancel;
	private JButton buttonExtract;
	private JButton buttonDestination;
	private JTextField textFieldDestination;
	private JLabel labelDestination;
	private JTextField textFieldSource;
	private JLabel labelSource;
	/**
	 * Stays null until a chooser is approved; typing a path into the text field does not change
	 * it, so Extract still reports the field as empty.
	 */
	private File sourceFile;
	private File destinationFile;
	
	
	public ExtractPBOPanel(Facade facade)
	{

		super(facade.getMissionEditor(), "Extract mission from .pbo", true);
		this.facade = facade;
		
		// Null layout, so each label, field and button is positioned by its setBounds call in the
		// fixed 320x240 window.
		getContentPane().setLayout(null);

		setResizable(false);
		setSize(320, 240);
		// Centres over the editor, e.g. an editor at y=50 and 600 high gives 50 + (300 - 120) =
		// 230 as the dialog's y.
		setLocation((int) facade.getMissionEditor().getLocation().getX()+((facade.getMissionEditor().getWidth()/2)-(getWidth()/2)),(int) facade.getMissionEditor().getLocation().getY()+((facade.getMissionEditor().getHeight()/2)-(getHeight()/2)));
		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		setIconImage(icone);
		labelSource = new JLabel();
		getContentPane().add(labelSource);
		labelSource.setText("Source file (.pbo)");
		labelSource.setBounds(24, 18, 180, 19);

		textFieldSource = new JTextField();
		getContentPane().add(textFieldSource);
		textFieldSource.setBounds(24, 37, 180, 22);

		labelDestination = new JLabel();
		getContentPane().add(labelDestination);
		labelDestination.setText("Destination folder");
		labelDestination.setBounds(24, 73, 180, 22);

		textFieldDestination = new JTextField();
		getContentPane().add(textFieldDestination);
		textFieldDestination.setBounds(24, 94, 180, 22);

		checkBoxImportMissionSQM = new JCheckBox();
		getContentPane().add(checkBoxImportMissionSQM);
		checkBoxImportMissionSQM.setText("Import mission.sqm into editor");
		checkBoxImportMissionSQM.setBounds(24, 133, 190, 23);

		buttonSource = new JButton();
		getContentPane().add(buttonSource);
		buttonSource.setText("select");
		buttonSource.setBounds(224, 34, 67, 27);

		buttonDestination = new JButton();
		getContentPane().add(buttonDestination);
		buttonDestination.setText("select");
		buttonDestination.setBounds(224, 92, 67, 27);

		buttonExtract = new JButton();
		getContentPane().add(buttonExtract);
		buttonExtract.setText("Extract");
		buttonExtract.setBounds(224, 168, 67, 27);

		buttonCancel = new JButton();
		getContentPane().add(buttonCancel);
		buttonCancel.setText("Cancel");
		buttonCancel.setBounds(137, 168, 67, 27);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				menuExitPerformed();
			}
		});
		
		buttonSource.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onbuttonSourceSelected();
			}
		});
		
		buttonDestination.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onbuttonDestinationSelected();
			}
		});
		
		buttonExtract.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onbuttonExtractSelected();
			}
		});
		
		buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				menuExitPerformed();
			}
		});
	}
	
	/**
	 * Source is checked before destination, so with neither chosen only the source warning
	 * appears; after a warning the dialog stays open.
	 */
	private void onbuttonExtractSelected()
	{
		if(sourceFile == null)
		{
			JOptionPane.showMessageDialog(this, "Source field is empty.", "Error", JOptionPane.WARNING_MESSAGE);
		}
		else if(destinationFile == null)
		{
			JOptionPane.showMessageDialog(this, "Destination field is empty.", "Error", JOptionPane.WARNING_MESSAGE);
		}
		else if(sourceFile != null && destinationFile != null)
		{
			JProgressBar progressBar = facade.getMissionEditor().getJProgressBarEditor();
			
			// Receives the checkbox component itself rather than its current value, together with
			// both chosen files.
			PboLoader pboLoader = new PboLoader(facade, "extract", progressBar, checkBoxImportMissionSQM, sourceFile, destinationFile);
			pboLoader.start();
			
			// The dialog is disposed as soon as start returns, and the status text is reset after
			// that.
			dispose();
			
			facade.getMissionEditor().getStatus().setText("Ready");
		}
	}
	
	private void onbuttonSourceSelected()
	{
		JFileChooser fc = new JFileChooser();
		
		// A fresh chooser starts with its accept-all filter selected; removing it leaves the .pbo
		// filter as the only one offered.
		FileFilter currentFileFilter = fc.getFileFilter();
		if (currentFileFilter != null)
			fc.removeChoosableFileFilter(currentFileFilter);

		FileFilter pboFilter = new ExtensionFilter("ArmA 2 archive (.pbo)", ".pbo");
		fc.addChoosableFileFilter(pboFilter);
		fc.setLocale(Locale.ENGLISH);
		
		int returnVal = fc.showOpenDialog(this);

		// Cancelling the chooser leaves any earlier sourceFile and its displayed path unchanged.
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			sourceFile = fc.getSelectedFile();
			System.out.println(sourceFile.getAbsolutePath());
			textFieldSource.setText(sourceFile.getAbsolutePath());
		}
	}
	
	private void onbuttonDestinationSelected()
	{
		JFileChooser fc = new JFileChooser();
		
		// Restricting selection to directories means getSelectedFile returns a folder rather than
		// a file.
		fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		fc.setLocale(Locale.ENGLISH);
		
		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			destinationFile = fc.getSelectedFile();
			System.out.println(destinationFile.getAbsolutePath());
			textFieldDestination.setText(destinationFile.getAbsolutePath());
		}
	}
	
	/**
	 * Used by Cancel and by the window close, so both reset the editor status after disposing.
	 */
	private void menuExitPerformed()
	{
		dispose();
		facade.getMissionEditor().getStatus().setText("Ready");
	}
}
