package com.dalvivex.bio;

import java.util.EnumMap;
import java.util.Map;

/**
 * Element to atom-count accumulator with masses. A mass set explicitly (null included) wins over
 * the one computed from the composition; clearCalculatedProperties() drops only computed values.
 */
public class OrganicMatterImpl implements OrganicMatter, Cloneable
{
  /**
   * Null until the first addAtoms; an EnumMap, so iteration follows Element declaration order.
   */
  private Map<Element, Float> mElementalComposition;

  private Double mMonoisotopicMass;
  private Double mAverageMass;
  private Double mOrganicAverageMass;
  /**
   * The flags tell an explicit null apart from "not set", so setting null hides the computed mass.
   */
  private boolean mMonoisotopicMassSet;
  private boolean mAverageMassSet;
  private boolean mOrganicAverageMassSet;

  // caches of values computed from the composition
  private Double mCalcMonoisotopicMass;
  private Double mCalcAverageMass;
  private Double mCalcOrganicAverageMass;
  private String mChemicalFormula;

  //===========================================================================
  public OrganicMatterImpl()
  {
  }

  //===========================================================================
  @Override
  public OrganicMatterImpl clone()
  {
    OrganicMatterImpl theClone;
    try
    {
      theClone = (OrganicMatterImpl) super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }

    // Float counts are immutable, so copying the map is enough to separate the clone's
    // composition.
    if(mElementalComposition != null)
    {
      theClone.mElementalComposition = new EnumMap<Element, Float>(Element.class);
      theClone.mElementalComposition.putAll(mElementalComposition);
    }

    return theClone;
  }

  //===========================================================================
  // COMPOSITION
  //===========================================================================
  /** Returns the live element to count map; null or empty when nothing was added */
  public Map<Element, Float> getElementalComposition()
  {
    // The live map: changing it directly skips the cache clearing done by addAtoms.
    return mElementalComposition;
  }

  /** Adds inCount times the given composition (a negative count removes); returns this */
  public OrganicMatterImpl addElementalComposition(Map<Element, Float> inComposition, int inCount)
  {
    if(inComposition != null)
    {
      for(Map.Entry<Element, Float> entry : inComposition.entrySet())
      {
        // E.g. {H:2, O:1} with inCount 3 adds 6 H and 3 O; a negative inCount removes.
        addAtoms(entry.getKey(), entry.getValue() * inCount);
      }
    }

    return this;
  }

  /** Adds inCount atoms of the element (negative removes); an element reaching 0 is dropped */
  public OrganicMatterImpl addAtoms(Element inElement, float inCount)
  {
    if(null == mElementalComposition)
    {
      mElementalComposition = new EnumMap<Element, Float>(Element.class);
    }

    Float oldCount = mElementalComposition.get(inElement);
    float newCount = (oldCount != null ? oldCount : 0f) + inCount;
    // Exact float comparison: an element is dropped only when the sum is exactly 0; negative
    // counts are kept.
    if(0f == newCount)
    {
      mElementalComposition.remove(inElement);
    }
    else
    {
      mElementalComposition.put(inElement, newCount);
    }

    // Any composition change invalidates the cached formula and computed masses.
    clearCalculatedProperties();
    return this;
  }

  public void clearElementalComposition()
  {
    if(mElementalComposition != null)
    {
      // The map object is kept, now empty, so getElementalComposition returns an empty map rather
      // than null.
      mElementalComposition.clear();
    }

    clearCalculatedProperties();
  }

  /** Returns the formula in element order with explicit counts, e.g. C2H5O1N1; null without a composition */
  public String getChemicalFormula()
  {
    // Cached until the composition changes; an empty composition gives null.
    if(null == mChemicalFormula && hasComposition())
    {
      StringBuilder buffer = new StringBuilder();
      for(Map.Entry<Element, Float> entry : mElementalComposition.entrySet())
      {
        float count = entry.getValue();
        buffer.append(entry.getKey().getSymbol());
        // Whole counts print without a decimal, e.g. 2.0 as "2"; fractional ones as floats, e.g.
        // "0.5".
        buffer.append(count == Math.rint(count) ? String.valueOf((long) count) : String.valueOf(count));
      }

      mChemicalFormula = buffer.toString();
    }

    return mChemicalFormula;
  }

  //===========================================================================
  // MASSES
  //===========================================================================
  public Double getMonoisotopicMass()
  {
    // An explicit value, null included, is returned without looking at the composition.
    if(mMonoisotopicMassSet)
    {
      return mMonoisotopicMass;
    }

    // Without a composition nothing is cached, so the null result is recomputed on each call.
    if(null == mCalcMonoisotopicMass && hasComposition())
    {
      double mass = 0;
      for(Map.Entry<Element, Float> entry : mElementalComposition.entrySet())
      {
        // E.g. H2O: 2 x 1.00782503 + 15.994915 = 18.01056506.
        mass += entry.getValue() * entry.getKey().getMonoisotopicMass();
      }
      mCalcMonoisotopicMass = mass;
    }

    return mCalcMonoisotopicMass;
  }

  public Double getAverageMass()
  {
    if(mAverageMassSet)
    {
      return mAverageMass;
    }

    if(null == mCalcAverageMass && hasComposition())
    {
      double mass = 0;
      for(Map.Entry<Element, Float> entry : mElementalComposition.entrySet())
      {
        mass += entry.getValue() * entry.getKey().getAverageMass();
      }
      mCalcAverageMass = mass;
    }

    return mCalcAverageMass;
  }

  public Double getOrganicAverageMass()
  {
    if(mOrganicAverageMassSet)
    {
      return mOrganicAverageMass;
    }

    if(null == mCalcOrganicAverageMass && hasComposition())
    {
      double mass = 0;
      for(Map.Entry<Element, Float> entry : mElementalComposition.entrySet())
      {
        mass += entry.getValue() * entry.getKey().getOrganicAverageMass();
      }
      mCalcOrganicAverageMass = mass;
    }

    return mCalcOrganicAverageMass;
  }

  /** Sets the mass explicitly (null included); it then wins over the computed one */
  public OrganicMatterImpl setMonoisotopicMass(Double inValue)
  {
    mMonoisotopicMass = inValue;
    // The flag is never reset in this class; only a later set changes the value.
    mMonoisotopicMassSet = true;
    return this;
  }

  public OrganicMatterImpl setAverageMass(Double inValue)
  {
    mAverageMass = inValue;
    mAverageMassSet = true;
    return this;
  }

  public OrganicMatterImpl setOrganicAverageMass(Double inValue)
  {
    mOrganicAverageMass = inValue;
    mOrganicAverageMassSet = true;
    return this;
  }

  /** Clears the cached formula and computed masses; explicitly set masses are kept */
  public void clearCalculatedProperties()
  {
    // Flags and explicit values are left alone, so explicit masses persist.
    mCalcMonoisotopicMass = null;
    mCalcAverageMass = null;
    mCalcOrganicAverageMass = null;
    mChemicalFormula = null;
  }

  //---------------------------------------------------------------------------
  private boolean hasComposition()
  {
    // An empty map counts as no composition, so masses and formula are null, not 0.
    return mElementalComposition != null && !mElementalComposition.isEmpty();
  }
}
