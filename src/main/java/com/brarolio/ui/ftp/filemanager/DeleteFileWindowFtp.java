/*
 * Lists the selected remote files and, when OK is pressed, deletes them on the FTP server, then
 * shows the server's new listing in the remote table. deleteFile logs the shared client out,
 * ignoring any error, reconnects through FtpService and moves to the table's remote path before
 * deleting. Each file is deleted by the remote path and its name joined with "/". An FtpException
 * or IOException ends the loop at that file, skips the refresh and shows the message. The window
 * is closed in every case.
 */
package com.brarolio.ui.ftp.filemanager;

import com.brarolio.exception.FtpException;
import com.brarolio.service.FtpService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class DeleteFileWindowFtp extends FileOperationsWindow {
	
    private Vector ftpFiles;
    private FileTableFtp sourceFileTable;
    private LanguageData ld;
    private int fileCount = 0;
    
    public DeleteFileWindowFtp(Vector selectedFiles, FileTableFtp rightFileTable, LanguageData ld, MainWindow mainWindow){

        super(ld.get("DELETEDIALOG"));
        this.ld = ld;
        // Same centring as the local delete window: main window origin plus half its size minus
        // half this window's size.
        setLocation((int)mainWindow.getLocation().getX() + mainWindow.getWidth()/2 - this.getWidth()/2,(int)mainWindow.getLocation().getY() + mainWindow.getHeight()/2 - this.getHeight()/2);
        if (OK) {
            ftpFiles = new Vector();
            ftpFiles = selectedFiles;
            this.sourceFileTable = rightFileTable;
            
            copy.setText(" " + ld.get("DELETE"));
            // The destination field is dropped so only the list of names remains.
            contentFieldPanel.removeAll();
            contentLabelPanel.remove(copyTo);
            contentPanel.remove(contentFieldPanel);

            for(int i = 0; i < ftpFiles.size(); i++){
                progressList.append(((FTPFile)ftpFiles.elementAt(i)).getName() + "\n");
            }
            
            int numberRowShown = ftpFiles.size();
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
    	try {
        	FtpService ftpService = new FtpService();
        	FTPClient ftpClient = ftpService.getFtpClient();
        	// A failed logout, for example on a session that already dropped, is ignored so the
        	// reconnect still runs.
        	try{
        		ftpClient.logout();
        	} catch (Exception e){
        	}
    		ftpClient = ftpService.reconnect();
    				
    		// Setting the working directory here makes the later listFiles list this same folder.
    		ftpClient.changeWorkingDirectory(sourceFileTable.getRemotePath());
    		
    		for(int i = 0; i < ftpFiles.size(); i++){
                FTPFile ftpFile  = (FTPFile)ftpFiles.elementAt(i);
                // A remote path "/pub" and a name "a.txt" give "/pub/a.txt".
                String filePath = sourceFileTable.getRemotePath()+"/"+ftpFile.getName();
                ftpService.delete(ftpFile, filePath);
            }
    		
            // The table is refilled from what the server reports, so files that could not be
            // deleted still show.
            FTPFile[] listing = ftpClient.listFiles();
            sourceFileTable.Model.changeFileTable(listing);
		} catch (FtpException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}    	
    	
        // Reached after success or after either caught error.
        super.closeWin();
        this.dispose();
    }
    
    public void changeLanguage(LanguageData l){
        ld = l;
        copy.setText(" " + ld.get("DELETE"));
        cancelButton.setText(ld.get("CANCEL"));
    }
}
