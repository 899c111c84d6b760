/*
 * Modal dialog that assigns or clears editor names for one unit, its whole group or its whole
 * side, chosen with three mutually exclusive radio buttons. Both actions start from the unit id
 * held by the shared Facade and call checkMissionSQMExists first. They then apply per-unit changes
 * through one MissionService, call updateMissionSQM, save the mission and refresh the units panel
 * using the editor's current type and display choices. The dialog closes itself only when
 * everything succeeds; on a caught service error it shows a message and stays open, while
 * enableAutoAssign(false) runs on the editor either way.
 */
package com.brarolio.ui;

import com.brarolio.dto.UnitDTO;
import com.brarolio.exception.CheckException;
import com.brarolio.exception.FinderException;
import com.brarolio.exception.WritingException;
import com.brarolio.service.MissionService;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;


/**
 * Every component is built and wired in the constructor; the assign and unassign handlers read the
 * radio selection at click time.
 */
public class AutoAssignPanel extends JDialog
{

	// Variables declaration
	private Facade facade;
	
	/**
	 * The three scope buttons share one ButtonGroup, so at most one is selected, and init
	 * preselects radioButtonUnit so one scope is always chosen.
	 */
	private JRadioButton radioButtonUnit;
	private JRadioButton radioButtonGroup;
	private JButton buttonUnAssign;
	private JButton buttonAssign;
	private JButton buttonCancel;
	private JRadioButton radioButtonSide;

	public AutoAssignPanel(Facade facade)
	{

		// The mission editor frame is the parent and modal is true, so the editor takes no input
		// until dispose; getMissionEditor must already be set on the facade because it is
		// dereferenced here and again for centring.
		super(facade.getMissionEditor(), "Auto assign", true);
		this.facade = facade;

		setResizable(false);
		// With a null layout every component is placed by its setBounds call in absolute pixels
		// inside the fixed 270x125 window.
		setLayout(null);
		
		setResizable(false);
		setSize(270, 125);
		Image icone = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("resources/pictures/system/lea.png"));
		setIconImage(icone);
		// Centres the dialog over the editor using integer division, e.g. editor at x=100 and 800
		// wide gives 100 + (400 - 135) = 365 as the dialog's x.
		setLocation((int) facade.getMissionEditor().getLocation().getX()+((facade.getMissionEditor().getWidth()/2)-(getWidth()/2)),(int) facade.getMissionEditor().getLocation().getY()+((facade.getMissionEditor().getHeight()/2)-(getHeight()/2)));
		radioButtonUnit = new JRadioButton();
		getContentPane().add(radioButtonUnit);
		radioButtonUnit.setText("This Unit");
		radioButtonUnit.setBounds(13, 14, 74, 23);
		
		radioButtonGroup = new JRadioButton();
		getContentPane().add(radioButtonGroup);
		radioButtonGroup.setText("This Group");
		radioButtonGroup.setBounds(89, 12, 77, 26);

		radioButtonSide = new JRadioButton();
		getContentPane().add(radioButtonSide);
		radioButtonSide.setText("This Side");
		radioButtonSide.setBounds(175, 12, 67, 27);

		buttonCancel = new JButton();
		getContentPane().add(buttonCancel);
		buttonCancel.setText("Cancel");
		buttonCancel.setBounds(180, 52, 75, 26);
		
		buttonAssign = new JButton();
		getContentPane().add(buttonAssign);
		buttonAssign.setText("Assign");
		buttonAssign.setBounds(95, 52, 75, 26);
		
		buttonUnAssign = new JButton();
		getContentPane().add(buttonUnAssign);
		buttonUnAssign.setText("Unassign");
		buttonUnAssign.setBounds(10, 52, 75, 26);

		// The group is a local, but adding a button records the group on that button's model, so
		// the exclusive selection keeps working after the constructor returns.
		ButtonGroup buttonsGroupe = new ButtonGroup();
		buttonsGroupe.add(radioButtonUnit);
		buttonsGroupe.add(radioButtonGroup);
		buttonsGroupe.add(radioButtonSide);
		
		buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				menuExitPerformed();
			}
		});

		buttonAssign.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onAssignPerformed();
			}
		});
		
		buttonUnAssign.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onUnassignPerformed();
			}
		});

		// Closing the window takes the same path as Cancel, disposing the dialog without touching
		// the mission.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				menuExitPerformed();
			}
		});
		
		// Runs after every listener is attached, so the unit scope is selected before the dialog
		// can be shown.
		init();
	}
	
	private void init()
	{
		radioButtonUnit.setSelected(true);
	}
	
	private void menuExitPerformed()
	{
		dispose();
	}
	
	/**
	 * Saves the mission once after the existence check and before any unit is changed, then again
	 * after updateMissionSQM; a failed check stops everything before either save.
	 */
	private void onAssignPerformed()
	{
		MissionService missionService = new MissionService();
		try
		{
			missionService.checkMissionSQMExists();
			
			missionService.saveMission();
			
			// Unit scope uses facade.getId directly; group and side scope first load that unit to
			// read its group number or side, then load every unit sharing it and apply the same
			// two calls to each.
			if(radioButtonUnit.isSelected())
			{
				missionService.generateEditorName(facade.getId());
				missionService.setUnitEditable(true, facade.getId());
			}
			else if(radioButtonGroup.isSelected())
			{
				// If loadUnits returns an empty collection the loop does nothing, but the mission
				// is still updated, saved and the panel refreshed.
				UnitDTO uDTO = missionService.loadUnit(facade.getId());
				int groupNumber = uDTO.getGroupNumber();
				
				Collection<UnitDTO> unitsDTO = missionService.loadUnits(groupNumber);
				
				for(UnitDTO unitDTO:unitsDTO)
				{
					missionService.generateEditorName(unitDTO.getId());
					missionService.setUnitEditable(true, unitDTO.getId());
				}
			}
			else if(radioButtonSide.isSelected())
			{
				UnitDTO uDTO = missionService.loadUnit(facade.getId());
				String side = uDTO.getSide();
				
				Collection<UnitDTO> unitsDTO = missionService.loadUnits(side);
				
				for(UnitDTO unitDTO:unitsDTO)
				{
					missionService.generateEditorName(unitDTO.getId());
					missionService.setUnitEditable(true, unitDTO.getId());
				}
			}
			
			facade.getMissionEditor().updateMissionSQM();
			missionService.saveMission();
	
			// The units panel is re-initialized and then updated with the editor's current combo
			// selections, so the list shows the new names under the same filters the user had.
			facade.getUnitsPanel().init();
			String type = facade.getMissionEditor().getComboBoxTypeSelectedItem();
			String display = facade.getMissionEditor().getComboBoxDisplayOptionsSelectedItem();
			facade.getUnitsPanel().update(type, display);
			
			// Reached only when no exception was thrown; on any caught error the dialog remains
			// open so the user can retry.
			dispose();
		}
		catch (FinderException e)
		{
			// Each catch returns after its message, and the finally block still runs before that
			// return.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Fail to reassign name of unit(s).", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (WritingException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (CheckException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
			return;
		}
		finally
		{
			// Runs after success and after every catch alike, so auto assign is switched off on
			// the editor whatever the outcome.
			facade.getMissionEditor().enableAutoAssign(false);
		}
	}
	
	/**
	 * Marks each target unit "not assigned" with description "Empty" and profile "none", resets
	 * the loadout and ruck panels and saves that unit's loadout; unlike assign, the mission is
	 * saved only once, at the end.
	 */
	private void onUnassignPerformed()
	{
		MissionService missionService = new MissionService();
		
		try
		{
			missionService.checkMissionSQMExists();
			
			if(radioButtonUnit.isSelected())
			{
				missionService.saveUnitEditorName(facade.getId(), "not assigned");
				missionService.saveEditorDescription(facade.getId(), "Empty");
				missionService.setUnitEditable(true, facade.getId());
				
				// The panels are reset before saveUnitLoadout is called for this id, so that call
				// runs against freshly initialized loadout and ruck panels.
				facade.getLoadoutPanel().init();
				facade.getLoadoutPanel().initVisibilityPrimaryMagazinePanels();
				facade.getLoadoutPanel().initVisibilitySecondaryMagazinePanels();
				facade.getRuckandModsPanel().init();
				
				facade.getMissionEditor().getCheckBoxEditable().setSelected(false);
				facade.getMissionEditor().getCheckBoxEditable().setForeground(Color.black);
				// In this single-unit branch the profile name is written before saveUnitLoadout,
				// whereas the group and side loops write it after.
				missionService.saveUnitProfileName("none", facade.getId());
				
				facade.getMissionEditor().saveUnitLoadout(facade.getId());
			}
			else if(radioButtonGroup.isSelected())
			{
				UnitDTO uDTO = missionService.loadUnit(facade.getId());
				int groupNumber = uDTO.getGroupNumber();
				
				Collection<UnitDTO> unitsDTO = missionService.loadUnits(groupNumber);
				
				// The panel resets repeat inside the loop, so every unit in the group has its
				// loadout saved right after a reset.
				for(UnitDTO unitDTO:unitsDTO)
				{
					missionService.saveUnitEditorName(unitDTO.getId(), "not assigned");
					missionService.saveEditorDescription(unitDTO.getId(), "Empty");
					missionService.setUnitEditable(true, unitDTO.getId());
					
					facade.getLoadoutPanel().init();
					facade.getLoadoutPanel().initVisibilityPrimaryMagazinePanels();
					facade.getLoadoutPanel().initVisibilitySecondaryMagazinePanels();
					facade.getRuckandModsPanel().init();
					
					facade.getMissionEditor().getCheckBoxEditable().setSelected(false);
					// The editor's editable checkbox is cleared and set back to black text for
					// each unit handled.
					facade.getMissionEditor().getCheckBoxEditable().setForeground(Color.black);
					
					facade.getMissionEditor().saveUnitLoadout(unitDTO.getId());
					missionService.saveUnitProfileName("none", unitDTO.getId());
				}
			}
			else if(radioButtonSide.isSelected())
			{
				UnitDTO uDTO = missionService.loadUnit(facade.getId());
				String side = uDTO.getSide();
				
				Collection<UnitDTO> unitsDTO = missionService.loadUnits(side);
				
				// Same per-unit sequence as the group loop, applied to every unit on the current
				// unit's side.
				for(UnitDTO unitDTO:unitsDTO)
				{
					missionService.saveUnitEditorName(unitDTO.getId(), "not assigned");
					missionService.saveEditorDescription(unitDTO.getId(), "Empty");
					missionService.setUnitEditable(true, unitDTO.getId());
					
					facade.getLoadoutPanel().init();
					facade.getLoadoutPanel().initVisibilityPrimaryMagazinePanels();
					facade.getLoadoutPanel().initVisibilitySecondaryMagazinePanels();
					facade.getRuckandModsPanel().init();
					
					facade.getMissionEditor().getCheckBoxEditable().setSelected(false);
					facade.getMissionEditor().getCheckBoxEditable().setForeground(Color.black);
					
					facade.getMissionEditor().saveUnitLoadout(unitDTO.getId());
					missionService.saveUnitProfileName("none", unitDTO.getId());
				}
			}
			
			// Mission update, save and panel refresh follow the same order as in
			// onAssignPerformed.
			facade.getMissionEditor().updateMissionSQM();
			missionService.saveMission();
			
			facade.getUnitsPanel().init();
			String type = facade.getMissionEditor().getComboBoxTypeSelectedItem();
			String display = facade.getMissionEditor().getComboBoxDisplayOptionsSelectedItem();
			facade.getUnitsPanel().update(type, display);
			
			dispose();
		}
		catch (FinderException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Fail to reassign name of unit(s).", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (WritingException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (CheckException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
			return;
		}
		finally
		{
			// As in assign, auto assign is disabled on the editor on success and on every caught
			// failure.
			facade.getMissionEditor().enableAutoAssign(false);
		}
	}
}
