/*
 * STAND-IN for the agent's TrueLog, which cannot be had here. It writes the test events to the log
 * file as plain XML:
 * <TrueLog><test name="..."><failure>message</failure></test></TrueLog>
 */
package com.borland.silktest.jtf.internal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class TrueLogProxy {
	private static final TrueLogProxy INSTANCE = new TrueLogProxy();

	private Writer writer;

	private TrueLogProxy() {
	}

	public static TrueLogProxy getInstance() {
		return INSTANCE;
	}

	public synchronized boolean isTruelogStarted() {
		return writer != null;
	}

	public synchronized void startTrueLog(String file) {
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TrueLog>\n");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void stopTrueLog() {
		if (writer != null) {
			write("</TrueLog>\n");
			try {
				writer.close();
			} catch (IOException e) {
				// the log stays as far as it was written
			}
			writer = null;
		}
	}

	public synchronized void testStarted(String testName) {
		write("  <test name=\"" + escape(testName) + "\">\n");
	}

	public synchronized void testFailed(String testName, String message) {
		write("    <failure>" + escape(String.valueOf(message)) + "</failure>\n");
	}

	public synchronized void testFinished(String testName) {
		write("  </test>\n");
	}

	private void write(String text) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(text);
			writer.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
