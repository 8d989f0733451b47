package com.dalvivex.bio;

/**
 * How cysteines are treated when counting ionizable groups: REDUCING counts every cysteine,
 * NATIVE only the free ones (disulfide-bonded cysteines do not ionize).
 */
public enum ProteinAnalysisMode
{
  REDUCING,
  /**
   * Counts cysteines as total minus two per disulfide bond.
   */
  NATIVE
}
