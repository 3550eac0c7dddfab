package com.borland.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The machine that a host entry names, e.g. "devicehost" for "http://devicehost:4723/wd/hub".
 */
public class MachineInfo
  {
  private final String hostUrl;

  public MachineInfo(String hostUrl)
    {
    this.hostUrl = hostUrl == null ? "" : hostUrl;
    }

  /**
   * @return the host name of the URL, or the text itself where it is no URL with a host
   */
  public String getHost()
    {
    try
      {
      String host = new URI(hostUrl).getHost();
      return host != null ? host : hostUrl;
      }
    catch (URISyntaxException e)
      {
      return hostUrl;
      }
    }

  public boolean isEmpty()
    {
    return hostUrl.isEmpty();
    }

  @Override
  public String toString()
    {
    return getHost();
    }
  }
