package com.dalvivex.bio.seq;

import com.dalvivex.math.Range;

/**
 * A stretch of a sequence: 1-based, both ends inclusive; either bound may be unset (null).
 */
public class SeqLocation extends Range<Integer>
{
  /** Returns e.g. "3..8"; an unset bound is written as "?" */
  @Override
  public String toString()
  {
    // For example, "5..?" when the end is unset.
    return (getStart() != null ? getStart().toString() : "?") + ".." + (getEnd() != null ? getEnd().toString() : "?");
  }
}
