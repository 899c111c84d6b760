package com.brarolio.ui.ftp.filemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the entries of a local folder, folders first. The first row is ".." when the folder
 * has a parent; a double-click on it or on a folder opens that folder.
 */
@SuppressWarnings("serial")
public class FileTable extends JTable {

	/** the model; changeFileTable shows another folder or refreshes this one */
	public FileTableModel Model;

	/**
	 * Column widths below are set after setModel, since the column model is rebuilt from the
	 * model's three columns.
	 */
	public FileTable(String path) {
		Model = new FileTableModel();
		setModel(Model);
		setShowGrid(false);
		getColumnModel().getColumn(0).setPreferredWidth(200);
		getColumnModel().getColumn(1).setPreferredWidth(70);
		getColumnModel().getColumn(2).setPreferredWidth(120);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 below the last row. The ".." row holds the real parent File,
				// so it passes isDirectory and opens the parent like any folder.
				if (e.getClickCount() == 2 && row >= 0 && Model.getFile(row).isDirectory()) {
					Model.changeFileTable(Model.getFile(row));
				}
			}
		});

		Model.changeFileTable(new File(path));
	}

	/**
	 * @return the selected files and folders, ".." left out
	 */
	public Vector<File> getSelectedFiles() {
		Vector<File> files = new Vector<File>();
		for (int row : getSelectedRows()) {
			if (!Model.isParentRow(row)) {
				files.add(Model.getFile(row));
			}
		}
		return files;
	}

	/**
	 * @return the path of the folder shown
	 */
	public String getActualPath() {
		return Model.folder.getPath();
	}

	public class FileTableModel extends AbstractTableModel {

		private final String[] columns = { "Name", "Size", "Modified" };

		private File folder;

		/** the entries shown, the parent folder first when there is one */
		private List<File> files = new ArrayList<File>();

		/**
		 * Shows the entries of this folder.
		 */
		public void changeFileTable(File dir) {
			// Made absolute so getParentFile finds the real parent even for a relative path such
			// as ".", whose parent would otherwise be null.
			final File newFolder = dir.getAbsoluteFile();
			final List<File> newFiles = new ArrayList<File>();
			if (newFolder.getParentFile() != null) {
				newFiles.add(newFolder.getParentFile());
			}
			// listFiles gives null when the folder can't be read or is no folder; the table then
			// shows only "..".
			File[] entries = newFolder.listFiles();
			if (entries != null) {
				// Folders sort before files, then by name ignoring case, so a folder "b" comes
				// before a file "A.txt".
				Arrays.sort(entries, new Comparator<File>() {
					public int compare(File a, File b) {
						if (a.isDirectory() != b.isDirectory()) {
							return a.isDirectory() ? -1 : 1;
						}
						return a.getName().compareToIgnoreCase(b.getName());
					}
				});
				newFiles.addAll(Arrays.asList(entries));
			}
			// transfers refresh the table from their own thread
			runOnEventThread(new Runnable() {
				public void run() {
					// Folder and list are swapped together on the event thread, so isParentRow and
					// getValueAt always read a matching pair.
					folder = newFolder;
					files = newFiles;
					fireTableDataChanged();
				}
			});
		}

		public boolean isParentRow(int row) {
			// At a root, row 0 is the first real entry, not "..".
			return row == 0 && folder.getParentFile() != null;
		}

		public File getFile(int row) {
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
			File file = files.get(row);
			switch (column) {
			case 0:
				return isParentRow(row) ? ".." : file.getName();
			case 1:
				// File length in bytes as text; folders have no size shown.
				return file.isDirectory() ? "" : String.valueOf(file.length());
			default:
				return isParentRow(row) ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
			}
		}
	}

	/**
	 * Runs the task on the event dispatch thread and waits for it.
	 */
	static void runOnEventThread(Runnable task) {
		// invokeAndWait throws an Error when called on the event thread itself, so the task is run
		// directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(task);
			} catch (InterruptedException e) {
				// The interrupt flag is restored; the task may not have run.
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				// An exception thrown by the task is rethrown unchecked in the calling thread.
				throw new RuntimeException(e.getCause());
			}
		}
	}
}
