/*
 * Shows a modal dialog for setting the editor name and description of the unit whose id the facade
 * holds. The fields are filled from MissionService when the dialog opens. Assign checks the name
 * and that a mission file exists, then saves both texts, rewrites and saves the mission and
 * refreshes the units panel. Unassign resets the loadout and mod panels, saves that loadout, sets
 * the profile to "none" and then stores placeholder texts through the same save path. Cancel and
 * the window's close control dispose without saving.
 */
package com.brarolio.ui;

import com.brarolio.dto.UnitDTO;
import com.brarolio.exception.CheckException;
import com.brarolio.exception.FinderException;
import com.brarolio.exception.WritingException;
import com.brarolio.service.MissionService;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AssignPanel extends JDialog {
	
	private Facade facade;
	
	private JButton buttonUnassign;
	private JButton buttonCancel;
	private JButton buttonAssign;
	private JTextField textFieldDescription;
	private JLabel labelDescription;
	private JLabel labelName;
	private JTextField textFieldName;
	
	public AssignPanel(Facade facade) {
		
		// Modal and owned by the mission editor, which takes no input until this dialog is
		// disposed.
		super(facade.getMissionEditor(), "Assign", true);
		
		this.facade = facade;
		
		setResizable(false);

		// If the Windows look and feel cannot be loaded, the exceptions are ignored and the
		// current look and feel stays in use.
		try { 	    
		    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");		    
		} catch(ClassNotFoundException | InstantiationException| IllegalAccessException| 
		UnsupportedLookAndFeelException e) { }
		
		setLayout(null);
		setResizable(false);
		setSize(310, 165);
		
		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
    	setIconImage(icone);   
    	
    	// Centres on the mission editor: with the editor at y 50 and 600 high and this dialog 165
    	// high, y is 50 + 300 - 82 = 268, since 165 / 2 is 82 in integer division.
    	setLocation(
        		(int)facade.getMissionEditor().getLocation().getX() + facade.getMissionEditor().getWidth()/2 - getWidth()/2, 
        		(int)facade.getMissionEditor().getLocation().getY() + facade.getMissionEditor().getHeight()/2 - getHeight()/2);
    	
		{
			textFieldName = new JTextField();
			getContentPane().add(textFieldName);
			textFieldName.setBounds(82, 20, 203, 23);
		}
		{
			labelName = new JLabel();
			getContentPane().add(labelName);
			labelName.setText("Name");
			labelName.setBounds(19, 20, 57, 23);
		}
		{
			labelDescription = new JLabel();
			getContentPane().add(labelDescription);
			labelDescription.setText("Description");
			labelDescription.setBounds(19, 60, 53, 22);
		}
		{
			textFieldDescription = new JTextField();
			getContentPane().add(textFieldDescription);
			textFieldDescription.setBounds(82, 59, 203, 23);
		}
		{
			buttonAssign = new JButton();
			getContentPane().add(buttonAssign);
			buttonAssign.setText("Assign");
			buttonAssign.setBounds(114, 98, 75, 23);
		}
		{
			buttonCancel = new JButton();
			getContentPane().add(buttonCancel);
			buttonCancel.setText("Cancel");
			buttonCancel.setBounds(199, 98, 75, 23);
		}
		{
			buttonUnassign = new JButton();
			getContentPane().add(buttonUnassign);
			buttonUnassign.setText("Unassign");
			buttonUnassign.setBounds(29, 98, 75, 23);
		}
		
		
		buttonCancel.addActionListener(
				new ActionListener(){
						
					public void actionPerformed(ActionEvent e) {
						
						menuExitPerformed();
					}
				}
		);
		
		buttonAssign.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						
						menuAssignPerformed();
						
					}			
				}
		);
		
		buttonUnassign.addActionListener(
				new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						
						menuUnassignPerformed();
					}			
				}
		);
		
		
		 this.addWindowListener(
					new WindowAdapter() {
																								
							@Override
							public void windowClosing(WindowEvent e) {								
								menuExitPerformed();								
							}
						}
				);
		// Runs after the text fields exist, since init writes into them.
		init();
	}
	
	private void init() {
		
		String name, description;
		MissionService missionService = new MissionService();
		UnitDTO unitDTO;
		
		try {			
			// Loads by the facade's current id; a FinderException shows its message and leaves
			// both fields empty.
			unitDTO = missionService.loadUnit(facade.getId());
						
			name = unitDTO.getEditorName();
			description = unitDTO.getEditorDescription();

			textFieldName.setText(name);
			textFieldDescription.setText(description);
			
		} catch (FinderException e) {
			
			e.printStackTrace();
			JOptionPane.showMessageDialog( this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally {
			
			dispose();
		}	
	}
	
	private void menuAssignPerformed() {
		
		MissionService missionService = new MissionService();
		String name;
		
		try {			
			name = textFieldName.getText();
			// Both checks run before anything is written; a failing check raises CheckException,
			// which shows a warning and keeps the dialog open so a new name can be entered.
			missionService.checkUnitEditorName(name, facade.getId());
			missionService.checkMissionSQMExists();
			// assign catches its own errors, so the dispose below still runs after assign has
			// shown an error dialog.
			assign();
			dispose();
			
		} catch (CheckException e) {
			
			JOptionPane.showMessageDialog( this, e.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
		}		
	}
	
	private void menuUnassignPerformed() {
		
		MissionService missionService = new MissionService();		
		
		try {			
			missionService.checkMissionSQMExists();

			// The placeholder texts are put into the fields because assign reads the fields to get
			// the name and description it saves.
			textFieldName.setText("not assigned");
			textFieldDescription.setText("Empty");
			
			//reset all panels to reset loadout
			facade.getLoadoutPanel().init();
			facade.getLoadoutPanel().initVisibilityPrimaryMagazinePanels();
			facade.getLoadoutPanel().initVisibilitySecondaryMagazinePanels();
			facade.getRuckandModsPanel().init();
			
			// Saves this unit's loadout only after the panels above have been reset; moving the
			// call earlier would run it against the previous panel state.
			facade.getMissionEditor().saveUnitLoadout(facade.getId());
			// The profile name becomes the literal "none" before assign saves the mission.
			missionService.saveUnitProfileName("none", facade.getId());
			missionService.setUnitEditable(true, facade.getId());
			facade.getMissionEditor().getCheckBoxEditable().setSelected(false);
			facade.getMissionEditor().getCheckBoxEditable().setForeground(Color.black);
			
			assign();
			dispose();
		} catch (CheckException e) {
			
			JOptionPane.showMessageDialog( this, e.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
		}		
	}
	
	/**
	 * Shared by Assign and Unassign: saves name and description for the facade id, rewrites the
	 * mission SQM from the editor, saves the mission and marks the unit editable, then refreshes
	 * the editor's description label and the units list.
	 */
	private void assign() {
		
		MissionService missionService = new MissionService();
		String name, description;
		
		try {			
			name = textFieldName.getText();
			description = textFieldDescription.getText();
			
			missionService.saveUnitEditorName(facade.getId(), name);
			missionService.saveEditorDescription(facade.getId(), description);			
			facade.getMissionEditor().updateMissionSQM();			
			missionService.saveMission();
			missionService.setUnitEditable(true, facade.getId());
			
			// The current type and display choices are read here so that the units panel, rebuilt
			// by init, is filtered again by update with the same settings.
			String type = facade.getMissionEditor().getComboBoxTypeSelectedItem();
			String display = facade.getMissionEditor().getComboBoxDisplayOptionsSelectedItem();
			
			facade.getMissionEditor().setLabelDescription(description);			
			facade.getUnitsPanel().init();
			facade.getUnitsPanel().update(type, display);			
			
		} catch (FinderException e) {
			
			// A FinderException gets a fixed message while a WritingException shows its own; in
			// both cases saves already made earlier in the block stay in place.
			e.printStackTrace();
			JOptionPane.showMessageDialog( this, "Fail to reassign name of unit(s).", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (WritingException e) {
			
			e.printStackTrace();
			JOptionPane.showMessageDialog( this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Closes without saving anything, whatever was typed.
	 */
	private void menuExitPerformed() {
    	
    	dispose();
    }
}
