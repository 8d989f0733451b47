package com.dalvivex.bio;

import java.util.Collections;
import java.util.Map;

/**
 * Chemical elements with monoisotopic, average and organic average masses. The organic average
 * uses the carbon weight of 12.011 common in biochemistry tables.
 */
public enum Element implements OrganicMatter
{
  // Declared in the order used to write chemical formulas.
  CARBON("C", 12.000000, 12.0107, 12.011),
  HYDROGEN("H", 1.00782503, 1.00794, 1.00794),
  OXYGEN("O", 15.994915, 15.9994, 15.9994),
  NITROGEN("N", 14.003074, 14.0067, 14.0067),
  SULFUR("S", 31.972071, 32.065, 32.065),
  PHOSPHORUS("P", 30.973762, 30.973762, 30.973762),
  /**
   * EnumMap keyed by Element iterates in this declaration order, so reordering changes formulas.
   */
  SELENIUM("Se", 79.916521, 78.96, 78.96);

  private String mSymbol;
  private double mMonoisotopicMass;
  private double mAverageMass;
  private double mOrganicAverageMass;

  //===========================================================================
  private Element(String inSymbol, double inMonoMass, double inAvgMass, double inOrganicAvgMass)
  {
    mSymbol = inSymbol;
    mMonoisotopicMass = inMonoMass;
    mAverageMass = inAvgMass;
    mOrganicAverageMass = inOrganicAvgMass;
  }

  /** Returns the element symbol, e.g. "C" */
  public String getSymbol()
  {
    return mSymbol;
  }

  /**
   * Boxed to fit OrganicMatter, where null means unknown; never null here.
   */
  public Double getMonoisotopicMass()
  {
    return mMonoisotopicMass;
  }

  public Double getAverageMass()
  {
    return mAverageMass;
  }

  public Double getOrganicAverageMass()
  {
    return mOrganicAverageMass;
  }

  /** One atom of this element */
  public Map<Element, Float> getElementalComposition()
  {
    // Immutable single-entry map: callers must copy it before changing counts.
    return Collections.singletonMap(this, 1f);
  }

  public String getChemicalFormula()
  {
    // The count is always written, e.g. "C1", in the style of OrganicMatterImpl's formulas.
    return mSymbol + "1";
  }

  /** Nothing is cached */
  public void clearCalculatedProperties()
  {
  }
}
