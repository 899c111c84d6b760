/*
 * Loads unit definitions from XML classlists under the installation path into a static map keyed
 * by classname. readUnitsClasslist parses every file of the units folder into dom4j documents kept
 * in a static list and returns their entry total. createDBUnits must follow: it builds one Unit
 * per entry, with the magazine and weapon names found under it, notifies observers with a running
 * count, then releases the documents. The map is static and shared by all instances, while
 * observers and count belong to each instance; lookups go through the abstract getMap.
 */
package com.brarolio.dao;

import com.brarolio.controler.Observable;
import com.brarolio.controler.Observateur;
import com.brarolio.domain.Unit;
import com.brarolio.exception.DataAccessException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public abstract class AbstractUnitDAO implements DataAccessConstants,Observable{

	/**
	 * Null until readUnitsClasslist runs, and reset to null at the end of createDBUnits.
	 */
	private static ArrayList<Document> documentUnits = null;
	/**
	 * Static, so every instance reads and fills the same unit map.
	 */
	protected static HashMap<String,Unit> mapUnit = new HashMap<String, Unit>();
	protected ArrayList<Observateur> listObservateur = new ArrayList<Observateur>();
	/**
	 * Units created by this instance; never reset between loads.
	 */
	protected int count = 0;
	
	/**
	 * Must run before createDBUnits; it returns the element count of all the files parsed.
	 */
	public int readUnitsClasslist(String installationPath){
		 // Replaces any documents left from an earlier read.
		 documentUnits = new ArrayList<Document>();
		 SAXReader reader = new SAXReader();
		 // recuperation of the path all the directories of the units' classlists
		 File directory = new File(installationPath + "/" + "resources/classlists/units");
		 System.out.println(installationPath);
		 // If the folder is missing, listFiles returns null and the loop below throws
		 // NullPointerException, not DataAccessException.
		 File [] subfiles = directory.listFiles();
		 
		 int numberUnits = 0;
			try {
				// parse the classlist files and creation of all the  documents
				for(int i=0; i<subfiles.length; i++){
					String classlistXmlPath = subfiles[i].getAbsolutePath();
					Document documentUnit = reader.read(classlistXmlPath);
					// parcours de l'arbre XML
					Element root = documentUnit.getRootElement();
					// Counts direct children of each root only: files with 5 and 2 children return
					// 7.
					numberUnits += root.elements().size();
					documentUnits.add(documentUnit);
				}
				return numberUnits;
				
			} catch (DocumentException e) {
				e.printStackTrace();
				System.out.println(installationPath);
				throw new DataAccessException("file classlist unit xml not found: "+ e.getMessage(), e);
			}
	 }
	
	/**
	 * Requires readUnitsClasslist first; with documentUnits null the loop throws
	 * NullPointerException.
	 */
	@SuppressWarnings("static-access")
	public void createDBUnits(){
		for(int l=0; l<documentUnits.size(); l++){
			Element root = documentUnits.get(l).getRootElement();

			for (Iterator i = root.elementIterator(); i.hasNext();) {
				Element element = (Element) i.next();
				
				try{
					Unit unit = new Unit();
					
					String classname = "";
					String name = "";
					boolean ace = false;
					boolean vehicle = false;
					String faction = "";
					String mod = "";
					int numberPrimarySlot = 12; // default value
					int numberSecondarySlot = 8; //default value
					
					List<String> listMagazine = new ArrayList<String>();
					List<String> listWeapon = new ArrayList<String>();
					
					classname = element.selectSingleNode("name").getText();
					name = element.selectSingleNode("displayname").getText();
					ace = Boolean.parseBoolean(element.selectSingleNode("ace").getText());
					mod = element.selectSingleNode("mod").getText();
					vehicle = Boolean.parseBoolean(element.selectSingleNode("vehicle").getText());
					faction = element.selectSingleNode("faction").getText();
					// Slot counts must be integer text, or NumberFormatException aborts the load.
					numberPrimarySlot = Integer.parseInt(element.selectSingleNode("numberprimaryslot").getText());
					numberSecondarySlot = Integer.parseInt(element.selectSingleNode("numbersecondaryslot").getText());
					
					// Magazine and weapon names are collected at any depth; a missing magazines or
					// weapons element makes treeWalk throw, which is wrapped below.
					Element magazines = (Element)element.selectSingleNode("magazines");
					treeWalk(magazines, listMagazine);
					Element weapons = (Element)element.selectSingleNode("weapons");
					treeWalk(weapons, listWeapon);
					
					unit.setClassname(classname);
					unit.setName(name);
					unit.setAce(ace);
					unit.setListMagazineClassname(listMagazine);
					unit.setListWeaponClassname(listWeapon);
					unit.setFaction(faction);
					unit.setMod(mod);
					unit.setVehicle(vehicle);
					unit.setNumberPrimarySlot(numberPrimarySlot);
					unit.setNumberSecondarySlot(numberSecondarySlot);
					unit.checkData();
					
					// A repeated classname overwrites the earlier unit; observers get the count
					// before it is incremented, starting at 0.
					mapUnit.put(classname, unit);
					updateObservateur();
					this.count++;
					
				} catch (Exception e) {
					// The first failure ends the load; units already put stay in the map.
					throw new DataAccessException("error in parsing classlist_units.xml : "+ e.getMessage(), e);
				}
			}
		}
		// Releases the parsed documents; another call needs a new read first.
		documentUnits = null;
	}
	
	//==========================================================
	//             	    ACCESS JAVA OBJECTS
	//==========================================================	
		
	public abstract HashMap<String, Unit> getMap() ;
	
	
	public Unit findByClassname(String classnameUnit){
		// Null when the classname is not in the subclass map.
		return getMap().get(classnameUnit);
	}

	private static void treeWalk(Element element, List<String> list ) {
				// Recurses through child elements only, adding the text of each one named "name",
				// nested names included.
				int size = element.nodeCount();
				for (int i = 0; i<size; i++) {
				    Node node = element.node(i);
				    if (node instanceof Element) {
				    	if(node.getName().equals("name")){
				    		list.add(node.getText());
				    	}
				        treeWalk( (Element) node, list );
				    }
				} 
	}

	//=========================================================================
	// 								OBSERVATEUR
	//=========================================================================

	@Override
	public void addObservateur(Observateur obs) {

		// The same observer can be added more than once and is then notified once per entry.
		listObservateur.add(obs);
	}

	@Override
	public void delObservateur() {

		// Removes all observers by replacing the list.
		listObservateur = new ArrayList<Observateur>();
		
	}

	@Override
	public void updateObservateur() {
		
		for(Observateur obs : listObservateur){
			// The int count is widened to double for Observateur.update.
			obs.update(count);
		}
	}
	
}
