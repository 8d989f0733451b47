/*
 * Indexes residues by upper-cased one-letter code so lookups ignore case, keeps them in the order
 * supplied for iteration, and hands out fixed terminal groups that are the same for every set.
 * Because the constructor is private, DEFAULT is the only instance, and it leaves out
 * AminoAcid.UNDEFINED, so 'X' is not found in it.
 */
package com.dalvivex.bio;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of amino acid residues with the terminal groups a chain of them carries (N-terminal H,
 * C-terminal OH). DEFAULT holds the 20 standard residues and selenocysteine (U).
 */
public class AminoAcidSet
{
  /**
   * Together the two groups add exactly one H2O to a chain: two glycine residues (C2H3NO each)
   * plus H and OH make C4H8N2O3, the free dipeptide.
   */
  private static final Molecule N_TERMINAL_H = new Molecule("N-terminal H", Molecule.composition(Element.HYDROGEN, 1f));
  private static final Molecule C_TERMINAL_OH = new Molecule("C-terminal OH", Molecule.composition(Element.OXYGEN, 1f, Element.HYDROGEN, 1f));

  public static final AminoAcidSet DEFAULT = new AminoAcidSet(Arrays.asList(
      AminoAcid.GLYCINE, AminoAcid.ALANINE, AminoAcid.SERINE, AminoAcid.PROLINE, AminoAcid.VALINE,
      AminoAcid.THREONINE, AminoAcid.CYSTEINE, AminoAcid.LEUCINE, AminoAcid.ISOLEUCINE, AminoAcid.ASPARAGINE,
      AminoAcid.ASPARTIC_ACID, AminoAcid.GLUTAMINE, AminoAcid.LYSINE, AminoAcid.GLUTAMIC_ACID, AminoAcid.METHIONINE,
      AminoAcid.HISTIDINE, AminoAcid.PHENYLALANINE, AminoAcid.SELENOCYSTEINE, AminoAcid.ARGININE, AminoAcid.TYROSINE,
      AminoAcid.TRYPTOPHAN));

  /**
   * Insertion order is kept so aaIterator yields residues in the constructor's list order; a
   * repeated letter would replace the earlier residue under that key.
   */
  private Map<Character, AminoAcid> mResidues = new LinkedHashMap<Character, AminoAcid>();

  //---------------------------------------------------------------------------
  private AminoAcidSet(Collection<AminoAcid> inResidues)
  {
    for (AminoAcid aa : inResidues)
    {
      mResidues.put(Character.toUpperCase(aa.getOneLetterCode()), aa);
    }
  }

  //---------------------------------------------------------------------------
  public Iterator<AminoAcid> aaIterator()
  {
    return mResidues.values().iterator();
  }

  //---------------------------------------------------------------------------
  /** The residue of a one-letter code (either case), or null when not in this set. */
  public AminoAcid getAA(Character inOneLetterCode)
  {
    // The null check comes first because toUpperCase takes a char, and unboxing null would throw;
    // for DEFAULT, 'x' or 'X' yields null, not UNDEFINED.
    return (inOneLetterCode != null ? mResidues.get(Character.toUpperCase(inOneLetterCode)) : null);
  }

  //---------------------------------------------------------------------------
  public Molecule getNTerminalGroup()
  {
    return N_TERMINAL_H;
  }

  //---------------------------------------------------------------------------
  public Molecule getCTerminalGroup()
  {
    return C_TERMINAL_OH;
  }
}
