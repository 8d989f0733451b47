/*
 * Exercises the mass-spectrometry model end to end. It parses protein, peptide and modifier text
 * through Ms_Factory and writes it back through Ms_Util. It then covers disulfide links, isoform
 * enumeration and grouping, sub-peptides, enzymatic digestion, mass calculation, peak assignment
 * and XML round trips. Expected masses are mostly sums built from KBase_Factory residue masses,
 * the water constant 18.010565 and HEX. Positions follow a chain's stated start, for example
 * "(101)" in the text, not a count from 1.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.AminoAcid;
import com.dalvivex.bio.DigestSettings;
import com.dalvivex.bio.seq.ProteinXLinkType;
import com.google.common.collect.Multimap;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class MsTest
{
  /**
   * The monoisotopic mass the knowledge base gives the Hex modifier, as the check on a [Hex]
   * add-on in parseAndWriteBack confirms.
   */
  private static final double HEX = 162.0528;

  /**
   * Collects names in iteration order, so list equality checks both which proteins were returned
   * and their order.
   */
  private static List<String> names(Collection<Protein> inProteins)
  {
    List<String> names = new ArrayList<String>();
    for (Protein p : inProteins)
    {
      names.add(p.getName());
    }
    return names;
  }

  /**
   * Looks up a residue's monoisotopic mass by one-letter code, so expected masses follow the
   * dictionary rather than copied figures.
   */
  private static double res(char inCode)
  {
    return KBase_Factory.sResidueDictionary.get(inCode).getMonoisotopicMass();
  }

  //---------------------------------------------------------------------------
  @Test
  public void parseAndWriteBack()
  {
    // After the symbol, "!" introduces the average mass and "@" the occupancy; a bare symbol gets
    // occupancy 100.
    Modifier mod = Ms_Factory.newModifier("HexNAc=203.07937!203.36397@1.4");
    assertEquals("HexNAc", mod.getSymbol());
    assertEquals(203.36397, mod.getAverageMass(), 1e-9);
    assertEquals(1.4f, mod.getOccupancy());
    assertEquals(100f, Ms_Factory.newModifier("Hex").getOccupancy());

    // toString writes masses back as doubles, so "1" comes out as "1.0".
    ModifierSet set = Ms_Factory.newModifierSet("+3,A=1!1,B=2!2", 5);
    assertEquals(7, set.getUpTo());
    assertEquals(2, set.getModifiers().size());
    assertTrue(Ms_Util.toString(set).startsWith("+3,A=1.0!1.0"), Ms_Util.toString(set));

    // add-on locations and ends are absolute
    Peptide pep = Ms_Factory.newPeptide("H:(12)ACDE[+2,Hex]FG");
    assertEquals("ACDEFG", pep.getSequence());
    assertEquals(15, pep.getAddOn(0).getLocation());
    assertEquals(16, pep.getAddOn(0).getUpTo());
    // the colon of a modifier on an unnamed line is no name's
    assertEquals("ACDEK", Ms_Factory.newPeptide("AC[SSL:12]DEK").getSequence());

    // unnamed chains are named A, B...; the knowledge base fills in masses
    Protein p = Ms_Factory.newProtein("ACDK[Hex]E>(20)GGK");
    assertEquals("A", p.getChain(0).getName());
    assertEquals("B", p.getChain(1).getName());
    assertEquals(HEX, p.getAddOn(0, 0).getModifier(0).getMonoisotopicMass(), 1e-4);
    String text = Ms_Util.toProteinInput(p, false);
    assertTrue(text.startsWith(">A: ACDK[Hex") && text.endsWith("]E\n>B:(20) GGK\n"), text);
    // Writing, re-parsing and writing again yields identical text; the occupancy check below
    // relies on the same property.
    assertEquals(text, Ms_Util.toProteinInput(Ms_Factory.newProtein(text), false));
    assertTrue(Ms_Util.toString(p.getChain(0), true).startsWith(">A: ACDK[Hex="));
    // each modifier's own share of a site is written, so occupancies survive the round trip
    String occ = Ms_Util.toProteinInput(Ms_Factory.newProtein("X:AK[Hex@30]GN[Hex@20,HexNAc@50]"), false);
    assertEquals(occ, Ms_Util.toProteinInput(Ms_Factory.newProtein(occ), false));
  }

  //---------------------------------------------------------------------------
  @Test
  public void disulfideBonds()
  {
    // Each half names its partner chain after "SS" and then the partner position. L starts at 10,
    // so its C, the third residue, is 12; H's C is its second residue, 2.
    Protein p = Ms_Factory.newProtein("H:AC[SSL:12]DEK>L:(10)GHC[SSH:2]K");
    // the two halves of the H-L bond make one active link
    assertEquals(1, p.getXLinks().size());
    PeptideXLink link = p.getXLinks().iterator().next();
    assertEquals(ProteinXLinkType.DISULFIDE, link.getType());
    assertEquals("H", link.getDonorChainId());
    assertEquals("L", link.getAcceptorChainId());
    assertEquals(12, link.getAcceptorPosition());
    assertEquals("SSH:2", Ms_Util.toTag1(link));
    assertEquals("SSL:12", Ms_Util.toTag2(link));

    PeptideXLink a = Ms_Factory.newSSBond("SSL:12", "H", 2);
    PeptideXLink b = Ms_Factory.newSSBond("SSH:2", "L", 12);
    // isPairOfSS accepts two halves that point at each other and rejects a link paired with
    // itself.
    assertTrue(Ms_Query.isPairOfSS(a, b));
    assertFalse(Ms_Query.isPairOfSS(a, a));
    assertTrue(Ms_Query.isEqual(a, Ms_Factory.newSSBond("SSL:12", "H", 2)));
    assertFalse(Ms_Query.isEqual(a, Ms_Factory.newSSBond("SSM:12", "H", 2)));
    // A bare "SS" names no partner, so the acceptor chain is "open" and the position is -1.
    PeptideXLink open = Ms_Factory.newSSBond("SS", "L", 13);
    assertEquals("open", open.getAcceptorChainId());
    assertEquals(-1, open.getAcceptorPosition());
    assertTrue(Ms_Query.isSS(Ms_Factory.newModifier("SS3")));
    assertFalse(Ms_Query.isSS(Ms_Factory.newModifier("Hex")));
    assertEquals(-1.00783, KBase_Factory.lookupModifier("SSL:12").getMonoisotopicMass(), 1e-5);
  }

  //---------------------------------------------------------------------------
  @Test
  public void isoformsGroupsAndSubPeptides()
  {
    Protein one = Ms_Factory.newProtein("X:ACDK[Hex,HexNAc@40]E");
    // One variable site with two choices gives two isoforms, whose abundances must add up to 100.
    List<Protein> iso = Ms_Util.enumVariety(one);
    assertEquals(2, iso.size());
    assertEquals("^Hex", iso.get(0).getName());
    // the whole mass: ACDKE, water and HexNAc
    assertEquals(767.30072, iso.get(1).getMonoisotopicMass(), 1e-4);
    assertEquals(100f, iso.get(0).getAbundance() + iso.get(1).getAbundance(), 0.01f);

    Protein two = Ms_Factory.newProtein("X:ACDK[Hex,HexNAc@40]EN[Hex@30]GT>Y:GGK");
    // With mode Boolean.FALSE a single isoform is returned, one choice per variable site, and here
    // it is named "Hex".
    List<Protein> best = Ms_Util.enumVariety(two.clone(), Boolean.FALSE, false, 0d);
    assertEquals(1, best.size());
    assertEquals("Hex", best.get(0).getName());
    assertEquals(1258.53468, best.get(0).getMonoisotopicMass(), 1e-4);
    // where "Null" wins at every variable site the name stays as it is
    Protein plain = Ms_Factory.newProtein("P", null, null, "X:AC[Hex@30,Null]DK[Hex@20,Null]E");
    assertEquals("P", Ms_Util.enumVariety(plain, Boolean.FALSE, false, 0d).get(0).getName());
    // Monte Carlo: every isoform keeps the protein's two chains
    List<Protein> sampled = Ms_Util.enumVariety(two);
    float total = 0;
    for (Protein x : sampled)
    {
      assertEquals(2, x.getChains().size());
      total += x.getAbundance();
    }
    assertEquals(100f, total, 0.01f);
    // a null mode samples two variable sites too
    total = 0;
    for (Protein x : Ms_Util.initProteinIsoforms(Ms_Factory.newProtein("V:AK[Hex,HexNAc@40]N[Hex@30]GT"), null).get(0))
      total += x.getAbundance();
    assertEquals(100f, total, 0.01f);
    // a site whose steps are all zero adds nothing
    Protein zero = new Protein();
    // The expected mass is residues A, C and K plus water, plus 3 from modifier C on the K site;
    // the site whose options are all at 0 contributes nothing.
    zero.addChain(Ms_Factory.newPeptide("Z:AC[A=1!1@0,B=2!2@0]K[C=3!3@50,D=4!4@100]"));
    assertEquals(res('A') + res('C') + res('K') + 18.010565 + 3,
                 Ms_Util.enumVariety(zero, Boolean.FALSE, false, 0d).get(0).getMonoisotopicMass(), 1e-4);

    Protein linked = Ms_Factory.newProtein("H:AC[SSL:7]K[Hex,HexNAc@40]>L:(6)GC[SSH:2]K>F:MMK");
    // The SS-linked H and L chains form the first group, whose isoforms each hold both chains. F
    // is unlinked, forms its own group and is written with its range "1-3".
    List<List<Protein>> groups = Ms_Util.initProteinIsoforms(linked, null);
    assertEquals(2, groups.size());
    assertEquals(2, groups.get(0).size());
    assertEquals(2, groups.get(0).get(1).getChains().size());
    assertEquals(">F:1-3: MMK\n", Ms_Util.toProteinInput(groups.get(1).get(0), false));

    Peptide chain = one.getChain(0);
    // Positions 2 to 4 of ACDKE give CDK. A and E become the flanking residues, the add-on on K is
    // carried along, and the range is appended to the name.
    Peptide sub = Ms_Util.subPeptide(chain, 2, 4);
    assertEquals("CDK", sub.getSequence());
    assertEquals("X:2-4", sub.getName());
    assertEquals("A", sub.getPreN());
    assertEquals("E", sub.getPostC());
    assertEquals(1, sub.getAddOns().size());
    assertEquals("CDK", Ms_Util.subSequence(chain, new Range<Integer>(2, 4)));
    // from a start to the chain's end, on a chain that does not start at 1
    Peptide h = Ms_Factory.newPeptide("H:(101)AMCDKFIR");
    // On a chain starting at 101, C is residue 103 and the last of the eight residues is 108,
    // giving the range 103-108.
    assertEquals("H:103-108", Ms_Util.subPeptide(h, 103).getName());
    assertEquals("CDKFIR", Ms_Util.subPeptide(h, 103).getSequence());

    Protein self = new Protein();
    // addChain returns the protein when it adds the range and null when the same range is asked
    // for again.
    assertSame(self, Ms_Util.addChain(self, chain, 2, 4, false));
    assertNull(Ms_Util.addChain(self, chain, 2, 4, false));
  }

  //---------------------------------------------------------------------------
  @Test
  public void disulfideCountedOnceInWholeMasses()
  {
    // residues + water - 2 H for the one bond
    Protein one = Ms_Factory.newProtein("GC[SS5]AKC[SS2]R");
    assertEquals(634.26793, Ms_Util.initProteinIsoforms(one, null).get(0).get(0).getMonoisotopicMass(), 1e-4);
    Protein two = Ms_Factory.newProtein("H:AC[SSL:12]DEK>L:(10)GHC[SSH:2]K");
    assertEquals(1005.40078, Ms_Util.initProteinIsoforms(two, null).get(0).get(0).getMonoisotopicMass(), 1e-4);
    Protein bundle = Ms_Util.digest(one, new Digestion("trypsin"), new DigestSettings()).get(0).get(0);
    assertEquals(652.27849, bundle.getMonoisotopicMass(), 1e-4);

    Protein p = Ms_Factory.newProtein(">L:SC[SSH:103]KWN[HexNAc@40]GSRPY[Phos]KEACRNPTL>H:(101)AM[Ox]C[SSL:2]DKFIR");
    // Only HexNAc at N is variable. The first isoform carries it and "Invariant" does not:
    // 3488.54985 - 3285.47048 = 203.07937, the HexNAc mono mass given in parseAndWriteBack.
    List<Protein> iso = Ms_Util.enumVariety(p);
    assertEquals("^HexNAc", iso.get(0).getName());
    assertEquals(3488.54985, iso.get(0).getMonoisotopicMass(), 1e-4);
    assertEquals("Invariant", iso.get(1).getName());
    assertEquals(3285.47048, iso.get(1).getMonoisotopicMass(), 1e-4);
  }

  //---------------------------------------------------------------------------
  @Test
  public void digestion()
  {
    Digestion trypsin = new Digestion("trypsin");
    Protein p = Ms_Factory.newProtein("X:ACDEFGHIKLMNPQRSTVWY");
    // Trypsin cuts after K at 9 and R at 15, giving 1-9, 10-15 and 16-20. One missed cleavage adds
    // 1-15 and 10-20. The list is ordered by end position, and the appended digit is the uncleaved
    // count.
    List<Protein> frags = trypsin.digest(p, new DigestSettings().setMaxMissedCleavages(1));
    List<String> seqs = new ArrayList<String>();
    for (Protein f : frags)
    {
      seqs.add(f.getChain(0).getSequence() + f.getChain(0).getUncleaved());
      assertEquals(200d, Ms_Util.checkPDPTerminus(f, trypsin));
    }
    assertEquals(Arrays.asList("ACDEFGHIK0", "LMNPQR0", "ACDEFGHIKLMNPQR1", "STVWY0", "LMNPQRSTVWY1"), seqs);
    assertEquals("X:10-15", frags.get(1).getChain(0).getName());

    Protein wrongEnd = new Protein();
    wrongEnd.addChain(Ms_Util.subPeptide(p.getChain(0), 11, 15));
    // Residues 11-15 start after L, which is not a cleavage site, so the terminus check gives 100
    // where proper fragments give 200.
    assertEquals(100d, Ms_Util.checkPDPTerminus(wrongEnd, trypsin));

    // SS-linked fragments come first as one two-chain bundle
    Protein ss = Ms_Factory.newProtein("H:AC[SSL:12]DEKGG>L:(10)GHC[SSH:2]KMM");
    List<List<Protein>> all = Ms_Util.digest(ss, trypsin, new DigestSettings());
    assertEquals(2, all.get(0).get(0).getChains().size());
    assertEquals(5, all.size());
  }

  //---------------------------------------------------------------------------
  @Test
  public void massesAndAssignment()
  {
    MsPeak peak = new MsPeak().setMz(500.5).setCharge(2);
    assertEquals(998.98435, Ms_Util.calcMass(peak), 1e-5);
    assertEquals(998.98435, Ms_Util.calcMass(peak, null, null).getMonoisotopicMass(), 1e-5);
    // compare returns 0 for masses within the tolerance, and null when the first mass is 0, which
    // isSetMass treats as unset.
    assertEquals(0, Ms_Query.compare(1000d, 1000.005, 0.01));
    assertNull(Ms_Query.compare(0d, 1000d, 0.01));
    // The two masses are 0.02 apart, which exceeds 0.01, so they do not match.
    assertFalse(Ms_Query.isMatched(new BioMolecule("a", 1000d, null), new BioMolecule("b", 1000.02, null), 0.01));

    MatchSettings ppm = new MatchSettings().setMassPPM(10d);
    // 10 ppm of 1000 is 1000 * 10 / 1e6 = 0.01.
    assertEquals(0.01, ppm.getMassTolerance(1000d), 1e-12);
    // a zero mono mass is unknown: the tolerance comes from the average mass
    assertEquals(0.01, ppm.getMassTolerance(new BioMolecule("m", 0d, 1000d)), 1e-12);
    assertFalse(Ms_Query.isSetMass(0d));

    Protein p = Ms_Factory.newProtein("P:(5)GASK[Hex,HexNAc@40]PVTCDE");
    double target = res('A') + res('S') + res('K') + res('P') + 18.010565 + HEX;
    // The m/z is built back from the target mass for charge 2. The peak therefore matches residues
    // 6-9, ASKP, of a chain starting at 5 at G, with Hex on K.
    MsPeak pk = new MsPeak().setMz((target + 2 * 1.00782503) / 2).setCharge(2);
    Multimap<MsPeak, Protein> hits = Ms_Util.assign(p, Arrays.asList(pk), new MatchSettings().setMassTolerence(0.01));
    assertEquals(1, hits.size());
    Protein hit = hits.get(pk).iterator().next();
    assertEquals("P::6-9(^Hex)", hit.getName());
    assertEquals("ASKP", hit.getChain(0).getSequence());
    assertEquals("G", hit.getChain(0).getPreN());
    assertEquals("V", hit.getChain(0).getPostC());
    assertEquals(HEX, hit.getMonoisotopicMass(), 1e-4);
    // past the add-on, a plain stretch matches without isoform
    double plain = res('P') + res('V') + res('T') + 18.010565;
    List<Protein> direct = Ms_Util.assign(p.getChain(0), new BioMolecule("m", plain, null), new MatchSettings().setMassTolerence(0.01));
    assertEquals(1, direct.size());
    assertEquals("P::9-11", direct.get(0).getName());

    // both forms find the unmodified stretches; the sequence filter drops the others
    Protein two = Ms_Factory.newProtein(">P:GLS[Phos@30]DGEWQQVLNVWGK>M:(17)VE[Me@50]ADIAGHGQEVLIR");
    MsPeak wqq = new MsPeak().setMz(886.47812).setCharge(1);
    MatchSettings tenPpm = new MatchSettings().setMassPPM(10d);
    // In chain P, W is residue 7 and residues 8-14 are QQVLNVW. Both stretches match the peak, and
    // the filter "W.*" keeps only the one beginning with W.
    assertEquals(Arrays.asList("P::7-13", "P::8-14"), names(Ms_Util.assign(two, wqq, tenPpm)));
    assertEquals(Arrays.asList("P::7-13", "P::8-14"), names(Ms_Util.assign(two, Arrays.asList(wqq), tenPpm).get(wqq)));
    tenPpm.setSeqFilter("W.*");
    assertEquals(Arrays.asList("P::7-13"), names(Ms_Util.assign(two, wqq, tenPpm)));
    assertEquals(Arrays.asList("P::7-13"), names(Ms_Util.assign(two, Arrays.asList(wqq), tenPpm).get(wqq)));

    // at a variable site the unmodified and the modified whole chain are both found, and so is a
    // stretch whose window holds a fixed add-on alone
    Protein q = Ms_Factory.newProtein(">Q:GLS[Phos@30]DGEWQQVLN[HexNAc@40]VWGK");
    MatchSettings ppm10 = new MatchSettings().setMassPPM(10d);
    // Each of the two peaks picks out the whole chain 1-16, the first unmodified and the second
    // with add-ons named in the suffix.
    assertEquals(Arrays.asList("Q::1-16"), names(Ms_Util.assign(q, new MsPeak().setMz(1815.90298), ppm10)));
    assertEquals(Arrays.asList("Q::1-16(^`Phos`HexNAc)"), names(Ms_Util.assign(q, new MsPeak().setMz(2098.94869), ppm10)));
    Protein l = Ms_Factory.newProtein(">L:SC[SSH:103]KWN[HexNAc@40]GSRPY[Phos]KEACRNPTL>H:(101)AM[Ox]C[SSL:2]DKFIR");
    assertEquals(Arrays.asList("L::3-10", "L::4-11"), names(Ms_Util.assign(l, new MsPeak().setMz(1087.47262), ppm10)));

    // the second of two equal matches is dropped
    List<Protein> dups = new ArrayList<Protein>();
    for (int i = 0; i < 3; i++)
    {
      Protein d = new Protein();
      d.addChain(Ms_Factory.newPeptide("X:ACK"));
      d.setMonoisotopicMass(100d);
      dups.add(d);
    }
    // The three copies share a chain and a mass, so they collapse to one entry.
    Ms_Util.removeDuplicatedMatches(p, dups);
    assertEquals(1, dups.size());

    // a clone of an empty pool has a list of its own
    IsoformPool pool = new IsoformPool();
    pool.clone().addIsoform(p);
    assertTrue(pool.getIsoforms().isEmpty());
  }

  //---------------------------------------------------------------------------
  @Test
  public void proteinChemistryAndXml()
  {
    Protein p = new Protein();
    Peptide first = p.addChain(Ms_Factory.newPeptide("X:ACCWYNGT"));
    first.setID("A");
    p.setNumDisulfideBonds(1);
    assertEquals(8, p.length());
    // ACCWYNGT holds two C residues; with one disulfide bond set, no free cysteine is left.
    assertEquals(2, p.getAminoAcidComposition().get(AminoAcid.CYSTEINE));
    assertEquals(914.305115, p.getMonoisotopicMass(), 1e-4);
    assertEquals(1, p.getTotalNumDisulfideBonds());
    assertEquals(0, p.getTotalNumFreeCysteines());
    assertEquals(0.1f, p.getMillimolarConcFromAbsorbance280(0.7115f), 1e-5f);
    // N-G-T at residues 6-8 puts the N-linked site start at 6.
    assertEquals(6, p.findNLinkedSites().get(0).getStart());

    // a chain with a clashing id gets a new one; the first keeps its own
    Peptide second = Ms_Factory.newPeptide("Y:GGK");
    second.setID("A");
    p.addChain(second);
    assertSame(first, p.getChain("A"));
    // The clashing "A" is renamed to the next free id, "B".
    assertEquals("B", second.getID());
    assertSame(second, p.getChain("B"));
    // a clone's ids lead to its own chains, and ids it adds stay its own
    Protein copy = p.clone();
    assertSame(copy.getChain(0), copy.getChain("A"));
    copy.addChain(Ms_Factory.newPeptide("Z:GG"));
    assertNull(p.getChain("C"));
    // replaced chains leave no ids behind
    p.setChains(Arrays.asList(Ms_Factory.newPeptide("W:MK")));
    assertSame(p.getChain(0), p.getChain("A"));
    // a chain's own links are listed, once however often asked
    p.getChain(0).getXLinks().add(Ms_Factory.newSSBond("SS2", "A", 1));
    p.getXLinks();
    assertEquals(1, p.getXLinks().size());

    Protein ss = Ms_Factory.newProtein("H:AC[SSL:12]DEK[HexNAc]>L:(10)GHC[SSH:2]K");
    Protein back = new Protein(ss.toXMLNode());
    assertEquals(Ms_Util.toProteinInput(ss, false), Ms_Util.toProteinInput(back, false));
    assertEquals(1, back.getXLinks().size());
    // The XML copy keeps each chain's start, so L still begins at 10.
    assertEquals(10, back.getChain(1).getNStart());
  }

  //---------------------------------------------------------------------------
  @Test
  public void errorPaths()
  {
    assertThrows(RuntimeException.class, () -> Ms_Query.compare(null, new BioMolecule("b"), 0.1));
    // Index 0 is outside the chain's positions, so residueAt throws.
    assertThrows(IndexOutOfBoundsException.class, () -> Ms_Factory.newPeptide("AC").residueAt(0));
    assertThrows(RuntimeException.class, () -> new Protein(new Peptide().toXMLNode()));
    assertNull(Ms_Factory.newProtein(""));
    assertNull(KBase_Factory.lookupModifier("Unknown"));
    // An unknown enzyme name cleaves nowhere, and trypsin does not cut between K and a following
    // P.
    assertFalse(new Digestion("untitled").isCleavageSite('K', 'A'));
    assertFalse(new Digestion("trypsin").isCleavageSite('K', 'P'));
  }
}
