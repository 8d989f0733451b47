package com.dalvivex.asn1.type;

/**
 <p>The ASN.1 SEQUENCE and SEQUENCE OF type (universal tag 16), always constructed.</p>
 */
public class ASN1Sequence extends ASN1Type
{
  public ASN1Sequence()
  {
    super(16);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isPrimitive()
  {
    // BER encodes a SEQUENCE only in constructed form.
    return false;
  }
}
