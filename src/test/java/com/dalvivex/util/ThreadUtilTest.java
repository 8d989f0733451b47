/*
 * Checks that ThreadUtil.sleep waits the given milliseconds, returns early when the thread is
 * interrupted, and leaves the interrupt flag cleared.
 */
package com.dalvivex.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ThreadUtilTest
{
  @Test
  void interruptEndsSleepAndIsCleared()
  {
    long start = System.nanoTime();
    ThreadUtil.sleep( 20 );
    assertTrue( System.nanoTime() - start >= 20_000_000L );
    
    Thread.currentThread().interrupt();
    start = System.nanoTime();
    // With the flag already set, the 10-second sleep must end well inside the 5-second bound.
    ThreadUtil.sleep( 10_000 );
    assertTrue( System.nanoTime() - start < 5_000_000_000L );
    assertFalse( Thread.interrupted() );
  }
}
