package com.dalvivex.bio.seq;

import com.dalvivex.bio.Element;
import com.dalvivex.bio.Molecule;

import java.util.HashMap;
import java.util.Map;

/**
 * A type of cross-link between protein residues. Each type is a Molecule holding the elemental
 * change one link makes, e.g. a disulfide bond loses two hydrogens.
 */
public class ProteinXLinkType extends Molecule
{
  /**
   * Must be declared before DISULFIDE: the constructor registers into this map, and static fields
   * initialize in textual order.
   */
  private static final Map<String, ProteinXLinkType> sTypes = new HashMap<String, ProteinXLinkType>();

  /**
   * One link changes the formula by -2 hydrogens.
   */
  public static final ProteinXLinkType DISULFIDE = new ProteinXLinkType("DISULFIDE", Element.HYDROGEN, -2f);

  //---------------------------------------------------------------------------
  private ProteinXLinkType(String inName, Element inElement, float inCount)
  {
    super(inName, composition(inElement, inCount));
    sTypes.put(inName, this);
  }

  //---------------------------------------------------------------------------
  /** Returns the type of the given name, e.g. "DISULFIDE"; null when unknown. */
  public static ProteinXLinkType valueOf(String inName)
  {
    // The lookup is upper-cased, so "disulfide" works, but only names registered in upper case can
    // be found.
    return (inName != null ? sTypes.get(inName.toUpperCase()) : null);
  }

  //---------------------------------------------------------------------------
  @Override
  public String toString()
  {
    return getName();
  }
}
