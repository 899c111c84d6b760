package com.brarolio.dao;

import com.brarolio.domain.Ftp;
import com.brarolio.exception.LoadingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.net.ftp.FTPClient;
import org.dom4j.DocumentException;

/**
 * FTP contract: encrypted auto-config and history files live under the given user config path, and
 * transfers go through an Apache Commons Net FTPClient supplied by the caller.
 */
public abstract class AbstractFtpDAO implements DataAccessConstants {
	
	/**
	 * write an auto-configurations in an encrypted configuration file
	 * @param cipher the cipher
	 * @param ftp the ftp object to be saved
	 */
	public abstract void writeAutoConfig(Cipher cipher, Ftp ftp, String leaUserconfigPath) throws NoSuchAlgorithmException,
	NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, IOException;

	/**
	 * read an auto-configurations in an encrypted configuration file
	 * @param cipher the cipher
	 * @return the ftp object decrypted
	 */
	public abstract Ftp readAutoConfig(Cipher cipher, String leaUserconfigPath)
            throws FileNotFoundException, IOException, ClassNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException;
	

	/**
	 * recover all the ftp object stored in an encrypted ftp history file
	 * @param cipher the cipher
	 * @return a collection of all ftp object
	 * @throws LoadingException 
	 */
	public abstract Collection<Ftp> readFtpHistory(Cipher cipher, String leaUserconfigPath) throws LoadingException;
	
	/**
	 * write a ftp object in an encrypted ftp history file
	 * @param cipher the cipher
	 * @param ftp the ftp object to be saved
	 * @throws IllegalBlockSizeException 
	 * @throws IOException 
	 */
	public abstract void writeFtpHistory(Cipher cipher, Ftp ftp, String leaUserconfigPath) throws IllegalBlockSizeException, IOException;

	/**
	 * remove a ftp object 
	 * @param ftp the ftp object to be removed
	 */
	public abstract boolean removeFtpHistory(Ftp ftp, String leaUserconfigPath);
	
	/**
	 * upload a file on FTP server
	 * 
	 * 
	 */
	public abstract void upload(String fileUpload, FTPClient server) throws FileNotFoundException, IOException;

	public abstract FtpDAO getFtpDAO();

	public abstract String downloadXMLupdateFile(String url, FTPClient ftp) throws FileNotFoundException, IOException, DocumentException;
	
	/**
	 * Sums the remote sizes of the files listed in the raw Vector, using the given connected
	 * client.
	 */
	public abstract long getFtpFilesSize(Vector ftpFiles, FTPClient ftp) throws IOException;

	public abstract void setDownload(String folder, String fileDownload, FTPClient ftp) throws FileNotFoundException;

	public abstract void download(String missionPath, FTPClient server) throws IOException;
	
	public abstract void setUpload(File file, FTPClient ftp) throws FileNotFoundException;

	
}
