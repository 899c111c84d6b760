/*
 * Runs as a thread that downloads the files selected in the remote table into the local table's
 * current folder while driving rightProgressBar by bytes. run drops and reopens the FtpService
 * connection, changes to the remote path and sizes the bar from the total of the selected files.
 * Each file is then checked to stay inside the local folder, confirmed by the user if it already
 * exists, and downloaded with an observer on the DAO stream that moves the bar. Afterwards the
 * local table is reloaded and a message shown; errors are only shown when mainWindow is not
 * aborting, and finally always hides and resets the bar.
 */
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
 * Download files thread
 * 
 *
 */
public class DownloadFile extends Thread {

	private MainWindow mainWindow;
	private FileTable leftFileTable;
	private FileTableFtp rightFileTable;
	private JProgressBar rightProgressBar;
	
	public DownloadFile(MainWindow mainWindow, FileTable leftFileTable, FileTableFtp rightFileTable, JProgressBar rightProgressBar) {
		this.mainWindow = mainWindow;
		this.leftFileTable = leftFileTable;
		this.rightFileTable = rightFileTable;
		this.rightProgressBar = rightProgressBar;
	}
	
	public void run() {
		// With nothing selected the thread ends without touching the connection or the bar.
		if(rightFileTable.getSelectedFiles().size() > 0){
            FtpService ftpService = new FtpService();
			FTPClient ftpClient = ftpService.getFtpClient();
			try {
				try{
					ftpClient.disconnect();
				} catch (Exception e){
				}
				ftpClient = ftpService.reconnect();
                ftpClient.changeWorkingDirectory(rightFileTable.getRemotePath());
                
                rightProgressBar.setMinimum(0);
                // The bar counts in int, so a total past Integer.MAX_VALUE bytes is counted in
                // steps of scale bytes.
                long size = ftpService.getFtpFilesSize(rightFileTable.getSelectedFiles());
                // The +1 keeps scale at least 1, so size 0 gives scale 1 and maximum 0; a total of
                // 5,000,000,000 bytes gives 5,000,000,000 / 2,147,483,647 = 2, plus 1 is 3, and a
                // maximum of 1,666,666,666.
                final long scale = size / Integer.MAX_VALUE + 1;
                rightProgressBar.setMaximum((int)(size / scale));
                System.out.println("Size: " + size);
                rightProgressBar.setVisible(true);
            	int count = 0;
            	long received = 0;
                
                for(int i=0; i<rightFileTable.getSelectedFiles().size(); i++){
                    FTPFile ftpFile  = rightFileTable.getSelectedFiles().elementAt(i);
                    // bytes of the files before this one, skipped ones included
                    final long receivedBefore = received;
                    received += ftpFile.getSize();
                    // A file that does not exist yet is downloaded without asking.
                    int response = JOptionPane.YES_OPTION;
                    // The remote name is joined to the local folder; a name such as "../x"
                    // resolves outside it and the file is skipped without a message.
                    File file = new File(leftFileTable.getActualPath()+"/"+ftpFile.getName());
                    if (!isInsideFolder(new File(leftFileTable.getActualPath()), file)) {
                    	continue;
                    }
                    // Answering NO leaves response unequal to YES_OPTION, so the file is skipped
                    // and not counted.
                    if (file.exists()) {
                    	response = JOptionPane.showConfirmDialog(mainWindow,file.getName()+" already exists. Overwrite?", "Transfert", JOptionPane.YES_NO_OPTION);
                    }
                    if (response == JOptionPane.YES_OPTION) {
                        // count counts files the user accepted, not finished downloads, and
                        // decides whether the success message appears.
                        count++;
                        ftpService.setDownload(ftpFile.getName(), leftFileTable.getActualPath());
                        ftpService.getFtpDAO().getDos().addObservateur(new Observateur() {
							
							@Override
							public void update(double value) {
								System.out.println("value: "+value);
								// The observer's value is added to the bytes before this file and
								// divided by scale, so with receivedBefore 1000, value 500 and
								// scale 1 the bar shows 1500.
								rightProgressBar.setValue((int)((receivedBefore + (long)value) / scale));
							}
						});
                    
                        ftpService.download(ftpFile.getName());
                    
                        // The observer is removed after each file, before the next file adds its
                        // own with a larger receivedBefore.
                        ftpService.getFtpDAO().getDos().delObservateur();
                    }
                }
                
                File file = new File(leftFileTable.getActualPath());
                leftFileTable.Model.changeFileTable(file);
                
        		// No success message while aborting or when every file was skipped.
        		if(!mainWindow.isAbort() && count > 0){
        			JOptionPane.showMessageDialog(mainWindow, "File(s) downloaded.", "Transfert", JOptionPane.INFORMATION_MESSAGE);
        			
        		}
			}
			catch(FtpException e){
				e.printStackTrace();
    			if(!mainWindow.isAbort()){
    				JOptionPane.showMessageDialog(mainWindow, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    			}
			}
			catch(IOException e){
				e.printStackTrace();
    			if(!mainWindow.isAbort()){
    				JOptionPane.showMessageDialog(mainWindow, "Can't access to disk.", "Error", JOptionPane.ERROR_MESSAGE);
    			}
			} finally {
				rightProgressBar.setVisible(false);
				rightProgressBar.setValue(0);
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. Adding a separator to base stops
	 * "/data/dl" from accepting "/data/dl2/x", and the folder itself is not counted as inside. An
	 * IOException here reaches the disk error message in run.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}
}
