package com.dalvivex.asn1.type;

/**
 <p>The ASN.1 INTEGER type (universal tag 2).</p>
 */
public class ASN1Integer extends ASN1Type
{
  public ASN1Integer()
  {
    // Universal tag number of INTEGER; always a primitive encoding.
    super(2);
  }
}
