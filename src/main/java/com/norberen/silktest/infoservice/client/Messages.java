/*
 * Holds localized message texts for port-registry client and version-mismatch errors. The static
 * initializer passes the messages bundle name and this class to NLS.initializeMessages, and the
 * public static String fields take their values from that call.
 */
package com.norberen.silktest.infoservice.client;

import com.borland.util.NLS;

public class Messages extends NLS {
    /**
     * Must name the same bundle as the literal passed in the static initializer.
     */
    private static final String BUNDLE_NAME = "com.norberen.silktest.infoservice.client.messages";
    public static String PortRegistryClient_FailedToConnect;
    public static String PortRegistryClient_FailedToRegister;
    public static String PortRegistryClient_FailedToRetrievePort;
    public static String PortRegistryClient_FailedToUnregister;
    public static String VersionMismatch_NoVersion;
    public static String VersionMismatch_SpecificVersion;

    /**
     * Private so that the class is used only through its static fields.
     */
    private Messages() {
    }

    static {
        NLS.initializeMessages("com.norberen.silktest.infoservice.client.messages", Messages.class);
    }
}
