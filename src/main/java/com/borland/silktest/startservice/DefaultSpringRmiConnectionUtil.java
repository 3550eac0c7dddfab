/*
 * Concrete RMI connection helper whose failure hook rethrows every reported exception as an
 * unchecked RuntimeException, keeping the original message and cause. Callers of the base class
 * therefore see the exception rather than its fallback values of INVALID_PORT or null.
 */
package com.borland.silktest.startservice;

import com.norberen.silktest.infoservice.client.InfoServiceClient;

/**
 * RMI connection utility which wraps every exception reported to
 * {@link #handleException(Exception)} into a RuntimeException.
 */
public class DefaultSpringRmiConnectionUtil<T> extends SpringRmiConnectionUtil {

    public DefaultSpringRmiConnectionUtil(String rmiServiceHost, Class rmiInterface, String rmiServiceName, InfoServiceClient infoService,
            String serviceName) {
        super(rmiServiceHost, rmiInterface, rmiServiceName, infoService, serviceName);
    }

    public DefaultSpringRmiConnectionUtil(Class rmiInterface, String rmiServiceName, String serviceName) {
        super(rmiInterface, rmiServiceName, serviceName);
    }

    @Override
    protected void handleException(Exception exp) {
        // Throwing here means the base class never reaches its assert false fallback paths.
        throw new RuntimeException(exp.getMessage(), exp);
    }

}
