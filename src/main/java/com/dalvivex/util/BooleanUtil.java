package com.dalvivex.util;

/**
 * Conversions to Boolean. Both return the wrapper so a null input gives null.
 */
public class BooleanUtil
{
  //================================================================================
  // VALUE OF
  //================================================================================
  /**
   * Zero gives false, any other value true; null gives null.
   */
  public static Boolean valueOf( Number inValue )
  {
    // Compared as a double, so 0, 0L and -0.0 give false, while NaN gives true.
    return inValue != null ? Boolean.valueOf( inValue.doubleValue() != 0 ) : null;
  }
  
  /**
   * True only for "true" in any letter case (surrounding whitespace ignored); null gives null.
   */
  public static Boolean valueOf( String inValue )
  {
    // Anything else, e.g. "yes" or "1", gives false.
    return inValue != null ? Boolean.valueOf( inValue.trim().equalsIgnoreCase( "true" ) ) : null;
  }
}
