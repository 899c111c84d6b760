/*
 * Shows a modal dialog where the user ticks which addons (mods) are in use. On construction it
 * merges the mod names reported by the weapon and magazine services into one sorted, upper-cased
 * list. It then fills a two-column table model with each name and a Boolean tick taken from the
 * currently selected mods, and the Boolean column shows as checkboxes. Closing, by the Close
 * button or the window's close control, writes the ticked names back through CommonService, sets
 * the facade's no-ACE and no-ACRE flags from them and re-initialises the ammo panel. Select All
 * and Unselect All only change the ticks in the model.
 */
package com.brarolio.ui;

import com.brarolio.service.CommonService;
import com.brarolio.service.MagazineService;
import com.brarolio.service.WeaponService;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class AddonsManagerPanel extends JDialog {

    private Facade facade;
    private JTable tableMods;
	private JScrollPane jScrollPane1;
	private JButton unselectAllButton;
	private JButton selectAllButton;
	private JLabel labelMods;
	private JButton okButton;
	private MyTableModel model;
    
    public AddonsManagerPanel(Facade facade) {
    	
    	// Modal and owned by the mission editor, so the editor takes no input until this dialog is
    	// disposed.
    	super(facade.getMissionEditor(), "Addons Manager", true);
    	
    	this.facade = facade;  
    	
    	setResizable(false);
		setLayout(null);
		setResizable(false);
		setSize(300, 396);
		
		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
    	setIconImage(icone);   
    	
    	// Centres the dialog on the mission editor: with the editor at x 100 and 800 wide and this
    	// dialog 300 wide, x is 100 + 400 - 150 = 350; y is worked out the same way from the
    	// heights.
    	setLocation(
        		(int)facade.getMissionEditor().getLocation().getX() + facade.getMissionEditor().getWidth()/2 - getWidth()/2, 
        		(int)facade.getMissionEditor().getLocation().getY() + facade.getMissionEditor().getHeight()/2 - getHeight()/2);
    	
    	getContentPane().setLayout(null);      
    	   
        model = new MyTableModel();
        
        tableMods = new JTable(model);
		tableMods.setShowGrid(false);       
        tableMods.setFillsViewportHeight(true);
        
        tableMods.setRowSelectionAllowed(true);        
        
        tableMods.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        
        tableMods.setBounds(31, 49, 226, 221);
        tableMods.setBackground(new Color(245,245,245));
        
        // Both columns get a fixed width; columns 0 and 1 exist because the model always reports
        // two column names.
        TableColumn col1 = tableMods.getColumnModel().getColumn(0);
        col1.setResizable(false);
        
        TableColumn col2 = tableMods.getColumnModel().getColumn(1);
        col2.setResizable(false);
        
        jScrollPane1 = new JScrollPane(tableMods);
        
        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(26, 34, 242, 277);
        jScrollPane1.setBorder(
        		BorderFactory.createEmptyBorder(0,0,0,0)
        );
        okButton = new JButton();
        getContentPane().add(okButton);
        okButton.setText("Close");
        okButton.setBounds(204, 323, 77, 30);
        labelMods = new JLabel();
        getContentPane().add(labelMods);
        labelMods.setText("Select addons to use in LEA");
        labelMods.setBounds(76, 11, 144, 15);
        selectAllButton = new JButton();
        getContentPane().add(selectAllButton);
        selectAllButton.setText("Select All");
        selectAllButton.setBounds(17, 323, 89, 30);
        unselectAllButton = new JButton();
        getContentPane().add(unselectAllButton);
        unselectAllButton.setText("Unselect All");
        unselectAllButton.setBounds(111, 323, 88, 30);     
        
        okButton.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						onClosePerformed();
					}
				}
		);        
        
        selectAllButton.addActionListener(
        		new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						onSelectAllPerformed();
					}
				}
		);
        
        unselectAllButton.addActionListener(
        		new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						onUnselectAllPerformed();
					}
				}
		);        
     
        this.addWindowListener(
				new WindowAdapter() {

					@Override
					public void windowClosing(WindowEvent e) {	
						onClosePerformed();
					}			
				}
		);  
        
        // Runs last, after the table and buttons exist, because init writes into the model the
        // table already displays.
        init();             
    }
	
	private void init() {		
		
		CommonService commonService = new CommonService();
		WeaponService weaponService = new WeaponService();
		MagazineService magazineService = new MagazineService();
		
		Set<String> availableModWeapons = weaponService.getAvailableMods();
		Set<String> availableModMagazines = magazineService.getAvailableMods();
		Collection<String> selectedMods = commonService.getSelectedMods();
		
		// A TreeSet merges names found in both services and keeps them sorted; upper-casing first
		// means names that differ only in case become one row.
		Set<String> listMods = new TreeSet<String>();
		
		for(String mod : availableModWeapons) {
			listMods.add(mod.toUpperCase());
		}
		
		for(String mod : availableModMagazines) {
			listMods.add(mod.toUpperCase());
		}
		
		// The data array must be sized to the final row count before any setValueAt call, since
		// setValueAt writes straight into it.
		model.setDataSize(listMods.size());
		
		Iterator<String> iter = listMods.iterator();
		int i = 0;
		
		while(iter.hasNext()) {
			
			String modName = iter.next();
			// Fires a row-inserted event for row i before its cells are filled; the values follow
			// through setValueAt, and each of those fires its own cell update.
			model.addRow(i, i);
			model.setValueAt(modName, i, 0);
			
			// The match is exact and case-sensitive against the upper-cased name, so a stored
			// selection written in another case leaves its row unticked.
			if ( selectedMods.contains(modName) ) {				
				model.setValueAt( new Boolean(true), i, 1);
			}			
			else {
				model.setValueAt( new Boolean(false), i, 1);
			}
			
			i++;
		}		
	}
	
	//************************
	//* class MyTableModel
	//************************
	class MyTableModel extends AbstractTableModel {

		private String[] columnNames = {"Addon", "          Selection"};
		
        /**
         * Starts with zero rows; setDataSize replaces the array and drops any earlier contents,
         * and init then fills every row as [name, Boolean].
         */
        private Object[][] data = new Object[0][];
        
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {            
        	return data.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }
        
        public Object getValueAt(int row, int col) {
        	
            return data[row][col];            
        }
       
        /**
         * Takes the class from the value in row 0, so it relies on that row being filled; for
         * column 1 the class is Boolean, which makes JTable draw and edit the cell as a checkbox.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        
        /**
         * Only the tick column, index 1, is editable; the name column stays read-only.
         */
        public boolean isCellEditable(int row, int col) {
        	
            if (col < 1) {
                return false;
            } else { 
                return true;
            }
        }
        
        public void setValueAt(Object value, int row, int col) {
        	
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
        
        /**
         * Only notifies listeners and does not grow the data array, so setDataSize must already
         * have made room for these rows.
         */
        public void addRow(int firstRow, int lastRow) {   
      	
    		fireTableRowsInserted(firstRow, lastRow);
    	}
        
        public void setDataSize(int numberRows) {
    	
    		data = new Object[numberRows][2];
    	}
        
        public Object[][] getData() {
        	return data;
        }
    } 
	
	/**
	 * Every way of closing the dialog, the window's close control included, ends here, so the
	 * current ticks are always stored; there is no discard path.
	 */
	private void onClosePerformed() {
		
		CommonService commonService = new CommonService();
		
		Collection<String> listMods = new ArrayList<String>();
		
		for(int i = 0; i < model.getData().length; i++) {
			
			// The cast relies on every row's column 1 holding a Boolean, which init and the select
			// buttons set.
			boolean value = ((Boolean)model.getValueAt(i, 1)).booleanValue();			
			
			if (value) {
				String modName = ((String)model.getValueAt(i, 0));
				listMods.add(modName);
			}
		}
		
		//no ACE mod and ACRE if necessary
		if( !listMods.contains("ACE") ) {
			// Names were upper-cased in init, so only an exact "ACE" entry clears this flag, and
			// likewise "ACRE" below.
			facade.setNoACE(true);
		}
		else {
			facade.setNoACE(false);
		}
		
		if( !listMods.contains("ACRE") ) {
			facade.setNoACRE(true);
		}
		else {
			facade.setNoACRE(false);
		}
		
		commonService.setSelectedMods(listMods);
		
		dispose();    	
		
		// The ammo panel is re-initialised while the faction-selected flag is true, and the flag
		// goes back to false right after.
		facade.setFactionSelected(true);		
		
		facade.getAmmoPanel().init();
		
		facade.setFactionSelected(false);
	}
	
	/**
	 * Writes true into each row through setValueAt, so each checkbox repaints; nothing is stored
	 * until the dialog closes.
	 */
	private void onSelectAllPerformed() {
		
		for(int i = 0; i < model.getData().length; i++ ) {			
			
			model.setValueAt( new Boolean(true), i, 1);
		}
	}
	
	private void onUnselectAllPerformed() {
		
		for(int i = 0; i < model.getData().length; i++ ) {			
			
			model.setValueAt( new Boolean(false), i, 1);
		}		
	}
}
