/*
 * Null-safe ordering of two Comparable values, with null placed before every non-null value.
 */
package com.dalvivex.util;

/**
 * Null-safe comparisons. A null sorts before any non-null value.
 */
public class CompareUtil
{
  //================================================================================
  // COMPARE
  //================================================================================
  @SuppressWarnings( { "rawtypes", "unchecked" } )
  public static <T extends Comparable> int compare( T inObj1, T inObj2 )
  {
    // The same reference, both null included, counts as equal, so compare(null, null) returns 0.
    if( inObj1 == inObj2 )
    {
      return 0;
    }
    else if( null == inObj1 )
    {
      return -1;
    }
    else if( null == inObj2 )
    {
      return 1;
    }
    
    return inObj1.compareTo( inObj2 );
  }
}
