/*
 * Checks XMLTag two ways: as a tree built in code, through its serialized XML, attribute and
 * content accessors and subtag lookups, and as a tree read from a UTF-8 stream, including reading
 * back text that XMLTag itself wrote.
 */
package com.dalvivex.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dalvivex.util.Recursion;

class XMLTagTest
{
  /**
   * A fixed tag name "row", so lookups by class can be checked against lookups by name.
   */
  static class Row extends XMLTag
  {
    Row()
    {
      super("row");
    }
  }

  static XMLTag read(String inXML)
  {
    // Parses through the InputStream constructor; malformed input comes back as a
    // RuntimeException, as the last assertion shows.
    return new XMLTag(new ByteArrayInputStream(inXML.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  void buildTreeAndWriteEscaped()
  {
    XMLTag root = new XMLTag("Seq");
    root.setAttribute("id", "a<b & \"c\"");
    root.setAttribute("n", 5);
    // A null value is written as a bare attribute name; hasAttribute is true while the value reads
    // back null.
    root.setAttribute("flag", null);
    root.setContent(new StringBuilder("AC&GT"));
    XMLNode desc = new XMLTag("Desc").setContent("x > y");
    root.addSubtag(desc);
    root.addContent(" more");
    Row inner = new Row();
    XMLTag group = new XMLTag("group").addSubtag(inner);
    // addSubtag returns the tag it was called on, so the second Row becomes a child of root, not
    // of group.
    root.addSubtag(group).addSubtag(new Row());
    root.addContentWithoutEscaping("&nbsp;");

    // Text and subtags are written in the order they were added, with "&nbsp;" left unescaped.
    assertEquals("<Seq id=\"a&lt;b &amp; &quot;c&quot;\" n=\"5\" flag>AC&amp;GT<Desc>x &gt; y</Desc> more"
        + "<group><row/></group><row/>&nbsp;</Seq>", root.toXML());
    assertEquals("5", root.getAttributeValue("n"));
    assertTrue(root.hasAttribute("flag"));
    assertNull(root.getAttributeValue("flag"));
    // getContent joins only the text parts, unescaped, and leaves subtags out.
    assertEquals("AC&GT more", root.getContent());
    // A childless "script" is written with an explicit end tag, while an empty "row" above is
    // written self-closed.
    assertEquals("<script></script>", new XMLTag("script").toXML());

    assertSame(desc, root.getOptionalSubtagByName("Desc"));
    assertNull(root.getOptionalSubtagByName("None"));
    assertSame(group, root.getRequiredSubtagByName("group"));
    assertThrows(RuntimeException.class, () -> root.getRequiredSubtagByName("None"));
    List<XMLTag> rows = root.getSubtagsByName("row");
    // Name lookup sees direct children only: the row inside group is not counted.
    assertEquals(1, rows.size());
    assertEquals(3, root.getSubtags().size());
    assertEquals(1, root.getSubtagsByClass(Row.class).size());
    // With Recursion.ON, matches come in document order, so the nested row comes before root's
    // direct one.
    assertEquals(List.of(inner, rows.get(0)), root.getSubtagsByClass(Row.class, Recursion.ON));

    // setContent replaces the text and keeps the subtags
    root.setContent("GG");
    assertEquals("GG", root.getContent());
    // getXMLNodeSubtags still reports the three child tags.
    assertEquals(3, root.getXMLNodeSubtags().size());
  }

  @Test
  void readTreeFromStream()
  {
    XMLTag table = read("<?xml version=\"1.0\"?>\n<CodonTable species=\"Homo sapiens\">\n"
        + "  <Codon triplet=\"TTT\" aa=\"F\"><CodonUsage number=\"1\"/></Codon>\n"
        + "  <Codon triplet=\"TGA\" aa=\"*\"/>\n  text &amp; more\n</CodonTable>");
    table.verifyTagName("CodonTable");
    assertThrows(RuntimeException.class, () -> table.verifyTagName("Codon"));
    assertEquals("Homo sapiens", table.getAttributeValue("species"));
    List<XMLTag> codons = table.getSubtagsByName("Codon");
    assertEquals(2, codons.size());
    assertEquals("*", codons.get(1).getAttributeValue("aa"));
    XMLTag usage = (XMLTag) codons.get(0).getOptionalSubtagByName("CodonUsage");
    assertEquals("1", usage.getAttributeValue("number"));
    // trim() is needed because the whitespace around the Codon lines becomes part of the content.
    assertEquals("text & more", table.getContent().trim());

    // Written text reads back the same, and unescaped markup comes back as markup
    XMLTag attr = new XMLTag("Attr").setAttribute("v", "a&b");
    attr.addContentWithoutEscaping("<Range start=\"1\"/>");
    XMLTag back = read(attr.toXML());
    // Written and re-parsed output is identical, attribute escapes included.
    assertEquals(attr.toXML(), back.toXML());
    assertEquals("<Range start=\"1\"/>", back.getUnescapedContent());

    assertThrows(RuntimeException.class, () -> read("<a><b></a>"));
  }
}
