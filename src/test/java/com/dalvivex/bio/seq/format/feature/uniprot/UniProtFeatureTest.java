/*
 * Tests UniProt feature keys, qualifiers and locations, and attaching features to a Protein. A
 * handler added to the GenBank logger collects warning messages while keys are looked up. It is
 * removed in finally so it does not stay attached for other tests.
 */
package com.dalvivex.bio.seq.format.feature.uniprot;

import com.dalvivex.bio.seq.Protein;
import com.dalvivex.bio.seq.format.GenBank;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.*;

class UniProtFeatureTest
{
  @Test
  void featuresWithKeysQualifiersAndLocationsOnASequence()
  {
    List<String> warnings = new ArrayList<>();
    Handler handler = new Handler()
    {
      public void publish(LogRecord inRecord) { warnings.add(inRecord.getMessage()); }
      public void flush() { }
      public void close() { }
    };
    GenBank.getLogger().addHandler(handler);
    try
    {
      assertSame(UniProtFeatureKey.DOMAIN, UniProtFeatureKey.valueOf("DOMAIN"));
      // An unknown key name creates a new key on first lookup and logs one warning; the second
      // lookup returns the same instance with no further warning, so one message in total.
      UniProtFeatureKey odd = UniProtFeatureKey.valueOf("ODD_KEY");
      assertSame(odd, UniProtFeatureKey.valueOf("ODD_KEY"));
      assertEquals(1, warnings.size());
      // A qualifier prints as a slash, its name, an equals sign and its value.
      assertEquals("/FTId=PRO_1", new UniProtFeatureQualifier(UniProtFeatureQualifierName.valueOf("FTId"), "PRO_1").toString());
    }
    finally
    {
      GenBank.getLogger().removeHandler(handler);
    }

    // "<" marks the start as uncertain and is kept in the printed form, while eval still reads
    // residues 2 through 5 inclusive, "KTAY".
    UniProtFeatureLocation loc = new UniProtFeatureLocation("<2", "5");
    assertEquals("KTAY", loc.eval("MKTAYIAK"));
    assertEquals("<2 - 5", loc.toString());
    // The location starting at 2 sorts before the one starting at 3.
    assertTrue(loc.compareTo(new UniProtFeatureLocation("3", "4")) < 0);
    assertEquals(loc, loc.clone());

    Protein p = new Protein();
    p.setSequence("MKTAYIAK");
    p.addFeature(new UniProtFeature(UniProtFeatureKey.DOMAIN, loc).setDescription("Kinase"));
    p.addFeature(new UniProtFeature(UniProtFeatureKey.CHAIN, new UniProtFeatureLocation("1", "8")));
    // getFeatures with a key returns only features of that key; a key with none gives an empty
    // list, not null.
    assertEquals(1, p.getFeatures(UniProtFeatureKey.DOMAIN).size());
    assertEquals("Kinase", ((UniProtFeature) p.getFeatures(UniProtFeatureKey.DOMAIN).get(0)).getDescription());
    assertTrue(p.getFeatures(UniProtFeatureKey.HELIX).isEmpty());
    p.clearFeatures();
    assertTrue(p.getFeatures().isEmpty());
  }
}
