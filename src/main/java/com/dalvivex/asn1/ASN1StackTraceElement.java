package com.dalvivex.asn1;

import com.dalvivex.asn1.type.ASN1Type;

/**
 <p>One entry of the Asn1BinarySAXParser's stack of open values: the definition
 and type read, and the XML element opened for it (if any).</p>
 */
public class ASN1StackTraceElement
{
  /* =========================================================================

    Member Variables

   ========================================================================= */

  private ASN1Definition mDefinition;
  private ASN1Type       mType;
  /**
   * Used only by toString; there is no getter.
   */
  private int            mFieldIndex;
  private String         mXMLTagName;
  /**
   * False until setAutoPop is called.
   */
  private boolean        mAutoPop;

  /* =========================================================================

    Construction

   ========================================================================= */

  /**
   @param inDefinition  The definition of the value.
   @param inType        The type read from the stream.
   @param inFieldIndex  The index of the field being read.
   @param inXMLTagName  The name of the XML element opened, or null if none was opened.
   */
  public ASN1StackTraceElement(ASN1Definition inDefinition, ASN1Type inType, int inFieldIndex, String inXMLTagName)
  {
    mDefinition = inDefinition;
    mType       = inType;
    mFieldIndex = inFieldIndex;
    mXMLTagName = inXMLTagName;
  }

  /* =========================================================================

    Public Methods

   ========================================================================= */

  /**
   <p>Marks this element as a wrapper to be closed along with the next end-of-contents.</p>
   @return  This element, so calls can be chained.
   */
  public ASN1StackTraceElement setAutoPop(boolean inValue)
  {
    mAutoPop = inValue;
    return this;
  }

  public boolean getAutoPop()
  {
    return mAutoPop;
  }

  public String getXMLTagName()
  {
    return mXMLTagName;
  }

  public ASN1Definition getDefinition()
  {
    return mDefinition;
  }

  public ASN1Type getType()
  {
    return mType;
  }

  @Override
  public String toString()
  {
    // Example: "Msg.id [2] id". An element with no XML element opened prints "null" at the end.
    return mDefinition + " [" + mFieldIndex + "] " + mXMLTagName;
  }
}
