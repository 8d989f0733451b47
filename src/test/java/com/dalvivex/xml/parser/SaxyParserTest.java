/*
 * Runs SaxyParser through both its SAX XMLReader and JAXP-style entry points with a handler that
 * writes every event as text, "<uri|qname attrs>", "</uri|qname>", "[chars]" and "{comment}", then
 * compares that log with an expected string. The cases cover namespaces, character and named
 * entities, a custom entity resolver, DOCTYPE capture, CDATA, line-end normalization, readers that
 * return one character at a time, and malformed input.
 */
package com.dalvivex.xml.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import com.dalvivex.xml.XMLNamespace;

class SaxyParserTest
{
  /** Logs SAX events as text; records the current default namespace at each start tag. */
  static class Log extends DefaultHandler2
  {
    final StringBuilder mLog = new StringBuilder();
    SaxyParser mParser;
    /**
     * Filled only when an element with local name "s" starts and mParser is set.
     */
    XMLNamespace mNamespace;

    @Override
    public void startElement(String inURI, String inLocal, String inQName, Attributes inAtts)
    {
      // With no namespace the URI part is empty, giving "<|r".
      mLog.append("<").append(inURI).append("|").append(inQName);
      for (int i = 0; i < inAtts.getLength(); i++)
      {
        mLog.append(" ").append(inAtts.getQName(i)).append("=").append(inAtts.getValue(i));
      }
      mLog.append(">");
      if (mParser != null && "s".equals(inLocal))
      {
        // Asked inside the callback, so it reflects the default namespace in scope at s's start
        // tag.
        mNamespace = mParser.getCurrentDefaultNamespace();
      }
    }

    @Override
    public void endElement(String inURI, String inLocal, String inQName)
    {
      mLog.append("</").append(inURI).append("|").append(inQName).append(">");
    }

    @Override
    public void characters(char[] inChars, int inStart, int inLength)
    {
      mLog.append("[").append(inChars, inStart, inLength).append("]");
    }

    @Override
    public void comment(char[] inChars, int inStart, int inLength)
    {
      mLog.append("{").append(inChars, inStart, inLength).append("}");
    }
  }

  static String parse(String inXML) throws Exception
  {
    SaxyParser parser = new SaxyParser();
    Log log = new Log();
    parser.setContentHandler(log);
    parser.parse(new InputSource(new StringReader(inXML)));
    return log.mLog.toString();
  }

  @Test
  void xmlReaderEvents() throws Exception
  {
    SaxyParser parser = new SaxyParser();
    Log log = new Log();
    log.mParser = parser;
    parser.getXMLReader().setContentHandler(log);
    // Comment events only reach the handler through the lexical-handler property.
    parser.setProperty("http://xml.org/sax/properties/lexical-handler", log);
    parser.setFeature("http://xml.org/sax/features/namespaces", true);
    assertTrue(parser.getFeature("http://xml.org/sax/features/namespaces"));
    // Resolves the entity named "me" to the text "Ann" and returns null for any other name.
    parser.setEntityResolver((inPublicId, inName) -> "me".equals(inName)
        ? new InputSource(new ByteArrayInputStream("Ann".getBytes(StandardCharsets.US_ASCII))) : null);

    String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE r SYSTEM \"r.dtd\">\n"
        + "<r xmlns=\"urn:d\" xmlns:p=\"urn:p\" a=\"1 &lt; 2\">\n  <!-- note -->\n"
        + "  <p:q>&amp;&#65;&#x42;&eacute;&alpha;&euro;&me;</p:q>\n"
        + "  <s><![CDATA[<x>]]></s>\n</r>";
    parser.parse(new InputSource(new StringReader(xml)));

    // The whole p:q text arrives as one event: &amp; gives &, &#65; A, &#x42; B, then é, α and €
    // from named entities and "Ann" from the resolver. The attribute value is decoded, and
    // whitespace between elements produces no events.
    assertEquals("<urn:d|r xmlns=urn:d xmlns:p=urn:p a=1 < 2>{ note }"
        + "<urn:p|p:q>[&AB\u00e9\u03b1\u20acAnn]</urn:p|p:q>"
        + "<urn:d|s>[<x>]</urn:d|s></urn:d|r>", log.mLog.toString());
    assertEquals("<!DOCTYPE r SYSTEM \"r.dtd\">", parser.getDoctype().toString());
    // assertSame works because getNamespace returns one shared instance per URI.
    assertSame(XMLNamespace.getNamespace("urn:d"), log.mNamespace);

    // Without expansion the entity text is kept
    parser.setProperty(SaxyParser.ENTITY_EXPANSION_PROPERTY, "false");
    log.mLog.setLength(0);
    parser.parse(new InputSource(new StringReader("<r>&eacute;</r>")));
    assertEquals("<|r>[&eacute;]</|r>", log.mLog.toString());
  }

  @Test
  void jaxpParseOfFileStreamAndSystemId(@TempDir Path inDir) throws Exception
  {
    // parse(File) and parse(String systemId) give the parser only a system id to open
    File file = inDir.resolve("doc.xml").toFile();
    Files.writeString(file.toPath(), "<doc><item n=\"1\">one</item></doc>");
    String expected = "<|doc><|item n=1>[one]</|item></|doc>";

    SaxyParser parser = new SaxyParser();
    Log log = new Log();
    // This overload installs the given handler itself.
    parser.parse(file, log);
    assertEquals(expected, log.mLog.toString());

    log.mLog.setLength(0);
    parser.parse(Files.newInputStream(file.toPath()), log);
    assertEquals(expected, log.mLog.toString());

    log.mLog.setLength(0);
    parser.setContentHandler(log);
    // The system-id overload takes no handler, hence the setContentHandler call just before it.
    parser.parse(file.toURI().toString());
    assertEquals(expected, log.mLog.toString());
  }

  @Test
  void lineEndsAreNormalized() throws Exception
  {
    // "\r\n" and a lone "\r" each become "\n", so "\r\r" gives two line ends.
    assertEquals("<|r>[a\nb\nc\n\nd]</|r>", parse("<r>a\r\nb\rc\r\rd</r>"));
    assertEquals("<|r>[a\nb\nc]</|r>", parse("<r>a\rb\nc</r>"));
    // Inside an attribute value the line end becomes a space ("x\r\ny" reads as "x y"), while in
    // text the tab stays and the final "\r" becomes "\n".
    assertEquals("<|r x=x y>[z\t\n]</|r>", parse("<r x=\"x\r\ny\">z\t\r</r>"));
  }

  @Test
  void endElementGetsTheClosedElementsNamespace() throws Exception
  {
    // The unprefixed q has an empty URI, since only the prefix p was declared; each end tag
    // reports the namespace of the element it closes.
    assertEquals("<urn:p|p:r xmlns:p=urn:p><|q></|q></urn:p|p:r>", parse("<p:r xmlns:p=\"urn:p\"><q/></p:r>"));
    assertEquals("<urn:d|r xmlns=urn:d><urn:e|s xmlns=urn:e><urn:e|t></urn:e|t></urn:e|s></urn:d|r>",
        parse("<r xmlns=\"urn:d\"><s xmlns=\"urn:e\"><t></t></s></r>"));
  }

  @Test
  void spacedAttributesAndSlowReaders() throws Exception
  {
    // Spaces around '=', single quotes and a newline before an attribute are all accepted.
    assertEquals("<|r a=1 b=2></|r>", parse("<r a = \"1\" b=\n'2'/>"));
    // A reader that hands over one character at a time
    SaxyParser parser = new SaxyParser();
    Log log = new Log();
    parser.setContentHandler(log);
    parser.parse(new InputSource(new FilterReader(new StringReader("<doc>x</doc>"))
    {
      @Override
      public int read(char[] inChars, int inOffset, int inLength) throws IOException
      {
        // Hands over at most one character per call while ready() stays false, so the parser must
        // keep reading until end of stream.
        return super.read(inChars, inOffset, Math.min(inLength, 1));
      }

      @Override
      public boolean ready()
      {
        return false;
      }
    }));
    assertEquals("<|doc>[x]</|doc>", log.mLog.toString());
  }

  @Test
  void malformedInputAndUnknownEntities() throws Exception
  {
    // Mismatched nesting, unclosed elements and text before the root element each throw.
    assertThrows(SAXException.class, () -> parse("<a><b></a></b>"));
    assertThrows(SAXException.class, () -> parse("<a><b>"));
    assertThrows(SAXException.class, () -> parse("text<a/>"));
    // Unknown entity: kept without a resolver, an error when the resolver has none
    assertEquals("<|a>[&zz;]</|a>", parse("<a>&zz;</a>"));
    SaxyParser parser = new SaxyParser();
    parser.setContentHandler(new Log());
    parser.setEntityResolver((inPublicId, inName) -> null);
    // A resolver that returns null for an unknown entity turns the reference into a parse error.
    assertThrows(SAXException.class, () -> parser.parse(new InputSource(new StringReader("<a>&zz;</a>"))));
  }
}
