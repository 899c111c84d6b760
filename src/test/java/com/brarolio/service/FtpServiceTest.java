/*
 * Exercises FtpService against a real embedded FTP server and on disk: login and the connection
 * shared between instances, the history file kept in the installation folder, the auto-config file
 * round trip, and checks on the URL and port fields. The server is started once for the class and
 * stopped at the end, and every file lives under one temporary folder.
 */
package com.brarolio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brarolio.dto.FtpDTO;
import com.brarolio.exception.CheckException;
import com.brarolio.exception.FtpException;
import com.brarolio.exception.LoadingException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpServiceTest {

	/**
	 * Created before startServer runs and deleted after stopServer, so the server's home folder
	 * outlives every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static EmbeddedFtpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new EmbeddedFtpServer(tmp.newFolder("home"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void connectSharesOneClientAndReconnectReplacesIt() throws Exception {
		FtpService ftpService = new FtpService();
		try {
			ftpService.connect("127.0.0.1", server.getPort(), EmbeddedFtpServer.LOGIN, "wrong");
			fail("login with a wrong password");
		} catch (FtpException e) {
			// refused
		}
		ftpService.connect("127.0.0.1", server.getPort(), EmbeddedFtpServer.LOGIN, EmbeddedFtpServer.PASSWORD);
		// A second, fresh FtpService returns a connected client, so the test expects the client to
		// be shared among instances rather than held by each one.
		FTPClient first = new FtpService().getFtpClient();
		assertTrue(first.isConnected());

		// MakeDirectoryWindowFtp reconnects without dropping the connection first
		FTPClient second = new FtpService().reconnect();
		assertSame(second, ftpService.getFtpClient());
		// The old client is disconnected, while the shared reference now points to the new one.
		assertFalse(first.isConnected());
		assertTrue(second.isConnected());
	}

	@Test
	public void historyEntryIsReadBackAndRemoved() throws Exception {
		File installation = tmp.newFolder();
		String userDir = System.getProperty("user.dir");
		// user.dir is redirected to the empty temporary folder and the installation path is
		// recomputed, so the history file is written there; the finally block restores both.
		System.setProperty("user.dir", installation.getPath());
		new CommonService().determineInstallationPath();
		try {
			FtpService ftpService = new FtpService();
			// With no history file yet, the result is null, not an empty list.
			assertNull(ftpService.getFtpHistory());

			ftpService.updateFtpHistory("127.0.0.1", "2121", "tester", "old", "/m", "/p", "/b");
			ftpService.updateFtpHistory("localhost", "21", "anonymous", "", "/m2", "/p2", "/b2");
			// the same server and login again replaces the first entry
			ftpService.updateFtpHistory("127.0.0.1", "2121", "tester", "secret", "/missions", "/profiles", "/pbos");

			List<FtpDTO> history = ftpService.getFtpHistory();
			assertEquals(2, history.size());
			// At index 1, the replaced entry is expected at the end of the list, after the
			// localhost entry that was added between.
			FtpDTO entry = history.get(1);
			assertEquals("127.0.0.1", entry.getUrl());
			assertEquals("2121", entry.getPort());
			assertEquals("tester", entry.getLogin());
			assertEquals("secret", entry.getPassword());
			assertEquals("/missions", entry.getRemoteMissionsFolderPath());
			assertEquals("/profiles", entry.getRemoteProfilesFolderPath());
			assertEquals("/pbos", entry.getRemotePbosFolderPath());
			// the file is encrypted
			File[] files = installation.listFiles();
			// The history is the only file written into the installation folder.
			assertEquals(1, files.length);
			// ISO-8859-1 maps every byte to a character, so any file content reads without error
			// before the plain-text search.
			assertFalse(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1).contains("/missions"));

			assertTrue(ftpService.removeFtpHistory(entry));
			history = ftpService.getFtpHistory();
			assertEquals(1, history.size());
			assertEquals("localhost", history.get(0).getUrl());
			// A second removal of the same entry reports false.
			assertFalse(ftpService.removeFtpHistory(entry));
		} finally {
			System.setProperty("user.dir", userDir);
			new CommonService().determineInstallationPath();
		}
	}

	@Test
	public void generatedAutoConfigIsImportedWithTheSameFields() throws Exception {
		File folder = tmp.newFolder();
		FtpService ftpService = new FtpService();
		ftpService.generateAutoConfig("127.0.0.1", "2121", "tester", "secret", folder.getAbsolutePath(), "/missions",
				"/profiles", "/pbos");

		FtpDTO ftpDTO = ftpService.importAutoConfig(folder.getAbsolutePath());
		assertEquals("127.0.0.1", ftpDTO.getUrl());
		assertEquals("2121", ftpDTO.getPort());
		assertEquals("tester", ftpDTO.getLogin());
		assertEquals("secret", ftpDTO.getPassword());
		assertEquals("/missions", ftpDTO.getRemoteMissionsFolderPath());
		assertEquals("/profiles", ftpDTO.getRemoteProfilesFolderPath());
		assertEquals("/pbos", ftpDTO.getRemotePbosFolderPath());
		// the file itself may be chosen too
		File autoConfig = folder.listFiles()[0];
		assertEquals("secret", ftpService.importAutoConfig(autoConfig.getAbsolutePath()).getPassword());

		File other = tmp.newFile();
		// Content in any other form must be rejected with a LoadingException.
		Files.write(other.toPath(), "not an auto-config".getBytes(StandardCharsets.US_ASCII));
		try {
			ftpService.importAutoConfig(other.getAbsolutePath());
			fail("a file that is not an auto-config was imported");
		} catch (LoadingException e) {
			// refused
		}
	}

	@Test
	public void checkDataRejectsEmptyUrlAndPortThatIsNotANumber() throws Exception {
		FtpService ftpService = new FtpService();
		try {
			// The port here is valid, so the message must name the URL as the failing field.
			ftpService.checkData("", "21", "tester", "secret");
			fail("empty url accepted");
		} catch (CheckException e) {
			assertEquals("URL field is empty!", e.getMessage());
		}
		try {
			ftpService.checkData("127.0.0.1", "twenty-one", "tester", "secret");
			fail("port that is not a number accepted");
		} catch (CheckException e) {
			assertEquals("Port is invalid!", e.getMessage());
		}
		// Valid fields pass without throwing.
		ftpService.checkData("127.0.0.1", "21", "tester", "secret");
	}
}
