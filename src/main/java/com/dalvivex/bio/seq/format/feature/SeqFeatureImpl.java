package com.dalvivex.bio.seq.format.feature;

/**
 * A feature with a key and a location.
 */
public class SeqFeatureImpl implements SeqFeature
{
  private FeatureKey mKey;
  private SeqFeatureLocation mLocation;

  public SeqFeatureImpl(FeatureKey inKey, SeqFeatureLocation inLocation)
  {
    mKey = inKey;
    mLocation = inLocation;
  }

  /**
   * Returns the key given at construction, which may be null.
   */
  public FeatureKey name()
  {
    return mKey;
  }
}
