package com.dalvivex.bio;

/**
 * Options of a digestion: how many missed cleavages a fragment may contain (default 0).
 */
public class DigestSettings
{
  /**
   * Defaults to 0, so fragments contain no missed cleavages unless this is raised.
   */
  private int mMaxMissedCleavages;

  //---------------------------------------------------------------------------
  public int getMaxMissedCleavages()
  {
    return mMaxMissedCleavages;
  }

  //---------------------------------------------------------------------------
  public DigestSettings setMaxMissedCleavages(int inValue)
  {
    // Returns this so calls can be chained.
    mMaxMissedCleavages = inValue;
    return this;
  }
}
