package com.brarolio.ui.ftp.filemanager;

import com.brarolio.exception.FtpException;

import java.io.IOException;

/**
 * Opens the file manager on a local and a remote folder, over the connection FtpService holds.
 */
public class JFileManager {

	public JFileManager(String localPath, String remotePath) throws FtpException {
		try {
			// An IOException here comes from reading the remote folder, and is passed on as an
			// FtpException naming the path.
			MainWindow mainWindow = new MainWindow(localPath, remotePath, new LanguageData());
			mainWindow.setVisible(true);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FtpException("Can't read the remote folder " + remotePath + ".");
		}
	}
}
