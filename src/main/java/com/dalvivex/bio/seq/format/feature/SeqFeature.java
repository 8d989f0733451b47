package com.dalvivex.bio.seq.format.feature;

/**
 * An annotated stretch of a sequence.
 */
public interface SeqFeature
{
  /**
   * Returns the key object rather than a string.
   */
  FeatureKey name();
}
