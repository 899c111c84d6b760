/*
 * Builds a fixed-layout dialog that collects FTP connection details, fills them from a saved
 * history list or an imported auto-config file, and on Connect validates them, connects, records
 * the entry in history and opens a JFileManager on the local and remote folder pair picked by
 * mode. The history list ftpDTOs and the combo box share positions offset by one: combo entry 0 is
 * a blank placeholder, so combo index i maps to ftpDTOs.get(i - 1). init rebuilds both the
 * identifier array and the combo model, and it runs at construction and again after a history
 * entry is removed. The char array read on Connect is kept in a field so that Close and window
 * closing can overwrite it.
 */
package com.brarolio.ui.ftp;

import com.brarolio.dto.FtpDTO;
import com.brarolio.exception.CheckException;
import com.brarolio.exception.FtpException;
import com.brarolio.exception.LoadingException;
import com.brarolio.service.CommonService;
import com.brarolio.service.FtpService;
import com.brarolio.ui.Facade;
import com.brarolio.ui.ftp.filemanager.JFileManager;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The Class FtpLoggerPanel.
 */
@SuppressWarnings("serial")
public class FtpLoggerPanel extends JDialog {
    /** Label Auto config url/path */
    private JLabel labelAutoConfigURL;
    
    /** Label Host or Url */
    private JLabel labelHost;
    
    /** Label Server */
    private JLabel labelServer;
    
    /** Label /../pbos */
    private JLabel labelPbosPath;
    
    /** Text Field : pbos remote path */
    private JTextField textFieldRemotePbosPath;
    
    /** Label : /../profiles */
    private JLabel labelProfilesPath;
    
    /** Text Field : profile remote path */
    private JTextField textFieldRemoteProfilesPath;
    
    /** Label : /../missions */
    private JLabel labelMissionsPath;
    
    /** Label : Port */
    private JLabel labelPort;
    
    /** Text Field : missions remote path */
    private JTextField textFieldRemoteMissionsPath;
    
    /** CheckBox Anonymous */
    private JCheckBox checkBoxAnonymous;
    
    /** Login text field */
    private JTextField textFieldLogin;
    
    /** Port text field */
    private JTextField textFieldPort;
    
    /** Button Delete */
    private JButton buttonDelete;
    
    /** Label : Login */
    private JLabel labelLogin;
    
    /** ComboBoxHistory */
    private JComboBox comboxHistory;
    
    /** Label : History */
    private JLabel labelHistory;
    
    /** Button : Close */
    private JButton buttonClose;
    
    /** Button : Connect */
    private JButton buttonConnect;
    
    /** Button : Import */
    private JButton buttonImport;
    
    /** TextField : Host or url */
    private JTextField textFieldHost;
    
    /** Text field : Auto Config Path */
    private JTextField textFieldAutoConfig;
    
    /** Label : Password */
    private JLabel labelPassword;
    
    /** PasswordField */
    private JPasswordField passwordField;
    
    /** Facade */
    private Facade facade;
    
    /** The password. */
    private char password[];
    
    /** The tab ftp identifiers. */
    private String[] tabFtpIdentifiers;
    
    /**
     * "mission", "profile", "pbo" : used to know which local and remote
     * folders are opened.
     */
    private String mode;
    
    /** FTP history. */
    private List<FtpDTO> ftpDTOs;
    
    
    /**
     * Constructor
     */
    public FtpLoggerPanel(Facade facade, String mode) {
        // The facade is kept so the close handler can re-enable and raise the mission editor; mode
        // is only read later, in connectButtonPerformed, to choose the folder pair.
        this.facade = facade;
        this.mode = mode;
        this.setSize(415, 395);
        // With no layout manager every component is placed only by its setBounds call in absolute
        // pixels, and resizing is turned off so those bounds stay inside the fixed 415 x 395
        // window.
        this.setLayout(null);
        this.setTitle("Transfert");
        this.setResizable(false);
        
        // Centres the dialog
        this.setLocation((int)facade.getMissionEditor().getLocation().getX()+facade.getMissionEditor().getWidth()/2-this.getWidth()/2, 
                (int)facade.getMissionEditor().getLocation().getY()+facade.getMissionEditor().getHeight()/2-this.getHeight()/2);
        
        // Icon picture
        final Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
        this.setIconImage(icone);
        
        // Labelauconfig Url/Path
        labelAutoConfigURL = new JLabel();
        // With a null layout the "Center" constraint is never handed to a layout manager, so it
        // has no effect and the setBounds on the next line alone places the label.
        this.getContentPane().add(labelAutoConfigURL, "Center");
        labelAutoConfigURL.setBounds(17, 40, 65, 24);
        
        // Label Host or Url
        labelHost = new JLabel();
        this.getContentPane().add(labelHost);
        labelHost.setBounds(19, 108, 59, 25);
        labelHost.setText("Host or url");
        
        // Label Password
        labelPassword = new JLabel("Password");
        this.getContentPane().add(labelPassword);
        labelPassword.setText("Password");
        labelPassword.setBounds(19, 177, 57, 24);

        // PasswordField
        passwordField = new JPasswordField();
        this.getContentPane().add(passwordField);
        passwordField.setBounds(86, 177, 207, 24);
        
        // TextFieldAUtoConfig
        textFieldAutoConfig = new JTextField();
        this.getContentPane().add(textFieldAutoConfig);
        textFieldAutoConfig.setBounds(86, 41, 207, 23);
        
        // TextFieldHostorUrl
        textFieldHost = new JTextField();
        this.getContentPane().add(textFieldHost);
        textFieldHost.setBounds(88, 108, 205, 24);
        textFieldHost.setText("ftp://");
        
        // Button import
        buttonImport = new JButton();
        this.getContentPane().add(buttonImport);
        buttonImport.setText("Import");
        buttonImport.setBounds(309, 40, 80, 25);
        
        // Button Connect
        buttonConnect = new JButton();
        this.getContentPane().add(buttonConnect);
        buttonConnect.setText("Connect");
        buttonConnect.setBounds(217, 320, 76, 28);
        
        // Button Close
        buttonClose = new JButton();
        this.getContentPane().add(buttonClose);
        buttonClose.setText("Close");
        buttonClose.setBounds(309, 320, 80, 28);
        
        // Label Server
        labelServer = new JLabel();
        this.getContentPane().add(labelServer);
        labelServer.setText("Connect to FTP Server");
        labelServer.setBounds(133, 11, 118, 18);
        
        // Label Login
        labelLogin = new JLabel("Login");
        this.getContentPane().add(labelLogin);
        labelLogin.setBounds(19, 142, 63, 24);
        
        // LabelHistory
        labelHistory = new JLabel();
        this.getContentPane().add(labelHistory);
        labelHistory.setText("History");
        labelHistory.setBounds(19, 76, 63, 22);
        
        // ComboboxHistory
        ComboBoxModel comboxHistoryModel = new DefaultComboBoxModel<String>(new String[0]);
        comboxHistory = new JComboBox<String>();
        this.getContentPane().add(comboxHistory);
        comboxHistory.setModel(comboxHistoryModel);
        comboxHistory.setBounds(86, 75, 207, 24);
        
        // ButtonDelete
        buttonDelete = new JButton();
        this.getContentPane().add(buttonDelete);
        buttonDelete.setText("remove");
        buttonDelete.setBounds(309, 73, 80, 27);
        
        // labelPort
        labelPort = new JLabel();
        this.getContentPane().add(labelPort);
        labelPort.setText("Port");
        labelPort.setBounds(319, 110, 40, 20);
        
        // textFieldPort
        textFieldPort = new JTextField();
        this.getContentPane().add(textFieldPort);
        // Defaults to the standard FTP control port 21; choosing the blank history entry clears it
        // to an empty string.
        textFieldPort.setText("21");
        textFieldPort.setBounds(346, 110, 37, 22);
        
        // textFieldLogin
        textFieldLogin = new JTextField();
        this.getContentPane().add(textFieldLogin);
        textFieldLogin.setBounds(86, 143, 207, 23);
        
        // checkboxAnonymous
        checkBoxAnonymous = new JCheckBox();
        this.getContentPane().add(checkBoxAnonymous);
        checkBoxAnonymous.setText("Anonymous");
        checkBoxAnonymous.setBounds(309, 143, 87, 20);
        
        // TextfieldRemoteMissionsPath
        textFieldRemoteMissionsPath = new JTextField();
        this.getContentPane().add(textFieldRemoteMissionsPath);
        textFieldRemoteMissionsPath.setBounds(86, 212, 207, 24);
        
        // Labelmissions
        labelMissionsPath = new JLabel();
        this.getContentPane().add(labelMissionsPath);
        labelMissionsPath.setText("/../missions");
        labelMissionsPath.setBounds(19, 215, 57, 19);
        
        // textFieldRemoteProfilesPath
        textFieldRemoteProfilesPath = new JTextField();
        this.getContentPane().add(textFieldRemoteProfilesPath);
        textFieldRemoteProfilesPath.setBounds(86, 247, 207, 24);
        
        // Labelprofiles
        labelProfilesPath = new JLabel();
        this.getContentPane().add(labelProfilesPath);
        labelProfilesPath.setText("/../profiles");
        labelProfilesPath.setBounds(19, 251, 63, 17);
        
        // textFieldRemotePbosPath
        textFieldRemotePbosPath = new JTextField();
        this.getContentPane().add(textFieldRemotePbosPath);
        textFieldRemotePbosPath.setBounds(86, 282, 207, 24);
        
        // Labelpbos
        labelPbosPath = new JLabel();
        this.getContentPane().add(labelPbosPath);
        labelPbosPath.setText("/../pbos");
        labelPbosPath.setBounds(19, 283, 57, 23);
        
        // If the button connect is pressed
        buttonConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectButtonPerformed();
            }
        });
        
        // If the button close is pressed
        buttonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonPerformed();
            }
        });
        
        // If the checkbox anonymous is pressed
        checkBoxAnonymous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkBoxAnonymousPerformed();
            }
        });
        
        // If the windows is closing
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                menuExitPerformed();
            }
        });
        
        // When buttonImport is pressed
        buttonImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                buttonImportPerformed();
            }
        });
        
        // When buttonDelete is pressed
        buttonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                buttonDeletePerformed();
            }
        });
        
        // When comboboxHistory selection has changed
        comboxHistory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboboxHistorySelectionPerformed();
            }
        });
        
        // Called last so that every component and listener exists before the history model is
        // installed.
        this.init();
    }
    
    
    /**
     * Initialise the combobox with the ftp connection history.
     */
    public void init(){
        FtpService ftpService = new FtpService();
        // A fresh FtpService is created per call and the whole list is reloaded, so after a
        // removal ftpDTOs reflects what the service returns, not a local edit.
        ftpDTOs = ftpService.getFtpHistory();
        
        if(ftpDTOs != null){
            // One extra slot holds the blank placeholder at index 0, so a history of 3 entries
            // gives an array of length 4.
            tabFtpIdentifiers = new String[ftpDTOs.size()+1];
            tabFtpIdentifiers[0] = "";
            
            int i = 1;
            for(FtpDTO ftpdto : ftpDTOs){
                String identifier = new StringBuilder("ftp://").append(ftpdto.getLogin()).append("@").
                        append(ftpdto.getUrl()).append(":").append(ftpdto.getPort()).toString();
                tabFtpIdentifiers[i] = identifier;
                i++;
            }
            ComboBoxModel model = new DefaultComboBoxModel<String>(tabFtpIdentifiers);
            comboxHistory.setModel(model);
            // Always resets the selection to the blank placeholder, which through the listener
            // also clears the form.
            comboxHistory.setSelectedIndex(0);
            comboxHistory.updateUI();
        }
    }
    
    
    /**
     * Combobox history selection performed.
     */
    private void comboboxHistorySelectionPerformed(){
        int index = comboxHistory.getSelectedIndex();
        // Index 0 is the blank placeholder, so every field, including port and the auto-config
        // path, is emptied.
        if(index == 0){
            this.textFieldHost.setText("");
            this.textFieldPort.setText("");
            this.textFieldLogin.setText("");
            this.passwordField.setText("");
            this.textFieldRemoteMissionsPath.setText("");
            this.textFieldRemoteProfilesPath.setText("");
            
            this.textFieldAutoConfig.setText("");
            textFieldRemotePbosPath.setText("");
        }
        else{
            // Combo index minus one gives the list position, e.g. combo index 2 reads
            // ftpDTOs.get(1); the stored password is written back into the password field.
            this.textFieldHost.setText(ftpDTOs.get(index-1).getUrl());
            this.textFieldPort.setText(ftpDTOs.get(index-1).getPort());
            this.textFieldLogin.setText(ftpDTOs.get(index-1).getLogin());
            this.passwordField.setText(ftpDTOs.get(index-1).getPassword());
            this.textFieldRemoteMissionsPath.setText(ftpDTOs.get(index-1).getRemoteMissionsFolderPath());
            this.textFieldRemoteProfilesPath.setText(ftpDTOs.get(index-1).getRemoteProfilesFolderPath());
            textFieldRemotePbosPath.setText(ftpDTOs.get(index-1).getRemotePbosFolderPath());
            
            // Cleared because the values now come from history rather than from an imported
            // auto-config file.
            this.textFieldAutoConfig.setText("");
        }
    }
    

    /**
     * When the connect button is clicked.
     */
    private void connectButtonPerformed(){
        String url = textFieldHost.getText().replace("ftp://", "").trim();
        String port = textFieldPort.getText().trim();
        String login = textFieldLogin.getText().trim();
        // Stored in the field rather than a local so closeButtonPerformed and menuExitPerformed
        // can overwrite these characters later.
        password = passwordField.getPassword();
        String pass="";
        // Rebuilds the password as a String one character at a time because the FtpService calls
        // take String arguments.
        for(int i=0; i<password.length; i++){
            pass += password[i];
        }
        String remoteMissionsPath = textFieldRemoteMissionsPath.getText().trim();
        String remoteProfilesPath = textFieldRemoteProfilesPath.getText().trim();
        String remotePbosPath = textFieldRemotePbosPath.getText().trim();
           
        // The three calls run in order: history is only updated after checkData and connect both
        // return without throwing, so a failed attempt is never recorded.
        try{
            FtpService ftpService = new FtpService();
            ftpService.checkData(url, port, login, pass);
            ftpService.connect(url, port, login, pass);
            ftpService.updateFtpHistory(url, port, login, pass, remoteMissionsPath, remoteProfilesPath, remotePbosPath);
            
            String localPath="";
            String remotePath="";
            CommonService commonService = new CommonService();
            // mode selects which local folder from CommonService and which typed remote path are
            // opened; a mode other than the three strings leaves both paths as empty strings, and
            // JFileManager is still created.
            if(mode.equals("mission")){
                localPath = commonService.getMissionsFolderPath();
                remotePath = remoteMissionsPath;
            }
            else if(mode.equals("profile")){
                localPath = commonService.getProfilesFolderPath();
                remotePath = remoteProfilesPath; 
            }
            else if(mode.equals("pbo")){
                localPath = commonService.getPbosFolderPath();
                remotePath = remotePbosPath;
            }
            new JFileManager(localPath, remotePath);
            // The dialog is disposed only after JFileManager has been constructed; on any caught
            // exception it stays open with all fields intact for another try.
            this.dispose();
        }
        catch(CheckException e){
            // Input problems reported as CheckException show a warning, while FtpException shows
            // an error dialog.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
        }   
        catch(FtpException e){
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * When the button close is pressed.
     */
    private void closeButtonPerformed(){
        this.passwordField.setText("");
        // The null check is needed because password is only assigned on Connect; each character of
        // the last read array is overwritten with '0'.
        if (password != null) Arrays.fill(password,'0');
        this.dispose();
       // Re-enables the mission editor and brings it to the front after this dialog closes.
       facade.getMissionEditor().setEnabled(true);
       facade.getMissionEditor().toFront();
    }
    
    
    /**
     * When the main windows is closing.
     */
    private void menuExitPerformed(){
        // Clears the same password state as the Close button but, unlike it, does not touch the
        // mission editor.
        this.passwordField.setText("");
        if (password != null) Arrays.fill(password,'0');
        this.dispose();
    }
    
    
    /**
     * When the checkbox Anonymous is pressed
     */
    private void checkBoxAnonymousPerformed(){
        // Checked: login is fixed to "anonymous" and locked, and the password is emptied and
        // locked. Unchecked: login is emptied and both fields unlocked, with the password left
        // empty.
        if(checkBoxAnonymous.isSelected()){
            this.textFieldLogin.setText("anonymous");
            this.textFieldLogin.setEnabled(false);
            this.passwordField.setText("");
            this.passwordField.setEnabled(false);
        }
        else{
            this.textFieldLogin.setText("");
            this.textFieldLogin.setEnabled(true);
            this.passwordField.setEnabled(true);
        }
    }
    
    /**
     * When the button import is clicked.
     */
    private void buttonImportPerformed(){
        // Display the open dialog box to select the auto-config
        JFileChooser fc = new JFileChooser();
        // Directories can be picked as well as files; the chosen absolute path is passed unchanged
        // to importAutoConfig.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int returnVal = fc.showOpenDialog(this);
        
        // If the open button has been pressed, imports the selected auto-config
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            FtpService ftpService = new FtpService();
            
            try{
                // If importAutoConfig throws, none of the setText calls below run, so the form
                // keeps its previous values; the combo selection is not changed by an import.
                FtpDTO ftpDTO = ftpService.importAutoConfig(file.getAbsolutePath());
                this.textFieldHost.setText(ftpDTO.getUrl());
                this.textFieldPort.setText(ftpDTO.getPort());
                this.textFieldLogin.setText(ftpDTO.getLogin());
                this.passwordField.setText(ftpDTO.getPassword());
                // Shows which file the current values came from; choosing a history entry clears
                // this field again.
                this.textFieldAutoConfig.setText(file.getAbsolutePath());
                this.textFieldRemoteMissionsPath.setText(ftpDTO.getRemoteMissionsFolderPath());
                this.textFieldRemoteProfilesPath.setText(ftpDTO.getRemoteProfilesFolderPath());
                textFieldRemotePbosPath.setText(ftpDTO.getRemotePbosFolderPath());
            }
            catch(LoadingException e){
                // Load failures are shown as an error dialog and leave the dialog open.
                JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * When the button delete is clicked.
     */
    private void buttonDeletePerformed(){
        // The selected combo index is checked before it is used to look up a history entry.
        int index = comboxHistory.getSelectedIndex();
        // Index 0 is the blank entry, -1 means nothing is selected
        if(index > 0){
            FtpService ftpService = new FtpService();
            // Removes the list entry behind the selected combo item, at position index - 1,
            // through the service rather than from the local list.
            boolean isRemoved = ftpService.removeFtpHistory(ftpDTOs.get(index-1));
            
            if(isRemoved){
                // Only a successful removal reloads the history; init then rebuilds the combo and
                // selects the blank entry, which also clears the form. A failed removal leaves the
                // combo and fields unchanged.
                this.init();
            }
        }
    }
}
