package com.dalvivex.bio.seq;

import com.dalvivex.util.io.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Complement and reverse streams wrap the base sequence streams. They work for both compressed and
 * plain storage and return null when no sequence is set.
 */
public class NucleicAcid extends BioSequenceImpl
{
  @Override
  public BioSequenceType getType()
  {
    return BioSequenceType.NUCLEIC_ACID;
  }

  /** See base class documentation for details */
  @Override
  public NucleicAcid setID(String inValue)
  {
    // The cast holds because the base setter returns this.
    return (NucleicAcid)super.setID(inValue);
  }

  /** See base class documentation for details */
  @Override
  public NucleicAcid setDescription(String inValue)
  {
    return (NucleicAcid)super.setDescription(inValue);
  }

  /** See base class documentation for details */
  @Override
  public NucleicAcid setSequence(String inValue)
  {
    return (NucleicAcid)super.setSequence(inValue);
  }

  /** Returns the complement of this sequence */
  public String getComplementSequence()
  {
    String outComplementSeq = null;

    try
    {
      outComplementSeq = StreamUtil.inputStreamToString(getComplementSequenceStream());
    }
    catch(IOException e)
    {
      throw new RuntimeException(e);
    }

    return outComplementSeq;
  }

  /** Returns the reverse of this sequence */
  public String getReverseSequence()
  {
    String outReverseSeq = null;

    try
    {
      outReverseSeq = StreamUtil.inputStreamToString(getReverseSequenceStream());
    }
    catch(IOException e)
    {
      throw new RuntimeException(e);
    }

    return outReverseSeq;
  }

  /** Returns the reverse complement of this sequence */
  public String getReverseComplementSequence()
  {
    String outRevCompSeq = null;

    try
    {
      outRevCompSeq = StreamUtil.inputStreamToString(getReverseComplementSequenceStream());
    }
    catch(IOException e)
    {
      throw new RuntimeException(e);
    }

    return outRevCompSeq;
  }

  /** Returns a <code>Reader</code> for streaming the complement of this sequence or null if it has not been set yet */
  public Reader getComplementSequenceReader()
  {
    InputStream seqStream = getComplementSequenceStream();
    return null == seqStream ? null : new InputStreamReader(seqStream);
  }

  /** Returns a <code>Reader</code> for streaming the reverse of this sequence or null if it has not been set yet */
  protected Reader getReverseSequenceReader()
  {
    InputStream seqStream = getReverseSequenceStream();
    return null == seqStream ? null : new InputStreamReader(seqStream);
  }

  /** Returns a <code>Reader</code> for streaming the reverse complement of this sequence or null if it has not been set yet */
  public Reader getReverseComplementSequenceReader()
  {
    InputStream seqStream = getReverseComplementSequenceStream();
    return null == seqStream ? null : new InputStreamReader(seqStream);
  }

  /** Returns a <code>NucleicAcidComplementFilterInputStream</code> for streaming the complement of this sequence or null if it has not been set yet */
  public InputStream getComplementSequenceStream()
  {
    InputStream seqStream = getSequenceStream();
    // The complement filter wraps the forward stream, so residues come out in their original
    // order.
    return null == seqStream ? null : new NucleicAcidComplementFilterInputStream(seqStream);
  }

  /** Returns a stream reading this <code>NucleicAcid</code> in reverse or null if it has not been set yet */
  @Override
  public InputStream getReverseSequenceStream()
  {
    // Overridden to widen access from protected to public.
    return super.getReverseSequenceStream();
  }

  /** Returns a <code>NucleicAcidComplementFilterInputStream</code> for streaming the complement of the reverse of this <code>NucleicAcid</code> or null if it has not been set yet */
  public InputStream getReverseComplementSequenceStream()
  {
    InputStream seqStream = getReverseSequenceStream();
    // Reversing happens before complementing: the filter sees residues from last to first.
    return null == seqStream ? null : new NucleicAcidComplementFilterInputStream(seqStream);
  }
}
