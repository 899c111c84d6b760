/*
 * Lists the chosen local files in a confirmation window and, when OK is pressed, deletes them one
 * by one, reporting each failure in its own dialog. The constructor centres the window on the main
 * window and turns the inherited copy layout into a plain list by removing the destination label
 * and field panel. deleteFile then reloads sourceFileTable from the first file's parent folder,
 * shows a summary only when fileCount rose above zero, and closes the window. changeLanguage
 * relabels the remaining controls and keeps l for the later messages.
 */
package com.brarolio.ui.ftp.filemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DeleteFileWindow extends FileOperationsWindow {
	
    private Vector files;
    private FileTable sourceFileTable;
    private LanguageData ld;
    private int fileCount = 0;
    
    
    public DeleteFileWindow(Vector selectedFiles, FileTable sourceFileTable, LanguageData ld, MainWindow mainWindow){

        super(ld.get("DELETEDIALOG"));
        this.ld = ld;
        // Centres the window: its x is the main window's x plus half its width minus half this
        // width, so a main window at x=100 with width 800 and a dialog of width 300 gives x = 100
        // + 400 - 150 = 350; y is found the same way.
        setLocation((int)mainWindow.getLocation().getX() + mainWindow.getWidth()/2 - this.getWidth()/2,(int)mainWindow.getLocation().getY() + mainWindow.getHeight()/2 - this.getHeight()/2);
        if (OK) {
            files = new Vector();
            files = selectedFiles;
            this.sourceFileTable = sourceFileTable;
            
            copy.setText(" " + ld.get("DELETE"));
            contentFieldPanel.removeAll();
            contentLabelPanel.remove(copyTo);
            contentPanel.remove(contentFieldPanel);

            for(int i = 0; i < files.size(); i++){
                progressList.append(((File)files.elementAt(i)).getName() + "\n");
            }
            
            // One row per file, so the whole selection is visible without scrolling.
            int numberRowShown = files.size();
            progressList.setRows(numberRowShown);
            progressList.setPreferredSize(progressList.getPreferredScrollableViewportSize());
            scrollpane.updateUI();
            
            cancelButton.setText(ld.get("CANCEL"));
            okButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    deleteFile();
                }
            });
        }
    }
    
    /**
     * Delete the selected files
     *
     */
    public void deleteFile(){
        for(int i = 0; i < files.size(); i++){
            // Write permission is checked first so that case gets its own message naming the file;
            // other failures show the full path instead.
            if(((File)files.elementAt(i)).canWrite()){
                // A failed delete (a folder that is not empty) is reported like an exception.
                try{
                    if(!((File)files.elementAt(i)).delete()){
                        throw new java.io.IOException();
                    }
                    fileCount++;
                }
                catch(Exception e){
                    JOptionPane.showMessageDialog(mainPanel, ld.get("FILE") + " " + ((File)files.elementAt(i)).getPath() + " " + ld.get("DELETEERROR"), ld.get("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            }
            else{
                JOptionPane.showMessageDialog(mainPanel, ld.get("FILE") + " " + ((File)files.elementAt(i)).getName() + " " + ld.get("DELETEERROR") + " " + ld.get("NOWRITEPERMISSION") + ".", ld.get("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }
        
        // The table is reloaded whether or not any delete succeeded.
        sourceFileTable.Model.changeFileTable(((File)files.elementAt(0)).getParentFile());
        // fileCount only counts deletes that returned true.
        if(fileCount > 0){
        	JOptionPane.showMessageDialog(mainPanel, ld.get("FILESDELETED"), ld.get("DONE"), JOptionPane.INFORMATION_MESSAGE);
        }
        super.closeWin();
        this.dispose();
    }
    
    public void changeLanguage(LanguageData l){
        ld = l;
        copy.setText(" " + ld.get("DELETE"));
        cancelButton.setText(ld.get("CANCEL"));
    }
}
