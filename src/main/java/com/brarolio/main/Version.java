package com.brarolio.main;

/**
 * 
 * 'The brain' of version this application
 * 
 * 
 * 
 */
public class Version {

    /**
     * Display name, kept apart from the numeric parts used by getVersion.
     */
    private static final String NAME = "1.0";

    private static final int MAJOR = 1;

    private static final int MINOR = 0;

    private static final int BUILD = 34;

    private static final int YEAR = 2011;

    /**
     * Returns the application full version
     * 
     * @return version full version
     */
    public static String getVersion() {

        // With the values here this gives "1.0.34".
        return MAJOR + "." + MINOR + "." + BUILD;

    }

    /**
     * Returns the application displayed name
     * 
     * @return name displayed name
     */
    public static String getName() {

        return NAME;

    }

    /**
     * Returns the application build number
     * 
     * @return build application build number
     */
    public static int getBuild() {

        return BUILD;

    }

    /**
     * Returns the year
     * 
     * @return int year
     */
    public static int getYear() {

        return YEAR;

    }

}
