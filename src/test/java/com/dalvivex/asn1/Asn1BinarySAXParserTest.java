/*
 * Checks that BER bytes, read against a root definition from an ASN.1 module, become SAX events
 * whose element names come from the module's type and field names. The parse helper follows a
 * fixed order: build the module from text, set the root definition, module and content handler on
 * the parser, then parse the hex bytes and return the Recorder's text. Other tests override
 * protected hooks to change value text and tag names. They also check the exceptions for empty,
 * missing, truncated or ill-formed input and modules.
 */
package com.dalvivex.asn1;

import static com.dalvivex.asn1.BERInputStreamTest.hex;
import static org.junit.jupiter.api.Assertions.*;

import com.dalvivex.exception.UnimplementedMethodException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class Asn1BinarySAXParserTest
{
  /**
   * Under automatic tagging, the module covers named numbers, a DEFAULT, an ENUMERATED with an
   * explicit value, an OPTIONAL CHOICE, SEQUENCE OF a string type, a size-bounded SEQUENCE OF a
   * defined type and an extension marker.
   */
  static final String MODULE = "Test DEFINITIONS AUTOMATIC TAGS ::= BEGIN\n"
      + "-- records\n"
      + "Rec ::= SEQUENCE {\n"
      + "  id    [0] INTEGER { low(1), high(2) },\n"
      + "  ok    [1] BOOLEAN DEFAULT TRUE,\n"
      + "  color [2] Color,\n"
      + "  pick  [3] Pick OPTIONAL,\n"
      + "  tags  [4] SEQUENCE OF VisibleString,\n"
      + "  items [5] SEQUENCE SIZE(1..4) OF Item,\n"
      + "  ...\n"
      + "}\n"
      + "Color ::= ENUMERATED { red, green(5), blue }\n"
      + "Pick ::= CHOICE { num [0] INTEGER, txt [1] VisibleString }\n"
      + "Item ::= SEQUENCE { n [0] INTEGER (0..9) }\n"
      + "END\n";

  /** Writes the SAX events as XML text, the document between [ and ]. */
  static class Recorder extends DefaultHandler
  {
    /**
     * Every callback appends to this one builder, so the text preserves event order; attribute
     * values go in as they are, without escaping.
     */
    StringBuilder mOut = new StringBuilder();

    @Override public void startDocument() { mOut.append('['); }
    @Override public void endDocument() { mOut.append(']'); }
    @Override public void characters(char[] inCh, int inStart, int inLength) { mOut.append(inCh, inStart, inLength); }
    @Override public void endElement(String inUri, String inLocal, String inQName) { mOut.append("</" + inQName + ">"); }

    @Override
    public void startElement(String inUri, String inLocal, String inQName, Attributes inAttrs)
    {
      mOut.append("<" + inQName);
      for (int i = 0; i < inAttrs.getLength(); i++)
      {
        mOut.append(" " + inAttrs.getQName(i) + "=\"" + inAttrs.getValue(i) + "\"");
      }
      mOut.append(">");
    }
  }

  /**
   * setRootDefinition returns the parser, which lets setASN1ModuleParser chain onto it.
   */
  static String parse(Asn1BinarySAXParser inParser, String inModule, String inRoot, String inHex) throws Exception
  {
    ASN1ModuleParser module = new ASN1ModuleParser(new StringReader(inModule));
    Recorder recorder = new Recorder();
    inParser.setRootDefinition(module.getDefinition(inRoot)).setASN1ModuleParser(module);
    inParser.setContentHandler(recorder);
    inParser.parse(new ByteArrayInputStream(hex(inHex)));
    return recorder.mOut.toString();
  }

  @Test
  void parsesBerIntoElementsNamedFromTheModule(@TempDir File inDir) throws Exception
  {
    File moduleFile = new File(inDir, "test.asn");
    File berFile = new File(inDir, "rec.ber");
    Files.writeString(moduleFile.toPath(), MODULE);
    Files.write(berFile.toPath(), hex("30 80"
        + " A0 80 02 01 02 00 00"
        + " A1 80 01 01 FF 00 00"
        + " A2 80 0A 01 01 00 00"
        + " A3 80 A1 80 1A 01 78 00 00 00 00"
        + " A4 80 30 80 1A 01 61 1A 01 62 00 00 00 00"
        + " A5 80 30 80 30 80 A0 80 02 01 07 00 00 00 00 00 00 00 00"
        + " 00 00"));

    // Unlike the helper, this path reads both the module and the BER input from files.
    ASN1ModuleParser module = new ASN1ModuleParser(moduleFile);
    Recorder recorder = new Recorder();
    Asn1BinarySAXParser parser = new Asn1BinarySAXParser().setRootDefinition(module.getDefinition("Rec"));
    parser.setASN1ModuleParser(module);
    parser.setContentHandler(recorder);
    parser.parse(berFile);

    // Named numbers and enumerated values appear as a value attribute. Each SEQUENCE OF element
    // repeats as the field name plus "_E". A CHOICE alternative nests under its type name, then
    // "_E", then the alternative's own name.
    assertEquals("[<Rec><Rec_id value=\"high\">2</Rec_id><Rec_ok value=\"true\"></Rec_ok>"
        + "<Rec_color><Color value=\"blue\"></Color></Rec_color>"
        + "<Rec_pick><Pick><Pick_E><Pick_E_txt>x</Pick_E_txt></Pick_E></Pick></Rec_pick>"
        + "<Rec_tags><Rec_tags_E>a</Rec_tags_E><Rec_tags_E>b</Rec_tags_E></Rec_tags>"
        + "<Rec_items><Item><Item_n>7</Item_n></Item></Rec_items></Rec>]", recorder.mOut.toString());

    // A plain number and text
    assertEquals("[<Rec><Rec_id>5</Rec_id><Rec_name>abc</Rec_name></Rec>]",
        parse(new Asn1BinarySAXParser(), "Rec ::= SEQUENCE { id [0] INTEGER, name [1] VisibleString }", "Rec",
              "30 80 A0 80 02 01 05 00 00 A1 80 1A 03 61 62 63 00 00 00 00"));
  }

  @Test
  void subclassHooksShapeTheOutput() throws Exception
  {
    List<String> seen = new ArrayList<String>();
    // Three hooks are overridden: octet strings become lowercase hex, each decoded value is
    // recorded with its definition's label, and tag names are upper-cased, with null passed
    // through.
    Asn1BinarySAXParser parser = new Asn1BinarySAXParser()
    {
      @Override
      protected String decodeOctetString(byte[] inBytes, ASN1Definition inDefinition)
      {
        StringBuilder out = new StringBuilder();
        for (byte b : inBytes)
        {
          // Under %x, String.format adds 256 to a negative byte, so 0xCA prints as "ca" rather
          // than as a sign-extended value.
          out.append(String.format("%02x", b));
        }
        return out.toString();
      }

      @Override
      protected void observeValue(String inValue, ASN1Definition inDefinition)
      {
        seen.add(inDefinition.getLabel() + "=" + inValue);
      }

      @Override
      protected String transformTagName(String inTagName, ASN1Definition inDef)
      {
        return null == inTagName ? null : inTagName.toUpperCase();
      }
    };
    String module = "Blob ::= SEQUENCE { data [0] OCTET STRING, n [1] INTEGER }";
    String ber = "30 80 A0 80 04 02 CA FE 00 00 A1 80 02 01 03 00 00 00 00";

    assertEquals("[<BLOB><BLOB_DATA>cafe</BLOB_DATA><BLOB_N>3</BLOB_N></BLOB>]", parse(parser, module, "Blob", ber));
    assertEquals(List.of("data=cafe", "n=3"), seen);
    // Without the octet-string override, the same input raises UnimplementedMethodException.
    assertThrows(UnimplementedMethodException.class, () -> parse(new Asn1BinarySAXParser(), module, "Blob", ber));
  }

  @Test
  void reportsErrors(@TempDir File inDir) throws Exception
  {
    Asn1BinarySAXParser parser = new Asn1BinarySAXParser();
    // An empty stream fails with SAXException, while a path that cannot be opened fails with
    // IOException.
    assertThrows(SAXException.class, () -> parser.parse(new ByteArrayInputStream(new byte[0])));
    assertThrows(IOException.class, () -> parser.parse(new File("/nonexistent/rec.ber")));

    // A SEQUENCE OF a type the module does not define
    RuntimeException e = assertThrows(RuntimeException.class, () -> parse(parser,
        "L ::= SEQUENCE { xs [0] SEQUENCE OF Missing }", "L", "30 80 A0 80 30 80 02 01 01 00 00 00 00 00 00"));
    assertTrue(e.getMessage().contains("'Missing'"), e.getMessage());

    ASN1ModuleParser module = new ASN1ModuleParser(new StringReader(MODULE));
    // getDefinition returns null for null, for built-in type keywords and for names the module
    // does not define.
    assertNull(module.getDefinition(null));
    assertNull(module.getDefinition("INTEGER"));
    assertNull(module.getDefinition("CHOICE"));
    assertNull(module.getDefinition("Missing"));

    // A cut-off file reaches the caller
    File cut = new File(inDir, "cut.ber");
    Files.write(cut.toPath(), hex("30 80 A0 80 02 01"));
    parser.setRootDefinition(module.getDefinition("Rec")).setASN1ModuleParser(module);
    parser.setContentHandler(new DefaultHandler());
    assertThrows(IOException.class, () -> parser.parse(cut));

    for (String bad : new String[] {"A ::= SEQUENCE {\n id [0] }", "A ::= CHOICE {\n a [1] INTEGER, b [1] BOOLEAN }",
                                    "A ::= INTEGER {\n one }", "A ::= BOOLEAN\nA ::= INTEGER", "A ::= SEQUENCE { a [0] INTEGER"})
    {
      IOException error = assertThrows(IOException.class, () -> new ASN1ModuleParser(new StringReader(bad)), bad);
      assertTrue(error.getMessage().contains("line " + (bad.contains("\n") ? 2 : 1)), error.getMessage());
    }
  }
}
