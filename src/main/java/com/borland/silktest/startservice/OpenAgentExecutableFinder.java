package com.borland.silktest.startservice;

import com.borland.util.EditionUtil;

/**
 * Holds the actual logic about how to find the nanoAgent.exe or openAgent.exe.
 */
public class OpenAgentExecutableFinder {

    public String getFileName() {
        if (EditionUtil.isNanoAgent()) {
            return "nanoAgent.exe";
        } else {
            return "openAgent.exe"; 
        }
    }

    public String getFolderName() {
        if (EditionUtil.isNanoAgent()) {
            return "nanoAgent";
        } else {
            return "agent"; 
        }
    }
}
