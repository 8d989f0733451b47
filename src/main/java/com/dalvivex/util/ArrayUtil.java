package com.dalvivex.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Static helpers for arrays.
 */
public class ArrayUtil
{
  //================================================================================
  // SHUFFLE
  //================================================================================
  /**
   * Shuffles the array in place (Fisher-Yates). A null array is left alone.
   */
  public static void shuffle( char[] inArray )
  {
    if( inArray != null )
    {
      // ThreadLocalRandom needs no shared instance, so concurrent callers do not contend for one
      // generator.
      ThreadLocalRandom random = ThreadLocalRandom.current();
      // Walking down from the end and picking j from 0..i inclusive gives every order equal odds;
      // i stops at 1 because index 0 has nothing left to swap with.
      for( int i = inArray.length - 1; i > 0; i-- )
      {
        int j = random.nextInt( i + 1 );
        char tmp = inArray[ i ];
        inArray[ i ] = inArray[ j ];
        inArray[ j ] = tmp;
      }
    }
  }
}
