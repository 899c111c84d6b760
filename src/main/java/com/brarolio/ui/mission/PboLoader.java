/*
 * Runs a pbo build or a pbo extraction on a separate thread and reports progress and outcome
 * through Swing. run creates a fresh MissionService, sets the bar to a 0 to 20 range and registers
 * an observer on its DAO that copies each reported value into the bar. It then dispatches on
 * action: make calls makePBO, and extract calls extractPBO and may then import the extracted
 * mission.sqm and copy the mission. Each branch shows a dialog on success or on WritingException,
 * and its finally block resets the status and hides the bar.
 */
package com.brarolio.ui.mission;

import com.brarolio.controler.Observateur;
import com.brarolio.exception.WritingException;
import com.brarolio.service.MissionService;
import com.brarolio.ui.Facade;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class PboLoader extends Thread {
	
	private Facade facade;
	private String action = ""; //make or extract
	private JProgressBar progressBar;
	private File sourceFile;
	private File destinationFile;
	private JCheckBox checkBox;

	/**
	 * Leaves the files and the check box null, so this constructor only suits make, because
	 * extract reads all three.
	 */
	public PboLoader(Facade facade, String action, JProgressBar progressBar) {
		this.facade = facade;
		this.action = action;
		this.progressBar = progressBar;
	}
	public PboLoader(Facade facade, String action, JProgressBar progressBar, JCheckBox checkBoxImportMissionSQM, File sourceFile, File destinationFile) {
		this.facade = facade;
		this.action = action;
		this.progressBar = progressBar;
		this.sourceFile = sourceFile;
		this.destinationFile = destinationFile;
		this.checkBox = checkBoxImportMissionSQM;
	}
	
	@Override
	public void run() {
		MissionService missionService = new MissionService();
		progressBar.setValue(0);
		progressBar.setMinimum(0);
		progressBar.setMaximum(20);
		progressBar.setVisible(true);
		missionService.getMissionDAO().addObservateur(new Observateur() {
			@Override
			public void update(double value) {
				// The cast truncates, so a reported 7.9 shows as 7, and the bar's range model
				// clamps values outside 0 to 20.
				progressBar.setValue((int)value);
				System.out.println("progressBar = " + value);
			}
		});
		
		if(action.equals("make")){
			try {
				missionService.makePBO();
				JOptionPane.showMessageDialog(facade.getMissionEditor(), "Pbo generated in LEA pbos folder.", "Make pbo", JOptionPane.INFORMATION_MESSAGE);
			} catch (WritingException e) {
				JOptionPane.showMessageDialog(facade.getMissionEditor(), "Can't create pbo!\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			finally{
				facade.getMissionEditor().getStatus().setText("Ready");
				progressBar.setValue(0);
				progressBar.setVisible(false);
				
			}
		}
		else if(action.equals("extract")){
			try {
				missionService.extractPBO(sourceFile, destinationFile);
				JOptionPane.showMessageDialog(facade.getMissionEditor(), "Mission sucessfully extracted from pbo.", "Extract mission from pbo", JOptionPane.INFORMATION_MESSAGE);
				facade.getMissionEditor().getStatus().setText("Ready");
				if(checkBox.isSelected()){
					// Try to read mission.sqm
					String missionFolderName = sourceFile.getName().replaceAll("\\.pbo$", "");
					String missionSQMPath = destinationFile.getAbsoluteFile() + "/" + missionFolderName + "/mission.sqm";
					if (new File(missionSQMPath).exists()){
						facade.getMissionEditor().importMissionSQM(missionSQMPath);
						try {
							// A failed copy only shows its own error: the import has already
							// happened and the success dialog has already been shown.
							missionService.copyMissionToLEA(destinationFile.getAbsoluteFile() + "/" + missionFolderName);
						} catch (WritingException e) {
							JOptionPane.showMessageDialog(facade.getMissionEditor(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					else
						JOptionPane.showMessageDialog(facade.getMissionEditor(), "No mission.sqm file was found in pbo.", "Error", JOptionPane.WARNING_MESSAGE);
				}
			} catch (WritingException e) {
				JOptionPane.showMessageDialog(facade.getMissionEditor(), "Can't create pbo!\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			finally{
				facade.getMissionEditor().getStatus().setText("Ready");
				progressBar.setValue(0);
				progressBar.setVisible(false);
			}
		}
		// Runs for every action, after whichever branch ran has finished its finally block.
		missionService.getMissionDAO().delObservateur();
	}

}
