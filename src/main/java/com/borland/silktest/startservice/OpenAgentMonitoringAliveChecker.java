package com.borland.silktest.startservice;

import com.borland.util.TaskList;

import java.io.IOException;
import java.util.List;

/**
 * This is an abstract base class implementing all the logic holding
 * Process Startup specific concerns while leaving means and details about
 * the actual check to clients.
 */
public abstract class OpenAgentMonitoringAliveChecker implements IAliveChecker {


    protected String getProcessName() {
        return new OpenAgentExecutableFinder().getFileName();
    }

    @Override
    public boolean isMoreWaitingHopeless() {
        return !isProcessRunning();
    }

    @Override
    public boolean isProcessRunning() {
        try {
            TaskList taskList = new TaskList();
            List<Integer> pids = taskList.getProcessIDsForExecutable(getProcessName());
            return !pids.isEmpty();
        } catch (IOException e) {
            return false;
        }
    }
}
