/*
 * Loads weapon definitions from XML classlist files under the installation's
 * resources/classlists/weapons folder into static maps that every subclass shares, then answers
 * lookups against whichever map a subclass returns from getMap. readWeaponsClasslist must run
 * before createDBWeapons: the first parses the files and keeps the documents, and the second turns
 * each entry into a Weapon. Each Weapon goes into mapWeapon and into the map for its type, and its
 * mod is recorded. Registered observers get the running count, and the parsed documents are then
 * dropped. The finder methods scan the subclass map, and the icon methods build image paths from a
 * weapon classname.
 */
package com.brarolio.dao;

import com.brarolio.controler.Observable;
import com.brarolio.controler.Observateur;
import com.brarolio.domain.Weapon;
import com.brarolio.exception.DataAccessException;
import com.brarolio.exception.FinderException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

public abstract class AbstractWeaponDAO implements DataAccessConstants,
	Observable {

    /**
     * Static maps keyed by classname are shared by all subclasses, and each is filled in
     * createDBWeapons with the weapons whose type string matches.
     */
    protected static HashMap<String, Weapon> mapRifle = new HashMap<String, Weapon>();
    protected static HashMap<String, Weapon> mapSniper = new HashMap<String, Weapon>();
    protected static HashMap<String, Weapon> mapMG = new HashMap<String, Weapon>();
    protected static HashMap<String, Weapon> mapAR = new HashMap<String, Weapon>();
    protected static HashMap<String, Weapon> mapRuck = new HashMap<String, Weapon>();
    protected static HashMap<String, Weapon> mapEquip = new HashMap<String, Weapon>();
    protected static HashMap<String, Weapon> mapLauncher = new HashMap<String, Weapon>();
    protected static HashMap<String, Weapon> mapItem = new HashMap<String, Weapon>();
    protected static HashMap<String, Weapon> mapPistol = new HashMap<String, Weapon>();
    /**
     * Holds every parsed weapon whatever its type, including types that match none of the typed
     * maps.
     */
    protected static HashMap<String, Weapon> mapWeapon = new HashMap<String, Weapon>();
    /**
     * Parsed classlists held between readWeaponsClasslist and createDBWeapons; null before the
     * first read and after creation.
     */
    private static ArrayList<Document> documentWeapons = null;
    /**
     * Result of the latest findFactions call from any instance, exposed by getFactions; null until
     * findFactions first runs.
     */
    private static List<String> factions = null;
    /**
     * A TreeSet, so the upper-cased mod names come back sorted and without duplicates.
     */
    private static Set<String> availableMods = new TreeSet<String>();
    protected ArrayList<Observateur> listObservateur = new ArrayList<Observateur>();
    /**
     * Weapons created so far by this instance; observers receive this value.
     */
    protected int count = 0;

    /**
     * Sums the root child elements of every file in the folder, e.g. files with 40 and 25 entries
     * return 65; a file that fails to parse aborts the whole read.
     */
    public int readWeaponsClasslist(final String installationPath) {
	// A fresh list on each call, so documents from an earlier read are discarded.
	documentWeapons = new ArrayList<Document>();
	final SAXReader reader = new SAXReader();
	final File directory = new File(installationPath + "/"
		+ "resources/classlists/weapons");
	final File[] subfiles = directory.listFiles();
	int numberWeapons = 0;
	// Declared outside the loop so the error message can name the file that failed.
	String classlistXmlPath = "";
	Document documentWeapon = null;
	Element root = null;
	try {
	    for (int i = 0; i < subfiles.length; i++) {
		classlistXmlPath = subfiles[i].getAbsolutePath();
		documentWeapon = reader.read(classlistXmlPath);
		root = documentWeapon.getRootElement();
		// number of weapons in all the classlists read so far
		numberWeapons += root.elements().size();
		documentWeapons.add(documentWeapon);
	    }
	    return numberWeapons;
	} catch (final DocumentException e) {
	    e.printStackTrace();
	    System.out.println(installationPath);
	    throw new DataAccessException("file classlist " + classlistXmlPath
		    + " not found: " + e.getMessage(), e);
	}
    }

    @SuppressWarnings("unchecked")
    public void createDBWeapons() {
	Iterator<Element> i;
	for (int l = 0; l < documentWeapons.size(); l++) {
	    final Element root = documentWeapons.get(l).getRootElement();
	    i = root.elementIterator();
	    while (i.hasNext()) {
		final Element element = i.next();
		try {
		    final Weapon weapon = new Weapon();
		    String type = "";
		    String classname = "";
		    String name = "";
		    String caliber = "";
		    double aceWeight = 0.0;
		    boolean ace = false;
		    List<String> listMagazine = new ArrayList<String>();

		    List<String> listFaction = new ArrayList<String>();
		    ImageIcon imageIcon = null;
		    String mod = "";

		    // Each of these child nodes must be present, or the resulting exception is wrapped
		    // below and stops the load.
		    classname = element.selectSingleNode("name").getText();
		    name = element.selectSingleNode("displayname").getText();
		    type = element.selectSingleNode("type").getText();
		    caliber = element.selectSingleNode("caliber").getText();
		    // parseBoolean yields true only for "true" in any case; any other text gives false.
		    ace = Boolean.parseBoolean(element.selectSingleNode("ace")
			    .getText());

		    // A comma decimal separator is rewritten to a dot so parseDouble accepts it, e.g.
		    // "1,5" becomes "1.5"; only the first two comma tokens are kept.
		    String number = element.selectSingleNode("ace_weight")
			    .getText();
		    String integer;
		    String decimal;
		    Pattern pattern = Pattern.compile(",");
		    Matcher matcher = pattern.matcher(number);
		    if (matcher.find()) {
			StringTokenizer tokenizer = new StringTokenizer(number, ",");
			integer = tokenizer.nextToken();
			decimal = tokenizer.nextToken();
			number = integer + "." + decimal;
		    }
		    aceWeight = Double.parseDouble(number);

		    List<Element> list;
		    // Magazines of all muzzles go into one list, and treeWalk skips names already present,
		    // so a magazine shared by two muzzles appears once.
		    list = element.selectNodes("muzzles/muzzle");
		    for (Element muzzle : list) {
			final Element magazinesNode = (Element) muzzle
				.selectSingleNode("magazines");
			treeWalk(magazinesNode, listMagazine);
		    }
		    final Element factionsElement = (Element) element
			    .selectSingleNode("factions");
		    treeWalk(factionsElement, listFaction);
		    mod = element.selectSingleNode("mod").getText();

		    weapon.setName(name);
		    weapon.setClassname(classname);
		    weapon.setAceWeight(aceWeight);
		    weapon.setCaliber(caliber);
		    weapon.setListMagazineClassname(listMagazine);
		    weapon.setListFaction(listFaction);
		    weapon.setAce(ace);
		    weapon.setMod(mod);
		    weapon.setType(type);
		    weapon.checkData();

		    // A later entry with the same classname replaces the earlier one here and in its typed
		    // map.
		    mapWeapon.put(classname, weapon);

		    // Observers are notified before count is incremented, so the first weapon reports 0.
		    updateObservateur();
		    count++;

		    // An empty mod means the weapon belongs to no mod; names are upper-cased to match the
		    // upper-casing in findFactions.
		    if (!mod.equals("")) {
			availableMods.add(mod.toUpperCase());
		    }

		    // Type matching is case-sensitive, and a type outside these nine stays only in
		    // mapWeapon.
		    if (type.equals("Rifle")) {
			mapRifle.put(weapon.getClassname(), weapon);
		    } else if (type.equals("MG")) {
			mapMG.put(weapon.getClassname(), weapon);
		    } else if (type.equals("AR")) {
			mapAR.put(weapon.getClassname(), weapon);
		    } else if (type.equals("Ruck")) {
			mapRuck.put(weapon.getClassname(), weapon);
		    } else if (type.equals("Launcher")) {
			mapLauncher.put(weapon.getClassname(), weapon);
		    } else if (type.equals("Sniper")) {
			mapSniper.put(weapon.getClassname(), weapon);
		    } else if (type.equals("Item")) {
			mapItem.put(weapon.getClassname(), weapon);
		    } else if (type.equals("Equip")) {
			mapEquip.put(weapon.getClassname(), weapon);
		    } else if (type.equals("Pistol")) {
			mapPistol.put(weapon.getClassname(), weapon);
		    }

		} catch (final Exception e) {
		    e.printStackTrace();
		    throw new DataAccessException(
			    "error in parsing classlist_weapons_ace.xml : "
				    + e.getMessage(), e);
		}
	    }
	}
	// free memory
	documentWeapons = null;

    }

    /**
     * Collects, depth first and in document order, the text of every element named "name" below
     * element, skipping text already in list and ignoring non-element nodes.
     */
    private void treeWalk(final Element element, List<String> list) {

	final int size = element.nodeCount();
	for (int i = 0; i < size; i++) {
	    final Node node = element.node(i);
	    if (node instanceof Element) {
		if (node.getName().equals("name")) {
		    if (!list.contains(node.getText())) {
			list.add(node.getText());
		    }
		}

		// Recursion also descends into "name" elements, so name elements nested inside them are
		// collected too.
		treeWalk((Element) node, list);
	    }
	}
    }

    /**
     * Returns the map's values view, so later loads show through it.
     */
    public Collection findAll() {

	return getMap().values();
    }

    /**
     * Linear scan with exact, case-sensitive matching against each weapon's faction list; the
     * result is a new list.
     */
    public Collection findByFaction(String factionName) {
	Collection<Weapon> weapons = new ArrayList<Weapon>();
	Set entrees = this.getMap().entrySet();
	Iterator iter = entrees.iterator();
	while (iter.hasNext()) {
	    Map.Entry entree = (Map.Entry) iter.next();
	    Weapon weapon = (Weapon) entree.getValue();
	    if (weapon.getListFaction().contains(factionName))
		weapons.add(weapon);
	}
	return weapons;

    }

    /**
     * The classname is trimmed, so " abc " finds "abc"; null is returned when no weapon matches.
     */
    public Weapon findByClassname(String weaponClassname) {

	return getMap().get(weaponClassname.trim());
    }

    /**
     * Copies the magazine names into a new list, so callers can change it without touching the
     * weapon; an unknown classname gives an empty list.
     */
    public Collection<String> findMagazines(String weaponClassname) {
	Collection<String> magazines = new ArrayList<String>();

	Weapon weapon = this.findByClassname(weaponClassname);
	if (weapon != null) {
	    List<String> weaponMagazines = weapon.getListMagazineClassname();
	    for (String mag : weaponMagazines) {
		magazines.add(mag);
	    }
	    return magazines;
	} else
	    return magazines;
    }

    /**
     * Chooses which shared static map all finder methods read.
     */
    public abstract HashMap<String, Weapon> getMap();

    /**
     * Skips weapons whose non-empty mod, upper-cased, is absent from selectedMods, so selectedMods
     * must hold upper-case names. After sorting, "ALL" lands wherever natural order puts it, e.g.
     * after "ACE" and before "BLUE".
     */
    public Collection<String> findFactions(Collection<String> selectedMods) {
	factions = new ArrayList<String>();
	factions.add("ALL");

	Set entrees = this.getMap().entrySet();
	Iterator iter = entrees.iterator();
	while (iter.hasNext()) {
	    Map.Entry entree = (Map.Entry) iter.next();
	    Weapon weapon = (Weapon) entree.getValue();
	    List<String> weaponFactions = weapon.getListFaction();

	    if ((!selectedMods.contains(weapon.getMod().toUpperCase()) && (!weapon
		    .getMod().equals("")))) {
		continue;

	    }
	    for (String faction : weaponFactions) {
		if (!factions.contains(faction))
		    factions.add(faction);

	    }
	}
	// Factions are added without duplicates, so a single remove drops each of these entirely.
	factions.remove("CIV");
	factions.remove("Default");

	Collections.sort(factions);
	return factions;
    }

    public static List<String> getFactions() {
	return factions;
    }

    /**
     * Loads resources/pictures/weapons/<classname>.png with the classname as description; the
     * WeakReference lets the icon be collected once the caller holds no strong reference.
     */
    public WeakReference<ImageIcon> findImageIcon(String installPath,
	    String weaponClassname) {
	final String path = installPath + "/" + "resources/pictures/weapons"
		+ "/" + weaponClassname + ".png";
	ImageIcon imageIcon = new ImageIcon(path);
	imageIcon.setDescription(weaponClassname);
	return new WeakReference<ImageIcon>(imageIcon);
    }

    /**
     * Same as findImageIcon but reads from resources/icones/weapons.
     */
    public WeakReference<ImageIcon> findImageIconInIconesFolder(
	    String installPath, String weaponClassname) throws FinderException {
	final String path = installPath + "/" + "resources/icones/weapons"
		+ "/" + weaponClassname + ".png";
	ImageIcon imageIcon = new ImageIcon(path);
	if (imageIcon == null) {
	    throw new FinderException("Can't find icone for weapon "
		    + weaponClassname);
	}
	imageIcon.setDescription(weaponClassname);
	return new WeakReference<ImageIcon>(imageIcon);
    }

    /**
     * Returns the shared set itself, so changes made by callers affect all DAOs.
     */
    public Set<String> getAvailableMods() {

	return availableMods;
    }

    @Override
    public void addObservateur(Observateur obs) {

	listObservateur.add(obs);
    }

    @Override
    public void delObservateur() {
	// Replacing the list removes every observer at once.
	listObservateur = new ArrayList<Observateur>();

    }

    @Override
    public void updateObservateur() {
	// Each observer gets the current count in registration order.
	for (Observateur obs : listObservateur) {
	    obs.update(count);
	}

    }
}
