/*
 * STAND-IN for the agent connection, which cannot be had here. It keeps the options in memory
 * instead of sending them to a running agent.
 */
package com.borland.silktest.jtf.internal;

import java.util.HashMap;
import java.util.Map;

public class Agent {
	private final Map<String, Object> options = new HashMap<String, Object>();

	public void resetAllOptions() {
		options.clear();
	}

	public void setOption(String name, Object value) {
		options.put(name, value);
	}

	public Object getOption(String name) {
		return options.get(name);
	}
}
