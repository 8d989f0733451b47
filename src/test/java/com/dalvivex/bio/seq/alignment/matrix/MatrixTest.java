/*
 * Tests substitution matrices and position-specific scoring matrices. The first test checks fixed
 * scores, residue indexing and error cases for the five matrices. The second builds a
 * four-sequence protein alignment, checks PSSM scores with and without a background frequency
 * table, and round-trips the PSSM through XML under a German default locale.
 */
package com.dalvivex.bio.seq.alignment.matrix;

import com.dalvivex.bio.AminoAcid;
import com.dalvivex.bio.AminoAcidFreqTable;
import com.dalvivex.bio.seq.Protein;
import com.dalvivex.bio.seq.alignment.MultipleSequenceAlignment;
import com.dalvivex.xml.XMLTag;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.*;

class MatrixTest
{
  @Test
  void substitutionMatricesScoreResiduePairs()
  {
    assertEquals(11f, SubstitutionMatrix.BLOSUM62.score('W', 'W'));
    assertEquals(-1f, SubstitutionMatrix.BLOSUM62.score('A', 'R'));
    assertEquals(5f, SubstitutionMatrix.BLOSUM90.score('A', 'A'));
    assertEquals(-6f, SubstitutionMatrix.BLOSUM90_GAP.score('-', 'A'));
    assertEquals(1f, SubstitutionMatrix.IDENTITY.score('K', 'K'));
    assertEquals(0f, SubstitutionMatrix.IDENTITY.score('K', 'R'));
    assertEquals(1f, SubstitutionMatrix.IDENTITY_GAP.score('-', '-'));
    // Index order starts A, R, N, so "ARN" maps to 0, 1, 2.
    assertArrayEquals(new int[] {0, 1, 2}, SubstitutionMatrix.BLOSUM62.getResidueIndicesForSequence("ARN"));
    assertEquals(5, SubstitutionMatrix.values().size());
    // BLOSUM tables need uppercase residues and the plain IDENTITY table has no gap entry, so both
    // calls throw.
    assertThrows(RuntimeException.class, () -> SubstitutionMatrix.BLOSUM62.score('a', 'A'));
    assertThrows(RuntimeException.class, () -> SubstitutionMatrix.IDENTITY.score('-', 'A'));
  }

  @Test
  void pssmFromAlignmentScoresAndRoundTrips()
  {
    List<Protein> seqs = new ArrayList<>();
    // Column 1 holds A, A, G, A; column 2 holds C in every row; column 3 holds D, E, D and a gap.
    for(String s : new String[] {"ACD", "ACE", "GCD", "AC-"})
    {
      seqs.add((Protein) new Protein().setSequence(s));
    }
    MultipleSequenceAlignment<Protein> msa = new MultipleSequenceAlignment<>(seqs);

    // 4 sequences: sqrt(4) = 2 pseudocounts; without a background table each residue weighs 1
    PSSM pssm = new PSSM(msa, null).setName("p");
    // Three A counts plus 2 pseudocounts over 4 sequences plus 2 give 10 × 5 / 6 ≈ 8.33; C, absent
    // from column 1, gets only the pseudocounts, 10 × 2 / 6 ≈ 3.33, while W, absent from every
    // column, scores 0.
    assertEquals(10f * (3 + 2) / 6, pssm.score(1, 'A'), 1e-4);
    assertEquals(10f * 2 / 6, pssm.score(1, 'C'), 1e-4);
    assertEquals(0f, pssm.score(1, 'W'));
    assertEquals(3, pssm.length());
    assertTrue(pssm.showScoring(seqs).contains("A 8.3"));

    AminoAcidFreqTable bg = new AminoAcidFreqTable();
    bg.put(AminoAcid.ALANINE, 0.5f);
    // With alanine's background weight 0.5 the pseudocounts count half: 10 × (3 + 1) / 6 ≈ 6.67.
    assertEquals(10f * (3 + 2 * 0.5f) / 6, new PSSM(msa, bg).score(1, 'A'), 1e-4);

    Locale locale = Locale.getDefault();
    // A German default locale writes decimal commas, so the round trip checks that the XML numbers
    // do not depend on it; finally restores the locale for later tests.
    Locale.setDefault(Locale.GERMANY);
    PSSM back;
    try
    {
      back = new PSSM(new XMLTag(new ByteArrayInputStream(pssm.toXMLTag().toXML().getBytes())));
    }
    finally
    {
      Locale.setDefault(locale);
    }
    assertEquals("p", back.getName());
    // The read-back score is 8.33, the value rounded to two decimals, not the full 8.3333.
    assertEquals(8.33f, back.score(1, 'A'), 1e-4);
    assertEquals(0f, new PSSM(new MultipleSequenceAlignment<Protein>(new ArrayList<>()), null).length());
    seqs.add((Protein) new Protein().setSequence("AC"));
    // The added two-residue sequence is shorter than the three-residue rows, so building an
    // alignment from the list now fails.
    assertThrows(IllegalArgumentException.class, () -> new MultipleSequenceAlignment<>(seqs));
  }
}
