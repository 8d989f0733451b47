package com.dalvivex.asn1.type;

/**
 <p>A context-specific tag [n]; its tag number is the index of the tagged field.</p>
 */
public class ASN1ContextSpecific extends ASN1Type
{
  public ASN1ContextSpecific(int inTagNumber)
  {
    // This number is the key passed to ASN1Definition.getField.
    super(inTagNumber);
  }
}
