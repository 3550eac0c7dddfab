package com.borland.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * VersionInfoProperties can be used to get version information like version number, version name, releaseyear, ...
 * of the current installation.
 * 
 * <p>Every VersionsInfoProperties instance represents the version information at a point of time. Thus if the version info file
 * changes during its lifetime, this doesn't result in changes that are visible when asking that instance.
 */
public class VersionInfoProperties {

    /**
     * Name of the version info properties file in open agent folder.
     */
    public static final String VERSION_INFO_PROPERTIES_FILENAME = "versioninfo.properties";
    
    /**
     * Property name for version name.
     */
	public static final String VERSION_NAME = "versionName";

	/**
     * Property name for version number.
     */
	public static final String VERSION_NUMBER = "versionNumber";
	
	/**
     * Property name for release year.
     */
	public static final String RELEASE_YEAR = "releaseYear";
	
	/**
     * Property name for edition identifier.
     */
	public static final String EDITION = "edition";
	
	/**
     * Edition identifier for BMC editions.
     */
	public static final String BMC_EDITION_IDENTIFIER = "BMC";
	
	/**
     * Edition identifier for Standard editions.
     */
	public static final String STANDARD_EDITION_IDENTIFIER = "Standard";
	
	/**
     * Edition identifier for Silk Webdriver edition.
     */
	public static final String WEBDRIVER_EDITION_IDENTIFIER = "WebDriver";
	
	/**
     * Edition identifier for Nano Agent editions.
     */
	public static final String NANO_AGENT_EDITION_IDENTIFIER = "NanoAgent";
	
	/**
     * Default version number returned if version info file could not be read.
     */
	public static final String DEFAULT_VERSION_STRING = "0.0.0.0";

	/**
	 * These defaults stay in place when the file is absent or cannot be read, and isEmpty() relies
	 * on them.
	 */
	private String mVersionNumber = DEFAULT_VERSION_STRING;
	
	private String mVersionName  = "";
	
	private String mReleaseYear = "";
	
	private String mEdition = STANDARD_EDITION_IDENTIFIER;

	/**
	 * Constructor
	 * 
	 * @param readVersionInfo If true, then the version info file is read; if false then no properties are loaded and default settings are assumed.
	 * @param macFallback Indicates whether the version info file should be read from the current directory on non-Windows systems if the open agent home is not set 
	 */
	protected VersionInfoProperties(boolean readVersionInfo, boolean macFallback) {
		if (readVersionInfo) {
			// When false, the defaults remain and isEmpty() returns true.
			retrieveVersionInfo(macFallback);
		}
	}
	
	/**
	 * Private constructor with additional folder containing version info properties file as parameter.
	 * 
	 * @param versionInfoLocation folder containing version info properties file
	 */
	private VersionInfoProperties(String versionInfoLocation) {
		// Always reads; a null location or a missing file leaves the defaults.
		retrieveVersionInfoFromLocation(versionInfoLocation);
	}
	
	/**
	 * Returns an object holding the version information read from the version info file
	 * of the current installation. On non-Windows systems, if the open agent home is not set, the version info file is 
	 * read from the current directory.
	 * 
	 * @return instance containing version info properties
	 */
	public static VersionInfoProperties getVersionInfo() {
		// Uses the current-directory fallback on non-Windows systems.
		return getVersionInfo(true);
	}
	
	/**
	 * Returns an object holding the version information read from the version info file
	 * of the current installation.
	 * 
	 * @param useMacFallback If true, then the version info file is read from the current directory on non-Windows systems if the open agent home property is not set 
	 * @return instance containing version info properties
	 */
	public static VersionInfoProperties getVersionInfo(boolean useMacFallback) {
		return new VersionInfoProperties(true, useMacFallback);
	}
	
	/**
	 * Returns an object holding the version information read from the version info file
	 * of the installation specified via property openagenthome or the hardcoded
	 * default installation dir if this property is not set at all.
	 * 
	 * @return instance containing version info properties of the open agent home set
	 */
	public static VersionInfoProperties getVersionInfoFromOpenAgentHome() {
		// Unlike getVersionInfo(), there is no fallback to the current directory here.
		return getVersionInfoFromOpenAgentHome(false);
	}
	
	/**
	 * Returns an object holding the version information read from the version info file
	 * of the installation specified via property openagenthome or the hardcoded
	 * default installation dir if this property is not set at all.
	 * 
	 * @param useDevBuild specifies whether the dev build folder should be used when determining the open agent home.
	 * @return instance containing version info properties of the open agent home set
	 */
	public static VersionInfoProperties getVersionInfoFromOpenAgentHome(boolean useDevBuild) {
		String openAgentHome = FileUtils.getOpenAgentHome(useDevBuild);
		return new VersionInfoProperties(openAgentHome);
	}
	
	/**
	 * Returns an instance without version information.
	 * 
	 * @return an instance without version information.
	 */
	public static VersionInfoProperties createEmptyVersionInfo() {
		// Reads no file, so isEmpty() holds until a setter changes a value.
		return new VersionInfoProperties(false, false);
		
	}

	/**
	 * Returns whether the version properties object doesn't contain any values except defaults.
	 * 
	 * As empty means a version of "0.0.0.0" and no name set, the property file cannot be distinguished from
	 * an empty one if it explicitly contains such values. 
	 */
	public boolean isEmpty() {
		// The release year is not part of this check.
		return DEFAULT_VERSION_STRING.equals(mVersionNumber) && StringUtils.isNullOrEmpty(mVersionName) && STANDARD_EDITION_IDENTIFIER.equals(mEdition);
	}
	
	/**
	 * Processes a version info properties file contents via the given inputstream.
	 * 
	 * @param versionInfoFileStream to the version info file contents.
	 */
	protected void processVersionInfoFile(InputStream versionInfoFileStream) {
		Properties versionInfo = new Properties();
		try {
			// An IOException while loading leaves all fields at their previous values. A missing
			// property instead throws a RuntimeException that is not caught here, and fields
			// assigned before it keep their new values: a missing edition leaves number, name and
			// year already set.
			versionInfo.load(versionInfoFileStream);
			setVersionNumber(getVersionProperty(versionInfo, VERSION_NUMBER));
			mVersionName = getVersionProperty(versionInfo, VERSION_NAME);
			mReleaseYear = getVersionProperty(versionInfo, RELEASE_YEAR);
			// Goes through setEdition so the environment overrides and the validation apply to the
			// file value too.
			setEdition(getVersionProperty(versionInfo, EDITION));
		} catch (IOException e) {
			// nothing to do
		}
	}
	
	/**
	 * Returns an input stream for the version info properties file content from the open agent home folder.
	 * 
	 * @return  an input stream for the version info properties file content from the open agent home folder
	 */
	protected static InputStream getVersionInfoInputStream() {
    	return getVersionInfoInputStreamFromLocation(FileUtils.getOpenAgentHome());
	}
	
	/**
	 * Returns an input stream for the version info properties file content from the given location.
	 * 
	 * @param versionInfoDir folder containing the version info properties file
	 * @return  an input stream for the version info properties file content from the given folder, or <code>null</code> if it cannot be opened
	 */
	protected static InputStream getVersionInfoInputStreamFromLocation(String versionInfoDir) {
		if (versionInfoDir == null) {
			return null;
		}
		
		try {
			// The caller owns the returned stream and must close it. A missing or unreadable file
			// yields null instead of an exception.
			return new FileInputStream(new File(versionInfoDir, VERSION_INFO_PROPERTIES_FILENAME));
		} catch (FileNotFoundException e) {
			// nothing to do
		}

		return null;
	}
	
	/**
	 * Retrieves version info properties from the file in the open agent home folder.
	 * 
	 * @param macFallback Indicates whether the version info file should be read from the current directory on non-Windows systems if the open agent home is not set 
	 */
	protected void retrieveVersionInfo(boolean macFallback) {
		String openAgentHome = FileUtils.getOpenAgentHome();
		// The current working directory is used only when the fallback is requested, no open agent
		// home is set (null or empty) and the system is not Windows.
		if (macFallback && StringUtils.isNullOrEmpty(openAgentHome) && !SystemUtil.isWindows()) {
			// current dir; used when no open agent home is set explicitly
			openAgentHome = ".";	
		}
		
		retrieveVersionInfoFromLocation(openAgentHome);
	}
	
	/**
	 * Retrieves version info properties from the file at the given location.
	 * 
	 * @param versionInfoDir folder containing the version info file
	 */
	protected void retrieveVersionInfoFromLocation(String versionInfoDir) {
		InputStream versionInfoFileStream = getVersionInfoInputStreamFromLocation(versionInfoDir);
		
		if (versionInfoFileStream != null) {
			try {
				processVersionInfoFile(versionInfoFileStream);
			} finally {
				try {
					versionInfoFileStream.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}
	
	private String getVersionProperty(Properties versionInfo, String propertyName) {
		String property = versionInfo.getProperty(propertyName);
		if (property == null) {
			// A missing key is an error rather than a fallback to the defaults; an empty value is
			// accepted.
			throw new RuntimeException("missing property \"" + propertyName + "\"");
		}
		return property;
	}
	
    /**
     * Returns the version number of the current installation. The input
     * parameter specifies how detailed the version number should be returned.
     * 
     * @param parts number of parts to return. Up to four parts are provided.
     * @return version number according to input criteria
     */
    public String getVersionNumber(int parts) {
        if (parts <= 0 || parts > 4) {
        	throw new IllegalArgumentException("parts");
        }
        
        String[] splittedVersionNumber = this.getVersionNumber().split("\\.");
        if (splittedVersionNumber.length != 4) {
        	throw new RuntimeException("illegal version number");
        }
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts; i++) {
        	if (i > 0) {
        		sb.append(".");
        	}
        	sb.append(splittedVersionNumber[i]);
        }
        
        return sb.toString();
    }
    
    /**
     * Returns version name of the current installation, i.e. everything after
     * Silk Test.
     *
     * @return the version name
     */
    public String getVersionName() {
		return mVersionName;
	}

    /**
     * Returns version number of the current installation. It consists of four
     * parts separated by dots.
     * 
     * @return the version number
     */
    public String getVersionNumber() {
        return mVersionNumber;
    }

    /**
     * Returns first two version number
     * parts.
     * 
     * @see VersionInfoProperties#getVersionNumber()
     * 
     * @return the first two version number parts.
     */
    public String getProductVersion() {
        // Throws unless the stored version number has exactly four parts.
        return getVersionNumber(2);
    }
    
    /**
     * Returns the release year of the current installation.
     * 
     * @return the release year
     */
    public String getReleaseYear() {
		return mReleaseYear;
	}
	
	/**
     * Sets the version number.
     * 
     * @param versionNumber - version number
     */
	protected void setVersionNumber(String versionNumber) {
		mVersionNumber = versionNumber;
	}

	/**
	 * Returns the edition identifier that identifies whether it is BMC,
     * Standard, Webdriver, or Nano Agent edition
     *
	 * @return indentifier of the edition
	 */
	public String getEdition() {
		return mEdition;
	}

	/**
	 * Sets the edition identifier. The environment variables SILK_WEBDRIVER_EDITION and NANO_AGENT_EDITION
	 * override the given identifier. For an invalid edition identifier a runtime exception is thrown.
	 * 
	 * @param edition
	 */
	public void setEdition(String edition) {
		// NANO_AGENT_EDITION is checked second, so it wins when both variables are set. Only their
		// presence matters; their values are ignored.
		if(System.getenv("SILK_WEBDRIVER_EDITION") != null){
			edition = WEBDRIVER_EDITION_IDENTIFIER;
		}
		if(System.getenv("NANO_AGENT_EDITION") != null) {
			edition = NANO_AGENT_EDITION_IDENTIFIER;
		}
		// Validation ignores case and the value is stored as given, so "webdriver" is kept in
		// lowercase. The isBmcEdition-style checks ignore case as well.
		validateEditionIdentfier(edition);		
		mEdition = edition;
	}

	/**
	 * Checks a edition identifier for its validity.
	 * 
	 * @param edition
	 */
	protected static void validateEditionIdentfier(String edition) {
		if (!STANDARD_EDITION_IDENTIFIER.equalsIgnoreCase(edition)
				&& !BMC_EDITION_IDENTIFIER.equalsIgnoreCase(edition)
				&& !WEBDRIVER_EDITION_IDENTIFIER.equalsIgnoreCase(edition)
				&& !NANO_AGENT_EDITION_IDENTIFIER.equalsIgnoreCase(edition)) {
			throw new RuntimeException("illegal edition identifier: " + edition);
		}
	}

	/**
     * Returns a string representation of this instance. 
     * 
     * @return string representation of this object
     */
	@Override
	public String toString() {
		// "Silk Test" is prefixed for display only; getVersionName() returns the name without it.
		return MessageFormat.format(
				"Version number: {0}, Version name: Silk Test {1}, Edition: {2} ", 
				getVersionNumber(), getVersionName(), getEdition());
	}
	
	/**
	 * Returns <code>true</code> iff version is a BMC edition.
	 * 
	 * @return <code>true</code> iff version is a BMC edition
	 */
	protected boolean isBmcEdition() {
		return BMC_EDITION_IDENTIFIER.equalsIgnoreCase(getEdition());
	}
	
	/**
	 * Returns <code>true</code> iff version is a Standard edition.
	 * 
	 * @return <code>true</code> iff version is a Standard edition
	 */
	protected boolean isStandardEdition() {
		return STANDARD_EDITION_IDENTIFIER.equalsIgnoreCase(getEdition());
	}
	
	/**
	 * Returns <code>true</code> iff version is a Silk Webdriver edition.
	 * 
	 * @return <code>true</code> iff version is a Silk Webdriver edition
	 */
	protected boolean isSilkWebDriver() {
		return WEBDRIVER_EDITION_IDENTIFIER.equalsIgnoreCase(getEdition());
	}

	/**
	 * Returns <code>true</code> iff version is a Nano Agent edition.
	 * 
	 * @return <code>true</code> iff version is a Nano Agent edition
	 */
	protected boolean isNanoAgent() {
		return NANO_AGENT_EDITION_IDENTIFIER.equalsIgnoreCase(getEdition());
	}

	/**
	 * Enumeration for possible locations for a version info properties file.
	 */
	public enum VersionInfoSource {
		/**
		 * Location read from property open agent home.
		 */
		OpenAgentHome,
		/**
		 * Location of the development build of the open agent home.
		 */
		DevOpenAgentHome;
	}
}
