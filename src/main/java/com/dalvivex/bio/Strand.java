package com.dalvivex.bio;

/**
 * Strand of a double-stranded nucleic acid: PLUS is the sequence as given, MINUS its reverse
 * complement.
 */
public enum Strand
{
  PLUS,
  /**
   * The reverse complement of the given sequence.
   */
  MINUS
}
