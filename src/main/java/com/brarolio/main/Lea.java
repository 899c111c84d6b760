package com.brarolio.main;

import com.brarolio.ui.Facade;
import com.brarolio.ui.mission.AmmoPanel;
import com.brarolio.ui.mission.LoadoutACEPanel;
import com.brarolio.ui.mission.MissionEditor;
import com.brarolio.ui.mission.RuckandModsPanel;
import com.brarolio.ui.mission.UnitsPanel;

import javax.swing.UIManager;

/**
 * 
 * Main class
 * 
 * 
 * 
 */
public class Lea {

    public static void main(String[] args) {

        // Try to load system look & feel
        try {
            String os = System.getProperty("os.name");

            if (os.contains("Windows")) {
                // Look and feel failures are swallowed below, so the default Swing look is kept on
                // any error or other platform.
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } else if (os.contains("Linux")) {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
            }

        } catch (Exception e) {
        }

        // If another mission is opened from shell command
        String missionOrProfileFile = "";

        /**
         * args[0] = path to drive\folder(s)\mission.lea.mission or profile.lea.profile
         */
        if (args.length != 0) {
            // Only the first argument is read; any further arguments are ignored.
            missionOrProfileFile = args[0].trim();
        }

        /**
         * Additional command switches (args[0]):
         * 
         * via dos/command prompt:
         * 
         * LEA [path to file.lea.mission] open Mission in Editor
         * 
         * LEA [path to file.lea.profile] open Profile in Editor
         * 
         * LEA -help show a short help in dos/command prompt
         * 
         * LEA -version show current version in dos/command prompt
         */

        if (missionOrProfileFile.equals("-version")) {

            // The switches are matched whole, so a path holding "-version" or "-help" still opens
            // the editor.
            System.out.println("Loadout Editor for ArmA 2 Combined Operations & ACE 2 (LEA)");
            System.out.println("Version " + Version.getName());
            System.out.println("Build " + Version.getVersion() + " (" + Version.getYear() + ")");
            System.out.println("LEA by the editor team, www.loadout-editors.example");

        } else if (missionOrProfileFile.equals("-help")) {

            System.out.println("LEA [path to file.lea.mission]   open mission in editor");
            System.out.println("LEA [path to file.lea.profile]   open profile in editor");

        } else {

            Facade facade = new Facade();
            // The panels are created for their side effects on the facade before the editor is
            // initialised; the returned objects are not kept.
            new UnitsPanel(facade);
            new AmmoPanel(facade);
            new LoadoutACEPanel(facade);
            new RuckandModsPanel(facade);
            MissionEditor missionEditor = new MissionEditor(facade);
            missionEditor.init();

            if (missionOrProfileFile.contains(".lea.mission")) {
                // Backslashes become forward slashes so Windows paths reach the loader in one
                // form.
                missionEditor.loadMission(missionOrProfileFile.replace("\\", "/"));
            } else if (missionOrProfileFile.contains(".lea.profile")) {
                missionEditor.loadProfile(missionOrProfileFile.replace("\\", "/"));
            }

        }

    }

}
