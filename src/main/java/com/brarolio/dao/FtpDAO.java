/*
 * Stores FTP connection settings encrypted on disk and moves files to and from an FTP server. Each
 * Ftp is sealed with the caller's Cipher and serialized, either alone in the auto-config file or
 * as an ArrayList in the history file, and every read goes through openStream, whose filter admits
 * only those container types. readFtpHistory caches the sealed and the decrypted history side by
 * side, and removeFtpHistory works on that cache by index, so it only finds entries after a
 * successful read. A transfer needs setUpload or setDownload first, to open the counting stream
 * that upload or download then uses and closes.
 */
package com.brarolio.dao;

import com.brarolio.domain.Ftp;
import com.brarolio.exception.LoadingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Each Ftp is kept as a SealedObject: the auto-config file holds one, the history file an
 * ArrayList of them. Transfers go through the counting streams opened by setUpload and
 * setDownload, so observers can be attached before upload or download runs.
 */
public class FtpDAO extends AbstractFtpDAO {

	private static final String AUTOCONFIG_FILE = "ftp.autoconfig";

	private static final String HISTORY_FILE = "ftp.history";

	/**
	 * Opened by setUpload and closed by upload, so each setUpload serves one upload; observers are
	 * attached through getUis in between.
	 */
	private UploadCountingIntputStream uis;

	/**
	 * Opened by setDownload and closed by download, so each setDownload serves one download.
	 */
	private DownloadCountingOutputStream dos;

	/**
	 * History entries as last read by readFtpHistory, still sealed, and the same entries
	 * decrypted; removeFtpHistory finds the entry to drop in the second and removes it from both.
	 */
	private List<SealedObject> sealedHistory = new ArrayList<SealedObject>();

	/**
	 * Kept in the same order as sealedHistory: index i in one is index i in the other, which lets
	 * removeFtpHistory drop the sealed entry without decrypting again.
	 */
	private List<Ftp> history = new ArrayList<Ftp>();

	@Override
	public void writeAutoConfig(Cipher cipher, Ftp ftp, String leaUserconfigPath) throws NoSuchAlgorithmException,
	NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, IOException {
		// FileOutputStream truncates an existing file, so the previous auto-config is replaced.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(autoConfigFile(leaUserconfigPath)));
		try {
			out.writeObject(new SealedObject(ftp, cipher));
		} finally {
			out.close();
		}
	}

	@Override
	public Ftp readAutoConfig(Cipher cipher, String leaUserconfigPath)
            throws FileNotFoundException, IOException, ClassNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		ObjectInputStream in = openStream(autoConfigFile(leaUserconfigPath));
		try {
			// The filter only passes the SealedObject; the Ftp inside is deserialized by
			// getObject, so the cipher must decrypt with the key that sealed it.
			return (Ftp) ((SealedObject) in.readObject()).getObject(cipher);
		} finally {
			in.close();
		}
	}

	/**
	 * The path is either the auto-config file itself or the folder it was generated in.
	 */
	private static File autoConfigFile(String path) {
		File file = new File(path);
		// Example: a folder "cfg" gives "cfg/ftp.autoconfig"; any other path, existing or not, is
		// used as it is.
		if (file.isDirectory()) {
			file = new File(file, AUTOCONFIG_FILE);
		}
		return file;
	}

	@Override
	public Collection<Ftp> readFtpHistory(Cipher cipher, String leaUserconfigPath) throws LoadingException {
		List<SealedObject> sealed = null;
		List<Ftp> ftps = new ArrayList<Ftp>();
		try {
			// Any failure, even one entry that does not decrypt, ends the read with
			// LoadingException and leaves the cached lists as they were.
			sealed = readSealedHistory(leaUserconfigPath);
			if (sealed != null) {
				for (SealedObject sealedObject : sealed) {
					ftps.add((Ftp) sealedObject.getObject(cipher));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new LoadingException("Can't read ftp history.");
		}
		if (sealed == null) {
			throw new LoadingException("No ftp history.");
		}
		// Both lists are replaced together, after every entry decrypted, so they keep the same
		// length and order.
		sealedHistory = sealed;
		history = ftps;
		// A copy, so callers can change what they get without shifting the indices
		// removeFtpHistory relies on.
		return new ArrayList<Ftp>(ftps);
	}

	@Override
	public void writeFtpHistory(Cipher cipher, Ftp ftp, String leaUserconfigPath) throws IllegalBlockSizeException, IOException {
		List<SealedObject> sealed = null;
		try {
			// The file is read again rather than the cache, so the entry is added to what is on
			// disk; the cached lists stay as of the last readFtpHistory.
			sealed = readSealedHistory(leaUserconfigPath);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		if (sealed == null) {
			sealed = new ArrayList<SealedObject>();
		}
		sealed.add(new SealedObject(ftp, cipher));
		writeSealedHistory(sealed, leaUserconfigPath);
	}

	@Override
	public boolean removeFtpHistory(Ftp ftp, String leaUserconfigPath) {
		// Only the first matching entry is removed; duplicates stay in the file.
		for (int i = 0; i < history.size(); i++) {
			Ftp entry = history.get(i);
			// Ftp has no equals, so every field is compared
			if (same(entry.getUrl(), ftp.getUrl()) && same(entry.getPort(), ftp.getPort())
					&& same(entry.getLogin(), ftp.getLogin()) && same(entry.getPassword(), ftp.getPassword())
					&& same(entry.getRemoteMissionsFolderPath(), ftp.getRemoteMissionsFolderPath())
					&& same(entry.getRemoteProfilesFolderPath(), ftp.getRemoteProfilesFolderPath())
					&& same(entry.getRemotePbosFolderPath(), ftp.getRemotePbosFolderPath())) {
				// Both lists lose the entry before the write, so if writing fails the cache no
				// longer holds it while the file still does.
				history.remove(i);
				sealedHistory.remove(i);
				try {
					writeSealedHistory(sealedHistory, leaUserconfigPath);
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Two nulls count as the same; null and a value do not.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return the sealed entries of the history file, or null when there is no such file
	 */
	@SuppressWarnings("unchecked")
	private static List<SealedObject> readSealedHistory(String leaUserconfigPath) throws IOException, ClassNotFoundException {
		// The history always sits inside the folder, whereas the auto-config path may name the
		// file itself.
		File file = new File(leaUserconfigPath, HISTORY_FILE);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = openStream(file);
		try {
			return (List<SealedObject>) in.readObject();
		} finally {
			in.close();
		}
	}

	private static void writeSealedHistory(List<SealedObject> sealed, String leaUserconfigPath) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(leaUserconfigPath, HISTORY_FILE)));
		try {
			// Copied into an ArrayList so the file always holds that class, the only list type
			// openStream's filter admits on reading.
			out.writeObject(new ArrayList<SealedObject>(sealed));
		} finally {
			out.close();
		}
	}

	private static ObjectInputStream openStream(File file) throws IOException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		// "!*" rejects every class not named before it, so any other object in the file makes
		// readObject fail.
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.ArrayList;javax.crypto.SealedObject;java.lang.*;!*"));
		return in;
	}

	@Override
	public void upload(String fileUpload, FTPClient server) throws FileNotFoundException, IOException {
		try {
			server.setFileType(FTP.BINARY_FILE_TYPE);
			// storeFile returns false when the transfer is refused; the server's last reply
			// becomes the exception message.
			if (!server.storeFile(fileUpload, uis)) {
				throw new IOException(server.getReplyString());
			}
		} finally {
			// Closed even when the transfer fails, so a retry needs a new setUpload.
			uis.close();
		}
	}

	@Override
	public FtpDAO getFtpDAO() {
		return this;
	}

	/**
	 * Nothing calls this yet: fetches the remote XML file and returns its text once parsed.
	 */
	@Override
	public String downloadXMLupdateFile(String url, FTPClient ftp) throws FileNotFoundException, IOException, DocumentException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		// The whole file is held in memory first; a refused transfer is reported as
		// FileNotFoundException naming the remote path.
		if (!ftp.retrieveFile(url, out)) {
			throw new FileNotFoundException(url);
		}
		// Parsing fails with DocumentException on malformed content, so only well-formed XML comes
		// back, as dom4j prints it.
		return new SAXReader().read(new ByteArrayInputStream(out.toByteArray())).asXML();
	}

	@Override
	public long getFtpFilesSize(Vector ftpFiles, FTPClient ftp) throws IOException {
		long size = 0;
		for (Object file : ftpFiles) {
			// Each element must be an FTPFile; the sum is a long, so three files of 2 GB each
			// total 6 GB without overflow.
			size += ((FTPFile) file).getSize();
		}
		return size;
	}

	@Override
	public void setDownload(String folder, String fileDownload, FTPClient ftp) throws FileNotFoundException {
		// The local file is created or truncated right away, before download is called.
		dos = new DownloadCountingOutputStream(new FileOutputStream(folder + "/" + fileDownload));
	}

	@Override
	public void download(String missionPath, FTPClient server) throws IOException {
		try {
			server.setFileType(FTP.BINARY_FILE_TYPE);
			// retrieveFile returns false when the transfer is refused; the server's last reply
			// becomes the exception message.
			if (!server.retrieveFile(missionPath, dos)) {
				throw new IOException(server.getReplyString());
			}
		} finally {
			// Closed even on failure, so a retry needs a new setDownload.
			dos.close();
		}
	}

	@Override
	public void setUpload(File file, FTPClient ftp) throws FileNotFoundException {
		// The local file is opened here, so a missing file fails before any FTP command is sent.
		uis = new UploadCountingIntputStream(new FileInputStream(file));
	}

	public UploadCountingIntputStream getUis() {
		return uis;
	}

	public DownloadCountingOutputStream getDos() {
		return dos;
	}

}
