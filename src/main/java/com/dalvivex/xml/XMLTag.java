/*
 * Represents an XML element as a tag name, ordered attributes and one ordered content list that
 * mixes plain text, raw markup and child nodes. The stream constructor makes this object the root
 * by feeding SaxyParser's SAX events to the inner TreeBuilder, which keeps a stack of open tags.
 * Query methods filter the content list by type, name or class, and setContent replaces only the
 * text and markup. toXML writes everything on one line, escaping text and attribute values through
 * XMLUtil while writing markup unchanged, and clone copies the tree down through XMLTag children.
 */
package com.dalvivex.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.dalvivex.util.Recursion;
import com.dalvivex.xml.parser.SaxyParser;

/**
 * A tag of an XML tree. Attributes keep their insertion order; text, unescaped markup and subtags
 * keep theirs in the content. Text and attribute values are stored unescaped and escaped on output.
 */
public class XMLTag implements XMLNode, Cloneable
{
  private String mTagName;
  /**
   * A LinkedHashMap writes attributes in the order they were first set; setting an existing name
   * again replaces its value but keeps its position.
   */
  private Map<String, String> mAttributes = new LinkedHashMap<>();
  // Entries: String (text), Markup (written as is) or XMLNode (subtag)
  private List<Object> mContent = new ArrayList<>();

  // Tags that HTML needs closed even when empty
  private static final Set<String> sNeverSelfClosed = new HashSet<>(Arrays.asList(
      "script", "textarea", "div", "span", "a", "td", "th", "tr", "table", "title", "iframe",
      "select", "option", "style", "p", "ul", "ol", "li", "pre", "button", "label", "form", "body",
      "head", "html", "center", "nobr", "canvas", "tbody", "thead", "tfoot", "b", "i", "em", "strong",
      "map", "optgroup", "colgroup"));

  //==========================================================================
  // Constructors
  //==========================================================================

  //--------------------------------------------------------------------------
  public XMLTag(String inTagName)
  {
    mTagName = inTagName;
  }

  //--------------------------------------------------------------------------
  /**
   * Parses the XML document from the stream (with SaxyParser) and becomes its root element.
   * Child elements are built as XMLTags. Parse problems are thrown as RuntimeException.
   */
  public XMLTag(InputStream inStream)
  {
    SaxyParser parser = new SaxyParser();
    // TreeBuilder is an inner class, so it writes into this instance, and the first start element
    // renames this tag instead of creating a child.
    parser.setContentHandler(new TreeBuilder());
    try
    {
      parser.parse(new InputSource(inStream));
    }
    catch (Exception e)
    {
      // Any failure, checked or unchecked, is wrapped in one RuntimeException that keeps the
      // cause.
      throw new RuntimeException("Problem parsing XML!", e);
    }
  }

  //==========================================================================
  // Public methods
  //==========================================================================

  //--------------------------------------------------------------------------
  public String getTagName()
  {
    return mTagName;
  }

  //--------------------------------------------------------------------------
  public XMLTag setTagName(String inValue)
  {
    mTagName = inValue;
    return this;
  }

  //--------------------------------------------------------------------------
  /** Throws an IllegalArgumentException if the tag's name is not the given one. */
  public void verifyTagName(String inName)
  {
    // A null expected name matches only a null tag name; otherwise equals is used, so
    // verifyTagName("Row") on a tag named "row" throws.
    if (null == inName ? mTagName != null : !inName.equals(mTagName))
    {
      throw new IllegalArgumentException("Expected tag '" + inName + "' but found '" + mTagName + "'!");
    }
  }

  //--------------------------------------------------------------------------
  public XMLTag setAttribute(String inName, Object inValue)
  {
    // A null value still creates the key, so hasAttribute returns true and toXML writes the bare
    // name without a value.
    mAttributes.put(inName, inValue != null ? inValue.toString() : null);
    return this;
  }

  //--------------------------------------------------------------------------
  public String getAttributeValue(String inName)
  {
    return mAttributes.get(inName);
  }

  //--------------------------------------------------------------------------
  public boolean hasAttribute(String inName)
  {
    return mAttributes.containsKey(inName);
  }

  //--------------------------------------------------------------------------
  public XMLTag removeAttribute(String inName)
  {
    mAttributes.remove(inName);
    return this;
  }

  //--------------------------------------------------------------------------
  /** Replaces the tag's text and unescaped markup; subtags stay. */
  public XMLTag setContent(CharSequence inContent)
  {
    // Strings and Markup are removed while subtags keep their order, and the new text goes after
    // them, so content ["a", <b/>] with setContent("c") becomes [<b/>, "c"].
    mContent.removeIf(entry -> !(entry instanceof XMLNode));
    if (inContent != null)
    {
      mContent.add(inContent.toString());
    }
    return this;
  }

  //--------------------------------------------------------------------------
  /** Appends text (escaped on output). */
  public XMLTag addContent(String inContent)
  {
    if (inContent != null)
    {
      mContent.add(inContent);
    }
    return this;
  }

  //--------------------------------------------------------------------------
  public XMLTag addContentWithoutEscaping(String inContent)
  {
    if (inContent != null)
    {
      // The Markup wrapper makes toXML write the text unescaped and makes getContent skip it.
      mContent.add(new Markup(inContent));
    }
    return this;
  }

  //--------------------------------------------------------------------------
  public String getContent()
  {
    StringBuilder buffer = new StringBuilder();
    for (Object entry : mContent)
    {
      // Only String entries count, so content ["a", <b>x</b>, "c"] gives "ac".
      if (entry instanceof String)
      {
        buffer.append((String) entry);
      }
    }
    return buffer.toString();
  }

  //--------------------------------------------------------------------------
  public String getUnescapedContent()
  {
    StringBuilder buffer = new StringBuilder();
    for (Object entry : mContent)
    {
      // Subtags are serialized with escaping, while Strings and Markup are appended exactly as
      // stored.
      buffer.append(entry instanceof XMLNode ? ((XMLNode) entry).toXML() : entry.toString());
    }
    return buffer.toString();
  }

  //--------------------------------------------------------------------------
  public XMLTag addSubtag(XMLNode inSubtag)
  {
    if (inSubtag != null)
    {
      mContent.add(inSubtag);
    }
    return this;
  }

  //--------------------------------------------------------------------------
  /** Returns the direct subtags (never text). */
  @SuppressWarnings("unchecked")
  public <T extends XMLNode> List<T> getSubtags()
  {
    // A new list is built on each call, so changing it does not change the tag.
    List<T> subtags = new ArrayList<>();
    for (Object entry : mContent)
    {
      if (entry instanceof XMLNode)
      {
        // T is chosen by the caller and the cast is erased, so a wrong T fails only where an
        // element is used.
        subtags.add((T) entry);
      }
    }
    return subtags;
  }

  //--------------------------------------------------------------------------
  public List<? extends XMLNode> getXMLNodeSubtags()
  {
    return getSubtags();
  }

  //--------------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  public <T extends XMLNode> List<T> getSubtagsByName(String inName)
  {
    List<T> subtags = new ArrayList<>();
    for (XMLNode subtag : this.<XMLNode>getSubtags())
    {
      // inName must not be null; a subtag whose own name is null never matches.
      if (inName.equals(subtag.getTagName()))
      {
        subtags.add((T) subtag);
      }
    }
    return subtags;
  }

  //--------------------------------------------------------------------------
  public XMLNode getOptionalSubtagByName(String inName)
  {
    // The first match in content order wins.
    for (XMLNode subtag : this.<XMLNode>getSubtags())
    {
      if (inName.equals(subtag.getTagName()))
      {
        return subtag;
      }
    }
    return null;
  }

  //--------------------------------------------------------------------------
  /** Like getOptionalSubtagByName but throws an IllegalArgumentException when absent. */
  public XMLNode getRequiredSubtagByName(String inName)
  {
    XMLNode subtag = getOptionalSubtagByName(inName);
    if (null == subtag)
    {
      throw new IllegalArgumentException("Required subtag '" + inName + "' not found in '" + mTagName + "'!");
    }
    return subtag;
  }

  //--------------------------------------------------------------------------
  /** Returns the direct subtags that are instances of the class. */
  public <T> List<T> getSubtagsByClass(Class<T> inClass)
  {
    // Looks at direct children only.
    return getSubtagsByClass(inClass, Recursion.OFF);
  }

  //--------------------------------------------------------------------------
  /** With Recursion.ON, returns all descendants that are instances of the class, depth first. */
  public <T> List<T> getSubtagsByClass(Class<T> inClass, Recursion inRecursion)
  {
    List<T> subtags = new ArrayList<>();
    // Any value other than Recursion.ON, null included, limits the search to direct children.
    addSubtagsByClass(inClass, inRecursion == Recursion.ON, subtags);
    return subtags;
  }

  //--------------------------------------------------------------------------
  public String toXML()
  {
    StringWriter writer = new StringWriter();
    try
    {
      toXML(writer);
    }
    catch (IOException e)
    {
      // Writing to a StringWriter does not raise IOException itself; anything a subtag throws is
      // rethrown unchecked, so this overload declares no checked exception.
      throw new RuntimeException(e);
    }
    return writer.toString();
  }

  //--------------------------------------------------------------------------
  /** Writes the tag on one line; text and attribute values are escaped. */
  public void toXML(Writer inWriter) throws IOException
  {
    // The tag name is written as stored, without escaping.
    inWriter.write("<" + mTagName);
    for (Map.Entry<String, String> attr : mAttributes.entrySet())
    {
      inWriter.write(" " + attr.getKey());
      // A null value writes the bare name, e.g. setAttribute("checked", null) gives " checked".
      if (attr.getValue() != null)
      {
        inWriter.write("=\"" + XMLUtil.escape(attr.getValue()) + "\"");
      }
    }

    // Only a tag with no content entries self-closes, and only if its lower-cased name is not in
    // the HTML list: an empty br gives <br/> but an empty DIV gives <DIV></DIV>; even one empty
    // string entry prevents self-closing.
    if (mContent.isEmpty() && !sNeverSelfClosed.contains(mTagName.toLowerCase()))
    {
      inWriter.write("/>");
      return;
    }

    inWriter.write(">");
    for (Object entry : mContent)
    {
      // Subtags write to the same writer, so no intermediate strings are built.
      if (entry instanceof XMLNode)
      {
        ((XMLNode) entry).toXML(inWriter);
      }
      else if (entry instanceof String)
      {
        inWriter.write(XMLUtil.escape((String) entry));
      }
      else
      {
        // The remaining entries are Markup, which is written as is.
        inWriter.write(entry.toString());
      }
    }
    inWriter.write("</" + mTagName + ">");
  }

  //--------------------------------------------------------------------------
  @Override
  public String toString()
  {
    // Each call serializes the whole subtree.
    return toXML();
  }

  //--------------------------------------------------------------------------
  /** Returns a deep copy: attributes, content and XMLTag subtags are copied. */
  @Override
  public XMLTag clone()
  {
    XMLTag copy;
    try
    {
      // super.clone copies fields shallowly, so the attribute map and content list are replaced
      // next to keep the copy separate from the original.
      copy = (XMLTag) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }
    copy.mAttributes = new LinkedHashMap<>(mAttributes);
    copy.mContent = new ArrayList<>(mContent.size());
    for (Object entry : mContent)
    {
      // XMLTag children are cloned recursively, while Strings, Markup and other XMLNode
      // implementations are shared by reference.
      copy.mContent.add(entry instanceof XMLTag ? ((XMLTag) entry).clone() : entry);
    }
    return copy;
  }

  //==========================================================================
  // Private methods
  //==========================================================================

  //--------------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  private <T> void addSubtagsByClass(Class<T> inClass, boolean inRecurse, List<T> inList)
  {
    // The walk is depth-first pre-order: a match is added before any of its descendants.
    for (Object entry : mContent)
    {
      if (entry instanceof XMLNode)
      {
        // A matching node does not stop the search; its descendants are still visited when
        // recursing.
        if (inClass.isInstance(entry))
        {
          inList.add((T) entry);
        }
        // Only XMLTag children are descended into; other XMLNode types are tested but not searched
        // inside.
        if (inRecurse && entry instanceof XMLTag)
        {
          ((XMLTag) entry).addSubtagsByClass(inClass, true, inList);
        }
      }
    }
  }

  //==========================================================================
  // Inner classes
  //==========================================================================

  //--------------------------------------------------------------------------
  private static class Markup
  {
    /**
     * Being its own type, Markup fails instanceof String and is therefore never escaped or
     * returned by getContent.
     */
    private final String mText;

    Markup(String inText)
    {
      mText = inText;
    }

    @Override
    public String toString()
    {
      return mText;
    }
  }

  //--------------------------------------------------------------------------
  /** Builds the tree from SAX events, with this tag as the root. */
  private class TreeBuilder extends DefaultHandler
  {
    /**
     * Holds the open tags; the top is the parent of each new element and text run.
     */
    private final Stack<XMLTag> mStack = new Stack<>();

    @Override
    public void startElement(String inURI, String inLocalName, String inQName, Attributes inAttributes)
    {
      XMLTag tag;
      // An empty stack means this event is the document's root element.
      if (mStack.isEmpty())
      {
        tag = XMLTag.this;
        // The root reuses the XMLTag under construction, so the parse result is this object
        // itself.
        tag.mTagName = inQName;
      }
      else
      {
        tag = new XMLTag(inQName);
        // Adding the child to the open parent keeps the document order of elements and text.
        mStack.peek().addSubtag(tag);
      }

      for (int i = 0; i < inAttributes.getLength(); i++)
      {
        // Attributes are stored under their qualified names, with the values as the parser reports
        // them.
        tag.setAttribute(inAttributes.getQName(i), inAttributes.getValue(i));
      }
      mStack.push(tag);
    }

    @Override
    public void endElement(String inURI, String inLocalName, String inQName)
    {
      // Each end pops the tag that its start pushed, which makes the parent current again.
      mStack.pop();
    }

    @Override
    public void characters(char[] inChars, int inStart, int inLength)
    {
      // Text that arrives while no tag is open is dropped.
      if (!mStack.isEmpty())
      {
        // SAX may split one text run over several calls, so it can become several String entries,
        // which getContent joins and toXML writes back to back.
        mStack.peek().addContent(new String(inChars, inStart, inLength));
      }
    }
  }
}
