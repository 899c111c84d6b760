/*
 * Modal dialog, centred on the profiles editor, that collects the path of a userconfig folder and
 * then initializes the @LEA addon from the profile currently selected in the facade. The text
 * field starts with the path stored by CommonService. It can be filled by Select, which accepts
 * only folders whose path ends in userconfig, or typed by hand. Apply checks the path and stores
 * it back through CommonService. It then saves the editor's loadout and the profile's preferences
 * through ProfileService before calling initLeaAddon with the facade's profile id and noACE flag.
 * Preferences opens a nested preferences dialog; Cancel and the window's close box only dispose
 * this one.
 */
package com.brarolio.ui.profile;

import com.brarolio.service.CommonService;
import com.brarolio.service.ProfileService;
import com.brarolio.ui.Facade;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ProfilesInitLEAaddonPanel extends JDialog {
    /**
     * The facade supplies the owner window, the selected profile id and the noACE flag that Apply
     * uses.
     */
    private Facade profilesFacade;
    private JTextField textFieldUserConfigLea;
    private JLabel labelProfile;

    private JLabel labelPreferences;
    private JLabel labelApply;
    private JButton buttonPreferences;
    private JButton buttonCancel;
    private JButton buttonApply;
    private JButton buttonSelect;
    private JLabel labelUserConfigLea;

    public ProfilesInitLEAaddonPanel(Facade profilesFacade) {
        // Passing true makes the dialog modal, so the profiles editor cannot be used until this
        // dialog is disposed.
        super(profilesFacade.getProfilesEditor(), "Initialize @LEA with selected profile", true);
        this.profilesFacade = profilesFacade;
        setResizable(false);

        setSize(430, 180);
        // With no layout manager, each component below is placed only by its setBounds rectangle
        // inside the fixed 430 by 180 window, which setResizable(false) keeps from changing.
        setLayout(null);

        Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
        setIconImage(icone);
        // Centres the dialog on the editor using the size set above, so setSize must run first;
        // for an editor at x 100 and 800 wide, x is 100 + 400 - 215 = 285.
        setLocation((int) profilesFacade.getProfilesEditor().getLocation().getX() + profilesFacade.getProfilesEditor().getWidth() / 2 - this.getWidth() / 2, (int) profilesFacade.getProfilesEditor().getLocation().getY() + profilesFacade.getProfilesEditor().getHeight() / 2 - this.getHeight() / 2);

        {
            labelUserConfigLea = new JLabel();
            getContentPane().add(labelUserConfigLea);
            labelUserConfigLea.setText("\\ ..\\ userconfig");
            labelUserConfigLea.setBounds(10, 43, 81, 21);
        }
        {
            textFieldUserConfigLea = new JTextField();
            getContentPane().add(textFieldUserConfigLea);
            textFieldUserConfigLea.setBounds(91, 43, 240, 21);
        }
        {
            buttonSelect = new JButton();
            getContentPane().add(buttonSelect);
            buttonSelect.setText("Select");
            buttonSelect.setBounds(337, 39, 70, 27);
        }
        {
            buttonApply = new JButton();
            getContentPane().add(buttonApply);
            buttonApply.setText("Apply");
            buttonApply.setBounds(144, 111, 98, 27);
        }
        {
            buttonCancel = new JButton();
            getContentPane().add(buttonCancel);
            buttonCancel.setText("Cancel");
            buttonCancel.setBounds(337, 109, 70, 27);
        }
        {
            labelProfile = new JLabel();
            getContentPane().add(labelProfile);
            labelProfile.setText("Please specify path to userconfig folder.");
            labelProfile.setBounds(101, 18, 230, 18);
        }
        {
            buttonPreferences = new JButton();
            getContentPane().add(buttonPreferences);
            buttonPreferences.setText("Preferences");
            buttonPreferences.setBounds(144, 70, 98, 27);
        }

        {
            labelApply = new JLabel();
            getContentPane().add(labelApply);
            labelApply.setText("Apply profile to @LEA");
            labelApply.setBounds(12, 115, 120, 19);
        }
        {
            labelPreferences = new JLabel();
            getContentPane().add(labelPreferences);
            labelPreferences.setText("Edit preferences");
            labelPreferences.setBounds(12, 77, 120, 19);
        }

        buttonApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonApplyPerformed();
            }
        });

        buttonSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSelectPerformed();
            }
        });

        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExitPerformed();
            }
        });

        buttonPreferences.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonPreferencesPerformed();
            }
        });

        // Closing the window takes the same path as Cancel, disposing the dialog without storing
        // the path or touching the profile.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                menuExitPerformed();
            }
        });

        // Runs after every component exists, so the text field can be filled.
        init();

    }

    /**
     * Shows the stored userconfig path, or an empty field when none is stored, so Apply rejects a
     * first use until a folder is chosen or typed.
     */
    private void init() {
        CommonService commonService = new CommonService();
        String path = commonService.getUserconfigLeaPath();

        if (path != null) {
            textFieldUserConfigLea.setText(path);
        }
        else
            textFieldUserConfigLea.setText("");

    }


    /**
     * Validation, storage and addon initialization run in a fixed sequence; a failed check shows a
     * warning and returns, leaving the dialog open for another try.
     */
    private void buttonApplyPerformed() {
        String path = this.textFieldUserConfigLea.getText();
        if (path.equals("")) {
            JOptionPane.showMessageDialog(this, "userconfig path is empty!", "Error",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A typed path gets only these two checks; the userconfig suffix test in
        // buttonSelectPerformed applies only to folders picked through the chooser.
        File userconfigFolder = new File(path);

        if (!userconfigFolder.exists()) {
            JOptionPane.showMessageDialog(this, "userconfig folder doest not exists!", "Error",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        CommonService commonService = new CommonService();
        // The path is stored before the profile steps run, so it stays remembered even when a
        // later step throws.
        commonService.setUserconfigLeaPath(path);

        ProfileService profileService = new ProfileService();
        try {
            // The editor's current loadout is written for the selected profile first, then item,
            // optical and equipment preferences are applied and the profile saved, and only after
            // that is initLeaAddon given the path and the noACE flag.
            profilesFacade.getProfilesEditor().saveProfileLoadout(profilesFacade.getId());
            profileService.applyProfileListItemsPreferences(profilesFacade.getId());
            profileService.applyProfileListOpticalsPreferences(profilesFacade.getId());
            profileService.applyProfileListEquipPreferences(profilesFacade.getId());
            profileService.saveProfile(profilesFacade.getId());
            profileService.initLeaAddon(profilesFacade.getId(), path, profilesFacade.isNoACE());
            JOptionPane.showMessageDialog(this, "@LEA addon has been successfully initialized.",
                    "@LEA",
                    JOptionPane.INFORMATION_MESSAGE);
            // The dialog closes only on success; after an exception it stays open with the error
            // shown.
            this.dispose();
        } catch (Exception e) {
            // Any exception stops the remaining steps; the stack trace goes to standard error and
            // the exception's message is appended to the error dialog.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Can't initialize @LEA addon!\n" + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }


    }

    /**
     * Opens a directory-only chooser with English labels; on approval the chosen absolute path is
     * copied into the field only if it passes the suffix test, while cancelling leaves the field
     * as it was.
     */
    private void buttonSelectPerformed() {
        final JFileChooser fc = new JFileChooser();
        fc.setLocale(Locale.ENGLISH);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            String path = file.getAbsolutePath();
            // last 10 characters of the path must name the userconfig folder
            String userconfig = path.substring(Math.max(0, path.length() - 10), path.length());
            // Example: C:\Games\UserConfig yields UserConfig, whose upper case contains
            // USERCONFIG, so it is accepted, while C:\Games\Config yields mes\Config and is
            // rejected. Since userconfig is exactly ten characters, the folder name must end with
            // it in any letter case. Paths shorter than ten characters are tested whole because
            // Math.max keeps the start at 0.
            if (!userconfig.toUpperCase().contains("USERCONFIG")) {
                JOptionPane.showMessageDialog(this, "Path to userconfig folder is invalid!", "Error",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            this.textFieldUserConfigLea.setText(path);

        }
    }

    /**
     * The preferences dialog shares this dialog's facade.
     */
    private void buttonPreferencesPerformed() {
        ProfilesPreferencesPanel profilesPreferencesPanel = new ProfilesPreferencesPanel(profilesFacade);
        profilesPreferencesPanel.setVisible(true);
    }

    /**
     * Shared by Cancel and window closing.
     */
    private void menuExitPerformed() {
        dispose();
    }


}
