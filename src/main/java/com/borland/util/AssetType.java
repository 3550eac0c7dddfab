/*
 * Lists the kinds of stored test assets, each with an internal name, a display folder title and a
 * file extension.
 */
package com.borland.util;

public enum AssetType
  {
  Image("ImageAsset", "Image Assets", ".imageasset"),
  Verification("ImageVerification", "Verifications", ".verification"),
  ObjectMap("ObjectMap", "Object Maps", ".objectmap"),
  KeywordDrivenTest("KeywordDrivenTest", "Keyword Driven Tests", ".kdt"),
  KeywordAsset("KeywordAsset", "Keyword Sequences", ".kseq");

  private final String name;
  private final String extension;
  private final String folder;

  /**
   * The parameter order is name, folder, extension, which differs from the field order, so in each
   * constant above the second argument is the folder and the third is the extension.
   */
  AssetType(String name, String folder, String extension)
    {
    this.name = name;
    this.folder = folder;
    this.extension = extension;
    }

  public String getName()
    {
    return name;
    }

  public String getFolder()
    {
    return folder;
    }

  public String getExtension()
    {
    return extension;
    }

  }
