package com.dalvivex.asn1.type;

/**
 <p>The ASN.1 BOOLEAN type (universal tag 1).</p>
 */
public class ASN1Boolean extends ASN1Type
{
  public ASN1Boolean()
  {
    // Universal tag number of BOOLEAN; primitive by default.
    super(1);
  }
}
