package com.dalvivex.xml;

/**
 * A document type declaration, kept as its text (e.g. &lt;!DOCTYPE html&gt;).
 * A class, not an enum, so that valueOf accepts any text.
 */
public class Doctype
{
  private final String mDeclaration;

  //--------------------------------------------------------------------------
  private Doctype(String inDeclaration)
  {
    // Stored as given, including null, and returned unchanged by toString(), so it must already be
    // the full declaration.
    mDeclaration = inDeclaration;
  }

  //--------------------------------------------------------------------------
  /** Wraps the whole declaration, including '&lt;' and '&gt;'. Never throws. */
  public static Doctype valueOf(String inDeclaration)
  {
    // A new object per call; equals is not overridden, so two Doctypes with the same text are not
    // equal.
    return new Doctype(inDeclaration);
  }

  //--------------------------------------------------------------------------
  @Override
  public String toString()
  {
    return mDeclaration;
  }
}
