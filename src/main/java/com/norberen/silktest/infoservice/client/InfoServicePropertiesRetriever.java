/*
 * Loads the InfoService client settings once and serves them through a lazily created singleton.
 * The properties come from infoservice.properties in the OpenAgent home directory, then from the
 * all-users config directory, and otherwise from JVM system properties alone. The constructor
 * derives the read timeout and the HTTPS state from those properties. getInfoServicePort then
 * picks a port by precedence: command-line argument, in-process port (HTTP only), properties file,
 * and finally the edition default.
 */
package com.norberen.silktest.infoservice.client;

import com.borland.util.ConditionalLogger;
import com.borland.util.ConfigLocationUtil;
import com.borland.util.EditionUtil;
import com.borland.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class InfoServicePropertiesRetriever implements IInfoServicePropertiesRetriever {
    private static InfoServicePropertiesRetriever instance;
    private final ConditionalLogger logger = new ConditionalLogger(this.getClass());
    /**
     * Field initializers run in textual order before the constructor body, so logger is already
     * set when loadInfoServiceProperties logs; moving this line above logger would cause a
     * NullPointerException.
     */
    private final Properties properties = this.loadInfoServiceProperties();
    private final int connectionReadTimeout;
    public static final String INFOSERVICE_HTTPS_ENABLED = "infoservice.https.enabled";
    private static final int CONNECTION_READ_TIMEOUT_DEFAULT = 60000;
    private static final String INFOSERVICE_PROPERTIES_FILENAME = "infoservice.properties";
    private final boolean isHttpsEnabled;

    private InfoServicePropertiesRetriever() {
        // Both retrieve methods read this.properties, which the field initializer has already
        // filled.
        this.connectionReadTimeout = this.retrieveConnectionReadTimeout();
        this.isHttpsEnabled = this.retrieveHttpsEnabledState();
        this.logger.info("HTTPS InfoService communication is {}.", this.isHttpsEnabled ? "enabled" : "disabled");
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance.
     */
    public static synchronized InfoServicePropertiesRetriever getInstance() {
        if (instance == null) {
            instance = new InfoServicePropertiesRetriever();
        }

        return instance;
    }

    private Properties loadInfoServiceProperties() {
        File propertiesFile = new File(FileUtils.getOpenAgentHome(), INFOSERVICE_PROPERTIES_FILENAME);
        if (!propertiesFile.exists()) {
            this.logger.debug("InfoService properties file not found '{}'. Try in all-users-config folder.", propertiesFile.getAbsolutePath());
            propertiesFile = new File(ConfigLocationUtil.getAllUsersConfigDirectory(), INFOSERVICE_PROPERTIES_FILENAME);
            if (!propertiesFile.exists()) {
                this.logger.debug("InfoService properties file not found '{}'. Using default values.", propertiesFile.getAbsolutePath());
                return this.getDefaultProperties();
            }
        }

        return this.readPropertiesFromFile(propertiesFile);
    }

    private Properties readPropertiesFromFile(File propertiesFile) {
        // Starting from the defaults means any key missing from the file still resolves to the JVM
        // system property of the same name.
        Properties props = this.getDefaultProperties();
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(propertiesFile);
            props.load(inputStream);
            this.logger.info("InfoService properties loaded from file '{}'.", propertiesFile.getAbsolutePath());
        } catch (IOException e) {
            String message = String.format("Failed to read info service properties file '%s'.", propertiesFile.getAbsolutePath());
            this.logger.error(message, e);
            // On a read error the caller still gets props, so lookups fall back to system
            // properties instead of failing.
            return props;
        } finally {
            // inputStream stays null when the file could not be opened; errors on close are
            // deliberately ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                }
            }

        }

        return props;
    }

    private Properties getDefaultProperties() {
        // Properties(defaults) keeps System.getProperties() as the fallback table, so keys set in
        // the file shadow system properties without copying them.
        return new Properties(System.getProperties());
    }

    private int retrieveConnectionReadTimeout() {
        // With no key set, the value is 60000 ms; a value such as "abc" is logged and also yields
        // 60000.
        String timeoutStr = this.properties.getProperty("infoservice.client.connection.timeout.milliseconds", String.valueOf(CONNECTION_READ_TIMEOUT_DEFAULT));

        try {
            return Integer.parseInt(timeoutStr);
        } catch (NumberFormatException e) {
            this.logger.error("Invalid InfoService client timeout: " + timeoutStr, e);
            return CONNECTION_READ_TIMEOUT_DEFAULT;
        }
    }

    @Override
    public int getInfoServicePort() {
        // Example: with HTTPS enabled and no secure-port argument, a file value
        // infoservice.default.https.port=1234 returns 1234. The in-process HTTP port is consulted
        // only on the HTTP branch.
        if (this.isHttpsEnabled) {
            if (InfoServicePortCommandLineArgument.isSecurePortPresent()) {
                return InfoServicePortCommandLineArgument.getSecurePort();
            }
            
            // -1 means the key is absent or could not be parsed outside SilkWebDriver.
            int portFromPropertiesFile = this.getPortFromPropertiesFile("infoservice.default.https.port");
            if (portFromPropertiesFile != -1) {
                return portFromPropertiesFile;
            }
        } else {
            if (InfoServicePortCommandLineArgument.getPort().isPresent()) {
                return InfoServicePortCommandLineArgument.getPort().get();
            }

            if (InProcessInfoServicePort.hasHttpPort()) {
                return InProcessInfoServicePort.getHttpPort();
            }

            int portFromPropertiesFile = this.getPortFromPropertiesFile("infoservice.default.port");
            if (portFromPropertiesFile != -1) {
                return portFromPropertiesFile;
            }
        }

        // Reached when no argument, in-process port or valid file entry supplied a port.
        return InfoServiceDefaultPorts.getDefaultPortForEdition();
    }

    @Override
    public int getInfoServiceStandardPort() {
        return InfoServiceDefaultPorts.STANDARD_PORT;
    }

    /**
     * Returns -1 for a missing or non-numeric value, so a stored "-1" cannot be told apart from an
     * absent key. In the SilkWebDriver edition a non-numeric value throws IllegalStateException
     * instead.
     */
    private int getPortFromPropertiesFile(String propertyName) {
        String portStr = this.properties.getProperty(propertyName);
        if (portStr != null) {
            try {
                return Integer.parseInt(portStr);
            } catch (NumberFormatException e) {
                this.logger.error("Invalid port for InfoService: " + portStr, e);
                if (EditionUtil.isSilkWebDriver()) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return -1;
    }

    public int getConnectionReadTimeout() {
        return this.connectionReadTimeout;
    }

    public boolean isHttpsEnabled() {
        return this.isHttpsEnabled;
    }

    private boolean retrieveHttpsEnabledState() {
        // HTTPS is on only outside SilkWebDriver and when neither check finds
        // infoservice.https.enabled set to anything but "true". Boolean.parseBoolean ignores case,
        // so "yes" counts as disabled.
        return !EditionUtil.isSilkWebDriver() && !this.isHttpsDisabledViaSystemProperty() && !this.isHttpsDisabledViaPropertyFile();
    }

    private boolean isHttpsDisabledViaSystemProperty() {
        return !Boolean.parseBoolean(System.getProperty(INFOSERVICE_HTTPS_ENABLED, "true"));
    }

    private boolean isHttpsDisabledViaPropertyFile() {
        // Because properties defaults to system properties, this check also sees the system
        // property when the file lacks the key.
        return !Boolean.parseBoolean(this.properties.getProperty(INFOSERVICE_HTTPS_ENABLED, "true"));
    }
}
