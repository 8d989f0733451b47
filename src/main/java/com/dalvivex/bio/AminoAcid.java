/*
 * Defines each residue constant as a fixed element composition paired with a one-letter code, and
 * passes the composition to Molecule through the private constructor, so the 22 constants declared
 * here are the only instances. The compositions count the atoms a residue has inside a chain. The
 * terminal groups come from AminoAcidSet, which also maps codes back to these constants.
 */
package com.dalvivex.bio;

import java.util.Map;

/**
 * An amino acid as an in-chain residue (the free amino acid minus H2O); termini are counted apart.
 * One shared instance per residue, so identity equality serves as map key.
 */
public class AminoAcid extends Molecule
{
  /**
   * Stored as given and returned by both getOneLetterCode and toString; every constant here uses
   * an upper-case letter, and AminoAcidSet keys on the upper-cased form anyway.
   */
  private char mOneLetterCode;

  //===========================================================================
  // RESIDUES
  //===========================================================================
  public static final AminoAcid GLYCINE = new AminoAcid("glycine", 'G', composition(Element.CARBON, 2, Element.HYDROGEN, 3, Element.NITROGEN, 1, Element.OXYGEN, 1));
  public static final AminoAcid ALANINE = new AminoAcid("alanine", 'A', composition(Element.CARBON, 3, Element.HYDROGEN, 5, Element.NITROGEN, 1, Element.OXYGEN, 1));
  public static final AminoAcid SERINE = new AminoAcid("serine", 'S', composition(Element.CARBON, 3, Element.HYDROGEN, 5, Element.NITROGEN, 1, Element.OXYGEN, 2));
  public static final AminoAcid PROLINE = new AminoAcid("proline", 'P', composition(Element.CARBON, 5, Element.HYDROGEN, 7, Element.NITROGEN, 1, Element.OXYGEN, 1));
  public static final AminoAcid VALINE = new AminoAcid("valine", 'V', composition(Element.CARBON, 5, Element.HYDROGEN, 9, Element.NITROGEN, 1, Element.OXYGEN, 1));
  public static final AminoAcid THREONINE = new AminoAcid("threonine", 'T', composition(Element.CARBON, 4, Element.HYDROGEN, 7, Element.NITROGEN, 1, Element.OXYGEN, 2));
  public static final AminoAcid CYSTEINE = new AminoAcid("cysteine", 'C', composition(Element.CARBON, 3, Element.HYDROGEN, 5, Element.NITROGEN, 1, Element.OXYGEN, 1, Element.SULFUR, 1));
  public static final AminoAcid LEUCINE = new AminoAcid("leucine", 'L', composition(Element.CARBON, 6, Element.HYDROGEN, 11, Element.NITROGEN, 1, Element.OXYGEN, 1));
  /**
   * Isoleucine has exactly the same composition as leucine, C6H11NO, so the one-letter code is the
   * only field that tells the two apart.
   */
  public static final AminoAcid ISOLEUCINE = new AminoAcid("isoleucine", 'I', composition(Element.CARBON, 6, Element.HYDROGEN, 11, Element.NITROGEN, 1, Element.OXYGEN, 1));
  public static final AminoAcid ASPARAGINE = new AminoAcid("asparagine", 'N', composition(Element.CARBON, 4, Element.HYDROGEN, 6, Element.NITROGEN, 2, Element.OXYGEN, 2));
  public static final AminoAcid ASPARTIC_ACID = new AminoAcid("aspartic acid", 'D', composition(Element.CARBON, 4, Element.HYDROGEN, 5, Element.NITROGEN, 1, Element.OXYGEN, 3));
  public static final AminoAcid GLUTAMINE = new AminoAcid("glutamine", 'Q', composition(Element.CARBON, 5, Element.HYDROGEN, 8, Element.NITROGEN, 2, Element.OXYGEN, 2));
  public static final AminoAcid LYSINE = new AminoAcid("lysine", 'K', composition(Element.CARBON, 6, Element.HYDROGEN, 12, Element.NITROGEN, 2, Element.OXYGEN, 1));
  public static final AminoAcid GLUTAMIC_ACID = new AminoAcid("glutamic acid", 'E', composition(Element.CARBON, 5, Element.HYDROGEN, 7, Element.NITROGEN, 1, Element.OXYGEN, 3));
  public static final AminoAcid METHIONINE = new AminoAcid("methionine", 'M', composition(Element.CARBON, 5, Element.HYDROGEN, 9, Element.NITROGEN, 1, Element.OXYGEN, 1, Element.SULFUR, 1));
  public static final AminoAcid HISTIDINE = new AminoAcid("histidine", 'H', composition(Element.CARBON, 6, Element.HYDROGEN, 7, Element.NITROGEN, 3, Element.OXYGEN, 1));
  public static final AminoAcid PHENYLALANINE = new AminoAcid("phenylalanine", 'F', composition(Element.CARBON, 9, Element.HYDROGEN, 9, Element.NITROGEN, 1, Element.OXYGEN, 1));
  /**
   * Same atoms as cysteine, with the one sulfur replaced by one selenium.
   */
  public static final AminoAcid SELENOCYSTEINE = new AminoAcid("selenocysteine", 'U', composition(Element.CARBON, 3, Element.HYDROGEN, 5, Element.NITROGEN, 1, Element.OXYGEN, 1, Element.SELENIUM, 1));
  public static final AminoAcid ARGININE = new AminoAcid("arginine", 'R', composition(Element.CARBON, 6, Element.HYDROGEN, 12, Element.NITROGEN, 4, Element.OXYGEN, 1));
  public static final AminoAcid TYROSINE = new AminoAcid("tyrosine", 'Y', composition(Element.CARBON, 9, Element.HYDROGEN, 9, Element.NITROGEN, 1, Element.OXYGEN, 2));
  public static final AminoAcid TRYPTOPHAN = new AminoAcid("tryptophan", 'W', composition(Element.CARBON, 11, Element.HYDROGEN, 10, Element.NITROGEN, 2, Element.OXYGEN, 1));
  /** Any letter outside the known residues, e.g. X; it has no composition and null masses */
  public static final AminoAcid UNDEFINED = new AminoAcid("undefined", 'X', null);

  //===========================================================================
  private AminoAcid(String inName, char inOneLetterCode, Map<Element, Float> inComposition)
  {
    // The composition is handed to Molecule as is, including the null of UNDEFINED; being private,
    // this constructor can only be reached from the constants above.
    super(inName, inComposition);
    mOneLetterCode = inOneLetterCode;
  }

  /**
   * AminoAcidSet uses this letter as the key under which the residue is found again.
   */
  public char getOneLetterCode()
  {
    return mOneLetterCode;
  }

  @Override
  public String toString()
  {
    // Only the letter is printed, so the residues of a chain printed one after another spell its
    // sequence, e.g. glycine then alanine gives "GA".
    return String.valueOf(mOneLetterCode);
  }
}
