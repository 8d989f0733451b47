package com.dalvivex.bio.seq;

/**
 * Makes empty Protein objects; subclass it to have translations produce another Protein type.
 */
public class ProteinFactory implements BioSequenceFactory<Protein>
{
  public ProteinFactory()
  {
  }

  public Protein createSeqObj()
  {
    // Each call returns a new, empty Protein.
    return new Protein();
  }
}
