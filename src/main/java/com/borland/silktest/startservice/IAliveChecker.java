/*
 * Checks used while waiting for a started process to come alive.
 */
package com.borland.silktest.startservice;

public interface IAliveChecker {

    public boolean isAlive();

    public boolean isMoreWaitingHopeless();

    public boolean isProcessRunning();
}
