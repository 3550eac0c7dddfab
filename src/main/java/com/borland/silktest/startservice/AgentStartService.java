package com.borland.silktest.startservice;

import java.io.File;

/**
 * Allows starting the agent automatically. If Open Agent is already running,
 * this service is a no-op.
 * <p>
 * The environment variable OpenAgentHome need to be set, otherwise a
 * RuntimeException is thrown.
 */
public class AgentStartService extends StartService {

    public AgentStartService() {
        super(getOpenAgentExecutable());
    }


    private static String getOpenAgentExecutable() {
        OpenAgentExecutableFinder exeFinder = new OpenAgentExecutableFinder();
        return File.separator + exeFinder.getFolderName() + File.separator + exeFinder.getFileName();
    }


}
