package com.dalvivex.bio;

/**
 * An ionizable group (a terminus or a side chain) with its pKa. A basic group is positive when
 * protonated, an acidic one negative when deprotonated. Groups compare by identity.
 */
public class IonizableGroup
{
  /**
   * No equals or hashCode is defined, so two groups with equal name and pKa are distinct map keys.
   */
  private String mName;
  private float  mPKa;
  private boolean mBasic;

  //###########################################################################
  // CONSTRUCTORS
  //###########################################################################

  //---------------------------------------------------------------------------
  public IonizableGroup(String inName, float inPKa, boolean inBasic)
  {
    mName = inName;
    mPKa = inPKa;
    mBasic = inBasic;
  }

  //---------------------------------------------------------------------------
  @Override
  public String toString()
  {
    // Prints e.g. "N-terminus (pKa 8.0)".
    return mName + " (pKa " + mPKa + ")";
  }
}
