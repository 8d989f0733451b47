package com.dalvivex.asn1.type;

/**
 <p>The end-of-contents marker (universal tag 0) closing an indefinite-length value.</p>
 */
public class ASN1EndOfContent extends ASN1Type
{
  public ASN1EndOfContent()
  {
    // Tag 0 with zero length ends indefinite-length content.
    super(0);
  }
}
