/*
 * Tests the residue-sequence classes: storage, 1-based positions, checksums, attributes and
 * cloning on NucleicAcid, naming of Clone, reading from a Reader that delivers text in pieces,
 * complement and reverse, XML round trips, and formula and mass from composition hooks. Each test
 * builds its own objects, so the order the tests run in does not matter. The shared helper
 * slowReader makes setSequence loop over several short reads instead of getting everything in one.
 */
package com.dalvivex.bio.seq;

import com.dalvivex.bio.AminoAcid;
import com.dalvivex.bio.Molecule;
import com.dalvivex.exception.UnimplementedMethodException;
import com.dalvivex.xml.XMLTag;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class BioSequenceImplTest
{
  /** Hands out at most 1000 chars per read, as a slow stream would */
  private static Reader slowReader(String inText)
  {
    return new StringReader(inText)
    {
      @Override
      public int read(char[] inBuf, int inOff, int inLen) throws java.io.IOException
      {
        return super.read(inBuf, inOff, Math.min(inLen, 1000));
      }

      @Override
      public boolean ready()
      {
        // Returning false means the reading code cannot use ready() to decide it has everything;
        // it must keep calling read until it returns -1.
        return false;
      }
    };
  }

  /**
   * A null bound is passed through unchanged, leaving getSubSequence to pick the default, as the
   * loc(null, 2) case shows.
   */
  private static SeqLocation loc(Integer inStart, Integer inEnd)
  {
    SeqLocation loc = new SeqLocation();
    loc.setStart(inStart);
    loc.setEnd(inEnd);
    return loc;
  }

  @Test
  void holdsSequenceWithPositionsChecksumsAndAttributes() throws Exception
  {
    // Digits, spaces and the newline are dropped from the input while letter case is kept, leaving
    // "acgtAC" of length 6.
    NucleicAcid na = new NucleicAcid().setID("n1").setDescription("test").setSequence("1 acgt 5\nAC");
    assertEquals("acgtAC", na.getSequence());
    assertEquals(6, na.length());
    assertEquals('g', na.residueAt(3));
    // Locations are 1-based and inclusive at both ends: 2..4 of "acgtAC" is "cgt", and a null
    // start reads from residue 1, so null..2 gives "ac".
    assertEquals("cgt", na.getSubSequence(loc(2, 4)));
    assertEquals("ac", na.getSubSequence(loc(null, 2)));
    // The MD5 checksum is taken over the stored residues only, not the raw input with its digits
    // and spaces.
    assertArrayEquals(MessageDigest.getInstance("MD5").digest("acgtAC".getBytes()), na.getMD5Checksum());
    byte[] sha1 = na.getSHA1Checksum();

    na.setResidueAt(1, 'T');
    assertEquals("Tcgt", na.getSubSequence(loc(1, 4)));
    // Changing one residue must change the SHA-1 result, so checksums follow the current sequence.
    assertFalse(java.util.Arrays.equals(sha1, na.getSHA1Checksum()));
    // Valid positions run from 1 to the length, so 0 and 7 on a six-residue sequence are both out
    // of range.
    assertThrows(IndexOutOfBoundsException.class, () -> na.residueAt(0));
    assertThrows(IndexOutOfBoundsException.class, () -> na.setResidueAt(7, 'A'));

    // Before any attribute is set the name collection is null, not empty.
    assertNull(na.getAttributeNames());
    na.setAttribute("a", 1).setAttribute("b", "x");
    assertTrue(na.hasAttribute("a"));
    // removeAttribute returns the value it removed.
    assertEquals(1, na.removeAttribute("a"));

    // The clone's attributes and sequence must be independent: adding "c" and replacing the
    // sequence on the copy leaves the original without "c" and still holding "TcgtAC".
    NucleicAcid copy = (NucleicAcid) na.clone();
    copy.setAttribute("c", 2);
    copy.setSequence("GG");
    assertFalse(na.hasAttribute("c"));
    assertEquals("TcgtAC", na.getSequence());
  }

  @Test
  void clonesAreNamedEqualAndOrderedByName()
  {
    // The subclone name is shown in parentheses after the clone name, and equality and ordering go
    // by that full text, so "A" sorts before "A (B)" as its prefix.
    Clone sub = new Clone("A").setSubcloneName("B");
    assertEquals("A (B)", sub.toString());
    assertEquals(new Clone("A (B)"), sub);
    assertNotEquals(new Clone("A"), sub);
    assertTrue(new Clone("A").compareTo(sub) < 0);
  }

  @Test
  void longSequenceReadInPiecesKeepsItsFullLength()
  {
    // 1250 repeats plus one G give 5001 residues, so slowReader yields five full 1000-char blocks
    // and a sixth of a single char, which must not be lost.
    String seq = "ACGT".repeat(1250) + "G";
    BioSequenceImpl bs = new BioSequenceImpl();
    bs.setSequence(slowReader(seq));
    assertEquals(5001, bs.length());
    assertEquals(seq, bs.getSequence());
    // The last residue sits at position 5001; replacing it with C makes the tail "TC".
    assertEquals('G', bs.residueAt(5001));
    bs.setResidueAt(5001, 'C');
    assertTrue(bs.getSequence().endsWith("TC"));

    // a last block holding only a newline; a reader failing after its first block
    assertEquals(seq.substring(1), bs.setSequence(slowReader(seq.substring(1) + "\n")).getSequence());
    // The IOException thrown at end of stream surfaces from setSequence as an unchecked
    // RuntimeException.
    assertThrows(RuntimeException.class, () -> bs.setSequence(new StringReader("ACGT")
    {
      @Override
      public int read(char[] inBuf, int inOff, int inLen) throws java.io.IOException
      {
        int n = super.read(inBuf, inOff, inLen);
        if(n < 0) throw new java.io.IOException("connection lost");
        return n;
      }
    }));
  }

  @Test
  void nucleicAcidComplementAndReverse()
  {
    // Complement swaps A/T, C/G and r/y, turns u into a, keeps '-' and N, and keeps each letter's
    // case; reverse only flips the order, and reverse complement does both.
    NucleicAcid na = new NucleicAcid().setSequence("AACGTTu-Nry");
    assertEquals("TTGCAAa-Nyr", na.getComplementSequence());
    assertEquals("yrN-uTTGCAA", na.getReverseSequence());
    assertEquals("ryN-aAACGTT", na.getReverseComplementSequence());
    // A NucleicAcid with no sequence gives a null reverse-complement reader.
    assertNull(new NucleicAcid().getReverseComplementSequenceReader());

    // Two halves of 3000 residues each make order easy to check over the whole length:
    // reverse-complemented, the GGT half becomes ACC repeats at the front.
    String longSeq = "AAC".repeat(1000) + "GGT".repeat(1000);
    NucleicAcid big = new NucleicAcid().setSequence(longSeq);
    assertEquals("ACC".repeat(1000) + "GTT".repeat(1000), big.getReverseComplementSequence());
    assertEquals("TTG".repeat(1000) + "CCA".repeat(1000), big.getComplementSequence());
  }

  @Test
  void xmlRoundTripRestoresTypedAttributes()
  {
    // One attribute of each value type: Integer, Double, Boolean, a String with a character XML
    // must escape, and a null value.
    BioSequenceImpl bs = new BioSequenceImpl().setAttribute("i", 7).setAttribute("d", 2.5)
        .setAttribute("b", true).setAttribute("s", "a<b").setAttribute("n", null);
    bs.setID("s1").setDescription("desc").setSequence("MKV");
    String xml = bs.toXMLNode().toXML();

    BioSequenceImpl back = new BioSequenceImpl(new XMLTag(new ByteArrayInputStream(xml.getBytes())));
    assertEquals("s1", back.getID());
    assertEquals("desc", back.getDescription());
    assertEquals("MKV", back.getSequence());
    assertEquals(7, back.getAttribute("i"));
    assertEquals(2.5, back.getAttribute("d"));
    assertEquals(Boolean.TRUE, back.getAttribute("b"));
    assertEquals("a<b", back.getAttribute("s"));
    // A null attribute survives the round trip as a present name with a null value.
    assertTrue(back.hasAttribute("n"));
    assertNull(back.getAttribute("n"));

    // An attribute whose declared class is java.lang.Object cannot be restored, and the
    // constructor fails with a RuntimeException.
    String bad = "<HfgBioSeq id=\"x\">A<Attributes><Attr name=\"o\" class=\"java.lang.Object\">z</Attr></Attributes></HfgBioSeq>";
    assertThrows(RuntimeException.class, () -> new BioSequenceImpl(new XMLTag(new ByteArrayInputStream(bad.getBytes()))));
  }

  /** A residue chain that supplies its composition (here G-G-A with free termini) */
  private static class TestPeptide extends BioSequenceImpl
  {
    @Override
    protected Map<Molecule, Integer> getResidueComposition()
    {
      // The zero count for cysteine must add nothing to the formula or the masses.
      return Map.of(AminoAcid.GLYCINE, 2, AminoAcid.ALANINE, 1, AminoAcid.CYSTEINE, 0);
    }

    @Override
    protected Map<Molecule, Integer> getTerminiComposition()
    {
      // One water for the free termini, added on top of the residues.
      return Map.of(Molecule.H2O, 1);
    }

    @Override
    protected Map<? extends Molecule, Integer> getXLinkComposition()
    {
      // Null here means there are no cross-links to add.
      return null;
    }
  }

  @Test
  void compositionFormulaAndMassesFromSubclassHooks()
  {
    TestPeptide p = new TestPeptide();
    p.setSequence("GGA");
    // Two glycine residues (C2H3NO each), one alanine residue (C3H5NO) and one H2O sum to
    // C7H13O4N3, written in the order carbon, hydrogen, oxygen, nitrogen.
    assertEquals("C7H13O4N3", p.getChemicalFormula());
    assertEquals(203.09061, p.getMonoisotopicMass(), 1e-4);
    assertEquals(203.1958, p.getAverageMass(), 1e-3);
    assertEquals(3f, p.getElementalComposition().get(com.dalvivex.bio.Element.NITROGEN));
    assertEquals(18.010565, Molecule.H2O.getMonoisotopicMass(), 1e-6);

    // A NucleicAcid cannot give a monoisotopic mass; the call throws UnimplementedMethodException.
    assertThrows(UnimplementedMethodException.class, () -> new NucleicAcid().setSequence("ACGT").getMonoisotopicMass());
  }
}
