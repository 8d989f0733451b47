/*
 * Carries optional usage figures for one codon: an observation count, a frequency per thousand and
 * a bias, each null until set. The XMLTag constructor reads each attribute only when it is present
 * and non-empty, and wraps a parse failure in a RuntimeException that names the attribute and the
 * value. toXMLTag writes back only the values that are non-null. CodonTable fills these figures
 * from remote data or XML, and derives the bias from the count when the bias is missing.
 */
package com.dalvivex.bio.seq.translation;

import com.dalvivex.util.StringUtil;
import com.dalvivex.xml.XMLTag;

import java.util.Locale;

/**
 * CodonUsage data.
 */
public class CodonUsage
{
    /**
     * Observed count for the codon; CodonTable divides it by its amino acid's total to get a bias.
     */
    private Integer mNumber;
    private Float mFreqPer1000;
    /**
     * The share of its amino acid's usage that falls to this codon, used as the weight in random
     * codon selection; null means the value is not yet known.
     */
    private Float mBias;

    // xml tag and attribute names
    public static final String XML_CODON_USAGE = "CodonUsage";
    public static final String XML_NUMBER_ATT = "number";
    public static final String XML_FREQ_PER_1000_ATT = "freqPer1000";
    public static final String XML_BIAS_ATT = "bias";

    //----------------------------------------------------------------
    public CodonUsage()
    //----------------------------------------------------------------
    {
    }

    public CodonUsage(XMLTag inXMLTag)
    {
        // verify tag name
        inXMLTag.verifyTagName(XML_CODON_USAGE);

        // number
        String numberString = inXMLTag.getAttributeValue(XML_NUMBER_ATT);
        if (StringUtil.isSet(numberString))
        {
            try
            {
                // A non-integer such as "12.5" fails here and is rethrown with the attribute name
                // and value.
                setNumber(Integer.parseInt(numberString));
            }
            catch (Exception e)
            {
                throw new RuntimeException("The specified " + XML_NUMBER_ATT + " value " + StringUtil.singleQuote(numberString) +
                                           " couldn't be parsed!", e);
            }
        }

        // freqPer1000
        String freqString = inXMLTag.getAttributeValue(XML_FREQ_PER_1000_ATT);
        if (StringUtil.isSet(freqString))
        {
            try
            {
                setFreqPer1000(Float.parseFloat(freqString));
            }
            catch (Exception e)
            {
                throw new RuntimeException("The specified " + XML_FREQ_PER_1000_ATT + " value " +
                    StringUtil.singleQuote(freqString) + " couldn't be parsed!", e);
            }
        }

        // bias
        String biasString = inXMLTag.getAttributeValue(XML_BIAS_ATT);
        if (StringUtil.isSet(biasString))
        {
            try
            {
                // Any value that Float.parseFloat accepts is stored as it is, with no range check.
                setBias(Float.parseFloat(biasString));
            }
            catch (Exception e)
            {
                throw new RuntimeException("The specified " + XML_BIAS_ATT + " value " +
                    StringUtil.singleQuote(biasString) + " couldn't be parsed!", e);
            }
        }
    }

    //----------------------------------------------------------------
    public CodonUsage setNumber(Integer inValue)
    //----------------------------------------------------------------
    {
        // The setters return this so calls can be chained.
        mNumber = inValue;
        return this;
    }
    //----------------------------------------------------------------
    public Integer getNumber()
    //----------------------------------------------------------------
    {
        return mNumber;
    }

    //----------------------------------------------------------------
    public CodonUsage setFreqPer1000(Float inValue)
    //----------------------------------------------------------------
    {
        mFreqPer1000 = inValue;
        return this;
    }
    //----------------------------------------------------------------
    public Float getFreqPer1000()
    //----------------------------------------------------------------
    {
        return mFreqPer1000;
    }

    //----------------------------------------------------------------
    public CodonUsage setBias(Float inValue)
    //----------------------------------------------------------------
    {
        mBias = inValue;
        return this;
    }
    //----------------------------------------------------------------
    public Float getBias()
    //----------------------------------------------------------------
    {
        return mBias;
    }

    //----------------------------------------------------------------
    public XMLTag toXMLTag()
    //----------------------------------------------------------------
    {
        XMLTag tag = new XMLTag(XML_CODON_USAGE);
        if (null != getNumber())
        {
            tag.setAttribute(XML_NUMBER_ATT, getNumber());
        }
        if (null != getFreqPer1000())
        {
            // Written with two decimals and a decimal point whatever the default locale, so a round
            // trip loses precision, e.g. 0.456 is written as "0.46".
            tag.setAttribute(XML_FREQ_PER_1000_ATT, String.format(Locale.ROOT, "%.2f", getFreqPer1000()));
        }
        if (null != getBias())
        {
            // The bias gets the same two-decimal rounding, e.g. one third becomes "0.33", so
            // biases reloaded from XML need not sum to exactly 1.
            tag.setAttribute(XML_BIAS_ATT, String.format(Locale.ROOT, "%.2f", getBias()));
        }
        return tag;
    }
}
