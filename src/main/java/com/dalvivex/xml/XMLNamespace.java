package com.dalvivex.xml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A namespace URI. Namespaces are kept in a global registry, one object per URI.
 */
public class XMLNamespace
{
  private static final Map<String, XMLNamespace> sRegistry = new ConcurrentHashMap<>();

  private final String mURI;
  private final String mPrefix;

  //--------------------------------------------------------------------------
  private XMLNamespace(String inPrefix, String inURI)
  {
    mPrefix = inPrefix;
    mURI = inURI;
  }

  //--------------------------------------------------------------------------
  /** Returns the registered namespace for the URI, registering it first if needed. */
  public static XMLNamespace getNamespace(String inURI)
  {
    return getNamespace(null, inURI);
  }

  //--------------------------------------------------------------------------
  /** Like getNamespace(String); a new namespace takes the given prefix. */
  public static XMLNamespace getNamespace(String inPrefix, String inURI)
  {
    return sRegistry.computeIfAbsent(inURI != null ? inURI : "", uri -> new XMLNamespace(inPrefix, uri));
  }

  //--------------------------------------------------------------------------
  @Override
  public String toString()
  {
    return (mPrefix != null ? mPrefix + ":" : "") + mURI;
  }
}
