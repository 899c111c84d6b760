package com.brarolio.ui.ftp.filemanager;

import com.brarolio.exception.FtpException;
import com.brarolio.service.FtpService;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Table of the entries of a remote folder, read through the client FtpService holds, folders
 * first. The first row is ".." below the root; a double-click on it or on a folder opens that
 * folder.
 */
@SuppressWarnings("serial")
public class FileTableFtp extends JTable {

	/** the model; changeFileTable shows a listing of the remote folder */
	public FileTableFtpModel Model;

	/** absolute path of the remote folder shown */
	private String remotePath;

	/**
	 * Lists the remote folder; when it can't be entered, the folder the client is in is shown.
	 */
	public FileTableFtp(String remotePath) throws IOException {
		Model = new FileTableFtpModel();
		setModel(Model);
		setShowGrid(false);
		getColumnModel().getColumn(0).setPreferredWidth(200);
		getColumnModel().getColumn(1).setPreferredWidth(70);
		getColumnModel().getColumn(2).setPreferredWidth(120);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				// The ".." row is built with the directory type, so it opens like a folder and
				// enter goes to the parent.
				if (e.getClickCount() == 2 && row >= 0 && Model.getFile(row).isDirectory()) {
					enter(Model.getFile(row).getName());
				}
			}
		});

		FTPClient ftpClient = new FtpService().getFtpClient();
		// A null or empty path keeps the folder the client is already in.
		if (remotePath != null && !remotePath.equals("")) {
			// A failed change only returns false, so the path is read back below rather than taken
			// from the argument.
			ftpClient.changeWorkingDirectory(remotePath);
		}
		// remotePath must be set before changeFileTable, which reads it to decide whether to add
		// "..".
		this.remotePath = ftpClient.printWorkingDirectory();
		Model.changeFileTable(ftpClient.listFiles());
	}

	/**
	 * Opens a sub-folder of the folder shown, or its parent for "..".
	 */
	private void enter(String name) {
		try {
			// as the file windows do, a fresh connection is taken first
			FTPClient ftpClient = new FtpService().reconnect();
			// The folder shown is entered first, so the name below is taken relative to it.
			ftpClient.changeWorkingDirectory(remotePath);
			if (name.equals("..")) {
				ftpClient.changeToParentDirectory();
			} else {
				ftpClient.changeWorkingDirectory(name);
			}
			// Read back before listing, so both the label and the ".." rule follow the folder
			// actually reached.
			remotePath = ftpClient.printWorkingDirectory();
			Model.changeFileTable(ftpClient.listFiles());
		} catch (FtpException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Can't access to server.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @return the selected files and folders, ".." left out
	 */
	public Vector<FTPFile> getSelectedFiles() {
		Vector<FTPFile> files = new Vector<FTPFile>();
		for (int row : getSelectedRows()) {
			if (!Model.isParentRow(row)) {
				files.add(Model.getFile(row));
			}
		}
		return files;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public class FileTableFtpModel extends AbstractTableModel {

		private final String[] columns = { "Name", "Size", "Modified" };

		/** the entries shown, ".." first below the root */
		private List<FTPFile> files = new ArrayList<FTPFile>();

		/**
		 * Shows this listing of the remote folder the table is on.
		 */
		public void changeFileTable(FTPFile[] ftpFiles) {
			final List<FTPFile> newFiles = new ArrayList<FTPFile>();
			for (FTPFile ftpFile : ftpFiles) {
				// The server's own "." and ".." are dropped, and null entries are skipped; the one
				// ".." row is added below.
				if (ftpFile != null && !ftpFile.getName().equals(".") && !ftpFile.getName().equals("..")) {
					newFiles.add(ftpFile);
				}
			}
			Collections.sort(newFiles, new Comparator<FTPFile>() {
				public int compare(FTPFile a, FTPFile b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			// Added after sorting so it stays the first row; the root "/" gets none.
			if (!"/".equals(remotePath)) {
				FTPFile parent = new FTPFile();
				parent.setName("..");
				parent.setType(FTPFile.DIRECTORY_TYPE);
				newFiles.add(0, parent);
			}
			// transfers refresh the table from their own thread
			FileTable.runOnEventThread(new Runnable() {
				public void run() {
					files = newFiles;
					fireTableDataChanged();
				}
			});
		}

		public boolean isParentRow(int row) {
			// Since the server's ".." is filtered out, only the added parent row has this name.
			return files.get(row).getName().equals("..");
		}

		public FTPFile getFile(int row) {
			return files.get(row);
		}

		public int getRowCount() {
			return files.size();
		}

		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		public Object getValueAt(int row, int column) {
			FTPFile file = files.get(row);
			switch (column) {
			case 0:
				return file.getName();
			case 1:
				return file.isDirectory() ? "" : String.valueOf(file.getSize());
			default:
				// Entries without a timestamp show an empty date.
				return file.getTimestamp() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(file.getTimestamp().getTime());
			}
		}
	}
}
