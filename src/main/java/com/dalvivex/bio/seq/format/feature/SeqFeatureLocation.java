package com.dalvivex.bio.seq.format.feature;

import com.dalvivex.math.Range;

/**
 * Where a feature lies on its sequence.
 */
public interface SeqFeatureLocation<T extends SeqFeatureLocation> extends Comparable<T>
{
  /** Appends more location text (e.g. a continuation line) */
  void append(String inLocationData);

  /** Returns the part of the sequence the location covers */
  String eval(String inSequence);

  /** Returns the covered positions as a 1-based inclusive range */
  Range<Integer> toIntRange();
}
