package com.dalvivex.util.collection;

import java.util.LinkedHashMap;

/**
 * A Map that keeps its keys in insertion order.
 */
public class OrderedMap<K, V> extends LinkedHashMap<K, V>
{
  private static final long serialVersionUID = 1L;
  
  //================================================================================
  // CONSTRUCTORS
  //================================================================================
  public OrderedMap( int inInitialCapacity )
  {
    // Insertion order, not access order; putting an existing key again keeps its original
    // position.
    super( inInitialCapacity );
  }
}
