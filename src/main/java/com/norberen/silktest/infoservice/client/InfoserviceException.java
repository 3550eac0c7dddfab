/*
 * Unchecked exception for InfoService client failures, carrying a message and optionally its
 * cause.
 */
package com.norberen.silktest.infoservice.client;

public class InfoserviceException extends RuntimeException {

    public InfoserviceException(String message) {
        super(message);
    }

    public InfoserviceException(String message, Throwable cause) {
        super(message, cause);
    }
}
