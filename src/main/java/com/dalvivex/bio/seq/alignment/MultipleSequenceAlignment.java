package com.dalvivex.bio.seq.alignment;

import com.dalvivex.bio.seq.BioSequence;
import com.dalvivex.bio.seq.PositionalFrequencyMatrix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A set of aligned sequences of one length (gaps as '-').
 */
public class MultipleSequenceAlignment<T extends BioSequence>
{
  private List<T> mSequences = new ArrayList<T>();
  private PositionalFrequencyMatrix<T> mPositionFreqMatrix;

  //===========================================================================
  public MultipleSequenceAlignment(Collection<? extends T> inSequences)
  {
    for(T seq : inSequences)
    {
      // The first sequence fixes the length. A mismatch throws and aborts construction.
      addSequence(seq);
    }
  }

  /** Adds an aligned sequence; it must be as long as those already added */
  private void addSequence(T inSequence)
  {
    // The first sequence is accepted at any length.
    if(!mSequences.isEmpty() && inSequence.length() != mSequences.get(0).length())
    {
      throw new IllegalArgumentException("Aligned sequence " + inSequence.getID() + " has length " + inSequence.length()
                                         + " instead of " + mSequences.get(0).length() + "!");
    }

    mSequences.add(inSequence);
  }

  /** Returns the number of sequences */
  public int size()
  {
    return mSequences.size();
  }

  /** Returns the residue counts per column, or null for an empty alignment */
  public PositionalFrequencyMatrix<T> getPositionFreqMatrix()
  {
    // Built once on first call. Sequences are only added in the constructor, so the cache never
    // goes stale. An empty alignment returns null every time.
    if(null == mPositionFreqMatrix && !mSequences.isEmpty())
    {
      mPositionFreqMatrix = new PositionalFrequencyMatrix<T>(mSequences);
    }

    return mPositionFreqMatrix;
  }
}
