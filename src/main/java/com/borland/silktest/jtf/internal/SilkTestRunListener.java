/*
 * Passes JUnit run events on to a TrueLogProxy. Each test is named by its display name, so start,
 * failure and end entries match up.
 */
package com.borland.silktest.jtf.internal;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Reports each test's start, failure and end to the TrueLog.
 */
public class SilkTestRunListener extends RunListener {
	private final TrueLogProxy trueLogProxy;

	public SilkTestRunListener(TrueLogProxy trueLogProxy) {
		this.trueLogProxy = trueLogProxy;
	}

	@Override
	public void testStarted(Description description) {
		trueLogProxy.testStarted(description.getDisplayName());
	}

	@Override
	public void testFailure(Failure failure) {
		// The failure message can be null, for example for an exception thrown without a message,
		// and it is passed on unchanged.
		trueLogProxy.testFailed(failure.getDescription().getDisplayName(), failure.getMessage());
	}

	@Override
	public void testFinished(Description description) {
		trueLogProxy.testFinished(description.getDisplayName());
	}
}
