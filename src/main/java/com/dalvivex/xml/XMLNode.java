package com.dalvivex.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * A node of an XML tree: a named tag with attributes, text content and subtags.
 * Content and attribute values are held unescaped and escaped when written.
 */
public interface XMLNode
{
  String getTagName();

  /**
   * Returns the node so calls can be chained.
   */
  XMLNode setTagName(String inValue);

  /** Returns the attribute's value, or null when the tag has no such attribute. */
  String getAttributeValue(String inName);

  /**
   * Needed to tell an attribute set to null from an absent one, since getAttributeValue gives null
   * for both.
   */
  boolean hasAttribute(String inName);

  /** Stores the String form of the value (a null value is stored as null). */
  XMLNode setAttribute(String inName, Object inValue);

  /** Returns the first direct subtag with the given name, or null. */
  XMLNode getOptionalSubtagByName(String inName);

  /** Returns the direct subtags with the given name. */
  <T extends XMLNode> List<T> getSubtagsByName(String inName);

  /** Returns the direct subtags. */
  List<? extends XMLNode> getXMLNodeSubtags();

  /** Returns the node's own text (not the text of its subtags), unescaped. */
  String getContent();

  /** Returns the node's content as markup, its text and unescaped content as given. */
  String getUnescapedContent();

  /** Replaces the node's text. */
  XMLNode setContent(CharSequence inContent);

  /** Adds markup that is written as is. */
  XMLNode addContentWithoutEscaping(String inContent);

  /**
   * Returns the node so calls can be chained; where the subtag goes among the content is up to the
   * implementation.
   */
  XMLNode addSubtag(XMLNode inSubtag);

  /** Returns the node as XML text. */
  String toXML();

  /** Writes the node as XML text. */
  void toXML(Writer inWriter) throws IOException;
}
