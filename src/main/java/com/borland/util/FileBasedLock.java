package com.borland.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Cross-JVM lock. Useful as a lock between test executions.
 * <p>
 * Implementation is based on file locking mechanism shipped with java.
 */
public class FileBasedLock
  {

  private final File backingFile;
  private RandomAccessFile randomAccessFile;
  private FileLock lock;

  public FileBasedLock(File backingFile)
    {
    this.backingFile = backingFile;
    }

  public synchronized boolean tryAcquire()
    {
    // Each instance holds at most one lock, and a second tryAcquire without release fails
    // immediately.
    if (lock != null || randomAccessFile != null)
      {
      throw new IllegalStateException("Cannot lock twice");
      }
    try
      {
      // Makes the file writable for all users, so processes of other users can open it too.
      backingFile.setWritable(true, false);
      if (!backingFile.exists())
        {
        backingFile.createNewFile();
        }
      randomAccessFile = new RandomAccessFile(backingFile, "rw");
      // If you have an access denied exception here despite of the setWritable call above, then check if the file exists and if it is locked (from another
      // Java process?).
      lock = randomAccessFile.getChannel().tryLock();
      // Another process holds the lock. Releasing closes the file so the instance can try again.
      if (lock == null)
        {
        release();
        return false;
        }

      return true;
      }
    catch (OverlappingFileLockException e)
      {
      // This JVM already locks the file. Releasing closes the file so the instance can try again.
      release();
      return false;
      }
    catch (IOException e)
      {
      release();
      return false;
      }
    }

  /**
   * Can be called repeatedly. Clearing both fields lets a later tryAcquire start over.
   */
  public synchronized void release()
    {
    try
      {
      if (lock != null)
        {
        lock.release();
        lock = null;
        }

      if (randomAccessFile != null)
        {
        randomAccessFile.close();
        randomAccessFile = null;
        }
      }
    catch (IOException e)
      {
      // ignore exception on release, almost nothing can be done about it anyway.
      }
    }

  public String readFile()
    {
    try
      {
      // Works only while the file is open after tryAcquire. It expects the length-prefixed format
      // of writeUTF, and any read error yields an empty string.
      return randomAccessFile.readUTF();
      }
    catch (IOException e)
      {
      return ""; //$NON-NLS-1$
      }

    }

  public void writeFile(String fileContent)
    {
    try
      {
      // Truncating removes leftovers of longer earlier content and moves the file pointer back to
      // 0, so the new text is written from the start.
      randomAccessFile.setLength(0);
      randomAccessFile.writeUTF(fileContent);
      }
    catch (IOException e)
      {
      }

    }

  }
