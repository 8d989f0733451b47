package com.dalvivex.asn1.type;

/**
 <p>The ASN.1 OBJECT IDENTIFIER type (universal tag 6).</p>
 */
public class ASN1ObjectId extends ASN1Type
{
  public ASN1ObjectId()
  {
    // Universal tag number of OBJECT IDENTIFIER; primitive encoding.
    super(6);
  }
}
