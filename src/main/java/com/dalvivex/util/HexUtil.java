package com.dalvivex.util;

import java.util.regex.Pattern;

/**
 * Hexadecimal helpers.
 */
public class HexUtil
{
  /**
   * matches() needs the whole string to fit and '+' rejects the empty string; a 0x prefix or
   * whitespace is not accepted.
   */
  private static final Pattern HEX_PATTERN = Pattern.compile( "[0-9a-fA-F]+" );
  
  //================================================================================
  // IS HEX
  //================================================================================
  /**
   * @return true when the string is non-empty and holds only hex digits; false for null
   */
  public static boolean isHex( String inString )
  {
    return inString != null && HEX_PATTERN.matcher( inString ).matches();
  }
}
