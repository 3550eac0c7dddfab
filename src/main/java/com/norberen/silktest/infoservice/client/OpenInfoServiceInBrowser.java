/*
 * Opens the InfoService URI of the default client in the desktop browser and reports whether that
 * succeeded.
 */
package com.norberen.silktest.infoservice.client;

import java.awt.Desktop;
import java.io.IOException;

/**
 * Opens the InfoService in the default browser
 */
public class OpenInfoServiceInBrowser {

    private OpenInfoServiceInBrowser() {
    }

    public static boolean open() {
        try {
            // Only IOException is turned into false; exceptions such as
            // UnsupportedOperationException from Desktop propagate to the caller.
            Desktop.getDesktop().browse(InfoServiceClient.getDefault().getUri());
        } catch (IOException e) {
            return false;
        }

        return true;
    }
}
