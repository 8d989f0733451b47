package com.dalvivex.asn1.type;

/**
 <p>An application-class tag [APPLICATION n].</p>
 */
public class ASN1ApplicationType extends ASN1Type
{
  public ASN1ApplicationType(int inTagNumber)
  {
    // Only the tag number is stored; the subclass tells the class.
    super(inTagNumber);
  }
}
