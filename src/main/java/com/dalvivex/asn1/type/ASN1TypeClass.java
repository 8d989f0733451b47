package com.dalvivex.asn1.type;

/**
 <p>The four tag classes of ASN.1 (bits 8 and 7 of the identifier octet).</p>
 */
public enum ASN1TypeClass
{
  /**
   * Declared in the order of the class bits 00, 01, 10, 11, so ordinal() equals the bit value.
   */
  UNIVERSAL,
  APPLICATION,
  CONTEXT_SPECIFIC,
  PRIVATE
}
