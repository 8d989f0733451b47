package com.dalvivex.xml;

/**
 * XML text helpers.
 */
public class XMLUtil
{
  //--------------------------------------------------------------------------
  /** Returns the text with each apostrophe replaced by &amp;apos;. */
  public static String escapeApos(String inString)
  {
    // Only the apostrophe is replaced; escape() leaves it alone, so a single-quoted attribute
    // value needs this call as well. Null gives null.
    return (inString != null ? inString.replace("'", "&apos;") : null);
  }

  //--------------------------------------------------------------------------
  /** Returns the text with &amp;, &lt;, &gt; and &quot; escaped. */
  public static String escape(String inString)
  {
    if (null == inString)
    {
      return null;
    }

    // The 16 extra chars are headroom for a few entities before the builder has to grow.
    StringBuilder buffer = new StringBuilder(inString.length() + 16);
    for (int i = 0; i < inString.length(); i++)
    {
      char c = inString.charAt(i);
      // Apostrophes pass through unchanged. Escaping '&' here means an already escaped "&lt;"
      // becomes "&amp;lt;", so call this only once on raw text.
      switch (c)
      {
        case '&': buffer.append("&amp;"); break;
        case '<': buffer.append("&lt;"); break;
        case '>': buffer.append("&gt;"); break;
        case '"': buffer.append("&quot;"); break;
        default: buffer.append(c);
      }
    }

    return buffer.toString();
  }
}
