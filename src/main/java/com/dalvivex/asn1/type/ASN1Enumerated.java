package com.dalvivex.asn1.type;

/**
 <p>The ASN.1 ENUMERATED type (universal tag 10).</p>
 */
public class ASN1Enumerated extends ASN1Type
{
  public ASN1Enumerated()
  {
    // Universal tag 10; names come from getEnumeratedValue.
    super(10);
  }
}
