package com.dalvivex.bio.seq;

import com.dalvivex.bio.Element;
import com.dalvivex.bio.Molecule;
import com.dalvivex.bio.OrganicMatter;
import com.dalvivex.bio.OrganicMatterImpl;
import com.dalvivex.bio.seq.format.feature.FeatureKey;
import com.dalvivex.bio.seq.format.feature.SeqFeature;
import com.dalvivex.exception.UnimplementedMethodException;
import com.dalvivex.util.ChecksumUtil;
import com.dalvivex.util.StringUtil;
import com.dalvivex.util.collection.CollectionUtil;
import com.dalvivex.util.io.GZIP;
import com.dalvivex.util.io.StreamUtil;
import com.dalvivex.xml.XMLNode;
import com.dalvivex.xml.XMLTag;
import com.dalvivex.xml.XMLizable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds a sequence either as one plain string or, past sCompressionThreshold characters, as a list
 * of separately GZIP-compressed chunks. Readers check the plain string first. Derived values
 * (composition, elemental data, checksums) are cached and cleared when the sequence changes.
 */
public class BioSequenceImpl implements Cloneable, OrganicMatter, BioSequence
{
  private String mID;
  private String mDescription;
  private String mUncompressedSequence;
  private List<byte[]> mCompressedSeqChunks;
  private int mSeqLength;
  private Map<String, Integer> mComposition;
  private Map<String, Object> mAttributes;
  private List<SeqFeature> mFeatures;
  private byte[] mMD5Checksum;
  private byte[] mSHA1Checksum;
  private OrganicMatterImpl mMatter = new OrganicMatterImpl();
  /**
   * Shared by all instances and compared against the stripped length, not the raw input length.
   */
  private static int sCompressionThreshold = 4096;
  /**
   * Matches single whitespace characters and digits, which setSequence strips; e.g. "1 acgt 5" is
   * stored as "acgt".
   */
  private static final Pattern WHITESPACE_OR_DIGIT_PATTERN = Pattern.compile("[\\s\\d]");

  public BioSequenceImpl()
  {
  }

  /**
   * Reads the form written by toXMLNode: an id attribute, element content as the sequence, and
   * optional Description and Attributes subtags.
   */
  public BioSequenceImpl(XMLNode inXML)
  {
    setID(inXML.getAttributeValue("id"));

    XMLNode descriptionTag = inXML.getOptionalSubtagByName("Description");
    if(descriptionTag != null)
    {
      setDescription(descriptionTag.getContent());
    }

    setSequence(inXML.getContent());

    XMLNode attributesTag = inXML.getOptionalSubtagByName("Attributes");
    if(attributesTag != null)
    {
      List<? extends XMLNode> attributeTags = attributesTag.getSubtagsByName("Attr");
      for(XMLNode attrTag : attributeTags)
      {
        String name = attrTag.getAttributeValue("name");
        String className = attrTag.getAttributeValue("class");

        // The presence of isNull alone marks a null value; content and class are then ignored.
        if(attrTag.getAttributeValue("isNull") != null)
        {
          setAttribute(name, null);
          continue;
        }

        String value = attrTag.getUnescapedContent();
        try
        {
          // String and boxed values are parsed from the text. Any other class must implement
          // XMLizable and offer a public constructor taking a String.
          if(String.class.getName().equals(className))
          {
            setAttribute(name, value);
            continue;
          }
          else if(Integer.class.getName().equals(className))
          {
            setAttribute(name, Integer.valueOf(value));
            continue;
          }
          else if(Long.class.getName().equals(className))
          {
            setAttribute(name, Long.valueOf(value));
            continue;
          }
          else if(Float.class.getName().equals(className))
          {
            setAttribute(name, Float.valueOf(value));
            continue;
          }
          else if(Double.class.getName().equals(className))
          {
            setAttribute(name, Double.valueOf(value));
            continue;
          }
          else if(Boolean.class.getName().equals(className))
          {
            setAttribute(name, Boolean.valueOf(value));
            continue;
          }
          else
          {
            // Loaded without initialization; the class is initialized only when its constructor
            // runs below. An Attr without a class attribute also reaches this branch and fails.
            Class clazz = Class.forName(className, false, BioSequenceImpl.class.getClassLoader());
            if(!XMLizable.class.isAssignableFrom(clazz))
            {
              throw new IllegalArgumentException("Class " + StringUtil.singleQuote(className) + " does not implement " + XMLizable.class.getName() + "!");
            }

            Constructor constructor = clazz.getConstructor(String.class);
            setAttribute(name, constructor.newInstance(value));
          }
        }
        catch(Exception e)
        {
          // Any parse or reflection failure aborts the whole construction and names the attribute.
          throw new RuntimeException("Problem extracting the value for attribute " + StringUtil.singleQuote(name) + "!", e);
        }
      }
    }
  }

  public BioSequenceType getType()
  {
    return null; //unknown/generic type
  }

  public String toString()
  {
    return getSequence();
  }

  public BioSequence clone()
  {
    // Runs on this object before the copy, so neither copy starts with cached composition or
    // elemental data.
    clearCalculatedProperties();

    BioSequenceImpl theClone;
    try
    {
      theClone = (BioSequenceImpl)super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }

    if(mCompressedSeqChunks != null)
    {
      // A new list, so later changes to one object's chunk list do not reach the other. The
      // compressed byte arrays themselves are shared.
      theClone.mCompressedSeqChunks = new ArrayList<byte[]>(mCompressedSeqChunks.size());
      for(byte[] chunk : mCompressedSeqChunks)
      {
        theClone.mCompressedSeqChunks.add(chunk);
      }
    }

    if(mComposition != null)
    {
      theClone.mComposition = new HashMap<String, Integer>(mComposition.size());
      for(String residue : mComposition.keySet())
      {
        theClone.mComposition.put(residue, mComposition.get(residue));
      }
    }

    // The matter object holds mutable elemental composition, so each copy gets its own.
    theClone.mMatter = mMatter.clone();

    //shallow copy any attributes; if you want a truly deep copy, you must do it manually yourself after cloning
    if(mAttributes != null)
    {
      theClone.mAttributes = new HashMap<String, Object>(mAttributes);
    }

    //shallow copy the feature list: individual SeqFeature objects will not be cloned
    if(mFeatures != null)
    {
      theClone.mFeatures = new ArrayList<SeqFeature>(mFeatures);
    }

    return theClone;
  }

  /** Sets the id */
  public BioSequence setID(String inValue)
  {
    mID = inValue;
    return this;
  }

  /** Returns the id */
  public String getID()
  {
    return mID;
  }

  /** Sets the description (e.g. a sequence title) */
  public BioSequence setDescription(String inValue)
  {
    mDescription = inValue;
    return this;
  }

  /** Returns the description */
  public String getDescription()
  {
    return mDescription;
  }

  /** Sets the sequence */
  public BioSequence setSequence(String inValue)
  {
    setSequence(new StringReader(inValue));
    return this;
  }

  /** Sets the sequence for streaming */
  public BioSequence setSequence(Reader inReader)
  {
    // Each block read (up to 16K chars) is stripped of whitespace and digits. Once the stripped
    // total would pass sCompressionThreshold, what was read so far becomes the first compressed
    // chunk, and each later block is compressed on its own. E.g. reads of 16384 then 3616 residues
    // give two chunks and a length of 20000.
    Reader bufferedReader = new BufferedReader(inReader);

    boolean compressFlag = false;
    int seqLength = 0;
    StringBuilder uncompressedSeq = new StringBuilder();

    try
    {
      char[] seqBuffer = new char[1024 * 16];
      int readSize = 0;

      while((readSize = bufferedReader.read(seqBuffer)) >= 0)
      {
        String rawSeqChunk = StringUtil.replaceAllRegexp(new String(seqBuffer, 0, readSize), WHITESPACE_OR_DIGIT_PATTERN, ""); //remove whitespace/digits
        
        // Checked only while still uncompressed; after the switch uncompressedSeq is null.
        if(!compressFlag && uncompressedSeq.length() + rawSeqChunk.length() > sCompressionThreshold)
        {
          mCompressedSeqChunks = new ArrayList<byte[]>();

          //create the first compressed chunk from what was already read
          if(uncompressedSeq.length() > 0)
          {
            mCompressedSeqChunks.add(GZIP.compress(uncompressedSeq.toString()));
            seqLength += uncompressedSeq.length();
          }

          // Null marks compressed mode for the code after the loop.
          uncompressedSeq = null;
          compressFlag = true;
        }

        if(compressFlag)
        {
          // A block of only whitespace or digits leaves nothing to store; an empty chunk would
          // stop the streamer, which reads at least one char from each chunk.
          if(rawSeqChunk.length() > 0)
          {
            mCompressedSeqChunks.add(GZIP.compress(rawSeqChunk));
          }
          seqLength += rawSeqChunk.length();
        }
        else
        {
          uncompressedSeq.append(rawSeqChunk);
        }
      }
    }
    catch(Exception e)
    {
      // A failed read is passed on, rather than storing what was read as the whole sequence.
      throw new RuntimeException(e);
    }

    // The plain string, when present, takes precedence in every reader. Clearing it in the
    // compressed case makes readers fall through to the chunks.
    if(uncompressedSeq != null)
    {
      mUncompressedSequence = uncompressedSeq.toString();
      mSeqLength = mUncompressedSequence.length();
    }
    else
    {
      mSeqLength = seqLength;
      mUncompressedSequence = null;
    }

    // Composition, elemental data and both checksums describe the old sequence and must be
    // recomputed.
    clearCalculatedProperties();
    mMD5Checksum = null;
    mSHA1Checksum = null;

    return this;
  }

  /** Returns the sequence; please avoid using this in order to leverage compression--use getSequenceReader() instead<br><br>The sequence is returned with all whitespace and all digits (e.g. from sequence positions) removed */
  public String getSequence()
  {
    // Stays null when neither a plain string nor any chunk is present.
    String outSeq = null;

    if(mUncompressedSequence != null)
    {
      outSeq = mUncompressedSequence;
    }
    else if(CollectionUtil.hasValues(mCompressedSeqChunks))
    {
      try
      {
        outSeq = StreamUtil.inputStreamToString(getSequenceStream());
      }
      catch(IOException e)
      {
        throw new RuntimeException(e);
      }
    }

    return outSeq;
  }

  /** Returns a <code>Reader</code> for streaming the sequence string; if the sequence has been compressed it will be decompressed on the fly */
  public Reader getSequenceReader()
  {
    Reader seqReader = null;

    InputStream seqStream = getSequenceStream();
    if(seqStream != null)
    {
      seqReader = new InputStreamReader(seqStream);
    }

    return seqReader;
  }

  /** Returns an <code>InputStream</code> for streaming the sequence characters; if the sequence has been compressed it will be decompressed on the fly */
  public InputStream getSequenceStream()
  {
    InputStream seqStream = null;

    if(mUncompressedSequence != null)
    {
      // Encoded with the platform default charset, which the InputStreamReader in
      // getSequenceReader also uses to decode.
      seqStream = new ByteArrayInputStream(mUncompressedSequence.getBytes());
    }
    else if(CollectionUtil.hasValues(mCompressedSeqChunks))
    {
      seqStream = new SeqStreamer(Direction.FORWARD);
    }

    return seqStream;
  }

  /** Returns the sub sequence string located at the given <code>SeqLocation</code> */
  public String getSubSequence(SeqLocation inSeqLocation)
  {
    String outSeq = getSequence();

    if(inSeqLocation != null)
    {
      if(inSeqLocation.getStart() != null)
      {
        if(inSeqLocation.getEnd() != null)
        {
          // Coordinates are 1-based and inclusive: start 2, end 4 on "ACGTA" gives "CGT". A
          // missing start means from the first residue, and a missing end means to the last. A
          // sequence must be set.
          outSeq = outSeq.substring(inSeqLocation.getStart() - 1, inSeqLocation.getEnd());
        }
        else
        {
          outSeq = outSeq.substring(inSeqLocation.getStart() - 1);
        }
      }
      else if(inSeqLocation.getEnd() != null)
      {
        outSeq = outSeq.substring(0, inSeqLocation.getEnd());
      }
    }

    return outSeq;
  }

  /** Returns the MD5 checksum of this sequence */
  public byte[] getMD5Checksum()
  {
    // Cached until setSequence clears it; computed over the full decompressed sequence.
    if(null == mMD5Checksum)
    {
      mMD5Checksum = ChecksumUtil.calculateMD5(getSequence());
    }

    return mMD5Checksum;
  }

  /** Returns the SHA1 checksum of this sequence */
  public byte[] getSHA1Checksum()
  {
    if(null == mSHA1Checksum)
    {
      mSHA1Checksum = ChecksumUtil.calculateSHA1(getSequence());
    }

    return mSHA1Checksum;
  }

  /** Sets any attribute with any value (mostly for in memory use); important XML serialization note: can only persist BioSequence objects if attribute values are Strings or implement XMLizable */
  public BioSequenceImpl setAttribute(String inName, Object inValue)
  {
    // Created lazily, so getAttributeNames returns null until the first attribute is set.
    if(null == mAttributes)
    {
      mAttributes = new HashMap<String, Object>();
    }

    mAttributes.put(inName, inValue);

    return this;
  }

  /** Returns true if an attribute with the given name exists */
  public boolean hasAttribute(String inName)
  {
    return mAttributes != null && mAttributes.containsKey(inName);
  }

  /** Returns an attribute with the given name */
  public Object getAttribute(String inName)
  {
    Object attr = null;

    if(mAttributes != null)
    {
      attr = mAttributes.get(inName);
    }

    return attr;
  }

  /** Returns a collection of all attribute names */
  public Collection<String> getAttributeNames()
  {
    Collection<String> attrNames = null;

    if(mAttributes != null)
    {
      // The map's live key set: removing a name from it removes the attribute.
      attrNames = mAttributes.keySet();
    }

    return attrNames;
  }

  /** Deletes all attributes */
  public void clearAttributes()
  {
    if(mAttributes != null)
    {
      mAttributes.clear();
    }
  }

  /** Removes the attribute with the given name */
  public Object removeAttribute(String inName)
  {
    Object attr = null;

    if(mAttributes != null)
    {
      attr = mAttributes.remove(inName);
    }

    return attr;
  }

  /** Adds a feature */
  public BioSequenceImpl addFeature(SeqFeature inValue)
  {
    // Created lazily; getFeatures() returns null until a feature is added.
    if(null == mFeatures)
    {
      mFeatures = new ArrayList<SeqFeature>(25);
    }

    mFeatures.add(inValue);

    return this;
  }

  /** Returns a list of all features */
  public List<SeqFeature> getFeatures()
  {
    return mFeatures;
  }

  /** Returns a list of features according to the given feature key; if no features match the given key, an empty <code>ArrayList</code> is returned */
  public List<SeqFeature> getFeatures(FeatureKey inFeatureKey)
  {
    List<SeqFeature> requestedFeatures = new ArrayList<SeqFeature>();

    if(mFeatures != null)
    {
      for(SeqFeature feature : mFeatures)
      {
        if(feature.name().equals(inFeatureKey))
        {
          requestedFeatures.add(feature);
        }
      }
    }

    return requestedFeatures;
  }

  /** Deletes all features */
  public void clearFeatures()
  {
    if(mFeatures != null)
    {
      mFeatures.clear();
    }
  }

  /** Returns the length of the sequence */
  public int length()
  {
    return mSeqLength;
  }

  /** Returns the residue at the given position; the first position in sequence is 1, not 0 */
  public char residueAt(int inIndex)
  {
    // Positions are 1-based: residueAt(3) on "ACGT" skips two characters and returns 'G'.
    if(inIndex <= 0 || inIndex > length())
    {
      throw new IndexOutOfBoundsException(inIndex + " is out of bounds of the sequence's length (" + length() + ")!");
    }

    Reader reader = getSequenceReader();

    try
    {
      reader.skip(inIndex - 1);
      return (char) reader.read();
    }
    catch(IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  /** Sets the residue at the given position; the first position in sequence is 1, not 0 */
  public void setResidueAt(int inIndex, char inResidue)
  {
    if(inIndex <= 0 || inIndex > length())
    {
      throw new IndexOutOfBoundsException(inIndex + " is out of bounds of the sequence's length (" + length() + ")!");
    }

    // Rewrites the whole sequence through setSequence, so storage may switch to compressed form
    // and all cached values are cleared.
    StringBuilder buffer = new StringBuilder(getSequence());
    buffer.setCharAt(inIndex - 1, inResidue);
    setSequence(buffer.toString());
  }

  /** Returns this sequence object marshalled into an <code>XMLNode</code> */
  public XMLNode toXMLNode()
  {
    // Read back by the XMLNode constructor. Attribute values survive only if their class is
    // String, a boxed number, Boolean, or XMLizable with a public String constructor.
    XMLNode node = new XMLTag("HfgBioSeq");

    node.setAttribute("id", getID());
    node.setContent(getSequence());

    if(StringUtil.isSet(getDescription()))
    {
      XMLNode descTag = new XMLTag("Description");
      descTag.setContent(getDescription());
      node.addSubtag(descTag);
    }

    if(mAttributes != null)
    {
      XMLNode attributesTag = new XMLTag("Attributes");
      node.addSubtag(attributesTag);

      XMLNode attributeTag;
      Object value;

      for(String attrName : mAttributes.keySet())
      {
        attributeTag = new XMLTag("Attr");
        attributeTag.setAttribute("name", attrName);

        value = mAttributes.get(attrName);
        if(value != null)
        {
          attributeTag.setAttribute("class", value.getClass().getName());
          if(value instanceof XMLizable)
          {
            attributeTag.addContentWithoutEscaping(((XMLizable)value).toXML());
          }
          else
          {
            attributeTag.setContent(value.toString());
          }
        }
        else
        {
          // Only the attribute's presence matters on reading; the value 1 is not checked.
          attributeTag.setAttribute("isNull", 1);
        }

        attributesTag.addSubtag(attributeTag);
      }
    }

    return node;
  }

  /** Returns a map containing each residue found in this sequence and their respective counts, where each key is the one letter residue code (e.g. "G" for glycine) and values are integer counts<br><br>Note: This method uses <code>getSequenceReader()</code> to stream the sequence one residue at a time in order to avoid caching the sequence in memory */
  protected Map<String, Integer> getComposition()
  {
    if(null == mComposition)
    {
      // int[] counters are incremented in place instead of boxing a new Integer per residue. Keys
      // are one-character strings.
      Map<String, int[]> map = new HashMap<String, int[]>();
      
      try
      {
        Reader seqReader = null;
        try
        {
          seqReader = getSequenceReader();

          int seqChar;
          while((seqChar = seqReader.read()) != -1)
          {
            int[] counter = map.get((char)seqChar + "");
            if(null == counter)
            {
              map.put((char)seqChar + "", new int[] {1});
            }
            else
            {
              ++counter[0];
            }
          }
        }
        finally
        {
          if(seqReader != null)
          {
            seqReader.close();
          }
        }
      }
      catch(IOException e)
      {
        throw new RuntimeException(e);
      }

      // Cached until clearCalculatedProperties runs.
      mComposition = new HashMap<String, Integer>();

      for(String residue : map.keySet())
      {
        mComposition.put(residue, map.get(residue)[0]);
      }
    }

    return mComposition;
  }

  /** Returns the elemental composition of the organic molecule in the form of a map in which its keys are <code>Element</code> objects and values are the number of each element found in the molecule (e.g. key must be a <code>Element.Oxygen</code> to retrieve oxygen's count) */
  public Map<Element, Float> getElementalComposition()
  {
    // An empty composition is taken as not yet computed, so it is rebuilt from the subclass hooks.
    // A sequence whose composition stays empty is recalculated on every call.
    if(!CollectionUtil.hasValues(mMatter.getElementalComposition()))
    {
      recalculateElementalComposition();
    }

    return mMatter.getElementalComposition();
  }

  /** Returns the normal chemical formula of an organic molecule--e.g. C2H5O1N1 */
  public String getChemicalFormula()
  {
    if(!CollectionUtil.hasValues(mMatter.getElementalComposition()))
    {
      recalculateElementalComposition();
    }

    return mMatter.getChemicalFormula();
  }

  /** Returns the monoisotopic mass of this object; a null value is returned if elemental composition is not known */
  public Double getMonoisotopicMass()
  {
    if(!CollectionUtil.hasValues(mMatter.getElementalComposition()))
    {
      recalculateElementalComposition();
    }

    return mMatter.getMonoisotopicMass();
  }

  /** Returns the average mass of this object; a null value is returned if elemental composition is not known */
  public Double getAverageMass()
  {
    if(!CollectionUtil.hasValues(mMatter.getElementalComposition()))
    {
      recalculateElementalComposition();
    }

    return mMatter.getAverageMass();
  }

  /** Returns the average mass treating this object as a biomolecule; a null value is returned if elemental composition is not known */
  public Double getOrganicAverageMass()
  {
    if(!CollectionUtil.hasValues(mMatter.getElementalComposition()))
    {
      recalculateElementalComposition();
    }

    return mMatter.getOrganicAverageMass();
  }

  /** See interface documentation for details */
  public void clearCalculatedProperties()
  {
    // Clears composition and elemental data only; checksums are reset separately in setSequence.
    mMatter.clearCalculatedProperties();
    mMatter.clearElementalComposition();
    mComposition = null;
  }

  /** Returns a composition map of residues along with their counts--must override for each BioSequence subclass */
  protected Map<Molecule, Integer> getResidueComposition()
  {
    // Subclasses that use the mass and formula methods must override this and the two hooks below.
    throw new UnimplementedMethodException("getResidueComposition() not implemented for this class!");
  }

  /** Returns a composition map of termini along with their counts--must override for each BioSequence subclass */
  protected Map<Molecule, Integer> getTerminiComposition()
  {
    throw new UnimplementedMethodException("getTerminiComposition() not implemented for this class!");
  }

  /** Returns a composition map of cross linked molecules along with their counts--must override for each BioSequence subclass */
  protected Map<? extends Molecule, Integer> getXLinkComposition()
  {
    throw new UnimplementedMethodException("getXLinkComposition() not implemented for this class!");
  }

  /** Recalculates the overall elemental composition of this object from its residues, termini and cross links */
  protected void recalculateElementalComposition()
  {
    mMatter.clearElementalComposition();

    //calculate restype contribution to composition
    Map<Molecule, Integer> residueComposition = getResidueComposition();

    if(CollectionUtil.hasValues(residueComposition))
    {
      int count;
      for(Molecule residue : residueComposition.keySet())
      {
        count = residueComposition.get(residue);
        // Residues with zero or negative counts are skipped; termini and cross-link counts below
        // are added as given.
        if(count > 0)
        {
          mMatter.addElementalComposition(residue.getElementalComposition(), count);
        }
      }
    }

    //calculate terminal group contribution to composition
    Map<Molecule, Integer> terminiComposition = getTerminiComposition();

    if(CollectionUtil.hasValues(terminiComposition))
    {
      for(Molecule terminus : terminiComposition.keySet())
      {
        mMatter.addElementalComposition(terminus.getElementalComposition(), terminiComposition.get(terminus));
      }
    }

    //calculate cross link contribution to composition
    Map<? extends Molecule, Integer> xLinkComposition = getXLinkComposition();

    if(CollectionUtil.hasValues(xLinkComposition))
    {
      for(Molecule xlink : xLinkComposition.keySet())
      {
        mMatter.addElementalComposition(xlink.getElementalComposition(), xLinkComposition.get(xlink));
      }
    }
  }

  /** Returns a stream reading the sequence from its end to its start, decompressing on the fly if the sequence has been compressed; if the sequence has not been compressed, a normal <code>ByteArrayInputStream</code> is returned */
  protected InputStream getReverseSequenceStream()
  {
    InputStream seqStream = null;

    if(mUncompressedSequence != null)
    {
      // Reverses the whole string. For chunks, SeqStreamer walks from the last chunk to the first
      // and reverses each one, which gives the same order.
      seqStream = new ByteArrayInputStream(new StringBuilder(mUncompressedSequence).reverse().toString().getBytes());
    }
    else if(CollectionUtil.hasValues(mCompressedSeqChunks))
    {
      seqStream = new SeqStreamer(Direction.REVERSE);
    }

    return seqStream;
  }

  /** Direction enum */
  private enum Direction
  {
    FORWARD,
    REVERSE
  }

  /** Streams the sequence from its compressed state reading one character at time */
  private class SeqStreamer extends InputStream
  {
    private Direction mDirection;
    private String mCurrentChunk;
    private int mCurrentChunkIndex;
    private int mCharIndex;
    private boolean mDone = false;

    /**
     * Requires at least one compressed chunk; both callers check this before constructing it.
     */
    public SeqStreamer(Direction inDirection)
    {
      mDirection = inDirection;
      mCurrentChunkIndex = mDirection == Direction.FORWARD ? 0 :
                           (mCompressedSeqChunks.size() - 1);
    }

    public int read()
    {
      // Returns each char as an int; -1 comes only after the last character of the final chunk has
      // been returned.
      return mDone ? -1 : getNextChar();
    }

    private char getNextChar()
    {
      //if no current chunk, uncompress the next one
      if(null == mCurrentChunk)
      {
        if(mDirection == Direction.FORWARD)
        {
          // Only one chunk is held decompressed at a time.
          mCurrentChunk = GZIP.uncompressToString(mCompressedSeqChunks.get(mCurrentChunkIndex));
        }
        else
        {
          mCurrentChunk = new StringBuilder(GZIP.uncompressToString(mCompressedSeqChunks.get(mCurrentChunkIndex))).reverse().toString();
        }

        mCharIndex = 0;
      }

      char nextChar = mCurrentChunk.charAt(mCharIndex++);

      //check if we've reached the end of the current chunk
      if(mCharIndex >= mCurrentChunk.length())
      {
        //set the current chunk to null so that the next one will be uncompressed next
        mCurrentChunk = null;

        //advance the chunk index
        mCurrentChunkIndex += (mDirection == Direction.FORWARD ? 1 : -1);

        //check if there are no more chunks
        if(mCurrentChunkIndex < 0 || mCurrentChunkIndex == mCompressedSeqChunks.size())
        {
          // REVERSE ends when the index drops below 0; FORWARD ends when it reaches the chunk
          // count.
          mDone = true;
        }
      }

      return nextChar;
    }
  }
}
