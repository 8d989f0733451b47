package com.dalvivex.util.collection;

import java.util.Collection;
import java.util.Map;

/**
 * Static helpers for collections and maps.
 */
public class CollectionUtil
{
  //================================================================================
  // HAS VALUES
  //================================================================================
  /**
   * @return true when the collection is not null and not empty
   */
  public static boolean hasValues( Collection<?> inCollection )
  {
    // Null and empty are treated alike, so callers need no separate null check before iterating.
    return inCollection != null && !inCollection.isEmpty();
  }
  
  /**
   * @return true when the map is not null and not empty
   */
  public static boolean hasValues( Map<?, ?> inMap )
  {
    return inMap != null && !inMap.isEmpty();
  }
}
