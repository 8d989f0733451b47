package com.dalvivex.bio;

/**
 * A protease that cuts between residues P1 and P1'. The cleavage rule is resolved from the name:
 * trypsin (after K or R, not before P), Lys-C (after K), Arg-C (after R), Glu-C (after E),
 * Asp-N (before D), chymotrypsin (after F, W or Y, not before P). Any other name cuts nowhere.
 */
public class Protease
{
  private String mName;
  /**
   * An empty string means no rule: indexOf finds nothing in it, so unknown names never cut.
   */
  private String mCutAfter = "";
  private String mCutBefore = "";
  private String mBlockedBefore = "";

  //###########################################################################
  // CONSTRUCTORS
  //###########################################################################

  //---------------------------------------------------------------------------
  public Protease(String inName)
  {
    mName = inName;

    // Case, whitespace, underscores and hyphens are ignored, e.g. "Lys-C" and "lys_c" both give
    // "lysc".
    String key = (inName != null ? inName.toLowerCase().replaceAll("[\\s_-]", "") : "");
    switch (key)
    {
      case "trypsin":      mCutAfter = "KR"; mBlockedBefore = "P"; break;
      case "lysc":         mCutAfter = "K"; break;
      case "argc":         mCutAfter = "R"; break;
      case "gluc":         mCutAfter = "E"; break;
      case "aspn":         mCutBefore = "D"; break;
      case "chymotrypsin": mCutAfter = "FWY"; mBlockedBefore = "P"; break;
      default: break;
    }
  }

  //###########################################################################
  // PUBLIC METHODS
  //###########################################################################

  //---------------------------------------------------------------------------
  /**
   * True when this protease cuts between inP1 and the following residue inP1Prime (any case).
   */
  public boolean isCleavageSite(char inP1, char inP1Prime)
  {
    char p1 = Character.toUpperCase(inP1);
    char p1Prime = Character.toUpperCase(inP1Prime);

    // The block is checked first, so trypsin does not cut K|P or R|P.
    if (mBlockedBefore.indexOf(p1Prime) >= 0)
    {
      return false;
    }

    // Cut-after rules test P1 and cut-before rules test P1', e.g. Asp-N cuts A|D but not D|A.
    return (mCutAfter.indexOf(p1) >= 0 && Character.isLetter(p1))
           || (mCutBefore.indexOf(p1Prime) >= 0 && Character.isLetter(p1Prime));
  }

  //---------------------------------------------------------------------------
  @Override
  public String toString()
  {
    return mName;
  }
}
