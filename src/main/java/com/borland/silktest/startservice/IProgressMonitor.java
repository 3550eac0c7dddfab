/*
 * Receives progress steps, cancellation queries and a final completion call.
 */
package com.borland.silktest.startservice;

public interface IProgressMonitor {

    public void done();

    public boolean isCanceled();

    public void worked(int progress);

}
