package com.borland.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Base of the message classes: fills their public static String fields from a properties bundle.
 */
public class NLS
  {
  protected NLS()
    {
    }

  /**
   * Loads the bundle (e.g. "a.b.messages" from "a/b/messages.properties") with the class's loader
   * and sets every public static String field of the class to the text of its key. A key missing
   * from the bundle gets a visible "missing message" text.
   */
  public static void initializeMessages(String bundleName, Class< ? > clazz)
    {
    Properties messages = new Properties();
    String resource = bundleName.replace('.', '/') + ".properties";
    try (InputStream stream = clazz.getClassLoader().getResourceAsStream(resource))
      {
      if (stream != null)
        {
        messages.load(stream);
        }
      }
    catch (IOException e)
      {
      // the fields get the missing message text below
      }

    for (Field field : clazz.getDeclaredFields())
      {
      int modifiers = field.getModifiers();
      if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == String.class)
        {
        String text = messages.getProperty(field.getName(), "NLS missing message: " + field.getName() + " in: " + bundleName);
        try
          {
          field.set(null, text);
          }
        catch (IllegalAccessException e)
          {
          throw new IllegalStateException(e);
          }
        }
      }
    }
  }
