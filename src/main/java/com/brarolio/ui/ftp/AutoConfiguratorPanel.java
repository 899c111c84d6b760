package com.brarolio.ui.ftp;

import com.brarolio.exception.CheckException;
import com.brarolio.exception.WritingException;
import com.brarolio.service.FtpService;
import com.brarolio.ui.Facade;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The Class AutoConfiguratorPanel.
 */
@SuppressWarnings("serial")
public class AutoConfiguratorPanel extends JDialog {
  
  /** Label : Host or url */
  private JLabel labelHost;
  
  /** Label : Port */
  private JLabel labelPort;
  
  /** Label : "/../pbos". */
  private JLabel labelPbos;
  
  /** The text field pbos remote path. */
  private JTextField textFieldPbosRemotePath;
  
  /** Label : /../profiles */
  private JLabel labelProfilesPath;
  
  /** Label : "/../missions" */
  private JLabel labelMissionsPath;
  
  /** The text field remote profiles path. */
  private JTextField textFieldRemoteProfilesPath;
  
  /** The text field remote missions path. */
  private JTextField textFieldRemoteMissionsPath;
  
  /** Anonymous checkbox */
  private JCheckBox checkBoxAnonymous;
  
  /** Login field */
  private JTextField textFieldLogin;
  
  /** Port text field */
  private JTextField textFieldPort;
  
  /** Label : Login */
  private JLabel labelLogin;
  
  /** Button : Close */
  private JButton buttonClose;
  
  /** Button : Generate */
  private JButton buttonGenerate;
  
  /** The Url/host text field */
  private JTextField textFieldHost;
  
  /** The Password label */
  private JLabel labelPassword;
  
  /** The Password field */
  private JPasswordField textFieldPassword;
  
  /** The facade */
  private Facade facade;
  
  
  /**
   * Instantiates a new auto configurator panel.
   *
   * @param facade the facade
   */
  public AutoConfiguratorPanel(Facade facade) {
    // Modal and owned by the mission editor, so the editor receives no input until this dialog is
    // disposed or hidden.
    super(facade.getMissionEditor(), "Auto-config generator", true);
    this.facade = facade;
    setSize(354, 315);
    setLayout(null);
    // The size is fixed before centring because the location below uses getWidth and getHeight.
    // For example, an editor at x=100 that is 1000 wide gives 100 + 500 - 177 = 423. A resizable
    // dialog would also break the absolute bounds required by the null layout.
    setResizable(false);
    
    // Centres the dialog
    setLocation(
        (int)facade.getMissionEditor().getLocation().getX() + facade.getMissionEditor().getWidth() / 2 - this.getWidth() / 2,
        (int)facade.getMissionEditor().getLocation().getY() + facade.getMissionEditor().getHeight()/ 2 - this.getHeight() / 2);
    
    // Icon picture
    final Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
    setIconImage(icone);
    // Label :  Host or Url
    this.labelHost = new JLabel();
    this.getContentPane().add(this.labelHost);
    labelHost.setBounds(10, 23, 53, 25);
    labelHost.setText("Host or url");
    
    // Labe : Password
    this.labelPassword = new JLabel();
    this.getContentPane().add(this.labelPassword);
    this.labelPassword.setText("Password");
    this.labelPassword.setBounds(10, 92, 57, 24);
    
    // TextField : Password
    this.textFieldPassword = new JPasswordField();
    this.getContentPane().add(this.textFieldPassword);
    this.textFieldPassword.setBounds(73, 92, 176, 24);
    // Ties the label to the field for accessibility and mnemonic focus.
    this.labelPassword.setLabelFor(textFieldPassword);
    
    // TextField Host or Url 
    this.textFieldHost = new JTextField();
    this.getContentPane().add(textFieldHost);
    textFieldHost.setBounds(73, 24, 176, 24);
    // The prefix stays in the text that is sent to checkData and generateAutoConfig unless the
    // user removes it. This panel only trims it.
    textFieldHost.setText("ftp://");
    
    // Button : Generate
    this.buttonGenerate = new JButton();
    this.getContentPane().add(buttonGenerate);
    buttonGenerate.setText("Generate");
    buttonGenerate.setBounds(169, 240, 80, 28);
    
    // Button : Close
    this.buttonClose = new JButton();
    this.getContentPane().add(buttonClose);
    buttonClose.setText("Close");
    buttonClose.setBounds(261, 240, 77, 28);
    
    // Labe : Login
    this.labelLogin = new JLabel();
    this.labelLogin.setText("Login");
    this.getContentPane().add(labelLogin);
    labelLogin.setBounds(10, 57, 51, 24);
    
    // Label : Port
    this.labelPort = new JLabel();
    this.getContentPane().add(labelPort);
    this.labelPort.setText("Port");
    this.labelPort.setBounds(259, 26, 28, 20);
    
    // TextField : Port 
    this.textFieldPort = new JTextField();
    this.getContentPane().add(textFieldPort);
    this.textFieldPort.setText("21");
    this.textFieldPort.setBounds(287, 25, 37, 22);
    
    // TextField : Login
    this.textFieldLogin = new JTextField();
    this.getContentPane().add(textFieldLogin);
    this.textFieldLogin.setBounds(73, 58, 176, 23);
    
    // CheckBox : Anonymous
    checkBoxAnonymous = new JCheckBox();
    this.getContentPane().add(checkBoxAnonymous);
    checkBoxAnonymous.setText("Anonymous");
    checkBoxAnonymous.setBounds(254, 59, 82, 20);
    
    // TextField : Remote missions path
    this.textFieldRemoteMissionsPath = new JTextField();
    this.getContentPane().add(textFieldRemoteMissionsPath);
    this.textFieldRemoteMissionsPath.setBounds(73, 127, 176, 25);
    
    // TextField : Remote profiles path
    this.textFieldRemoteProfilesPath = new JTextField();
    this.getContentPane().add(textFieldRemoteProfilesPath);
    this.textFieldRemoteProfilesPath.setBounds(73, 164, 176, 24);
    
    // Label : Missions
    labelMissionsPath = new JLabel();
    this.getContentPane().add(labelMissionsPath);
    labelMissionsPath.setText("/../missions");
    labelMissionsPath.setBounds(10, 132, 59, 15);
    
    // Label : Profiles
    labelProfilesPath = new JLabel();
    this.getContentPane().add(labelProfilesPath);
    labelProfilesPath.setText("/../profiles");
    labelProfilesPath.setBounds(10, 168, 53, 17);
    
    // TextField : Remote pbos path
    this.textFieldPbosRemotePath = new JTextField();
    this.getContentPane().add(textFieldPbosRemotePath);
    this.textFieldPbosRemotePath.setBounds(73, 199, 176, 25);
    
    // Label : Pbos
    this.labelPbos = new JLabel();
    this.getContentPane().add(labelPbos);
    labelPbos.setText("/../pbos");
    labelPbos.setBounds(10, 200, 53, 22);
    
    // If the generate button is pressed
    buttonGenerate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        generateButtonPerformed();
      }
    });
    
    // If the close button is pressed
    buttonClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeButtonPerformed();
      }
    });
    
    // If the checkboxAnonymous is checked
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
  }
  
  
  
  /**
   * When the anonymous checkbox is pressed, sets the anonymous value on the login field.
   */
  private void checkBoxAnonymousPerformed(){
    // Anonymous mode fixes the login and blanks and locks the password. Unchecking blanks the
    // login again but leaves the password empty.
    if(checkBoxAnonymous.isSelected()){
      textFieldLogin.setText("anonymous");
      textFieldLogin.setEnabled(false);
      textFieldPassword.setText("");
      textFieldPassword.setEnabled(false);
    }
    else{
      textFieldLogin.setText("");
      textFieldLogin.setEnabled(true);
      textFieldPassword.setEnabled(true);
    }
  }
  
  
  
  /**
   * When the button generate is pressed, generates the auto-config file with all parameters set.
   */
  private void generateButtonPerformed(){
    // Every field except the password is trimmed, so spaces in a password are kept. The three
    // remote paths never reach checkData and may be empty.
    String url = textFieldHost.getText().replace("ftp://", "").trim();
    String port = textFieldPort.getText().trim();
    String login = textFieldLogin.getText().trim();
    String password = new String(textFieldPassword.getPassword());
    String remoteMissionsFolderPath = textFieldRemoteMissionsPath.getText().trim();
    String remoteProfilesFolderPath = textFieldRemoteProfilesPath.getText().trim();
    String remotePbosFolderPath = textFieldPbosRemotePath.getText().trim();

    FtpService ftpService = new FtpService();
    try{
      // Validation runs before the folder chooser, so bad input is reported before the user picks
      // a folder and nothing is written.
      ftpService.checkData(url, port, login, password);
      
      // Display the dialog box to choose the folder where the file is saved
      JFileChooser fc = new JFileChooser();
      // Only a folder is chosen. The file name inside it is left to generateAutoConfig.
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int returnVal = fc.showOpenDialog(this);
      
      // If the save button has been pressed, generates the file in the selected folder 
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        ftpService.generateAutoConfig(url, port, login, password, file.getAbsolutePath(), 
            remoteMissionsFolderPath, remoteProfilesFolderPath, remotePbosFolderPath);
        JOptionPane.showMessageDialog(this, "Auto-config successfully generated.", "Auto-config", JOptionPane.INFORMATION_MESSAGE);

        // The password is blanked before dispose. The editor is then re-enabled and raised, as on
        // Close.
        textFieldPassword.setText("");
        this.dispose();
        facade.getMissionEditor().setEnabled(true);
        facade.getMissionEditor().toFront(); 
      }
    }
    catch(CheckException e){
      // Invalid input is a warning and the dialog stays open so the user can correct it.
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
    } 
    catch(WritingException e){
      // A write failure happens after validation passed. The dialog stays open so the user can
      // choose another folder.
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  } 

  /**
   * When the button close is clicked.
   */
  private void closeButtonPerformed(){
    textFieldPassword.setText("");
    this.dispose();
    facade.getMissionEditor().setEnabled(true);
    facade.getMissionEditor().toFront();
  }
  
  /**
   * When the windows is closing.
   */
  private void menuExitPerformed(){
    // This handler does not call dispose. JDialog's default close operation hides the dialog
    // instead.
    textFieldPassword.setText("");
    facade.getMissionEditor().setEnabled(true);
    facade.getMissionEditor().toFront();
  }
}
