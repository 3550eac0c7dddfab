/*
 * Static helpers that merge several collections into the first one and read the last element of a
 * list.
 */
package com.borland.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtil
  {
  private CollectionUtil()
    {
    }

  @SuppressWarnings("unchecked")
  public static <E, T extends Collection<E>> T addAll(T collection, T... others)
    {
    for (T other : others)
      {
      collection.addAll(other);
      }

    return collection;
    }

  public static <T> T getLastElement(List<T> list)
    {
    // An empty list is rejected explicitly with a message, instead of reaching get(-1).
    if (list.isEmpty())
      {
      throw new IllegalArgumentException("Cannot get last element of empty list");
      }
    return list.get(list.size() - 1);
    }
  }
