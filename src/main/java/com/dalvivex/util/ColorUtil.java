package com.dalvivex.util;

import java.awt.Color;

/**
 * Color helpers.
 */
public class ColorUtil
{
  //================================================================================
  // COLOR TO HEX
  //================================================================================
  /**
   * @return six lower-case hex digits (RRGGBB) without a leading '#'
   */
  public static String colorToHex( Color inColor )
  {
    // %02x pads each channel (0-255) to two digits, e.g. red 10 gives 0a; alpha is dropped.
    return String.format( "%02x%02x%02x", inColor.getRed(), inColor.getGreen(), inColor.getBlue() );
  }
}
