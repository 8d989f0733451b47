package com.dalvivex.util.collection;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A Set that iterates in insertion order.
 */
public class OrderedSet<T> extends LinkedHashSet<T>
{
  private static final long serialVersionUID = 1L;
  
  //================================================================================
  // CONSTRUCTORS
  //================================================================================
  public OrderedSet( int inInitialCapacity )
  {
    // Adding an element already present keeps its first position.
    super( inInitialCapacity );
  }
  
  /**
   * Copies the collection's elements in its iteration order.
   */
  public OrderedSet( Collection<? extends T> inCollection )
  {
    // Duplicates in the collection keep only their first occurrence's position.
    super( inCollection );
  }
}
