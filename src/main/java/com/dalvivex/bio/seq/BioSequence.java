/*
 * Declares a sequence record that holds an ID, a description, residue text, named attributes and a
 * feature list; the text can be read whole, through a Reader or as a stream, and has MD5 and SHA-1
 * checksums. Setters return a BioSequence, so calls can be chained.
 */
package com.dalvivex.bio.seq;

import com.dalvivex.bio.seq.format.feature.FeatureKey;
import com.dalvivex.bio.seq.format.feature.SeqFeature;

import java.io.InputStream;
import java.io.Reader;
import java.util.Collection;
import java.util.List;

public interface BioSequence extends Cloneable
{
  BioSequence clone();

  BioSequence setID(String inValue);

  String getID();
  
  BioSequenceType getType();

  BioSequence setDescription(String inValue);

  String getDescription();

  BioSequence setSequence(String inValue);
  /**
   * In BioSequenceImpl, whitespace and digits are removed before the text is stored.
   */
  BioSequence setSequence(Reader seqReader);

  String getSequence();
  
  int length();

  /**
   * In BioSequenceImpl, index 1 is the first residue.
   */
  char residueAt(int inIndex);
  
  Reader getSequenceReader();
  InputStream getSequenceStream();

  byte[] getMD5Checksum();
  byte[] getSHA1Checksum();

  BioSequence setAttribute(String inName, Object inValue);
  Object getAttribute(String inName);
  boolean hasAttribute(String inName);
  Collection<String> getAttributeNames();
  Object removeAttribute(String inName);

  BioSequence addFeature(SeqFeature inValue);

  List<SeqFeature> getFeatures();
  List<SeqFeature> getFeatures(FeatureKey inFeatureKey);
  void clearFeatures();
}
