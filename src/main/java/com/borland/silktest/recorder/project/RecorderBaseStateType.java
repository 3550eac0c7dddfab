/*
 * Lists three base state kinds: Windows, Browser and Mobile.
 */
package com.borland.silktest.recorder.project;

public enum RecorderBaseStateType {
	Windows,

	Browser,

  Mobile
}
