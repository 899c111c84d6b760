/*
 * Dialog that saves the selected unit's loadout under a profile name, filled in from the editor's
 * current label or picked from existing profiles. The constructor lays out the components with
 * absolute bounds, fills the combo box through init(), then attaches listeners. Picking a combo
 * entry only copies its name into the text field, and Save reads that field. Save, Cancel and
 * closing the window each re-enable the mission editor and bring it to front, since that editor is
 * expected to be disabled while the dialog is open.
 */
package com.brarolio.ui.mission;

import com.brarolio.dto.ProfileDTO;
import com.brarolio.dto.UnitDTO;
import com.brarolio.exception.FinderException;
import com.brarolio.exception.WritingException;
import com.brarolio.service.MissionService;
import com.brarolio.service.ProfileService;
import com.brarolio.ui.Facade;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Class of the dialogue
 */
public class ProfileSavePanel extends JDialog {
	
	private JTextField textFieldProfileName;

	private JButton buttonCancel;

	private JButton buttonSave;

	private JComboBox comboBoxSelectProfile;
	  
	private Facade facade;
  
	/** 
	 * Constructeur
	 * @param facade
	 */
	public ProfileSavePanel(Facade facade){
		super();
		this.facade = facade;
		// Centrage de la fenetre sur la fenetre principale
		this.setLocationRelativeTo(facade.getMissionEditor());
		this.setResizable(false);
		this.setSize(309, 117);
		this.setLayout(null);
		this.setTitle("Save as Profile");
		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		this.setIconImage(icone);
		// Centrer la fenetre par rapport a la fenetre principale
		this.setLocation((int)facade.getMissionEditor().getLocation().getX()+facade.getMissionEditor().getWidth()/2-this.getWidth()/2,
                     (int)facade.getMissionEditor().getLocation().getY()+facade.getMissionEditor().getHeight()/2-this.getHeight()/2);
		
		textFieldProfileName = new JTextField();
		this.add(textFieldProfileName);
		textFieldProfileName.setBounds(15, 11, 203, 23);
		// Recupere le Nom du profil si atttribue
		String profileName = facade.getMissionEditor().getLabelProfileName();
		// The label reads "none" when no profile is attached, so the field stays empty in that
		// case.
		if (!profileName.equals("none"))
			textFieldProfileName.setText(profileName);
		
		comboBoxSelectProfile = new JComboBox();
		this.add(comboBoxSelectProfile);
		comboBoxSelectProfile.setBounds(15,45, 203, 23);
		
		buttonSave = new JButton();
		this.add(buttonSave);
		buttonSave.setText("Save");
		buttonSave.setBounds(228,11, 65, 23);
		
		buttonCancel = new JButton();
		this.add(buttonCancel);
		buttonCancel.setText("Cancel");
		buttonCancel.setBounds(228, 45, 65,23);
		
		// The combo listener is registered after this call, so filling the model here cannot copy
		// an entry into the text field.
		init();
		
		// BUTTON SAVE
		buttonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// An empty name is ignored: no save, and the dialog stays open.
            	if (!textFieldProfileName.getText().equals(""))
            		saveButtonPerformed();
            }
		});
		
		// BUTTON CANCEL
		buttonCancel.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt){
               cancelButtonPerformed();
            }
		});
		
		// COMBO BOX LIST
		comboBoxSelectProfile.addActionListener(new ActionListener() {
	        @Override
	        public void actionPerformed(ActionEvent e) {
	            // The chosen entry replaces the typed name; the leading "" entry clears the field,
	            // which then blocks Save.
	            String profileName = (String)comboBoxSelectProfile.getSelectedItem();
	            textFieldProfileName.setText(profileName);
	            if (profileName != null){
	            	if (profileName.equals("")){
	            		textFieldProfileName.setText(profileName);
	            	}
	            }
	            
	            
	        }
	    });
		
		this.addWindowListener(new WindowAdapter(){
	         public void windowClosing(WindowEvent e){
	            menuExitPerformed();
	         }
	      });
		
	}
	
	private void init() {
		ProfileService profileService = new ProfileService();
		MissionService missionService = new MissionService();
		try {
			UnitDTO unitDTO = missionService.loadUnit(this.facade.getId()); 
			Collection<ProfileDTO> profilesDTO = profileService.loadProfiles();
			// recuperation des profiles en filtrant par type
	        List<String> list = new ArrayList<String>();
	        // ajout d'element vide (oblige)
	        list.add("");
	        for (ProfileDTO profileDTO : profilesDTO){
	        	// Keeps only profiles whose vehicle flag matches the unit's, e.g. a vehicle unit
	        	// lists only vehicle profiles.
	        	if ((unitDTO.isVehicle() && profileDTO.isVehicle()) || (!unitDTO.isVehicle() && !profileDTO.isVehicle()))
	        		list.add(profileDTO.getProfileName());
	        }
			// Definit le modele de combo box
			String[] tabProfiles = new String[list.size()];
			// transformation en tableau de la liste de string
			int i=0;
			for (String profile : list){
				tabProfiles[i] = profile;
					i++;
			}
			// The array keeps the list order, so the empty entry is at index 0 and is selected by
			// default.
			ComboBoxModel model = new DefaultComboBoxModel(tabProfiles);
			comboBoxSelectProfile.setModel(model);
		} catch (FinderException e) {
		}
	}
	
	
	/**
	 * Sauvegarde l'unite en tant que profile.
	 */
	private void saveButtonPerformed(){
		// sauvegarde le loadout de l'unite selectionnee et get l'id
		try {
			// The loadout is written first, so the profile built next from the unit id reflects
			// the current editor contents.
			this.facade.getMissionEditor().saveUnitLoadout(this.facade.getId());
			// Sauvegarde en tant que profil
			ProfileService profileService = new ProfileService(); 
			profileService.saveUnitAsProfile(this.facade.getId(),textFieldProfileName.getText());
			// Affiche le profil attribue
			this.facade.getMissionEditor().setLabelProfileName(textFieldProfileName.getText());
			//Sauvegarde le nom du profil de l'unite
		    MissionService missionService = new MissionService();
		    // The name is stored on the unit's mission record as well as shown in the label, so
		    // both carry the same name.
		    missionService.saveUnitProfileName(textFieldProfileName.getText(), this.facade.getId());
		    //Ferme la fenetre
		    dispose();
		} catch (WritingException e) {
			// On a write error the message is shown and the dialog stays open; any step already
			// completed before the failure is not undone.
			JOptionPane.showMessageDialog(this, 
				      e.getMessage(),
				      "Error",
				      JOptionPane.ERROR_MESSAGE);
			return;
		}finally {
			// Runs after success and after the error path, so the editor is re-enabled even while
			// this dialog stays open after an error.
			this.facade.getMissionEditor().setEnabled(true);
			this.facade.getMissionEditor().toFront();
		}	
	}
	
	/**
	 * Evenement click bouton Cancel.
	 */
	private void cancelButtonPerformed(){
		// Unlike closing through the window frame, Cancel disposes the dialog before giving
		// control back to the editor.
		this.dispose();
		this.facade.getMissionEditor().setEnabled(true);
		this.facade.getMissionEditor().toFront();
	}
	
	/**
	 * Evenement clic sur la fermeture de la fenetre.
	 */
	private void menuExitPerformed(){
		// Only restores the editor here; the dialog itself is hidden or closed by its default
		// close handling.
		this.facade.getMissionEditor().setEnabled(true);
		this.facade.getMissionEditor().toFront();
	}
}
