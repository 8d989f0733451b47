package com.dalvivex.bio;

/**
 * A stretch of a chain produced by a digestion. Begin and end are 1-based and inclusive within
 * the chain; the number of uncleaved sites counts the missed cleavages inside the stretch.
 */
public class DigestFragment
{
  private int mBegin;
  private int mEnd;
  private int mNumUncleavedSites;

  //---------------------------------------------------------------------------
  public DigestFragment(int inBegin, int inEnd, int inNumUncleavedSites)
  {
    // No check is made that begin is at most end or that the count is non-negative.
    mBegin = inBegin;
    mEnd = inEnd;
    mNumUncleavedSites = inNumUncleavedSites;
  }

  //---------------------------------------------------------------------------
  public int getBegin()
  {
    return mBegin;
  }

  //---------------------------------------------------------------------------
  public int getEnd()
  {
    return mEnd;
  }

  //---------------------------------------------------------------------------
  public int getNumUncleavedSites()
  {
    return mNumUncleavedSites;
  }

  //---------------------------------------------------------------------------
  @Override
  public String toString()
  {
    // Prints e.g. "3-17", or "3-17 (1 missed)"; the count is shown only when above 0.
    return mBegin + "-" + mEnd + (mNumUncleavedSites > 0 ? " (" + mNumUncleavedSites + " missed)" : "");
  }
}
