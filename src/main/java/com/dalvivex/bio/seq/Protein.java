package com.dalvivex.bio.seq;

/**
 * A protein (amino acid) sequence, e.g. the product of NucleicAcidTranslator.
 */
public class Protein extends BioSequenceImpl
{
  public Protein()
  {
  }

  @Override
  public BioSequenceType getType()
  {
    // Always PROTEIN, whatever residues the sequence holds.
    return BioSequenceType.PROTEIN;
  }
}
