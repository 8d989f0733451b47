package com.dalvivex.bio;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A named molecule whose masses and elemental composition live in an OrganicMatterImpl. Masses are
 * null until set or computed from a composition. add()/remove() shift the three masses by the
 * other matter's (an unset mass counts as 0) and its composition, if it has one.
 */
public class Molecule implements OrganicMatter, Cloneable
{
  protected String mName;
  /**
   * Each molecule owns its own matter; clone and the copy constructor replace it with a copy.
   */
  protected OrganicMatterImpl mMatter = new OrganicMatterImpl();

  /** Water: 2 H + 1 O */
  public static final Molecule H2O = new Molecule("H2O", composition(Element.HYDROGEN, 2f, Element.OXYGEN, 1f));

  //===========================================================================
  // CONSTRUCTORS
  //===========================================================================
  /** An empty molecule: its masses are 0 */
  public Molecule()
  {
    // Explicit zeros, so they survive clearCalculatedProperties(); the name stays null.
    mMatter.setMonoisotopicMass(0d).setAverageMass(0d).setOrganicAverageMass(0d);
  }

  public Molecule(String inName)
  {
    // Masses stay null until set or until atoms are added.
    mName = inName;
  }

  /** Masses are computed from the given element counts */
  public Molecule(String inName, Map<Element, Float> inElementalComposition)
  {
    mName = inName;
    // A null composition leaves the molecule empty, with null masses.
    if(inElementalComposition != null)
    {
      // Counts are copied, so later changes to the given map do not reach this molecule.
      mMatter.addElementalComposition(inElementalComposition, 1);
    }
  }

  /** Copy with its own composition and masses */
  public Molecule(Molecule inMolecule)
  {
    mName = inMolecule.mName;
    mMatter = inMolecule.mMatter.clone();
  }

  //===========================================================================
  @Override
  public Molecule clone()
  {
    Molecule theClone;
    try
    {
      theClone = (Molecule) super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      // Cannot happen, because the class implements Cloneable.
      throw new RuntimeException(e);
    }

    // Without this the clone would share composition and masses with the original.
    theClone.mMatter = mMatter.clone();
    return theClone;
  }

  public String getName()
  {
    return mName;
  }

  //===========================================================================
  // MASSES AND COMPOSITION
  //===========================================================================
  public Double getMonoisotopicMass()
  {
    return mMatter.getMonoisotopicMass();
  }

  public Double getAverageMass()
  {
    return mMatter.getAverageMass();
  }

  public Double getOrganicAverageMass()
  {
    return mMatter.getOrganicAverageMass();
  }

  /** Sets the mass explicitly; it is kept by clearCalculatedProperties() (null included) */
  public Molecule setMonoisotopicMass(Double inValue)
  {
    mMatter.setMonoisotopicMass(inValue);
    return this;
  }

  public Molecule setAverageMass(Double inValue)
  {
    mMatter.setAverageMass(inValue);
    return this;
  }

  public Molecule setOrganicAverageMass(Double inValue)
  {
    mMatter.setOrganicAverageMass(inValue);
    return this;
  }

  public Map<Element, Float> getElementalComposition()
  {
    return mMatter.getElementalComposition();
  }

  public String getChemicalFormula()
  {
    return mMatter.getChemicalFormula();
  }

  /** Clears computed values; explicitly set masses are kept */
  public void clearCalculatedProperties()
  {
    mMatter.clearCalculatedProperties();
  }

  /** Adds the matter's masses and composition; null is ignored */
  public Molecule add(OrganicMatter inMatter)
  {
    combine(inMatter, 1f);
    return this;
  }

  /** Removes the matter's masses and composition; null is ignored */
  public Molecule remove(OrganicMatter inMatter)
  {
    combine(inMatter, -1f);
    return this;
  }

  /** Adds inCount atoms of the element to the composition and the masses */
  public Molecule addAtoms(Element inElement, Float inCount)
  {
    combine(inElement, inCount);
    return this;
  }

  //---------------------------------------------------------------------------
  private void combine(OrganicMatter inMatter, float inFactor)
  {
    if(null == inMatter)
    {
      return;
    }

    // read both sides before the composition changes
    Double mono = sum(getMonoisotopicMass(), inMatter.getMonoisotopicMass(), inFactor);
    // E.g. addAtoms(CARBON, 2f) gives mono + 2 x 12.0 = mono + 24.0.
    Double avg = sum(getAverageMass(), inMatter.getAverageMass(), inFactor);
    Double organicAvg = sum(getOrganicAverageMass(), inMatter.getOrganicAverageMass(), inFactor);

    // For an Element this is a single entry with count 1, so inFactor atoms are added.
    Map<Element, Float> composition = inMatter.getElementalComposition();
    if(composition != null)
    {
      // a copy, in case the matter is this molecule itself
      for(Map.Entry<Element, Float> entry : new EnumMap<Element, Float>(composition).entrySet())
      {
        mMatter.addAtoms(entry.getKey(), entry.getValue() * inFactor);
      }
    }

    // Written last, so the summed masses become explicit and are not recomputed from the new
    // composition.
    mMatter.setMonoisotopicMass(mono);
    mMatter.setAverageMass(avg);
    mMatter.setOrganicAverageMass(organicAvg);
  }

  //---------------------------------------------------------------------------
  protected static Double sum(Double inValue1, Double inValue2, float inFactor)
  {
    // Null only when both are unknown; otherwise a missing side counts as 0, e.g. sum(100.0,
    // 18.0106, -1) = 81.9894.
    if(null == inValue1 && null == inValue2)
    {
      return null;
    }

    return (inValue1 != null ? inValue1 : 0d) + inFactor * (inValue2 != null ? inValue2 : 0d);
  }

  //---------------------------------------------------------------------------
  /** Builds an element count map from element, count pairs */
  protected static Map<Element, Float> composition(Object... inElementCountPairs)
  {
    // EnumMap iterates in Element declaration order, which fixes the formula order.
    Map<Element, Float> map = new EnumMap<Element, Float>(Element.class);
    // Expects alternating Element and Number values; an odd length throws
    // ArrayIndexOutOfBoundsException, a wrong type ClassCastException.
    for(int i = 0; i < inElementCountPairs.length; i += 2)
    {
      map.put((Element) inElementCountPairs[i], ((Number) inElementCountPairs[i + 1]).floatValue());
    }

    // Unmodifiable, so shared constants such as H2O cannot be altered through it.
    return Collections.unmodifiableMap(map);
  }
}
