package com.dalvivex.units;

/**
 * Units of time.
 */
public enum TimeUnit
{
  /**
   * Each constant is given its length in milliseconds, e.g. 1000 for second.
   */
  second( 1000 );
  
  private final long mMilliseconds;
  
  private TimeUnit( long inMilliseconds )
  {
    mMilliseconds = inMilliseconds;
  }
  
  /**
   * @return the length of one unit in milliseconds
   */
  public long getMilliseconds()
  {
    return mMilliseconds;
  }
}
