package com.dalvivex.util;

/**
 * Whether a search looks at all descendants (ON) or at direct children only (OFF).
 */
public enum Recursion
{
  /**
   * XMLTag.getSubtagsByClass descends into XMLTag subtags only with ON.
   */
  ON,
  OFF
}
