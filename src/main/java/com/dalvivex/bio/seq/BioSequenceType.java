package com.dalvivex.bio.seq;

/** Enumeration of bio sequence types */
public enum BioSequenceType
{
  /**
   * A plain BioSequenceImpl reports no constant here; its getType returns null.
   */
  PROTEIN,
  NUCLEIC_ACID
}
