/*
 * Holds one codon: a normalized three-letter nucleotide triplet, plus an optional amino acid and
 * optional codon-usage figures. Both constructors pass the triplet through setTriplet, which
 * uppercases it, turns U into T and records whether any base lies outside A, C, G and T. Equality,
 * hashing and toString rest on the normalized triplet alone, so codons built from "aug" and "ATG"
 * are equal even when their amino acids or usage differ. toXMLTag and the XMLTag constructor read
 * and write the same element and attribute names, with usage as an optional nested element.
 */
package com.dalvivex.bio.seq.translation;

import com.dalvivex.util.StringUtil;
import com.dalvivex.xml.XMLTag;

/**
 * The codon.
 */
public class Codon
{
    /**
     * Normalized triplet, uppercase with U replaced by T; it is the only basis of equality and
     * hashing.
     */
    private String mTriplet;
    /**
     * Null when no amino acid was given; toXMLTag then leaves out the aa attribute.
     */
    private Character mAA;
    /**
     * Derived only in setTriplet: true when any base is not A, C, G or T, e.g. "ANG".
     */
    private boolean mContainsDegenerateBases;
    private CodonUsage mCodonUsage;

    //
    // xml tag and attribute names
    //
    public static final String XML_CODON = "Codon";
    public static final String XML_AA_ATT = "aa";
    public static final String XML_TRIPLET_ATT = "triplet";

    //----------------------------------------------------------------
    public Codon(String inTriplet)
    //----------------------------------------------------------------
    {
        // The length is checked before normalization, so "AUG" passes and is stored as "ATG",
        // while "AT" or null throws.
        if (!StringUtil.isSet(inTriplet) || 3 != inTriplet.length())
        {
            throw new RuntimeException("Codons must be three nucleotides long!");
        }
        else
        {
            setTriplet(inTriplet);
        }
    }

    //----------------------------------------------------------------
    public Codon(XMLTag inXMLTag)
    //----------------------------------------------------------------
    {
        inXMLTag.verifyTagName(XML_CODON);

        // triplet
        setTriplet(inXMLTag.getAttributeValue(XML_TRIPLET_ATT));

        // amino acid
        String aa = inXMLTag.getAttributeValue(XML_AA_ATT);
        // A missing or empty attribute leaves the amino acid null; a longer value such as "Met"
        // throws, because only one character is accepted.
        if (StringUtil.isSet(aa))
        {
            if (aa.length() > 1)
            {
                throw new RuntimeException("The specified aa value " + StringUtil.singleQuote(aa) + " is longer than 1 character!");
            }

            mAA = aa.charAt(0);
        }

        // codonUsage
        XMLTag codonUsageTag = (XMLTag)inXMLTag.getOptionalSubtagByName(CodonUsage.XML_CODON_USAGE);
        if (null != codonUsageTag)
        {
            mCodonUsage = new CodonUsage(codonUsageTag);
        }
    }

    //----------------------------------------------------------------
    public Codon setAA(Character inValue)
    //----------------------------------------------------------------
    {
        mAA = inValue;
        return this;
    }
    //----------------------------------------------------------------
    public Character getAA()
    //----------------------------------------------------------------
    {
        return mAA;
    }

    //----------------------------------------------------------------
    public Codon setCodonUsage(CodonUsage inValue)
    //----------------------------------------------------------------
    {
        mCodonUsage = inValue;
        return this;
    }
    //----------------------------------------------------------------
    public CodonUsage getCodonUsage()
    //----------------------------------------------------------------
    {
        return mCodonUsage;
    }

    //----------------------------------------------------------------
    public String toString()
    //----------------------------------------------------------------
    {
        return mTriplet;
    }

    //----------------------------------------------------------------
    public XMLTag toXMLTag()
    //----------------------------------------------------------------
    {
        XMLTag tag = new XMLTag(XML_CODON);
        tag.setAttribute(XML_TRIPLET_ATT, mTriplet);
        if (null != mAA)
        {
            tag.setAttribute(XML_AA_ATT, mAA);
        }
        if (null != mCodonUsage)
        {
            tag.addSubtag(mCodonUsage.toXMLTag());
        }
        return tag;
    }

    //----------------------------------------------------------------
    public boolean equals(Object inObj2)
    //----------------------------------------------------------------
    {
        boolean result = false;
        // Only the triplets are compared, so amino acid and usage do not affect equality; this
        // must stay in step with hashCode.
        if (null != inObj2 && inObj2 instanceof Codon)
        {
            Codon codon2 = (Codon)inObj2;
            result = toString().equals(codon2.toString());
        }
        return result;
    }

    //----------------------------------------------------------------
    public int hashCode()
    //----------------------------------------------------------------
    {
        return toString().hashCode();
    }

    /**
     * Does this codon have degenerate (ambiguous) bases?
     */
    //----------------------------------------------------------------
    public boolean containsDegenerateBases()
    //----------------------------------------------------------------
    {
        return mContainsDegenerateBases;
    }

    //----------------------------------------------------------------
    private void setTriplet(String inValue)
    //----------------------------------------------------------------
    {
        // set triplet
        mTriplet = inValue.toUpperCase().replaceAll("U", "T");

        // set degenerate base boolean
        mContainsDegenerateBases = false;
        // Stops at the first non-ACGT character; a codon made only of standard bases keeps the
        // false value set just above.
        for (Character nucleotide : mTriplet.toCharArray())
        {
            if (!"ATGC".contains(nucleotide + ""))
            {
                mContainsDegenerateBases = true;
                break;
            }
        }
    }
}
