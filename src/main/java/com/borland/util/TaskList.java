package com.borland.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lists running processes: tasklist on Windows, ps elsewhere.
 */
public class TaskList
  {
  private static final long TIMEOUT_SECONDS = 30;

  /**
   * @return the ids of the running processes with the given image name, e.g. "openAgent.exe"
   */
  public List<Integer> getProcessIDsForExecutable(String imageName) throws IOException
    {
    List<Integer> pids = new ArrayList<Integer>();
    if (SystemUtil.isWindows())
      {
      // CSV lines such as "openAgent.exe","1234","Console","1","10.000 K"
      for (String line : runForLines("tasklist", "/FO", "CSV", "/NH", "/FI", "IMAGENAME eq " + imageName))
        {
        String[] columns = line.split("\",\"");
        if (columns.length > 1 && columns[0].replace("\"", "").equalsIgnoreCase(imageName))
          {
          pids.add(Integer.valueOf(columns[1]));
          }
        }
      }
    else
      {
      // lines such as "  1234 openAgent.exe"; comm is the name a script was started by
      for (String line : runForLines("ps", "-e", "-o", "pid=,comm="))
        {
        String[] columns = line.trim().split("\\s+", 2);
        if (columns.length == 2 && columns[1].equals(imageName))
          {
          pids.add(Integer.valueOf(columns[0]));
          }
        }
      }
    return pids;
    }

  private String[] runForLines(String command, String... params) throws IOException
    {
    ProcessRunner runner = new ProcessRunner(command, params);
    int exitCode = runner.run(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    if (exitCode != 0)
      {
      throw new IOException(String.format("'%s' exited with %d: %s", command, exitCode, runner.getOutput()));
      }
    return runner.getOutputLines();
    }
  }
