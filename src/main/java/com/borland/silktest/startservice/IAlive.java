/*
 * Liveness probe that remote services expose, called through the RMI proxy.
 */
package com.borland.silktest.startservice;

public interface IAlive {

    public boolean isAlive();

}
