package com.dalvivex.asn1;

import com.dalvivex.asn1.type.ASN1ApplicationType;
import com.dalvivex.asn1.type.ASN1Boolean;
import com.dalvivex.asn1.type.ASN1ContextSpecific;
import com.dalvivex.asn1.type.ASN1EndOfContent;
import com.dalvivex.asn1.type.ASN1Enumerated;
import com.dalvivex.asn1.type.ASN1Integer;
import com.dalvivex.asn1.type.ASN1ObjectId;
import com.dalvivex.asn1.type.ASN1OctetString;
import com.dalvivex.asn1.type.ASN1Sequence;
import com.dalvivex.asn1.type.ASN1Set;
import com.dalvivex.asn1.type.ASN1Type;
import com.dalvivex.asn1.type.ASN1TypeClass;
import com.dalvivex.asn1.type.ASN1VisibleString;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**

 <p>This class wraps and allows bytes to be read out from a stream
 and typed ASN type objects to be instantiated.</p>

 */
public class BERInputStream extends InputStream
{
  /* =========================================================================

    Member Variables

   ========================================================================= */

  private InputStream mStream;

  /* =========================================================================

    Constants

   ========================================================================= */

  private static final int BIT1 = 0x01;
  private static final int BIT2 = 0x02;
  private static final int BIT3 = 0x04;
  private static final int BIT4 = 0x08;
  private static final int BIT5 = 0x10;
  private static final int BIT6 = 0x20;
  private static final int BIT7 = 0x40;
  private static final int BIT8 = 0x80;

  /* =========================================================================

    Construction

   ========================================================================= */

  /**
   <p>Construct this BERInputStream and provide the input stream
   reference to read from.</p>
   @param inStream
   */
  public BERInputStream(InputStream inStream)
  {
    mStream = inStream;
  }

  /* =========================================================================

    InputStream Wrapper

   ========================================================================= */

  /** {@inheritDoc} */
  @Override
  public int read() throws IOException
  {
    return mStream.read();
  }

  /* =========================================================================

    ASN.1 Reading

   ========================================================================= */

  public ASN1Type readType() throws IOException
  {
    // From ITU (ISO) 8825-1
    /*
       8.1.2.2 identifier with tag numbers 0 to 30

       The identifier octets shall comprise a single octet encoded as follows:

         a)  bits 8 and 7 shall be encoded to represent the class of the tag as specified in table 1;

         b)  bit 6 shall be encoded as zero or one according to the rules of 8.1.2.5;

         c)  bits 5 to 1 shall be encoded as a binary representation of the tag number (see 8.1.2.3).

         See Table 1.

       8.1.2.5.1 If the encoding is constructed, it shall be encoded as 1.

       8.1.2.5.2  If the encoding is primitive, it shall be encoded as 0.

       Table 1 - Class Encoding
         (Bit 8, Bit 7)
         00 - Universal
         01 - Application
         10 - Context-specific
         11 - Private
    */

    ASN1Type       type = null;
    int readValue = this.read();

    // read() returns -1 at end of stream; the null type returned then ends the parser's loop.
    if (readValue >= 0)
    {
      // The octet is signed, so the right shift sign-extends; the & 3 mask below discards that.
      // For example, 0xA1 is byte -95, -95 >> 6 is -2, and -2 & 3 is 2 (context-specific), with
      // tag number 1 and constructed set.
      byte octet = (byte) readValue;
      // We're not handling tag numbers above 30 (long form)
      int  number = octet & 31;
      // Constructed tags have this bit set.
      boolean constructed = (octet & BIT6) > 0;
      // Determine the class using a right shift and a two-bit mask.
      int bit8_7 = (octet >> 6) & 3;

      ASN1TypeClass typeClass = null;

      switch (bit8_7)
      {
        case 0:
        {
          typeClass = ASN1TypeClass.UNIVERSAL;
          break;
        }
        case 1:
        {
          typeClass = ASN1TypeClass.APPLICATION;
          break;
        }
        case 2:
        {
          typeClass = ASN1TypeClass.CONTEXT_SPECIFIC;
          break;
        }
        case 3:
        {
          typeClass = ASN1TypeClass.PRIVATE;
          break;
        }
      }

      if (typeClass == ASN1TypeClass.UNIVERSAL)
      {
        type = allocateUniversalType(number);
      }
      else if (typeClass == ASN1TypeClass.CONTEXT_SPECIFIC)
      {
        type = new ASN1ContextSpecific(number);
      }
      else if (typeClass == ASN1TypeClass.APPLICATION)
      {
        type = new ASN1ApplicationType(number);
      }
    }

    return type;
  }

  public int readLength() throws IOException
  {
    /*
    Length octets come in three forms:
      - Short form: bit 8 is zero and bits 7 to 1 hold the length (0 to 127).
      - Long form: bit 8 is one and bits 7 to 1 hold the number of following
        octets that carry the length.
      - Indefinite form: a single octet 0x80; the content ends with end-of-contents octets.
   */

    int length     = 0;
    byte octet      = (byte) mStream.read();

    // If the bit is set-- we're in long form.
    if ((octet & BIT8) == 0)
    {
      // Bit 8 is clear, so the octet is already 0 to 127 and needs no unsigned conversion.
      length = octet;
    }
    else
    {
      // Mask out the 8th bit and get the number of octets to read
      // to get the length.
      int lengthOfLength = octet & 0x07F;

      if (0 == lengthOfLength)
      {
        // Indefinite length
        // This occurs when 0x80 is read out from the stream.
        length = -1;
      }
      else
      {
        byte[] lengthBytes = new byte[lengthOfLength];
        // readNBytes blocks until all bytes arrive or the stream ends, so a short count can only
        // mean end of stream.
        if (mStream.readNBytes(lengthBytes, 0, lengthOfLength) != lengthOfLength)
        {
          throw new EOFException("Unexpected end of stream while reading a length of " + lengthOfLength + " octets!");
        }

        // Use Java's BigInt to read the length octets as an unsigned value.
        BigInteger lengthValue = new BigInteger(1,lengthBytes);
        // Leading zero octets do not count toward bitLength, so 84 00 00 01 00 is accepted as 256.
        // Anything over 31 bits would not fit a non-negative int.
        if (lengthValue.bitLength() > 31)
        {
          throw new IOException("The length " + lengthValue + " exceeds the maximum supported value length!");
        }

        length = lengthValue.intValue();
      }
    }

    return length;
  }

  public byte[] readValue(int inLength) throws IOException
  {
    if (inLength < 0)
    {
      throw new IOException("Invalid value length: " + inLength + "!");
    }

    // Read in chunks so that memory is only committed as content actually arrives.
    int chunkSize = Math.min(inLength, 8192);
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = inLength;
    while (remaining > 0)
    {
      // read may return fewer bytes than asked, so the loop keeps going until the declared length
      // is reached.
      int count = mStream.read(chunk, 0, Math.min(remaining, chunk.length));
      if (count < 0)
      {
        throw new EOFException("Unexpected end of stream while reading a value of length " + inLength + "!");
      }

      buffer.write(chunk, 0, count);
      remaining -= count;
    }

    return buffer.toByteArray();
  }

  private ASN1Type allocateUniversalType(int inNumber)
  {
    ASN1Type type = null;

    switch (inNumber)
    {
      // Tag 0 is end-of-contents, which closes an indefinite-length element.
      case 0:
      {
        type = new ASN1EndOfContent();
        break;
      }
      case 1:
      {
        type = new ASN1Boolean();
        break;
      }
      case 2:
      {
        type = new ASN1Integer();
        break;
      }
      case 4:
      {
        type = new ASN1OctetString();
        break;
      }
      case 6:
      {
        type = new ASN1ObjectId();
        break;
      }
      case 10:
      {
        type = new ASN1Enumerated();
        break;
      }
      case 16:
      {
        type = new ASN1Sequence();
        break;
      }
      case 17:
      {
        type = new ASN1Set();
        break;
      }
      case 26:
      {
        type = new ASN1VisibleString();
        break;
      }
      default:
      {
        // An unlisted universal tag number aborts the whole parse with this unchecked exception.
        throw new RuntimeException(inNumber + " is not a recognized ASN.1 universal type number!");
      }
    }

    return type;
  }
}
