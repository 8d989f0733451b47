/*
 * Tests the low-level reads of BERInputStream. readType turns identifier bytes into ASN1Type
 * objects by class and number, readLength decodes short, long-form and indefinite lengths, and
 * readValue returns the content bytes. The hex helper is shared with the SAX parser test. The
 * cases cover each supported universal type, rejected input and a stream that delivers one byte
 * per read.
 */
package com.dalvivex.asn1;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvivex.asn1.type.ASN1Type;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class BERInputStreamTest
{
  /**
   * Tokens are split on runs of whitespace and each is parsed as base 16. The byte cast wraps
   * values above 7F to negatives, and an empty string fails with NumberFormatException.
   */
  static byte[] hex(String inHex)
  {
    String[] parts = inHex.trim().split("\\s+");
    byte[] bytes = new byte[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      bytes[i] = (byte) Integer.parseInt(parts[i], 16);
    }
    return bytes;
  }

  static BERInputStream ber(String inHex)
  {
    return new BERInputStream(new ByteArrayInputStream(hex(inHex)));
  }

  @Test
  void readsTagsLengthsAndValues() throws IOException
  {
    // [3] with a long-form length, [APPLICATION 1], a SEQUENCE of indefinite length, a PRIVATE tag
    BERInputStream in = ber("A3 81 03 61 62 63 41 01 07 30 80 C0");
    ASN1Type type = in.readType();
    assertEquals("ASN1ContextSpecific", type.getClass().getSimpleName());
    assertEquals(3, type.getTypeNumber());
    assertEquals(3, in.readLength());
    assertArrayEquals("abc".getBytes(), in.readValue(3));
    type = in.readType();
    assertEquals("ASN1ApplicationType", type.getClass().getSimpleName());
    assertEquals(1, type.getTypeNumber());
    assertArrayEquals(new byte[] {7}, in.readValue(in.readLength()));
    assertFalse(in.readType().isPrimitive());
    // An indefinite length comes back as -1.
    assertEquals(-1, in.readLength());
    // A PRIVATE-class tag and the end of input both make readType return null.
    assertNull(in.readType(), "PRIVATE class");
    assertNull(in.readType(), "end of input");

    String[] names = {"EndOfContent", "Boolean", "Integer", "OctetString", "ObjectId", "Enumerated", "Sequence", "Set", "VisibleString"};
    int[] numbers = {0, 1, 2, 4, 6, 10, 16, 17, 26};
    in = ber("00 01 02 04 06 0A 30 31 1A");
    for (int i = 0; i < names.length; i++)
    {
      type = in.readType();
      assertEquals("ASN1" + names[i], type.getClass().getSimpleName());
      assertEquals(numbers[i], type.getTypeNumber());
      // Only Sequence and Set, at indices 6 and 7, are constructed; every other type in the list
      // is primitive.
      assertEquals(i < 6 || i == 8, type.isPrimitive(), names[i]);
    }
  }

  @Test
  void rejectsBadInput()
  {
    assertThrows(RuntimeException.class, () -> ber("05 00").readType(), "NULL is not handled");
    assertThrows(IOException.class, () -> ber("84 FF FF FF FF").readLength());
    assertThrows(IOException.class, () -> ber("01").readValue(-1));
    assertThrows(EOFException.class, () -> ber("01 02").readValue(3));
  }

  @Test
  void readsALongFormLengthThatArrivesByteByByte() throws IOException
  {
    // Each read hands back at most one byte, so readLength must keep reading until both length
    // bytes arrive, giving 1 * 256 + 1 = 257.
    InputStream slow = new FilterInputStream(new ByteArrayInputStream(hex("82 01 01")))
    {
      @Override
      public int read(byte[] inBytes, int inOffset, int inLength) throws IOException
      {
        return super.read(inBytes, inOffset, Math.min(inLength, 1));
      }
    };
    assertEquals(257, new BERInputStream(slow).readLength());
  }
}
