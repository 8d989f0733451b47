package com.dalvivex.asn1.type;

/**
 <p>The ASN.1 SET and SET OF type (universal tag 17), always constructed.</p>
 */
public class ASN1Set extends ASN1Type
{
  public ASN1Set()
  {
    super(17);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isPrimitive()
  {
    // BER encodes a SET only in constructed form.
    return false;
  }
}
