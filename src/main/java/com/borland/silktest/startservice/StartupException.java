package com.borland.silktest.startservice;

/**
 * Indicates that some event has prevented (OpenAgent) from being started.
 * 
 */
public class StartupException extends RuntimeException {

    public StartupException(String errorMsg) {
        super(errorMsg);
    }

    public StartupException() {
        super(Messages.StartupException_AppNotStarted);
    }

}
