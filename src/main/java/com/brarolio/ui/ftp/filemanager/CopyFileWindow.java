package com.brarolio.ui.ftp.filemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.swing.JOptionPane;

public class CopyFileWindow extends FileOperationsWindow {
	
    private Vector files;
    private FileTable destinationFileTable;
    private String destinationPath;
    private File destinationFile;
    private int ueberschreiben = 0;
    private int fileCount = 0;
    private LanguageData ld;

    
    /**
     * Creates a CopyFileWindow from the selected files, the destinationpath, and the FileTable
     * where the files will be shown after copy
     * 
     * @param selectedFiles
     * @param destinationPath
     * @param destinationFileTable
     * @param ld
     */
    public CopyFileWindow(Vector selectedFiles, String destinationPath, FileTable destinationFileTable, LanguageData ld){
        super(ld.get("COPYDIALOG"));
        this.ld = ld;
        if (OK) {
            files = new Vector();
            files = selectedFiles;
            this.destinationFileTable = destinationFileTable;
            this.destinationPath = destinationPath;
    
            
            copy.setText(" " + ld.get("COPYDIALOGCOPY") + " : ");
            copyTo.setText(" " + ld.get("COPYDIALOGCOPYTO") + " : ");
            // A single selection shows its name, and several show "*".
            if(files.size() == 1){
                copyFile.setText(((File) files.elementAt(0)).getName());
            }
            else{
            	copyFile.setText("*");
            }
            copyFileTo.setText(destinationPath);
            cancelButton.setText(ld.get("CANCEL"));
            okButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    copyFile();
                }
            });
        }
    }
    
    /**
     * Copy the selected files.
     *
     */
    public void copyFile(){
        for(int i = 0; i < files.size(); i++){
        	// A separator is added only when the destination text lacks a trailing one, so "dir/"
        	// and "dir" give the same target.
        	if (copyFileTo.getText().endsWith(System.getProperty("file.separator"))) {
        		destinationFile = new File(copyFileTo.getText() + ((File) files.elementAt(i)).getName());
        	}
        	else {
                destinationFile = new File(copyFileTo.getText() + System.getProperty("file.separator") + ((File) files.elementAt(i)).getName());
        	}
        		
            try {
                // createNewFile returns false when the target already exists, so the user is
                // asked. YES_OPTION also marks a freshly created file for copying.
                if(destinationFile.createNewFile()){
                    ueberschreiben = JOptionPane.YES_OPTION;
                }
                else{
                    ueberschreiben = JOptionPane.showConfirmDialog(mainPanel, ld.get("FILE") + " " + destinationFile.getPath() + " " + ld.get("FILEEXISTSOVERWRITE"), ld.get("FILEEXISTS"), JOptionPane.YES_NO_OPTION);
                }
            } catch (IOException e) {
                // The target can't be made (a missing folder): the file is reported and skipped.
                ueberschreiben = JOptionPane.NO_OPTION;
                JOptionPane.showMessageDialog(mainPanel, " " + ld.get("FILE") + " " + ((File) files.elementAt(i)).getName() + " " + ld.get("COPYERROR"), ld.get("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            if(ueberschreiben == JOptionPane.YES_OPTION){
                try {
                    if (destinationFile.canWrite()){
                    	// Streamed, whatever its size; a file copied onto itself is left as it is.
                    	Files.copy(((File) files.elementAt(i)).toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        progressList.append(((File)files.elementAt(i)).getName() + "........." + ld.get("DONE") + "\n");
                        fileCount++;
                    }	
                    else{
                    	JOptionPane.showMessageDialog(mainPanel, ld.get("FILE") + " " + ((File)files.elementAt(i)).getName() + " " + ld.get("COPYERROR") + " " +  ld.get("NOWRITEPERMISSION") + ".", ld.get("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }	
                }
                catch(IOException io){
                    JOptionPane.showMessageDialog(mainPanel, " " + ld.get("FILE") + " " + ((File) files.elementAt(i)).getName() + " " + ld.get("COPYERROR"), ld.get("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        
        // The table is refreshed from the parent of the last target. This would throw if files
        // were empty, because destinationFile would then be unset.
        destinationFileTable.Model.changeFileTable(destinationFile.getParentFile());
        if(fileCount > 0){
        	JOptionPane.showMessageDialog(mainPanel, ld.get("FILESCOPIED"), ld.get("DONE"),JOptionPane.INFORMATION_MESSAGE);
        }
        super.closeWin();
        this.dispose();
    }
    
    /**
     * Labels are refreshed from l, which is kept for the later messages.
     */
    public void changeLanguage(LanguageData l){
        ld = l;
        copy.setText(" " + ld.get("COPYDIALOGCOPY") + " : ");
        copyTo.setText(" " + ld.get("COPYDIALOGCOPYTO") + " : ");
        cancelButton.setText(ld.get("CANCEL"));
    }
}
