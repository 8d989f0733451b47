package com.dalvivex.xml;

/**
 * An object that can write itself as XML. By convention an implementer also has a public
 * constructor taking a String that parses the output of toXML().
 */
public interface XMLizable
{
  /**
   * The result should parse back through the implementer's String constructor.
   */
  String toXML();
}
