/*
 * Starts an Apache FtpServer for tests in its constructor, bound to the loopback address on a port
 * the system chooses, with a single user whose home is the given folder. getPort reports the port
 * to connect to, and stop shuts the server down.
 */
package com.brarolio.service;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Apache FtpServer started by a test on 127.0.0.1 and a free port, with one user "tester" /
 * "secret" who may write in the given home folder.
 */
public class EmbeddedFtpServer {

	public static final String LOGIN = "tester";

	public static final String PASSWORD = "secret";

	private final FtpServer server;

	private final Listener listener;

	public EmbeddedFtpServer(File home) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, so parallel runs don't clash; the real port is
		// read back from the listener.
		listenerFactory.setPort(0);
		listener = listenerFactory.createListener();
		serverFactory.addListener("default", listener);

		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(LOGIN);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getAbsolutePath());
		// WritePermission is the user's only authority, which lets the tests create files in the
		// home folder.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		userManager.save(user);
		serverFactory.setUserManager(userManager);

		server = serverFactory.createServer();
		server.start();
	}

	public String getPort() {
		// Returned as a String because FtpService.connect takes the port as text.
		return String.valueOf(listener.getPort());
	}

	public void stop() {
		server.stop();
	}
}
