/*
 * Modal dialog, centred on the profiles editor, that asks for a name and creates a new profile
 * through ProfileService. Whether the profile is a unit or a vehicle follows the facade's vehicle
 * flag, which ProfilesPanel sets from the tree branch selected last. After an attempt it resets
 * the profiles panel, reloads its tree and closes itself. It leaves the editor with rename, delete
 * and save disabled.
 */
package com.brarolio.ui.profile;

import com.brarolio.exception.WritingException;
import com.brarolio.service.ProfileService;
import com.brarolio.ui.Facade;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ProfilesNewProfilePanel extends JDialog {
    private Facade profilesFacade;
    private JTextField textFieldProfileName;
    private JButton buttonCancel;
    private JButton buttonNew;

    public ProfilesNewProfilePanel(Facade profilesFacade) {
        super(profilesFacade.getProfilesEditor(), "New Profile", true);
        this.profilesFacade = profilesFacade;
        // The setLocation call below, made after setSize, decides where the dialog finally
        // appears.
        this.setLocationRelativeTo(profilesFacade.getProfilesEditor());
        setResizable(false);

        setSize(240, 110);
        setLayout(null);

        Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
        setIconImage(icone);
        setLocation((int) profilesFacade.getProfilesEditor().getLocation().getX() + profilesFacade.getProfilesEditor().getWidth() / 2 - this.getWidth() / 2, (int) profilesFacade.getProfilesEditor().getLocation().getY() + profilesFacade.getProfilesEditor().getHeight() / 2 - this.getHeight() / 2);

        {
            textFieldProfileName = new JTextField();
            // JDialog.add forwards to the content pane, so this matches the getContentPane().add
            // calls used for the buttons.
            this.add(textFieldProfileName);
            textFieldProfileName.setBounds(15, 11, 203, 23);
        }
        {
            buttonNew = new JButton();
            getContentPane().add(buttonNew);
            buttonNew.setText("New");
            buttonNew.setBounds(24, 40, 67, 25);
        }
        {
            buttonCancel = new JButton();
            getContentPane().add(buttonCancel);
            buttonCancel.setText("Cancel");
            buttonCancel.setBounds(101, 40, 65, 25);
        }

        // Closing the window, like Cancel, only disposes the dialog and creates nothing.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                menuExitPerformed();
            }
        });

        buttonNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // An empty name makes New do nothing and keeps the dialog open; a name of only
                // spaces is not empty and is passed on.
                String profileName = textFieldProfileName.getText();
                if (!profileName.equals("")) {
                    newButtonPerformed(profileName);
                }
            }
        });

        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExitPerformed();
            }
        });
    }

    private void newButtonPerformed(String profileName) {
        if (profileName != null) {
            try {
                ProfileService profileService = new ProfileService();
                // The vehicle flag decides which tree branch the new profile appears under after
                // the reload.
                if (profilesFacade.isVehicle()) {
                    profileService.createNewProfile(profileName, true);
                } else {
                    profileService.createNewProfile(profileName, false);
                }
                // init clears the facade's selected id before loadProfiles rebuilds the tree, so
                // no profile stays marked as current after the new one is added.
                profilesFacade.getProfilesPanel().init();
                profilesFacade.getProfilesPanel().loadProfiles();
            } catch (WritingException e) {
                // A WritingException from the service is shown to the user; any other exception
                // passes on after the finally block has run.
                JOptionPane.showMessageDialog(this, e.getMessage(), "New profile", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Runs on success and on WritingException alike: the dialog closes, and the editor
                // is re-enabled, brought forward and left with the profile-specific buttons off,
                // matching a state with no profile selected.
                dispose();
                profilesFacade.getProfilesEditor().setEnabled(true);
                profilesFacade.getProfilesEditor().toFront();
                profilesFacade.getProfilesEditor().setRenameButton(false);
                profilesFacade.getProfilesEditor().setDeleteButton(false);
                profilesFacade.getProfilesEditor().setSaveButton(false);
            }
        }
    }

    private void menuExitPerformed() {
        dispose();
    }

}
