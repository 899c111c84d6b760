/*
 * Holds FTP connection settings (url, port, login, password) and three remote folder paths, and
 * checks them on demand. Every value is a string, and the port stays as text until checkData
 * parses it. The class is Serializable, so all of these fields, the password included, go into its
 * serialized form.
 */
package com.brarolio.domain;

import com.brarolio.exception.CheckException;

import java.io.Serializable;

public class Ftp implements Serializable{
	private static final long serialVersionUID = -6018927123166125073L;
	private String login;
	private String password;
	private String url;
	private String port; 
	private String remoteMissionsFolderPath;
	private String remoteProfilesFolderPath;
	private String remotePbosFolderPath;
	
	public String getRemoteMissionsFolderPath() {
		return remoteMissionsFolderPath;
	}

	public void setRemoteMissionsFolderPath(String remoteMissionsFolderPath) {
		this.remoteMissionsFolderPath = remoteMissionsFolderPath;
	}

	public String getRemoteProfilesFolderPath() {
		return remoteProfilesFolderPath;
	}

	public void setRemoteProfilesFolderPath(String remoteProfilesFolderPath) {
		this.remoteProfilesFolderPath = remoteProfilesFolderPath;
	}

	public Ftp(){
		
	}
	public Ftp(String url,String port,String login, String password,String remoteMissionsFolderPath,String remoteProfilesFolderPath,String remotePbosFolderPath){
		this.url = url;
		this.login = login;
		this.port = port;
		this.password = password;
		this.remoteMissionsFolderPath = remoteMissionsFolderPath;
		this.remoteProfilesFolderPath = remoteProfilesFolderPath;
		this.remotePbosFolderPath = remotePbosFolderPath;
	}
	
	/**
	 * Leaves the three remote folder paths null.
	 */
	public Ftp(String url,String port,String login, String password){
		this.url = url;
		this.login = login;
		this.port = port;
		this.password = password;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getRemotePbosFolderPath() {
		return remotePbosFolderPath;
	}
	public void setRemotePbosFolderPath(String remotePbosFolderPath) {
		this.remotePbosFolderPath = remotePbosFolderPath;
	}
	/**
	 * Checks run in the order url, login, password, port, and the first failure throws a
	 * CheckException; url, login and port must be neither null nor empty.
	 */
	public void checkData() throws CheckException{
		if("".equals(this.getUrl()) || this.getUrl() == null )throw new CheckException("URL field is empty!");
		if("".equals(this.getLogin()) || this.getLogin() == null )throw new CheckException("Login field is empty!");
		// Login is known to be non-null here, so an empty password passes only with the exact
		// login "anonymous"; for example, login "anonymous" with password "" is accepted.
		if(this.getPassword().equals("") && !(this.getLogin().equals("anonymous")) )throw new CheckException("Password field is empty!");
		if("".equals(this.getPort()) || this.getPort() == null )throw new CheckException("Port field is empty!");
		// Any string that Integer.parseInt accepts passes, such as "21", while "21a" becomes the
		// CheckException "Port is invalid!".
		try{
			Integer.parseInt(this.port);
			
		}catch(NumberFormatException e){
			throw new CheckException("Port is invalid!");
		}
		
		
	}

}
