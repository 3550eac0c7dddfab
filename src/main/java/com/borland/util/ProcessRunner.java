package com.borland.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command, collects its standard output and error, and waits a limited time for it.
 */
public class ProcessRunner
  {
  private static final int FAILED = -1;

  private final List<String> commandLine = new ArrayList<String>();
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();

  public ProcessRunner(String command, String[] params)
    {
    commandLine.add(command);
    for (String param : params)
      {
      commandLine.add(param);
      }
    }

  /**
   * @return the exit code, or -1 where the command could not start or did not end in time (it is
   *         then ended)
   */
  public int run(long timeout, TimeUnit unit)
    {
    Process process;
    try
      {
      process = new ProcessBuilder(commandLine).redirectErrorStream(true).start();
      }
    catch (IOException e)
      {
      return FAILED;
      }
    final InputStream stream = process.getInputStream();
    Thread reader = ThreadUtil.startDaemonThread(new Runnable()
      {
      @Override
      public void run()
        {
        byte[] buffer = new byte[4096];
        try
          {
          for (int read = stream.read(buffer); read != -1; read = stream.read(buffer))
            {
            synchronized (output)
              {
              output.write(buffer, 0, read);
              }
            }
          }
        catch (IOException e)
          {
          // the process was ended; keep what was read
          }
        }
      }, "ProcessRunner - " + commandLine.get(0));
    try
      {
      if (!process.waitFor(timeout, unit))
        {
        process.destroy();
        return FAILED;
        }
      reader.join(unit.toMillis(timeout));
      return process.exitValue();
      }
    catch (InterruptedException e)
      {
      Thread.currentThread().interrupt();
      process.destroy();
      return FAILED;
      }
    }

  /**
   * @return the output without its trailing line break
   */
  public String getOutput()
    {
    String text;
    synchronized (output)
      {
      text = new String(output.toByteArray(), Charset.defaultCharset());
      }
    return text.replaceAll("(\\r?\\n)+$", "");
    }

  public String[] getOutputLines()
    {
    String text = getOutput();
    return text.isEmpty() ? new String[0] : text.split("\\r?\\n");
    }
  }
