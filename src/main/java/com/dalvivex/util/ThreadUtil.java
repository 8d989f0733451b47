/*
 * Sleeps the current thread for the given milliseconds, swallowing any interruption.
 */
package com.dalvivex.util;

public class ThreadUtil
{

  public static void sleep( long inMilliseconds )
  {
    try
    {
      Thread.sleep( inMilliseconds );
    }
    catch( InterruptedException e ) {}
  }
  
}
