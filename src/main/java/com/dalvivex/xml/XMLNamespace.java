package com.dalvivex.xml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A namespace URI. Namespaces are kept in a global registry, one object per URI.
 */
public class XMLNamespace
{
  /**
   * Concurrent so lookups from several threads still share one object per URI; entries are never
   * removed.
   */
  private static final Map<String, XMLNamespace> sRegistry = new ConcurrentHashMap<>();

  private final String mURI;

  //--------------------------------------------------------------------------
  private XMLNamespace(String inURI)
  {
    mURI = inURI;
  }

  //--------------------------------------------------------------------------
  /** Returns the registered namespace for the URI, registering it first if needed. */
  public static XMLNamespace getNamespace(String inURI)
  {
    // A null URI shares the entry of the empty URI. computeIfAbsent creates at most one object per
    // URI, so namespaces can be compared with ==.
    return sRegistry.computeIfAbsent(inURI != null ? inURI : "", XMLNamespace::new);
  }

  //--------------------------------------------------------------------------
  /** Like getNamespace(String); the prefix is not kept (the registry holds one object per URI). */
  public static XMLNamespace getNamespace(String inPrefix, String inURI)
  {
    return getNamespace(inURI);
  }

  //--------------------------------------------------------------------------
  @Override
  public String toString()
  {
    return mURI;
  }
}
