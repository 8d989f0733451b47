package com.dalvivex.bio;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of pKa values for the ionizable groups of a protein: the two termini and the side chains
 * of D, E, C, Y, H, K and R. Side chains are looked up by the residue's one-letter code.
 */
public class KaSet
{
  private String mName;
  private IonizableGroup mNTerminus;
  private IonizableGroup mCTerminus;
  /**
   * Keyed by upper-case code, since setKa upper-cases its argument.
   */
  private Map<Character, IonizableGroup> mSideChains = new HashMap<Character, IonizableGroup>();

  //###########################################################################
  // CONSTRUCTORS
  //###########################################################################

  //---------------------------------------------------------------------------
  public KaSet(String inName, float inNTerminalPKa, float inCTerminalPKa)
  {
    mName = inName;
    // The termini groups are created once per set, so every call returns the same instance and
    // identity-keyed maps can count them.
    mNTerminus = new IonizableGroup("N-terminus", inNTerminalPKa, true);
    mCTerminus = new IonizableGroup("C-terminus", inCTerminalPKa, false);
  }

  //###########################################################################
  // PUBLIC METHODS
  //###########################################################################

  //---------------------------------------------------------------------------
  /** Sets the side-chain pKa of the residue with the given one-letter code. */
  public KaSet setKa(char inResidue, float inPKa, boolean inBasic)
  {
    char code = Character.toUpperCase(inResidue);
    // Setting a residue again replaces its group with a new instance.
    mSideChains.put(code, new IonizableGroup(code + " side chain", inPKa, inBasic));
    return this;
  }

  //---------------------------------------------------------------------------
  /** Returns the side-chain group of the amino acid, or null when it has no pKa in this set. */
  public IonizableGroup getKa(AminoAcid inAA)
  {
    // Null both for a null amino acid and for a residue without a side-chain pKa.
    return (inAA != null ? mSideChains.get(inAA.getOneLetterCode()) : null);
  }

  //---------------------------------------------------------------------------
  public IonizableGroup getNTerminalKa()
  {
    return mNTerminus;
  }

  //---------------------------------------------------------------------------
  public IonizableGroup getCTerminalKa()
  {
    return mCTerminus;
  }
}
