/*
 * Loads magazine definitions from XML classlists under the installation path and serves lookups on
 * them. Loading takes two calls in order: readMagazinesClasslist parses every file of the
 * magazines folder into dom4j documents held in a static list and returns the total entry count.
 * createDBMagazines then turns each entry into a Magazine stored by classname in static maps,
 * notifying observers with a running count, and finally releases the documents. The maps and mod
 * set are static, so all instances share one loaded database, while observers and count are per
 * instance. Lookups go through the abstract getMap, so a subclass picks which map is searched.
 */
package com.brarolio.dao;

import com.brarolio.controler.Observable;
import com.brarolio.controler.Observateur;
import com.brarolio.domain.Magazine;
import com.brarolio.exception.DataAccessException;
import com.brarolio.exception.FinderException;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public abstract class AbstractMagazineDAO implements DataAccessConstants,Observable{

	/**
	 * Static and shared by every instance; mapMagazine gets every magazine, the four maps below
	 * only those of the matching type.
	 */
	protected static HashMap<String,Magazine> mapMagazine = new HashMap<String, Magazine>();
	protected static HashMap<String,Magazine> mapAmmo = new HashMap<String, Magazine>();
	protected static HashMap<String,Magazine> mapExplosive = new HashMap<String, Magazine>();
	protected static HashMap<String,Magazine> mapEquip = new HashMap<String, Magazine>();
	protected static HashMap<String,Magazine> mapCrewserved = new HashMap<String, Magazine>();
	/**
	 * TreeSet keeps the mods sorted and without duplicates; entries are stored upper-cased.
	 */
	private static Set<String> availableMods = new TreeSet<String>();

	private ArrayList<Observateur> listObservateur = new ArrayList<Observateur>();
	/**
	 * Null until readMagazinesClasslist fills it, and set back to null at the end of
	 * createDBMagazines.
	 */
	private static ArrayList<Document> documentMagazines = null;
	/**
	 * Magazines created so far by this instance; it is never reset, so a second load keeps
	 * counting from where the first stopped.
	 */
	private int count;

	
	public int readMagazinesClasslist(String installationPath){

		// A fresh list replaces the old one, so documents read but not yet consumed by
		// createDBMagazines are discarded.
		documentMagazines = new ArrayList<Document>();
		SAXReader reader = new SAXReader();
		File directory = new File(installationPath + "/" + "resources/classlists/magazines");
		// listFiles returns null when the directory is missing or unreadable.
		File [] subfiles = directory.listFiles();
		if (subfiles == null) {
			throw new DataAccessException("classlist folder " + directory.getPath() + " not found", null);
		}
		
		// Summed over the files; 0 when the folder is empty.
		int numberMagazines = 0;
		// Declared outside the loop so the error message names the file that failed to parse.
		String classlistXmlPath = "";
		try {
			// parse the classlist files and creation of all the documents
			for(int i=0; i<subfiles.length; i++){
				// parcours de l'arbre XML
				classlistXmlPath = subfiles[i].getAbsolutePath();
				// Every entry in the folder is parsed, whatever its extension; any file that is
				// not well-formed XML ends the whole read.
				Document documentMagazine = reader.read(classlistXmlPath);
				Element root = documentMagazine.getRootElement();
				// Only direct children of each root are counted: two files with 3 and 4 children
				// return 7.
				numberMagazines += root.elements().size();
				documentMagazines.add(documentMagazine);
					
			}
			return numberMagazines;

		} catch (DocumentException e) {
			// Parsing stops at the first bad file; documents parsed before it stay in
			// documentMagazines.
			e.printStackTrace();
			throw new DataAccessException("file classlist " + classlistXmlPath + " not found: "+ e.getMessage(), e);
		}
	}

	/**
	 * Needs readMagazinesClasslist to have run since the last call; otherwise documentMagazines is
	 * null and the loop throws NullPointerException.
	 */
	@SuppressWarnings("static-access")
	public void createDBMagazines(){
		
		for(int l=0; l<documentMagazines.size(); l++){
			Element root = documentMagazines.get(l).getRootElement();

			// Each direct child of a root is one magazine entry.
			for (Iterator i = root.elementIterator(); i.hasNext();) {
				Element element = (Element) i.next();
				
				// create all the attributes
				try{
					Magazine magazine = new Magazine();
					String classname = "";
					String name = "";
					String caliber = "";
					double aceWeight = 0.0;
					boolean ace = false;
					List<String> listFaction = new ArrayList<String>();
					ImageIcon imageIcon = null;
					String mod = "";
					String type = "";
					String category = "";
					String slot = "";
					
					// affected the values to the morphological attributes
					classname = element.selectSingleNode("name").getText();
					// A missing child element makes selectSingleNode return null, so getText
					// throws and the load is aborted through the catch below.
					name = element.selectSingleNode("displayname").getText();
					ace = Boolean.parseBoolean(element.selectSingleNode("ace").getText());
					caliber = element.selectSingleNode("caliber").getText();
					String number = element.selectSingleNode("ace_weight").getText();
					Pattern pattern = Pattern.compile(",");
					Matcher matcher = pattern.matcher(number);
					// Turns a decimal comma into a point so parseDouble accepts it: "1,5" becomes
					// "1.5". Only the first two tokens are kept, so "1,2,3" becomes "1.2".
					if(matcher.find()){
						StringTokenizer tokenizer = new StringTokenizer(number, ",");
						String integer = tokenizer.nextToken();
						String decimal = tokenizer.nextToken();
						number = integer + "." + decimal;
					}
					Element factionsElement = (Element)element.selectSingleNode("factions");
					// Collects the text of every "name" element at any depth under factions.
					treeWalk(factionsElement, listFaction);
					aceWeight = Double.parseDouble(number);
					mod = element.selectSingleNode("mod").getText();
					type = element.selectSingleNode("type").getText();
					category = element.selectSingleNode("category").getText();
					slot = element.selectSingleNode("slot").getText();
					
					magazine.setName(name);
					magazine.setClassname(classname);
					magazine.setAceWeight(aceWeight);
					magazine.setCaliber(caliber);
					magazine.setListFaction(listFaction);
					magazine.setAce(ace);
					magazine.setMod(mod);
					magazine.setType(type);
					magazine.setCategory(category);
					// The slot text must be a plain integer, or NumberFormatException aborts the
					// load.
					magazine.setSlot(Integer.parseInt(slot));
					magazine.checkData();
					// A repeated classname replaces the earlier magazine in every map, yet count
					// still grows for both.
					mapMagazine.put(classname, magazine);	


				// Observers are notified before the increment, so they receive 0, 1, 2 and so on;
				// compared with the total from readMagazinesClasslist this gives progress.
				updateObservateur();
				this.count++;
				
				// build the mods set
				if(!mod.equals("")){
					availableMods.add(mod.toUpperCase());
				}

		
				// build specifics lists
				if(type.equals("MagAmmo")){
					mapAmmo.put(classname, magazine);
				}
				if(type.equals("MagEquip")){
					mapEquip.put(classname, magazine);
				}
				if(type.equals("MagExplosive")){
					mapExplosive.put(classname, magazine);
				}
				if(type.equals("MagCrewserved")){
					mapCrewserved.put(classname, magazine);
				}
			
		
				} catch(Exception e){
					e.printStackTrace();
					// Any failure aborts the whole load, and magazines already put stay in the
					// maps; the document index is joined to the message with no separator.
					throw new DataAccessException("error in parsing " + l + e.getMessage(), e);
				}
			}
		}
		// Releases the parsed documents, so calling this again without reading the classlists
		// first throws NullPointerException.
		documentMagazines = null;
	}
		
	//==========================================================
	//         		       PRIVATES METHODS
	//==========================================================	

	private static void treeWalk(Element element, List<String> list ) {
		// Depth-first over child elements only, adding the text of each element named "name",
		// including names nested inside a name:
		// <factions><faction><name>X</name></faction></factions> yields [X].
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
	
	/**
	 * Returns the shared static set itself, so changes made by a caller are seen by every
	 * instance.
	 */
	public Set<String> getAvailableMods() {
		return availableMods;
	}
	
	public Magazine findByClassname(String classnameMagazine){
		// Null when the classname is not in the map the subclass returns.
		return getMap().get(classnameMagazine);
	}

	/**
	 * WeakReference find the magazine icone in pictures folder
	 */
	public WeakReference<ImageIcon> findImageIcon(String installPath, String classnameMagazine){
		// An ImageIcon built from a missing file has no image instead of throwing; the weak
		// reference can be cleared once the caller holds no strong reference to the icon.
		String path = installPath + "/" + "resources/pictures/magazines" + "/" + classnameMagazine + ".png";
		ImageIcon imageIcon = new ImageIcon(path);
		return new WeakReference<ImageIcon>(imageIcon);
	}

	@SuppressWarnings("static-access")
	public Reference<ImageIcon> FindMagazinesImageIconInIconesFolder(String installPath, String classnameMagazine) throws FinderException{
		// Same lookup as findImageIcon but in the icones folder.
		String path = installPath + "/" + "resources/icones/magazines" + "/" + classnameMagazine + ".png";
		ImageIcon imageIcon = new ImageIcon(path);
		if(imageIcon == null){
			throw new FinderException("Can't find icone for magazine " + classnameMagazine);
		}
		return new WeakReference<ImageIcon>(imageIcon);
	}

	/**
	 * Returns an  {@link Collection} values of {@link Magazine} objects. 
	 * @param factionName an {@link String} dedicated to refer a faction.
	 */
	public Collection findByFaction(String factionName){
		// Linear scan of the subclass map; a magazine matches when its faction list holds an equal
		// string, and no match gives an empty collection.
		Collection<Magazine> magazines = new ArrayList<Magazine>();
		Set<Map.Entry<String, Magazine>> entrees = getMap().entrySet();
		Iterator<Map.Entry<String, Magazine>> iter = entrees.iterator();
		while(iter.hasNext()){
			Map.Entry<String, Magazine> entree = iter.next();
			Magazine magazine =  entree.getValue();
			if(magazine.getListFaction().contains(factionName)){
				magazines.add(magazine);
			}
		}
		return magazines;
	}

	public abstract HashMap<String, Magazine> getMap();
	
	/**
	 * Returns an  {@link Collection} values of {@link Magazine} objects. 
	*/
	public Collection findAll(){
		// Returns the live values view of the map, not a copy.
		return getMap().values();
	  }
	
	
	//=========================================================================
	// 								OBSERVATEUR
	//=========================================================================

	@Override
	public void addObservateur(Observateur obs) {

		// Duplicates are allowed, so an observer added twice is notified twice.
		listObservateur.add(obs);
	}

	@Override
	public void delObservateur() {

		// Drops every observer by replacing the list.
		listObservateur = new ArrayList<Observateur>();
		
	}

	@Override
	public void updateObservateur() {
		
		for(Observateur obs : listObservateur){
			// The int count is widened to the double that Observateur expects.
			obs.update(count);
		}
	}
	
}
