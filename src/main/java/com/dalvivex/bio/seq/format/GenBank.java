package com.dalvivex.bio.seq.format;

import java.util.logging.Logger;

/**
 * GenBank-style sequence formats; holds the logger shared by the format packages.
 */
public class GenBank
{
  /**
   * The logger is named after this package, so it is shared by everything logging under that name.
   */
  private static final Logger sLogger = Logger.getLogger(GenBank.class.getPackage().getName());

  /**
   * Only static access; no instances.
   */
  private GenBank()
  {
  }

  public static Logger getLogger()
  {
    return sLogger;
  }
}
