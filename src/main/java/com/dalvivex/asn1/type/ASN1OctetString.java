package com.dalvivex.asn1.type;

/**
 <p>The ASN.1 OCTET STRING type (universal tag 4).</p>
 */
public class ASN1OctetString extends ASN1Type
{
  public ASN1OctetString()
  {
    // Universal tag number of OCTET STRING; primitive by default here.
    super(4);
  }
}
