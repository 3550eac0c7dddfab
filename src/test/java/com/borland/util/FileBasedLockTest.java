/*
 * Checks that a file lock taken through FileBasedLock in this JVM blocks both a second JVM and a
 * second lock object in this JVM, and that text the holder writes to the file survives release and
 * reacquisition. The child JVM runs TryLock and reports its result as one printed line, which
 * tryInOtherJvm reads back.
 */
package com.borland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBasedLockTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Tries the lock in another JVM, once more if refused, and prints whether it got it. */
	public static class TryLock {
		public static void main(String[] args) {
			FileBasedLock lock = new FileBasedLock(new File(args[0]));
			// Prints the boolean, so the parent compares the strings "true" and "false".
			System.out.println(lock.tryAcquire() || lock.tryAcquire());
			lock.release();
		}
	}

	public static String tryInOtherJvm(File file) throws Exception {
		// Starts the java launcher of the running JVM's installation with this JVM's class path,
		// so TryLock and FileBasedLock load in the child the same way they load here.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), TryLock.class.getName(), file.getPath()).start();
		try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String answer = output.readLine();
			// the other JVM releases the lock after printing; only its end makes the release certain
			process.waitFor();
			return answer;
		}
	}

	@Test
	public void lockHeldInOneJvmIsRefusedInAnotherUntilReleased() throws Exception {
		File file = new File(folder.getRoot(), "run.lock");
		FileBasedLock lock = new FileBasedLock(file);
		assertTrue(lock.tryAcquire());
		lock.writeFile("owner 1");
		assertEquals("false", tryInOtherJvm(file));
		// A second lock object on the same file in the same JVM is refused too, not only another
		// process.
		assertFalse(new FileBasedLock(file).tryAcquire());
		lock.release();

		assertEquals("true", tryInOtherJvm(file));
		assertTrue(lock.tryAcquire());
		// Release keeps the file's contents: text written while holding the lock is read back
		// after reacquiring it.
		assertEquals("owner 1", lock.readFile());
		lock.release();
	}
}
