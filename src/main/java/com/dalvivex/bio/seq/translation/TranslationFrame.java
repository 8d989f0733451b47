/*
 * Defines the six reading frames as fixed constants lettered A to F, three per strand with offsets
 * 0 to 2. Each constructor call registers its frame in a static map by letter, which values and
 * the valueOf overloads search. Frames can be looked up by letter, by a number from 1 to 6, or by
 * a negative number, where -1 to -3 map to the minus-strand frames D to F. toInt gives the number,
 * and compareTo orders frames by letter.
 */
package com.dalvivex.bio.seq.translation;

import com.dalvivex.bio.Strand;
import com.dalvivex.util.CompareUtil;
import com.dalvivex.util.collection.OrderedMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Represents a nucleic acid translation frame.
 */
public class TranslationFrame implements Comparable<TranslationFrame>
{
    private char mLetter;
    private Strand mStrand;
    private int mOffset;

    /**
     * Must be declared before the constants, because static fields initialize in text order and
     * each constant's constructor puts itself into this map.
     */
    private static Map<Character, TranslationFrame> sValueMap = new OrderedMap<Character, TranslationFrame>(7);

    public final static TranslationFrame A = new TranslationFrame('A', Strand.PLUS, 0);
    public final static TranslationFrame B = new TranslationFrame('B', Strand.PLUS, 1);
    public final static TranslationFrame C = new TranslationFrame('C', Strand.PLUS, 2);
    public final static TranslationFrame D = new TranslationFrame('D', Strand.MINUS, 0);
    public final static TranslationFrame E = new TranslationFrame('E', Strand.MINUS, 1);
    public final static TranslationFrame F = new TranslationFrame('F', Strand.MINUS, 2);

    //----------------------------------------------------------------
    private TranslationFrame(char inLetter, Strand inStrand, int inOffset)
    //----------------------------------------------------------------
    {
        mLetter = inLetter;
        mStrand = inStrand;
        mOffset = inOffset;

        // add this frame to the value map
        sValueMap.put(mLetter, this);
    }

    //----------------------------------------------------------------
    public static Collection<TranslationFrame> values()
    //----------------------------------------------------------------
    {
        return sValueMap.values();
    }

    //----------------------------------------------------------------
    public static Collection<TranslationFrame> values(Strand inStrand)
    //----------------------------------------------------------------
    {
        // Filters all frames by strand; for PLUS this yields A, B and C.
        List<TranslationFrame> values = new ArrayList<TranslationFrame>(3);
        for (TranslationFrame frame : sValueMap.values())
        {
            if (frame.getStrand().equals(inStrand))
            {
                values.add(frame);
            }
        }

        return values;
    }

    //----------------------------------------------------------------
    public static TranslationFrame valueOf(String inStringValue)
    //----------------------------------------------------------------
    {
        TranslationFrame frame = null;
        if (null != inStringValue)
        {
            // see if string value is a char
            if (1 == inStringValue.length())
            {
                // A one-character string is tried first as a letter, ignoring case, so "b" gives
                // B; a digit such as "5" falls through to the number parse.
                frame = sValueMap.get(inStringValue.toUpperCase().charAt(0));
            }

            // if frame isn't found yet
            if (null == frame)
            {
                try
                {
                    // if frame wasn't found, try to interpret as an integer
                    String intString = inStringValue.trim();
                    // A leading plus sign is dropped so that "+2" parses as 2 and gives B, while
                    // "-1" gives D. Anything that cannot be parsed leaves the result null.
                    if (intString.startsWith("+"))
                    {
                        intString = intString.substring(1);
                    }
                    int intValue = Integer.parseInt(intString);
                    frame = valueOf(intValue);
                }
                catch (Exception e) {/*not necessary*/}
            }
        }

        return frame;
    }

    //----------------------------------------------------------------
    public static TranslationFrame valueOf(char inCharValue)
    //----------------------------------------------------------------
    {
        TranslationFrame value = sValueMap.get(Character.toUpperCase(inCharValue));
        if (null == value)
        {
            try
            {
                // A character that is not a frame letter is tried as a digit, so '4' gives D; any
                // other character gives null.
                int intValue = Integer.parseInt(inCharValue + "");
                value = valueOf(intValue);
            }
            catch (Exception e) {/*not necessary*/}
        }
        return value;
    }

    //----------------------------------------------------------------
    public static TranslationFrame valueOf(int inIntValue)
    //----------------------------------------------------------------
    {
        // convert negative numbers to translation frames
        TranslationFrame outFrame = null;
        int intValue;
        if (inIntValue < 0)
        {
            // Negative numbers shift past the plus strand: -1 becomes 4 (D) and -3 becomes 6 (F).
            // Zero, 7 or above, and -4 or below match no frame and give null.
            intValue = -inIntValue + 3;
        }
        else
        {
            intValue = inIntValue;
        }

        for (TranslationFrame frame : sValueMap.values())
        {
            if (frame.toInt() == intValue)
            {
                outFrame = frame;
            }
        }

        return outFrame;
    }

    //----------------------------------------------------------------
    public Strand getStrand()
    //----------------------------------------------------------------
    {
        return mStrand;
    }

    //----------------------------------------------------------------
    public int getOffset()
    //----------------------------------------------------------------
    {
        return mOffset;
    }

    //----------------------------------------------------------------
    @Override public String toString()
    //----------------------------------------------------------------
    {
        return mLetter + "";
    }

    //----------------------------------------------------------------
    public int toChar()
    //----------------------------------------------------------------
    {
        // Returns the letter as an int code, which compareTo uses for ordering.
        return mLetter;
    }

    //----------------------------------------------------------------
    public int toInt()
    //----------------------------------------------------------------
    {
        // Numbers the frames from 1, since 'A' - '@' is 1, so A is 1 and F is 6.
        return mLetter - ('A'-1);
    }

    //----------------------------------------------------------------
    @Override
    public int compareTo(TranslationFrame inObj2)
    //----------------------------------------------------------------
    {
        // Orders by letter with A first; a null argument sorts after this frame.
        return inObj2 != null ? CompareUtil.compare(this.toChar(), inObj2.toChar()) : -1;
    }
}
