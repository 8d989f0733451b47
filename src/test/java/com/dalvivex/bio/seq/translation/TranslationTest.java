/*
 * Tests translating nucleic acids into protein and working with codon tables. Sequences are
 * translated in all six reading frames, and codon tables are queried for translation, codon counts
 * and weighted codon choice. Tables and usage records are round-tripped through XML. The last test
 * starts a separate Java process running a local HTTP server script and points the http.proxyHost
 * and http.proxyPort system properties at it, so the table's Kazusa retrieval reads from that
 * server; both are cleared in finally.
 */
package com.dalvivex.bio.seq.translation;

import com.dalvivex.bio.Strand;
import com.dalvivex.bio.seq.BioSequenceType;
import com.dalvivex.bio.seq.NucleicAcid;
import com.dalvivex.bio.seq.Protein;
import com.dalvivex.bio.taxonomy.NCBITaxon;
import com.dalvivex.xml.XMLTag;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.*;

class TranslationTest
{
  private static XMLTag parse(String inXML)
  {
    return new XMLTag(new ByteArrayInputStream(inXML.getBytes()));
  }

  @Test
  void translatesInAllSixFrames() throws Exception
  {
    NucleicAcid na = new NucleicAcid().setID("na1").setDescription("orf").setSequence("ATGTTTGGCTAAC");
    NucleicAcidTranslator translator = new NucleicAcidTranslator();
    // Frames run +1, +2, +3, then -1, -2, -3. For +1, ATG TTT GGC TAA gives MFG*, with the stop
    // shown as * and the trailing C dropped; the minus frames read the reverse complement
    // GTTAGCCAAACAT, so -1 is GTT AGC CAA ACA, or VSQT.
    String[] expected = {"MFG*", "CLAN", "VWL", "VSQT", "LAKH", "*PN"};
    int i = 0;
    for(TranslationFrame frame : TranslationFrame.values())
    {
      assertEquals(expected[i++], translator.translate(na, frame).getSequence(), frame.toString());
    }

    // The result keeps the source ID and description and records the frame under FRAME_ATT by its
    // letter, D for -1.
    Protein p = translator.translate(na, TranslationFrame.valueOf("-1"));
    assertEquals("VSQT", p.getSequence());
    assertEquals("na1", p.getID());
    assertEquals("orf", p.getDescription());
    assertEquals("D", p.getAttribute(NucleicAcidTranslator.FRAME_ATT));
    assertEquals(BioSequenceType.PROTEIN, p.getType());

    // Lowercase u is read like T, so aug gives M, and the codon starting with a gap gives a single
    // '-'.
    assertEquals("M-", translator.translate(new NucleicAcid().setSequence("aug-CC"), TranslationFrame.A).getSequence());
    assertSame(TranslationFrame.B, TranslationFrame.valueOf("+2"));
    // Frames can be looked up by sign-and-number text or by a digit; '4' is the first minus frame,
    // D, and an unknown name gives null.
    assertSame(TranslationFrame.D, TranslationFrame.valueOf('4'));
    assertNull(TranslationFrame.valueOf("7"));
    assertEquals(3, TranslationFrame.values(Strand.MINUS).size());
    // Translating a NucleicAcid with no sequence throws TranslationException.
    assertThrows(TranslationException.class, () -> translator.translate(new NucleicAcid(), TranslationFrame.A));
  }

  @Test
  void codonTablesTranslateLookUpAndPickByUsage()
  {
    CodonTable human = CodonTable.HUMAN;
    assertEquals('M', human.translateCodon("aug"));
    assertEquals('*', human.translateCodon("TGA"));
    // A codon with N as its middle base translates to X.
    assertEquals('X', human.translateCodon("ANG"));
    assertEquals('L', StandardTranslationTable.getInstance().translateCodon("CTG"));
    assertEquals(544814, human.getCodon("uuu").getCodonUsage().getNumber());
    assertEquals(6, human.getCodonsForAA('L').size());
    // Tryptophan has only one codon, so weighted selection can return only TGG; with 0.3 given as
    // the selection value, leucine's six codons yield CTG.
    assertEquals("TGG", human.getCodonForAA_viaWeightedSelection('W').toString());
    assertEquals("CTG", human.getCodonForAA_viaWeightedSelection('L', 0.3f).toString());
    assertTrue(CodonTable.MOUSE.containsCodonUsageData());
    assertThrows(RuntimeException.class, () -> human.getCodonForAA_viaWeightedSelection('B'));
    // Only three-base codons are accepted, so "AT" throws, as does asking for a codon for B.
    assertThrows(RuntimeException.class, () -> human.translateCodon("AT"));
  }

  @Test
  void codonTableXmlRoundTripAndBiasFromCounts()
  {
    // MOUSE written to XML and parsed back keeps its translations, codons per amino acid, usage
    // counts and species name.
    CodonTable back = new CodonTable(parse(CodonTable.MOUSE.toXMLTag().toXML()));
    assertEquals('K', back.translateCodon("AAA"));
    assertEquals(2, back.getCodonsForAA('K').size());
    assertEquals(CodonTable.MOUSE.getCodon("GCC").getCodonUsage().getNumber(), back.getCodon("GCC").getCodonUsage().getNumber());
    assertTrue(back.toXMLTag().toXML().contains("species=\"Mus musculus\""));

    // With counts 30 and 10 for the two alanine codons, bias is each codon's share among the
    // codons for the same amino acid: 30 / (30 + 10) = 0.75.
    CodonTable counts = new CodonTable(parse("<CodonTable><Codon triplet=\"GCA\" aa=\"A\"><CodonUsage number=\"30\"/></Codon>"
                                             + "<Codon triplet=\"GCC\" aa=\"A\"><CodonUsage number=\"10\"/></Codon></CodonTable>"));
    assertEquals(0.75f, counts.getCodon("GCA").getCodonUsage().getBias(), 1e-6);
    // A root element other than CodonTable is rejected.
    assertThrows(RuntimeException.class, () -> new CodonTable(parse("<Table/>")));

    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try
    {
      // Under a German locale the frequency and bias are written and read back without
      // decimal-comma errors, so a bias of 0.25 survives.
      assertEquals(0.25f, new CodonUsage(new CodonUsage().setFreqPer1000(1.5f).setBias(0.25f).toXMLTag()).getBias());
    }
    finally
    {
      Locale.setDefault(locale);
    }
  }

  @Test
  void retrievesCodonUsageThroughTheKazusaStandIn() throws Exception
  {
    int port;
    // Opening and closing a ServerSocket on port 0 gets a free port from the system for the server
    // process to bind.
    try(ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    // The server script runs in its own JVM, started from the current Java home, with its output
    // going to this test's console.
    Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                                        "stubs/KazusaCodonServer.java", String.valueOf(port)).inheritIO().start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port));
    try
    {
      // Connections are retried every 100 ms and the test fails after 300 tries, about 30 seconds,
      // if the server has not started accepting.
      for(int i = 0; ; i++)
      {
        try(Socket s = new Socket("127.0.0.1", port))
        {
          break;
        }
        catch(java.io.IOException e)
        {
          assertTrue(i < 300, "stand-in did not start");
          Thread.sleep(100);
        }
      }

      CodonTable table = new CodonTable(NCBITaxon.getByName("Homo sapiens"));
      table.retrieveDataFromKazusa();
      assertTrue(table.containsCodonUsageData());
      assertEquals('W', table.translateCodon("UGG"));
      // Methionine has a single codon, so ATG holds the whole share, a bias of 1, with the count
      // of 3 taken from the server's reply.
      assertEquals(3, table.getCodon("ATG").getCodonUsage().getNumber());
      assertEquals(1f, table.getCodon("ATG").getCodonUsage().getBias());
      assertTrue(table.toXMLTag().toXML().contains("Homo sapiens"));

      // Retrieval for rat fails with a RuntimeException, and a name with no taxon entry gives
      // null.
      assertThrows(RuntimeException.class, () -> new CodonTable(NCBITaxon.getByName("Rattus norvegicus")).retrieveDataFromKazusa());
      assertNull(NCBITaxon.getByName("Unknown species"));
    }
    finally
    {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      server.destroy();
    }
  }
}
