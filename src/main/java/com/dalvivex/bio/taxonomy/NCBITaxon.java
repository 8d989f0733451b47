package com.dalvivex.bio.taxonomy;

import java.util.HashMap;
import java.util.Map;

/**
 * An NCBI taxonomy node. Lookups use a small built-in table (no network).
 */
public class NCBITaxon
{
  private static final Map<String, NCBITaxon> sNameMap = new HashMap<String, NCBITaxon>();

  /**
   * The constructor adds each taxon to sNameMap, so the map must stay declared above this block.
   */
  static
  {
    new NCBITaxon(9606, "Homo sapiens");
    new NCBITaxon(10090, "Mus musculus");
    new NCBITaxon(10116, "Rattus norvegicus");
  }

  private int mTaxonId;
  private String mScientificName;

  //===========================================================================
  private NCBITaxon(int inTaxonId, String inScientificName)
  {
    mTaxonId = inTaxonId;
    mScientificName = inScientificName;
    sNameMap.put(inScientificName, this);
  }

  /** Returns the taxon with the given scientific name, or null if it is not in the built-in table */
  public static NCBITaxon getByName(String inScientificName)
  {
    // The argument is trimmed but the lookup is case-sensitive, so "homo sapiens" returns null.
    return null == inScientificName ? null : sNameMap.get(inScientificName.trim());
  }

  public int getTaxonId()
  {
    return mTaxonId;
  }

  public String getScientificName()
  {
    return mScientificName;
  }

  @Override
  public String toString()
  {
    return mScientificName + " (" + mTaxonId + ")";
  }
}
