/*
 * Carries one FTP connection between FtpService and the windows: host, port, credentials and three
 * remote folder paths. FtpService copies every field to and from the Ftp domain object in both
 * directions when it reads and saves the history or an auto-config.
 */
package com.brarolio.dto;

/**
 * 
 * DTO for ftp connection settings
 * 
 */
public class FtpDTO {

    private String url;

    /**
     * Kept as text; FtpService.reconnect turns it into a number with Integer.parseInt only when it
     * opens the connection.
     */
    private String port;

    private String login;

    private String password;

    /**
     * The three remote paths travel with the connection in history and auto-config files but play
     * no part in connecting.
     */
    private String remoteMissionsFolderPath;

    private String remoteProfilesFolderPath;

    private String remotePbosFolderPath;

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

    public String getRemotePbosFolderPath() {
        return remotePbosFolderPath;
    }

    public void setRemotePbosFolderPath(String remotePbosFolderPath) {
        this.remotePbosFolderPath = remotePbosFolderPath;
    }
}
