package com.brarolio.ui.mission;

import com.brarolio.controler.Observateur2;
import com.brarolio.dto.DomainObjectDTO;
import com.brarolio.dto.MagazineDTO;
import com.brarolio.dto.WeaponDTO;
import com.brarolio.service.MagazineService;
import com.brarolio.service.WeaponService;
import com.brarolio.ui.AddonsList;
import com.brarolio.ui.Facade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Shows the ruck items with their quantities and the addons they require, and keeps the loadout
 * weight model in step with every add and removal.
 */
public class RuckandModsPanel extends JPanel {

	private JList jListRuck;
	
	private JList modsList;
    
	// Liste des items sac a dos.
	private List<DomainObjectDTO> listRuck = new ArrayList<>();
    
    // Liste d'affichage des items sac a dos.
    private Object[] panels;

    private JScrollPane ruckListScrollPane;
    
	private JScrollPane modsListScrollPane;
    
    private JPanel modsPanel;
    
    private JPanel ruckPanel;
    
    /**
     * True while listRuck holds no entry; double-clicks are ignored then because the only row is
     * the blank placeholder.
     */
    private boolean empty;
    
    private Facade facade;
    
    private AddonsList addonsListModel = new AddonsList();
    
	public RuckandModsPanel(Facade facade){
		super();
		this.facade = facade;
		this.facade.setRuckandModsPanel(this);
		this.setPreferredSize(new Dimension(234, 635));
		this.setLayout(null);
		this.setLocale(new Locale("en"));
    	
		ruckPanel = new JPanel();
		this.add(ruckPanel);
		ruckPanel.setBounds(0, 139, 234, 491);
		ruckPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Ruck content"));
		ruckPanel.setLayout(null);
		
    	// LISTE DES ITEMS SACS A DOS
    	jListRuck = new JList();
    	jListRuck.setBounds(10, 23, 159, 133);
    	jListRuck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jListRuck.setBackground(new Color(245, 245, 245));
		jListRuck.setCellRenderer(new ImageListCellRenderer());
		
		// Definit la taille conforme a celle de la fenetre (pas de resize(*))
		jListRuck.setPreferredSize(new Dimension(224, 452));
    	
		ruckListScrollPane = new JScrollPane(jListRuck);
		ruckListScrollPane.setBounds(4, 23, 226, 464);
		ruckPanel.add(ruckListScrollPane);
		
		// MODS
		modsPanel = new JPanel();
		this.add(modsPanel);
		modsPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(),
                "Required Addons"));
		modsPanel.setLayout(null);
		modsPanel.setBounds(0, 5, 229, 128);
		modsList = new JList();
		// Uses the look-and-feel panel colour so the addon list blends into its panel.
		Hashtable properties = UIManager.getDefaults ();
		Object background = properties.get( "Panel.background" );
		modsList.setBackground((Color)background);
		
		modsList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		modsList.setBounds(12, 18, 176, 50);
		// Definit la taille conforme a celle de la fenetre (pas de resize(*))
		modsList.setPreferredSize(new Dimension(212, 97));
				
	    modsListScrollPane = new JScrollPane(modsList);
	    modsListScrollPane.setBounds(8, 22, 222, 97);
	    modsListScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    modsPanel.add(modsListScrollPane);
		
		// listener sur liste des items du sac a dos.
    	jListRuck.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                 // A left double-click removes one unit of the selected item, and only while the
                 // ruck is opened.
                 if (evt.getClickCount() >=2 && facade.isRuckOpened() && !empty) {
                	 // click gauche
                	 if ((evt.getModifiers() & InputEvent.BUTTON1_MASK)!=0) {
                		 itemListSelectionPerformed();
                	 }            
                }
            }
		});
    	// Rebuilds the addon rows from the model's set, skipping empty names and prefixing each
    	// with "+ ". With no real addon a single blank row is shown and the visible row count is
    	// 0.
    	addonsListModel.addObservateur(new Observateur2() {
            public void update(Set<String> list) {
            	// Initialisation liste, retire les items Vides
            	String[] addonRows = new String[list.size()];
            	int i=0;
            	for (String addon : list){
            		// ajout a la table
            		if (!addon.equals("")){
            			addonRows[i] = "+ "+addon;
            			i++;
            		}
            	}
            	// Si liste vide
            	if (i == 0){
            		addonRows = new String[1];
            		addonRows[0] = "";
            		}
    	        modsList.clearSelection();
    	        modsList.setListData(addonRows); 
    	        final int numberLigneShown = i;
    	        modsList.setVisibleRowCount(numberLigneShown);
    	        // mise a jour de l'affichage
    	        modsList.setPreferredSize(modsList.getPreferredScrollableViewportSize());
    	        modsListScrollPane.updateUI();
            }
         });
	}
	
	/**
	 * Initialisation de la liste des mods
	 */
	public void init(){
		// Resets only the addon display and model; the ruck items and their weight are left as
		// they are.
		this.empty = listRuck.isEmpty();
		// mise a zero de la liste d'affichage des mods
        panels = new String[1];
        panels[0] = "";
        modsList.clearSelection();
     	modsList.setListData(panels);
     	// indique au JScrollPane que son contenu a change
	    this.modsListScrollPane.updateUI();
     	// mise a jour de l'affichage
    	final int numberLigneShown = 0;
    	modsList.setVisibleRowCount(numberLigneShown);
		modsList.setPreferredSize(modsList.getPreferredScrollableViewportSize());
		this.addonsListModel.reset();
	}
	
    /**
     * Met a jour la liste des items du sac a dos.
     * @param weaponDTO
     */
    public void updateRuck(WeaponDTO weaponDTO){
    	// Items match by class name among weapons only, so a magazine with the same class name
    	// stays a separate row. A new item stores the given DTO itself with quantity 1. Each call
    	// adds one unit's weight, then the addon model receives the addons of every entry again.
    	boolean contains = false;
    	DomainObjectDTO containedDomainObjectDTO = null;
    	// si l'item est dans la liste
    	for (DomainObjectDTO domainObjectDTO : listRuck){
    		if (domainObjectDTO instanceof WeaponDTO){
    			if (domainObjectDTO.getClassname().equals(weaponDTO.getClassname())){
    				containedDomainObjectDTO = domainObjectDTO;
    				contains = true;
    				break;
    			}
    		}
    	}
    	if (contains){
    		// On incremente pour les nouvelles quantites
    		containedDomainObjectDTO.setQuantity(containedDomainObjectDTO.getQuantity()+1);
    	}else{
    		weaponDTO.setQuantity(1);
    		listRuck.add(weaponDTO);
    		this.empty = false;
    	}
    	// mise a jour de la liste
    	updatejListRuck();
    	// ajout du poids
   		facade.getLoadoutPanel().getWeightModel().add(weaponDTO.getAceWeight());
   		// mise a jour de la liste des mods
   		updateListMods();
    	containedDomainObjectDTO = null;
    }
    
    /**
     * Met a jour la liste des items du sac a dos.
     * @param magazineDTO
     */
    public void updateRuck(MagazineDTO magazineDTO){
    	// Same rules as the weapon overload, matching among magazines only.
    	boolean contains = false;
    	DomainObjectDTO containedDomainObjectDTO = null;
    	// si l'item est dans la liste
    	for (DomainObjectDTO domainObjectDTO : listRuck){
    		if (domainObjectDTO instanceof MagazineDTO){
    			if (domainObjectDTO.getClassname().equals(magazineDTO.getClassname())){
    				containedDomainObjectDTO = domainObjectDTO;
    				contains = true;
    				break;
    			}
    		}
    	}
    	if (contains){
    		// On incremente pour les nouvelles quantites
    		containedDomainObjectDTO.setQuantity(containedDomainObjectDTO.getQuantity()+1);
    	}else{
    		magazineDTO.setQuantity(1);
    		listRuck.add(magazineDTO);
    		this.empty = false;
    	}
    	// mise a jour de la liste
    	updatejListRuck();
    	// ajout du poids
   		facade.getLoadoutPanel().getWeightModel().add(magazineDTO.getAceWeight());
   		// mise a jour de la liste des mods
   		updateListMods();
    	containedDomainObjectDTO = null;
    }

    /**
     * The row order follows listRuck, so the index selected in the list is used directly as a
     * listRuck index. This holds only while every entry is a weapon or a magazine. Weapon icons
     * are scaled to 30x20 and magazine icons to 20x20. Each row reads "name - quantity", e.g.
     * "name - 3".
     */
    private void updatejListRuck(){
    	// cres liste vide
    	panels = new Object[listRuck.size()];
    	int i=0;
    	// retrieve des donnees pour servir de model a la liste affichee
    	for (DomainObjectDTO domainObjectDTO : listRuck){
    		if (domainObjectDTO instanceof WeaponDTO){
    			WeaponService weaponService = new WeaponService();
    			ImageIcon imageIcon = weaponService.FindWeaponImageIcon(domainObjectDTO.getClassname()).get(); 
    			// Creation de l'image a la bonne taille
    			Image myNewImage = imageIcon.getImage().getScaledInstance(30, 20, Image.SCALE_DEFAULT);
    			ImageIcon scaledIcon = (new ImageIcon(myNewImage)); 
    			WeakReference<ImageIcon> ref =  new WeakReference<>(scaledIcon);
    			int quantity = domainObjectDTO.getQuantity();
    			final JLabel weaponLabel = new JLabel(domainObjectDTO.getName()+" - "+Integer.toString(quantity), ref.get(), JLabel.LEFT);
    			JPanel weaponPanel = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
    			weaponPanel.add(weaponLabel);
    			panels[i] = weaponPanel;
    			i++;
    		}
    		
    		if (domainObjectDTO instanceof MagazineDTO){
    			MagazineService magazineService = new MagazineService();
    			ImageIcon imageIcon = magazineService.FindMagazineImageIcon(domainObjectDTO.getClassname()).get(); 
    			// Creation de l'image a la bonne taille
    			Image myNewImage = imageIcon.getImage().getScaledInstance(20, 20, Image.SCALE_DEFAULT);
    			ImageIcon scaledIcon = (new ImageIcon(myNewImage)); 
    			WeakReference<ImageIcon> ref =  new WeakReference<>(scaledIcon);
    			int quantity = domainObjectDTO.getQuantity();
    			final JLabel magazineLabel = new JLabel(domainObjectDTO.getName()+" - "+Integer.toString(quantity), ref.get(), JLabel.LEFT);
    			JPanel magazinePanel = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
    			magazinePanel.add(magazineLabel);
    			panels[i] = magazinePanel;
    			i++;
    		}
    	}
    	// Si la premiere fois, remet a JLabel vide
    	if (i == 0){
    		panels = new Object[1];
    		// Container.add returns the added component, so the placeholder row is the blank
    		// JLabel itself.
    		panels[0] = new JPanel().add(new JLabel(""));
    	}
        jListRuck.clearSelection();
        jListRuck.setListData(panels); 
        jListRuck.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // On definit le nombre de ligne rendant visible
        final int numberLigneShown = i;
        jListRuck.setVisibleRowCount(numberLigneShown);
        // mise a jour de l'affichage
        jListRuck.setPreferredSize(jListRuck.getPreferredScrollableViewportSize());
        ruckListScrollPane.updateUI();
    }
    
    /**
     * Removes one unit of the selected item: its weight is removed once, its quantity drops by 1,
     * the entry is removed when the quantity was 1, and the addons are listed again.
     */
    private void itemListSelectionPerformed(){
    	// recuperation de la position de la ligne selectionnee
    	int index = jListRuck.getSelectedIndex();
    	// soustrait le poids
		facade.getLoadoutPanel().getWeightModel().minus(listRuck.get(index).getAceWeight());
    	// Si c'est le dernier
    	int quantity = listRuck.get(index).getQuantity();
		if (quantity == 1){
			listRuck.remove(index);
		}else{
			// on decremente
			listRuck.get(index).setQuantity(quantity-1); 
		}
		//S'il n'y a plus d'items
		if (listRuck.size() == 0){
			this.empty = true;
		}
		// mise a jour de la liste des items
		updatejListRuck();
		// the mods of the slots and of the items left
		facade.getLoadoutPanel().updateMods();
    }

    /**
     * Adds each entry's addon in upper case, once per entry whatever its quantity.
     */
    public void updateListMods(){
    	for (DomainObjectDTO domainObjectDTO : listRuck){
    		if (domainObjectDTO.getMod() != null){
    			this.addonsListModel.add(domainObjectDTO.getMod().toUpperCase());
    		}
    	}
    }

	public List<DomainObjectDTO> getListRuck() {
		return listRuck;
	}

	/**
	 * Appends to the current items rather than replacing them. The argument must be a List. Weight
	 * is added as unit weight times quantity, e.g. 3 units of 0.5 add 1.5. The addon list is not
	 * updated here.
	 */
	public void setListRuck(Collection listRuck) {
		List<DomainObjectDTO> list = (List<DomainObjectDTO>) listRuck;
		for (DomainObjectDTO domainObjectDTO : list){
			this.listRuck.add(domainObjectDTO);
			this.empty = false;
    		// Creation et modification du poids Total
    		this.facade.getLoadoutPanel().getWeightModel().add(domainObjectDTO.getAceWeight()*domainObjectDTO.getQuantity());
		}
		updatejListRuck();
	}
    
	/**
	 * Weight is subtracted once per unit, matching the per-unit adds, and each entry's addon is
	 * removed once.
	 */
	public void removeAllRuck(){
    	 // pour chaque item existant
    	 for (DomainObjectDTO domainObjectDTO : listRuck){
    		for (int i=0;i< domainObjectDTO.getQuantity();i++){
    			// remove le poids
   				facade.getLoadoutPanel().getWeightModel().minus(domainObjectDTO.getAceWeight());
         	}
    		// remove le mod
    		if (domainObjectDTO.getMod() != null)
    			this.addonsListModel.remove(domainObjectDTO.getMod().toUpperCase());
    	 }
    	 listRuck.clear();
    	 this.empty = true;
    	 // puis rafraichit la liste
    	 updatejListRuck();
    }
    
    public void setTitle(String title){
    	ruckPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), title));
    }

	public AddonsList getAddonsListModel() {
		return addonsListModel;
	}
	
	
}
