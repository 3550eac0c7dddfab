package com.borland.util;

import java.util.Optional;

/**
 * A port given on the command line as -name=value.
 */
public class PortCommandLineArgument
  {
  private Integer port;

  public void initialize(String[] args, String name)
    {
    port = new PortCommandLineArgParser().parse(args, name);
    }

  public Optional<Integer> get()
    {
    return Optional.ofNullable(port);
    }
  }
