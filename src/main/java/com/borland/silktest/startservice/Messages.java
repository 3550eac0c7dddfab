/*
 * Exposes localized start-up message templates as public static strings. The static initializer
 * passes the bundle name and this class to NLS.initializeMessages before first use.
 */
package com.borland.silktest.startservice;

import com.borland.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.borland.silktest.startservice.messages";

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages() {
    }

    public static String StartService_Aborted;
    public static String StartService_EnvNotSet;
    public static String StartService_ExeNotFound;
    public static String StartService_Interrupted;
    public static String StartService_IoError;
    public static String StartService_Timeout;
    public static String StartupException_AppNotStarted;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

}
