package com.dalvivex.bio;

import java.util.Map;

/**
 * Something with an elemental composition and masses. Masses are null when not known.
 */
public interface OrganicMatter
{
  /** Returns element to atom count; null or empty when not known */
  Map<Element, Float> getElementalComposition();

  /** Returns the chemical formula, e.g. C2H5O1N1 */
  String getChemicalFormula();

  /**
   * Null means unknown; Molecule.sum treats null as 0 unless both sides are null.
   */
  Double getMonoisotopicMass();

  Double getAverageMass();

  /** Returns the average mass computed with the average element masses of organic matter */
  Double getOrganicAverageMass();

  /** Clears cached derived values */
  void clearCalculatedProperties();
}
