/*
 * Enumerates client kinds, each fixing at construction a flag that isSilkWebdriver returns. The
 * flag is true for the eight SilkWebDriver-prefixed constants and false for the other seven.
 */
package com.borland.util;

public enum ClientId
  {
  Silk4J(false),
  Silk4NetVB(false),
  Silk4NetCSharp(false),
  SilkTestClassic(false),
  WorkbenchVT(false),
  WorkbenchScript(false),
  SilkWebDriverJUnit(true),
  SilkWebDriverTestNG(true),
  SilkWebDriverRubyRSpec(true),
  SilkWebDriverPythonUnittest(true),
  SilkWebDriverJavaScriptJasmine(true),
  SilkWebDriverJavaScriptMocha(true),
  SilkWebDriverCSharpUnitTesting(true),
  SilkWebDriverVbUnitTesting(true),
  Other(false);

  private final boolean isSilkWebdriver;

  private ClientId(boolean isSilkWebDriver)
    {
    this.isSilkWebdriver = isSilkWebDriver;
    }

  public boolean isSilkWebdriver()
    {
    return isSilkWebdriver;
    }
  }
