package com.brarolio.dao;

import com.brarolio.controler.Observable;
import com.brarolio.controler.Observateur;
import com.brarolio.domain.Mission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Mission persistence contract, which also reports a progress count to listeners.
 */
public abstract class AbstractMissionDAO implements DataAccessConstants, Observable{

	protected ArrayList<Observateur> listObservateur = new ArrayList<Observateur>();
	/**
	 * Subclasses set this value; updateObservateur only forwards it to the listeners.
	 */
	protected double count = 0.0;
	
	/**
	 * save a mission on hard disk
	 * @param mission
	 * @param solutionPath
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public abstract void save(Mission mission, String solutionPath) throws FileNotFoundException, IOException;
    
	/**
	 * load a mission (sqm file) on hard disk
	 * @param missionPath
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public abstract Mission load(String missionPath) throws FileNotFoundException, IOException, ClassNotFoundException;

	/**
	 * parse the missionSqm (sqm file) of the mission
	 * @param missionPath
	 * important : in case of PBO mission, the absolute path of the folder
	 *              is provide : the path don't includes the PBO file name
	 *              
	 *              in case of folder mission, the absolute path of the folder
	 *              is provide : it also includes the Sqm file name 
	 *
	 * @return the Mission object
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public abstract Mission parse(String missionPath) throws FileNotFoundException, IOException, ClassNotFoundException;
  
	/**
	 * delete a file on hard disk
	 * @param mission
	 * @param missionPath
	 */
	public abstract void deleteMissionFile(Mission mission,String missionPath);
    

	/**
	 * Declares InterruptedException, so the implementation may wait on a blocking step.
	 */
	public abstract void extractPBO(File absoluteSourcePathToPBO, File absoluteDestinationPath) throws IOException, InterruptedException ;

	public abstract void makePBO(String installPath, String missionFolderPath, String missionFileName) throws IOException, InterruptedException;

	public abstract void backupMissionSQM(String sqmPath) throws IOException;

	public abstract void deleteMissionSQM(String sqmPath);

	public abstract void generateMissionSQM(Mission mission, String missionFolderPath) throws FileNotFoundException, IOException;

	public abstract void rollBackMissionSQM(String sqmPath) throws IOException;

	/**
	 * Copies the mission at sourcePath to destinationPath.
	 */
	public abstract void copyMission(String sourcePath, String destinationPath) throws IOException;

	public abstract String findLeaFolder(String missionPath);
	
	
	//=========================================================================
	// 								OBSERVATEUR
	//=========================================================================

	@Override
	public void addObservateur(Observateur obs) {

		listObservateur.add(obs);
	}

	@Override
	public void delObservateur() {

		// Removes every listener at once; no single listener can be removed.
		listObservateur = new ArrayList<Observateur>();
		
	}

	@Override
	public void updateObservateur() {
		
		for(Observateur obs : listObservateur){
			obs.update(count);
		}
	}
}
