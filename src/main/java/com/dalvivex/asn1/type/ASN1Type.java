package com.dalvivex.asn1.type;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 <p>Base class of the ASN.1 types read from a BER stream.
 Each type knows its tag number and whether it is primitive.</p>
 */
public abstract class ASN1Type
{
  /* =========================================================================

    Member Variables

   ========================================================================= */

  private int mTypeNumber;

  /* =========================================================================

    Constants

   ========================================================================= */

  private static final Set<String> UNIVERSAL_TYPE_NAMES = new HashSet<String>(Arrays.asList(
      "BOOLEAN", "INTEGER", "BIT STRING", "OCTET STRING", "NULL", "OBJECT IDENTIFIER", "ObjectDescriptor",
      "EXTERNAL", "REAL", "ENUMERATED", "EMBEDDED PDV", "RELATIVE-OID", "SEQUENCE", "SET",
      "UTF8String", "NumericString", "PrintableString", "TeletexString", "T61String", "VideotexString",
      "IA5String", "UTCTime", "GeneralizedTime", "GraphicString", "VisibleString", "ISO646String",
      "GeneralString", "UniversalString", "CHARACTER STRING", "BMPString"));

  /* =========================================================================

    Construction

   ========================================================================= */

  protected ASN1Type(int inTypeNumber)
  {
    // Stored as given. The class bits and the constructed bit are not part of it.
    mTypeNumber = inTypeNumber;
  }

  /* =========================================================================

    Public Methods

   ========================================================================= */

  /**
   <p>Returns the tag number (bits 5 to 1 of the identifier octet).</p>
   @return  The tag number; for a context-specific type, the index of the tagged field.
   */
  public int getTypeNumber()
  {
    return mTypeNumber;
  }

  /**
   <p>Returns whether values of this type are primitive (not constructed).</p>
   @return  true unless overridden by a constructed type.
   */
  public boolean isPrimitive()
  {
    // Only subclasses that override this, such as ASN1Sequence and ASN1Set, report constructed.
    return true;
  }

  /**
   <p>Returns whether the given name is the name of a built-in ASN.1 type (CHOICE excluded).</p>
   @param inName  A type name as written in an ASN.1 module, e.g. "INTEGER" or "OCTET STRING".
   @return  true for a built-in type name, false for CHOICE and defined type names.
   */
  public static boolean isUniversalTypeName(String inName)
  {
    // The match is exact and case-sensitive, with a single space in two-word names such as "OCTET
    // STRING". CHOICE, module-defined names and null give false.
    return UNIVERSAL_TYPE_NAMES.contains(inName);
  }
}
