package com.dalvivex.bio.seq;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * For each column (1-based position) of a set of aligned sequences, how many sequences have each
 * residue there. Gaps count as residues like any other character.
 */
public class PositionalFrequencyMatrix<T extends BioSequence>
{
  // position -> residue -> count
  private Map<Integer, Map<Character, int[]>> mCounts = new TreeMap<Integer, Map<Character, int[]>>();
  private Set<Character> mResidues = new TreeSet<Character>();

  //===========================================================================
  public PositionalFrequencyMatrix(Collection<T> inSequences)
  {
    // Sequences with a null string are skipped. With unequal lengths, the later columns count only
    // the longer sequences.
    for(T seq : inSequences)
    {
      String sequence = seq.getSequence();
      if(null == sequence)
      {
        continue;
      }

      for(int i = 0; i < sequence.length(); i++)
      {
        Character residue = sequence.charAt(i);
        // Keys are 1-based, so index 0 is position 1.
        Map<Character, int[]> column = mCounts.get(i + 1);
        if(null == column)
        {
          column = new HashMap<Character, int[]>();
          mCounts.put(i + 1, column);
        }

        int[] counter = column.get(residue);
        if(null == counter)
        {
          // A one-element array is a mutable counter, so increments need no re-boxing or put.
          column.put(residue, new int[] {1});
        }
        else
        {
          ++counter[0];
        }

        // Residues are case-sensitive, so 'a' and 'A' are counted separately.
        mResidues.add(residue);
      }
    }
  }

  /** Returns every residue seen, in character order */
  public Collection<Character> getResidueKeys()
  {
    // This is the live set; changes made through it alter the matrix.
    return mResidues;
  }

  /** Returns the positions 1..n in order */
  public Iterable<Integer> getPositionKeys()
  {
    // The TreeMap keeps positions ascending, up to the longest sequence. Empty input gives none.
    return mCounts.keySet();
  }

  /** Returns how many sequences have the residue at the position; 0 if none */
  public int getCount(Character inResidue, Integer inPosition)
  {
    // An unknown position or residue gives 0.
    Map<Character, int[]> column = mCounts.get(inPosition);
    int[] counter = (column != null ? column.get(inResidue) : null);
    return counter != null ? counter[0] : 0;
  }
}
