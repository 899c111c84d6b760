package com.brarolio.service;

import com.brarolio.dao.AbstractCommonDAO;
import com.brarolio.dao.AbstractFtpDAO;
import com.brarolio.dao.CommonDAO;
import com.brarolio.dao.FtpDAO;
import com.brarolio.domain.Ftp;
import com.brarolio.dto.FtpDTO;
import com.brarolio.exception.CheckException;
import com.brarolio.exception.FtpException;
import com.brarolio.exception.LoadingException;
import com.brarolio.exception.WritingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Every window makes its own FtpService, so the connection, its settings and the DAO are static:
 * all instances share the client that connect or reconnect opened last. History and
 * auto-configurations are encrypted with a key fixed in the program, so an auto-config generated
 * on one machine imports on another. The history lives in the installation folder.
 */
public class FtpService {

	private static final AbstractFtpDAO ftpDAO = new FtpDAO();

	private static final AbstractCommonDAO commonDAO = new CommonDAO();

	/**
	 * Both modes must use the same transformation and key. Changing either makes existing history
	 * and auto-config files unreadable.
	 */
	private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

	/**
	 * The same bytes encrypt and decrypt. The 16 US-ASCII characters give the 16-byte key that
	 * AES-128 needs.
	 */
	private static final byte[] KEY = "q7Lr2#Vx9!mT4kZe".getBytes(StandardCharsets.US_ASCII);

	/** settings of the last connect, used again by reconnect */
	private static Ftp ftp;

	/**
	 * Starts as an unconnected client so getFtpClient never returns null. Reconnect replaces it
	 * only after a successful login.
	 */
	private static FTPClient ftpClient = new FTPClient();

	public FtpService() {

	}

	/**
	 * Checks the connection settings as Ftp.checkData does.
	 */
	public void checkData(String url, String port, String login, String password) throws CheckException {
		new Ftp(url, port, login, password).checkData();
	}

	/**
	 * Opens the shared connection with these settings and keeps them for reconnect.
	 */
	public void connect(String url, String port, String login, String password) throws FtpException {
		// The settings are stored before reconnect runs, so a later reconnect retries with them
		// even when this login fails.
		ftp = new Ftp(url, port, login, password);
		reconnect();
	}

	/**
	 * Closes the shared client if it is still connected, then opens and logs in a new one with
	 * the settings of the last connect.
	 * 
	 * @return the new client, which getFtpClient returns from now on
	 */
	public FTPClient reconnect() throws FtpException {
		// Without a prior connect there are no settings to reconnect with.
		if (ftp == null) {
			throw new FtpException("Not connected.");
		}
		// The old client is closed before the new one opens. A failure to close is ignored.
		if (ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				// the client is replaced anyway
			}
		}
		// A separate client is built so that the shared one is swapped only after login. On any
		// failure getFtpClient still returns the old, now disconnected, client.
		FTPClient client = new FTPClient();
		boolean logged = false;
		try {
			// A port that is not a number ends this method with NumberFormatException rather than
			// FtpException.
			client.connect(ftp.getUrl(), Integer.parseInt(ftp.getPort()));
			// Login is tried only when the server's greeting reply is a positive completion (2xx).
			logged = FTPReply.isPositiveCompletion(client.getReplyCode())
					&& client.login(ftp.getLogin(), ftp.getPassword());
			if (logged) {
				// Passive mode is set after login, so the client opens the data connections for
				// transfers.
				client.enterLocalPassiveMode();
			} else {
				// The refused client is closed before the exception, so no connection is left
				// open.
				client.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new FtpException("Can't connect to " + ftp.getUrl() + ":" + ftp.getPort() + ".");
		}
		if (!logged) {
			throw new FtpException("Login refused by " + ftp.getUrl() + ".");
		}
		ftpClient = client;
		return ftpClient;
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	/**
	 * Get the ftp connection history
	 * 
	 * @return the saved connections, or null when there is no history to read
	 */
	public List<FtpDTO> getFtpHistory() {
		try {
			List<FtpDTO> ftpDTOs = new ArrayList<FtpDTO>();
			// A LoadingException from the DAO gives null, not an empty list, so callers must check
			// for null.
			for (Ftp element : ftpDAO.readFtpHistory(createCipher(Cipher.DECRYPT_MODE), commonDAO.getInstallationPath())) {
				ftpDTOs.add(transformFtp2DTO(element));
			}
			return ftpDTOs;
		} catch (LoadingException e) {
			return null;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Saves a connection in the history, in place of an entry with the same url, port and login.
	 */
	public void updateFtpHistory(String url, String port, String login, String password, String remoteMissionsFolderPath,
			String remoteProfilesFolderPath, String remotePbosFolderPath) {
		try {
			String path = commonDAO.getInstallationPath();
			// The history is read before writing, so an entry with the same url, port and login is
			// replaced rather than duplicated.
			List<FtpDTO> ftpDTOs = getFtpHistory();
			if (ftpDTOs != null) {
				for (FtpDTO ftpDTO : ftpDTOs) {
					// Equals is called on the arguments, so url, port and login must not be null.
					// The password and folders are not compared, so a changed password still
					// replaces the old entry.
					if (url.equals(ftpDTO.getUrl()) && port.equals(ftpDTO.getPort()) && login.equals(ftpDTO.getLogin())) {
						ftpDAO.removeFtpHistory(transformDTO2Ftp(ftpDTO), path);
					}
				}
			}
			// Written even when reading the history failed or found nothing.
			ftpDAO.writeFtpHistory(createCipher(Cipher.ENCRYPT_MODE), new Ftp(url, port, login, password,
					remoteMissionsFolderPath, remoteProfilesFolderPath, remotePbosFolderPath), path);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// a history that can't be saved does not stop the connection
			e.printStackTrace();
		}
	}

	/**
	 * Remove a connection from the history
	 * 
	 * @return true if it was found and removed
	 */
	public boolean removeFtpHistory(FtpDTO ftpDTO) {
		String path = commonDAO.getInstallationPath();
		try {
			// the DAO removes from what it read last, so the history is read again first
			ftpDAO.readFtpHistory(createCipher(Cipher.DECRYPT_MODE), path);
		} catch (LoadingException e) {
			return false;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return false;
		}
		return ftpDAO.removeFtpHistory(transformDTO2Ftp(ftpDTO), path);
	}

	/**
	 * Generate an encrypted auto-config file in the given folder
	 */
	public void generateAutoConfig(String url, String port, String login, String password, String folder,
			String remoteMissionsFolderPath, String remoteProfilesFolderPath, String remotePbosFolderPath)
			throws WritingException {
		try {
			ftpDAO.writeAutoConfig(createCipher(Cipher.ENCRYPT_MODE), new Ftp(url, port, login, password,
					remoteMissionsFolderPath, remoteProfilesFolderPath, remotePbosFolderPath), folder);
		} catch (GeneralSecurityException | IOException e) {
			e.printStackTrace();
			throw new WritingException("Can't write auto-config in " + folder + ".");
		}
	}

	/**
	 * Import an auto-config
	 * 
	 * @param path the auto-config file or the folder it was generated in
	 */
	public FtpDTO importAutoConfig(String path) throws LoadingException {
		try {
			// A file that reads as some other kind of object also ends as LoadingException.
			return transformFtp2DTO(ftpDAO.readAutoConfig(createCipher(Cipher.DECRYPT_MODE), path));
		} catch (GeneralSecurityException | IOException | ClassNotFoundException | ClassCastException e) {
			e.printStackTrace();
			throw new LoadingException("Can't import auto-config " + path + ".");
		}
	}

	/**
	 * A new Cipher on each call, because an initialised Cipher keeps its mode and state.
	 */
	private Cipher createCipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}

	/**
	 * Sum of the sizes of the given FTPFiles
	 */
	public long getFtpFilesSize(Vector selectedFtpFiles) throws IOException {
		// Uses the shared client, so a reconnect from another window changes which connection this
		// reaches.
		return ftpDAO.getFtpFilesSize(selectedFtpFiles, ftpClient);
	}

	/**
	 * Prepare the download of a remote file into a local folder; the DAO takes the folder first.
	 */
	public void setDownload(String fileName, String localFolder) throws FileNotFoundException {
		ftpDAO.setDownload(localFolder, fileName, ftpClient);
	}

	public void download(String fileName) throws IOException {
		ftpDAO.download(fileName, ftpClient);
	}

	public void setUpload(File file) throws FileNotFoundException {
		ftpDAO.setUpload(file, ftpClient);
	}

	public void upload(String fileName) throws IOException {
		ftpDAO.upload(fileName, ftpClient);
	}

	public FtpDAO getFtpDAO() {
		return ftpDAO.getFtpDAO();
	}

	/**
	 * Delete a remote file, or a remote folder if it is empty
	 */
	public void delete(FTPFile ftpFile, String remoteFilePath) throws FtpException, IOException {
		// A folder is removed only if the server accepts it, which it refuses for a non-empty one.
		// A false reply becomes FtpException.
		boolean done = ftpFile.isDirectory() ? ftpClient.removeDirectory(remoteFilePath) : ftpClient.deleteFile(remoteFilePath);
		if (!done) {
			throw new FtpException("Can't delete " + ftpFile.getName() + ".");
		}
	}

	public void rename(FTPFile ftpFile, String currentPath, String newName) throws FtpException, IOException {
		// Both names are joined to the same folder, so a rename never moves the file elsewhere.
		if (!ftpClient.rename(join(currentPath, ftpFile.getName()), join(currentPath, newName))) {
			throw new FtpException("Can't rename " + ftpFile.getName() + ".");
		}
	}

	public void makeDirectory(String currentPath, String name) throws FtpException, IOException {
		if (!ftpClient.makeDirectory(join(currentPath, name))) {
			throw new FtpException("Can't create directory " + name + ".");
		}
	}

	private static String join(String folder, String name) {
		// join("/missions", "a.pbo") and join("/missions/", "a.pbo") both give "/missions/a.pbo".
		// Only a trailing slash on the folder is handled.
		return folder.endsWith("/") ? folder + name : folder + "/" + name;
	}

	private FtpDTO transformFtp2DTO(Ftp element) {
		FtpDTO ftpDTO = new FtpDTO();
		ftpDTO.setUrl(element.getUrl());
		ftpDTO.setPort(element.getPort());
		ftpDTO.setLogin(element.getLogin());
		ftpDTO.setPassword(element.getPassword());
		ftpDTO.setRemoteMissionsFolderPath(element.getRemoteMissionsFolderPath());
		ftpDTO.setRemoteProfilesFolderPath(element.getRemoteProfilesFolderPath());
		ftpDTO.setRemotePbosFolderPath(element.getRemotePbosFolderPath());
		return ftpDTO;
	}

	private Ftp transformDTO2Ftp(FtpDTO ftpDTO) {
		return new Ftp(ftpDTO.getUrl(), ftpDTO.getPort(), ftpDTO.getLogin(), ftpDTO.getPassword(),
				ftpDTO.getRemoteMissionsFolderPath(), ftpDTO.getRemoteProfilesFolderPath(),
				ftpDTO.getRemotePbosFolderPath());
	}

}
