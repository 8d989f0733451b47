package com.dalvivex.bio.seq;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Replaces each nucleotide byte by its complement, keeping case: A/T, C/G, U to A, and the IUPAC
 * codes R/Y, K/M, B/V, D/H; S, W, N, gaps and any other byte pass unchanged.
 */
public class NucleicAcidComplementFilterInputStream extends FilterInputStream
{
  private static final byte[] sComplementMap = new byte[256];

  static
  {
    for(int i = 0; i < sComplementMap.length; i++)
    {
      // The table starts as identity, so unlisted bytes pass unchanged.
      sComplementMap[i] = (byte) i;
    }

    String from = "ATCGURYKMBVDH";
    String to   = "TAGCAYRMKVBHD";
    for(int i = 0; i < from.length(); i++)
    {
      // Each code gets the mapping in both cases. U maps to A, but A maps back to T.
      sComplementMap[from.charAt(i)] = (byte) to.charAt(i);
      sComplementMap[Character.toLowerCase(from.charAt(i))] = (byte) Character.toLowerCase(to.charAt(i));
    }
  }

  public NucleicAcidComplementFilterInputStream(InputStream inStream)
  {
    super(inStream);
  }

  @Override
  public int read() throws IOException
  {
    int b = super.read();
    // -1 at end of stream passes through. The & 0xff keeps bytes of 128 and above in 0..255.
    return b < 0 ? b : sComplementMap[b] & 0xff;
  }

  @Override
  public int read(byte[] inBuffer, int inOffset, int inLength) throws IOException
  {
    int numRead = super.read(inBuffer, inOffset, inLength);
    // Only the bytes actually read are mapped. At end of stream numRead is -1 and the loop does
    // nothing.
    for(int i = inOffset; i < inOffset + numRead; i++)
    {
      inBuffer[i] = sComplementMap[inBuffer[i] & 0xff];
    }

    return numRead;
  }
}
