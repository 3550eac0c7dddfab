package com.borland.util;

/**
 * A dotted version such as "6.2" or "6.18.44-fc-v2836". Each part counts with the digits that lead
 * it (none count as 0), and missing parts count as 0, so "10" equals "10.0".
 */
public class Version
  {
  private final String text;
  private final long[] parts;

  public Version(String text)
    {
    this.text = text;
    String[] pieces = text.split("\\.");
    parts = new long[pieces.length];
    for (int i = 0; i < pieces.length; i++)
      {
      int end = 0;
      while (end < pieces[i].length() && Character.isDigit(pieces[i].charAt(end)))
        {
        end++;
        }
      parts[i] = end == 0 ? 0 : Long.parseLong(pieces[i].substring(0, end));
      }
    }

  public boolean isLowerThan(Version other)
    {
    for (int i = 0; i < Math.max(parts.length, other.parts.length); i++)
      {
      long mine = i < parts.length ? parts[i] : 0;
      long theirs = i < other.parts.length ? other.parts[i] : 0;
      if (mine != theirs)
        {
        return mine < theirs;
        }
      }
    return false;
    }

  @Override
  public String toString()
    {
    return text;
    }
  }
