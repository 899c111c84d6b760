package com.brarolio.ui.ftp.filemanager;

import com.brarolio.controler.Observateur;
import com.brarolio.exception.FtpException;
import com.brarolio.service.FtpService;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Runs the upload off the event thread so the progress bar can repaint during the transfer.
 */
public class UploadFile extends Thread{
	/**  It keeps a copy of the current window */
	private MainWindow mainWindow;
	/**  It keeps a copy of the filetable model on the left */
	private FileTable leftFileTable;
	/**  It keeps a copy of the filetable model on the right */
	private FileTableFtp rightFileTable;
	/** progress bar used to show the upload  */
	private JProgressBar leftProgressBar;
	
	/**
	 * Constructor of class UploadFile.
	 * @param mainWindow
	 * @param leftFileTable FileTable the models of the file table which contains the files to upload
	 * @param rightFileTable FileTableFtp the models of the file table which to refresh
	 * @param leftProgressBar JProgressBar the progress bar used to show upload advancement
	 */
	public UploadFile(MainWindow mainWindow, FileTable leftFileTable, FileTableFtp rightFileTable, JProgressBar leftProgressBar){
		this.mainWindow = mainWindow;
		this.leftFileTable = leftFileTable;
		this.rightFileTable = rightFileTable;
		this.leftProgressBar = leftProgressBar;
		
	}
	
	@Override
	public void run(){
		File file = null;
		FtpService ftpService = null;
		FTPClient ftpClient = null;
		FTPFile[] ftpFiles = null;
		int response = 0;
		int count = 0;
		long size = 0;
		// With nothing selected, nothing happens and no message is shown.
		if(leftFileTable.getSelectedFiles().size() > 0){
			ftpService = new FtpService();
			ftpClient = ftpService.getFtpClient();
			try{
				//drop any open connection before reconnecting
				try{
					ftpClient.disconnect();
				}catch(Exception e){}
				
				ftpClient = ftpService.reconnect();
				ftpClient.changeWorkingDirectory(rightFileTable.getRemotePath());
				
				//initialize progress bar witch file(s) size
				leftProgressBar.setMinimum(0);
				size = 0;
				for(int i=0;i<leftFileTable.getSelectedFiles().size();i++){
					size += leftFileTable.getSelectedFiles().elementAt(i).length();
				}
				// The bar counts in int, so a total past Integer.MAX_VALUE bytes is counted in
				// steps of scale bytes.
				final long scale = size / Integer.MAX_VALUE + 1;
				leftProgressBar.setMaximum((int)(size / scale));
				leftProgressBar.setVisible(true);
				count = 0;
				long sent = 0;
				for(int i=0;i<leftFileTable.getSelectedFiles().size();i++){
					file = leftFileTable.getSelectedFiles().elementAt(i);
					// bytes of the files before this one, skipped ones included
					final long sentBefore = sent;
					sent += file.length();
					// The remote directory is listed again for every file so that a name uploaded
					// earlier in this loop counts as existing.
					ftpFiles = ftpClient.listFiles();
					response = JOptionPane.YES_OPTION;
					//test if the file exists
					for(int j=0;j<ftpFiles.length;j++){
						if(ftpFiles[j].getName().equals(file.getName())){
							// showConfirmDialog returns 0 for YES and 1 for NO. If several remote
							// entries matched the name, the last answer would win.
							response = JOptionPane.showConfirmDialog(mainWindow,
									file.getName() + " already exists. Overwrite?",
									"Transfert",
									JOptionPane.YES_NO_OPTION);							
						}
					}
					//upload only if the file is new or the user agreed to overwrite it
					if(response == JOptionPane.YES_OPTION){
						count++;
						ftpService.setUpload(file);
						// The observer reports the bytes of this file; the bar covers all selected
						// files, so the bytes of the files before it are added.
						ftpService.getFtpDAO().getUis().addObservateur(new Observateur() {	
							@Override
							public void update(double value) {
								System.out.println("value: "+value);
								leftProgressBar.setValue((int)((sentBefore + (long)value) / scale));
								
							}
						});
						ftpService.upload(file.getName());
						// The observer is removed after each file so that later files do not stack
						// extra listeners.
						ftpService.getFtpDAO().getUis().delObservateur();
					}
				}
				//refresh the file table model
				ftpFiles = ftpClient.listFiles();
				rightFileTable.Model.changeFileTable(ftpFiles);

				//report success only if not aborted and something was uploaded
				if(!mainWindow.isAbort() && count > 0){
					JOptionPane.showMessageDialog(mainWindow,
							"File(s) uploaded.",
							"Transfert",
							JOptionPane.INFORMATION_MESSAGE);
				}					
			}catch(FtpException e){
				e.printStackTrace();
				if(!mainWindow.isAbort()){
					JOptionPane.showMessageDialog(mainWindow, e.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}catch(IOException e){
				e.printStackTrace();
				if(!mainWindow.isAbort()){
					JOptionPane.showMessageDialog(mainWindow, "Can't access to disk.", "Error",
						JOptionPane.ERROR_MESSAGE);
				}
			}finally{
				// The progress bar is always hidden and reset, even after an error.
				leftProgressBar.setVisible(false);
				leftProgressBar.setValue(0);
			}
		}
	}
}
