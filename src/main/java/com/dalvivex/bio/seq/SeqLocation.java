package com.dalvivex.bio.seq;

import com.dalvivex.math.Range;

/**
 * A stretch of a sequence: 1-based, both ends inclusive; either bound may be unset (null).
 */
public class SeqLocation extends Range<Integer>
{
  public SeqLocation()
  {
  }

  public SeqLocation(Integer inStart, Integer inEnd)
  {
    setStart(inStart);
    setEnd(inEnd);
  }

  @Override
  public SeqLocation setStart(Integer inValue)
  {
    super.setStart(inValue);
    return this;
  }

  @Override
  public SeqLocation setEnd(Integer inValue)
  {
    super.setEnd(inValue);
    return this;
  }

  /** Returns e.g. "3..8"; an unset bound is written as "?" */
  @Override
  public String toString()
  {
    return (getStart() != null ? getStart().toString() : "?") + ".." + (getEnd() != null ? getEnd().toString() : "?");
  }
}
