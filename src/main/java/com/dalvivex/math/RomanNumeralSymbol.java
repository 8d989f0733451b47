package com.dalvivex.math;

import com.dalvivex.util.collection.OrderedMap;

import java.util.Map;

/*****************************************************
 * A numeral, or symbol, used to create concatenated Roman numerals.
 * 
 ****************************************************/
public class RomanNumeralSymbol implements Comparable<RomanNumeralSymbol> {

    /**
     * Must be declared before the constants. Static fields initialize in textual order and each
     * constructor puts itself into this map, so moving it below would make put throw
     * NullPointerException.
     */
    private static Map<Character, RomanNumeralSymbol> sValueMap = new OrderedMap<Character, RomanNumeralSymbol>(
            10);

    public static RomanNumeralSymbol I = new RomanNumeralSymbol('I', 1);
    public static RomanNumeralSymbol V = new RomanNumeralSymbol('V', 5);
    public static RomanNumeralSymbol X = new RomanNumeralSymbol('X', 10);
    public static RomanNumeralSymbol L = new RomanNumeralSymbol('L', 50);
    public static RomanNumeralSymbol C = new RomanNumeralSymbol('C', 100);
    public static RomanNumeralSymbol D = new RomanNumeralSymbol('D', 500);
    public static RomanNumeralSymbol M = new RomanNumeralSymbol('M', 1000);

    char mLetter;
    int mValue;

    /*****************************************************
     * CONSTRUCTOR
     * 
     * @param inLetter The roman numeral letter.
     * @param inValue The integer value.
     ****************************************************/
    private RomanNumeralSymbol(char inLetter, int inValue) {

        super();
        mLetter = inLetter;
        mValue = inValue;
        // Keyed by letter; a second symbol with the same letter would replace the first for
        // valueOf.
        sValueMap.put(mLetter, this);
    }

    /*****************************************************
     * Get the symbol that corresponds to the given letter.
     * 
     * @param inLetter
     * @return The symbol.
     ****************************************************/
    public static RomanNumeralSymbol valueOf(char inLetter) {

        // Lower-case letters match too. An unknown letter returns null, which parseString in
        // RomanNumeral turns into an exception.
        return sValueMap.get(Character.toUpperCase(inLetter));
    }

    /*****************************************************
     * Get all symbols.
     * 
     * @return An array of all the symbols.
     ****************************************************/
    public static RomanNumeralSymbol[] values() {

        return sValueMap.values().toArray(new RomanNumeralSymbol[1]);
    }

    /*****************************************************
     * Get the roman numeral letter that corresponds to this object.
     * 
     * @return The letter.
     ****************************************************/
    public char getLetter() {

        return mLetter;
    }

    /*****************************************************
     * Get the integer value of the symbol.
     * 
     * @return The value.
     ****************************************************/
    public int getIntValue() {

        return mValue;
    }

    /*****************************************************
     * Get a string representation of the object.
     * 
     * @return A string representation of the object.
     ****************************************************/
    public String toString() {

        return mLetter + "";
    }

    /*****************************************************
     * Compare this object with the given object.
     * 
     * @param inObj
     * @return Zero if they are the same, a positive value if this object is larger, and a negative
     *         value if this object is smaller.
     ****************************************************/
    public int compareTo(RomanNumeralSymbol inObj) {

        return NumUtil.compare(mValue, inObj.mValue);
    }

    /*****************************************************
     * Determine if this object can precede the given symbol.
     * 
     * @param inSymbol The potentially preceded Roman Numeral symbol.
     * @return True/False - can/not precede the given symbol.
     ****************************************************/
    public boolean canPrecede(RomanNumeralSymbol inSymbol) {

        boolean result;

        // Any symbol may stand before a smaller one; that is ordinary additive order.
        if (inSymbol.getIntValue() < getIntValue()) {

            result = true;
        }

        else {

            /* a smaller symbol may only precede a larger one if it is a power of ten
             * (log10 has no fractional part) and the larger one is at most ten times its value */
            double predecessorLog10 = Math.log10(getIntValue());
            
            result = (predecessorLog10 % 1) == 0 && inSymbol.getIntValue() <= Math.pow(10, predecessorLog10 + 1);
        }

        return result;
    }
}
