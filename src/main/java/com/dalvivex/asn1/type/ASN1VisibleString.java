package com.dalvivex.asn1.type;

/**
 <p>The ASN.1 VisibleString type (universal tag 26).</p>
 */
public class ASN1VisibleString extends ASN1Type
{
  public ASN1VisibleString()
  {
    // Universal tag number of VisibleString; primitive encoding.
    super(26);
  }
}
