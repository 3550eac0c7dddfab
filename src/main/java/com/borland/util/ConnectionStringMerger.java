package com.borland.util;

import java.util.Map;

/**
 * <p>
 * Merges application capabilities and custom capabilities from the default connection string to the new connection string.
 * <p>
 */

public class ConnectionStringMerger
  {

  /**
   * Merges application capabilities and custom capabilities from the default connection string to the new connection string.
   * A legacy connection string to apply is returned unchanged.
   *
   * @param initialConnectionString
   * @param connectionStringToApply
   * @return new connection string containing fields from the new connection string  and merged application capabilities.
   */
  public ConnectionString mergeConnectionStrings(ConnectionString initialConnectionString, ConnectionString connectionStringToApply)
    {
    // Both strings are parsed up front. Only the parser of the string to apply is modified and
    // then serialized into the result.
    final RemoteDeviceConnectionStringParser initialConnectionStringParser = new RemoteDeviceConnectionStringParser(initialConnectionString);
    final RemoteDeviceConnectionStringParser connectionStringToApplyParser = new RemoteDeviceConnectionStringParser(connectionStringToApply);
    if (connectionStringToApplyParser.isLegacy())
      {
      // Legacy strings are returned as they are, without any merging.
      return connectionStringToApply;
      }
    // App capabilities must be copied before custom ones, so the empty-target check sees only what
    // the string to apply defined itself.
    copyApplicationCapabilitly(initialConnectionStringParser, connectionStringToApplyParser);
    // Custom capabilities are merged per key, and a key already present in the target keeps the
    // target's value.
    copyCustomCapabilites(initialConnectionStringParser, connectionStringToApplyParser);
    return new ConnectionString(connectionStringToApplyParser.getConnectionString());
    }

  /**
   * Copies application capabilities from source connection string parser to the target if the target has empty application capabilities.
   * @param source source connection string parser
   * @param target target connection string parser.
   */
  private void copyApplicationCapabilitly(RemoteDeviceConnectionStringParser source, RemoteDeviceConnectionStringParser target)
    {
    // App capabilities are copied as a whole group and only when the target has none. A target's
    // app definition is therefore never mixed with the initial one.
    if (target.getAppCapabilities()
            .isEmpty())
      {
      for (Map.Entry<String, String> applicationCapability : source.getAppCapabilities()
              .entrySet())
        {
        target.setCapability(applicationCapability.getKey(), applicationCapability.getValue());
        }
      }
    }

  /**
   * Copies custom capabilities (like device capabilities) from source connection string parser to the target.
   *
   * @param source source connection string parser
   * @param target target connection string parser.
   */
  private void copyCustomCapabilites(RemoteDeviceConnectionStringParser source, RemoteDeviceConnectionStringParser target)
    {
    for (Map.Entry<String, String> entry : source.getCapabilities()
            .entrySet())
      {
      // Only keys that KnownCapability classifies as custom are copied. Known capabilities are
      // left to the string to apply.
      if (KnownCapability.isCustomCapability(entry.getKey()) && !target.getCapabilities()
              .containsKey(entry.getKey()))
        {
        target.setCapability(entry.getKey(), entry.getValue());
        }
      }
    }
  }
