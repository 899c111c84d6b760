package com.brarolio.ui.ftp.filemanager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Window shared by the copy and delete operations: a "copy ... to ..." pair of rows, a list of
 * progress lines and the OK and Cancel buttons. Only one such window is open at a time: OK is
 * false when another one is, and the subclass then leaves the window empty; closeWin ends the
 * turn of the open one. The caller shows the window.
 */
@SuppressWarnings("serial")
public abstract class FileOperationsWindow extends JFrame {

	/** true while a file operation window is open */
	private static boolean opened = false;

	/** true when this window got the turn, see closeWin */
	protected boolean OK;

	protected JPanel mainPanel;
	protected JPanel contentPanel;
	protected JPanel contentLabelPanel;
	protected JPanel contentFieldPanel;
	protected JLabel copy;
	protected JLabel copyTo;
	protected JLabel copyFile;
	protected JTextField copyFileTo;
	protected JTextArea progressList;
	protected JScrollPane scrollpane;
	protected JButton okButton;
	protected JButton cancelButton;

	public FileOperationsWindow(String title) {
		super(title);
		// The check and the claim happen under one class lock, so two windows built at once cannot
		// both get OK.
		synchronized (FileOperationsWindow.class) {
			// The first window gets OK true. Later ones get false while opened stays true.
			OK = !opened;
			opened = true;
		}
		setSize(420, 260);
		// Closing is left to the window listener below, so closeWin always runs before dispose.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		copy = new JLabel();
		copyTo = new JLabel();
		contentLabelPanel = new JPanel(new GridLayout(0, 1));
		contentLabelPanel.add(copy);
		contentLabelPanel.add(copyTo);

		copyFile = new JLabel();
		copyFileTo = new JTextField();
		contentFieldPanel = new JPanel(new GridLayout(0, 1));
		contentFieldPanel.add(copyFile);
		contentFieldPanel.add(copyFileTo);

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(contentLabelPanel, BorderLayout.WEST);
		contentPanel.add(contentFieldPanel, BorderLayout.CENTER);

		progressList = new JTextArea();
		progressList.setEditable(false);
		scrollpane = new JScrollPane(progressList);

		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(contentPanel, BorderLayout.NORTH);
		mainPanel.add(scrollpane, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(mainPanel);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Must run before dispose. A window that goes away without closeWin leaves opened
				// true and blocks every later window.
				closeWin();
				dispose();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeWin();
				dispose();
			}
		});
	}

	/**
	 * Ends the turn of this window, so another file operation window can open.
	 */
	public void closeWin() {
		synchronized (FileOperationsWindow.class) {
			// Only the window holding the turn resets opened, so a refused window can close
			// without freeing another's turn. Clearing OK makes a second call do nothing.
			if (OK) {
				opened = false;
				OK = false;
			}
		}
	}

	public abstract void changeLanguage(LanguageData l);
}
