package com.dalvivex.math;

import com.dalvivex.exception.InvalidValueException;

import java.util.ArrayList;
import java.util.List;

/*****************************************************
 * A Roman numeral.
 * 
 ****************************************************/
public class RomanNumeral extends Number implements Comparable<RomanNumeral> {

    /* sorted in descending order */
    private static List<RomanNumeralSymbol> sHiToLowSymbols = new ArrayList<RomanNumeralSymbol>(7);

    static {
        // Order matters: calculateString walks this list from index 0 and treats every later entry
        // as smaller, so it must stay strictly descending by value.
        sHiToLowSymbols.add(RomanNumeralSymbol.M);
        sHiToLowSymbols.add(RomanNumeralSymbol.D);
        sHiToLowSymbols.add(RomanNumeralSymbol.C);
        sHiToLowSymbols.add(RomanNumeralSymbol.L);
        sHiToLowSymbols.add(RomanNumeralSymbol.X);
        sHiToLowSymbols.add(RomanNumeralSymbol.V);
        sHiToLowSymbols.add(RomanNumeralSymbol.I);
    }

    /**
     * Set only by the constructors' helper methods; nothing changes either field afterwards.
     */
    private String mString;
    private int mValue;

    /*****************************************************
     * CONSTRUCTOR
     * 
     * @param inValue The value of the roman numeral, must be a positive integer less than 4000.
     ****************************************************/
    public RomanNumeral(int inValue) {

        // Values outside 1..3999 throw InvalidValueException before any field is set.
        calculateString(inValue);
    }

    /*****************************************************
     * CONSTRUCTOR
     * 
     * @param inValue The string value of the numeral.
     ****************************************************/
    public RomanNumeral(String inValue) {

        // Letters match case-insensitively and no ordering rules are checked, so "IIII" yields 4.
        // An unknown letter throws InvalidValueException, and a null string throws
        // NullPointerException.
        parseString(inValue);
    }

    /*****************************************************
     * Get the numeral as a string.
     * 
     * @return The String value of the RomanNumeral object.
     ****************************************************/
    public String toString() {

        return mString;
    }

    /*****************************************************
     * Get the integer value of the numeral.
     * 
     * @return The integer value.
     ****************************************************/
    public int getIntValue() {

        return mValue;
    }

    /*****************************************************
     * Get the integer value of the numeral.
     * 
     * @return The integer value.
     ****************************************************/
    public int intValue() {

        return mValue;
    }

    /*****************************************************
     * Get the long value of the numeral.
     * 
     * @return The long value.
     ****************************************************/
    public long longValue() {
        
        return mValue;
    }

    /*****************************************************
     * Get the float value of the numeral.
     * 
     * @return The float value.
     ****************************************************/
    public float floatValue() {
        
        return mValue;
    }

    /*****************************************************
     * Get the double value of the numeral.
     * 
     * @return The double value.
     ****************************************************/
    public double doubleValue() {
        
        return mValue;
    }

    /*****************************************************
     * Get the difference between this object and the given object.
     * 
     * @param inObj The object to compare to.
     * @return &lt;0 this is smaller than the given object, 0 they are the same, &gt;0 this is
     *         larger than the given object.
     ****************************************************/
    public int compareTo(RomanNumeral inObj) {

        // Orders by integer value only; a null argument throws NullPointerException.
        return NumUtil.compare(intValue(), inObj.intValue());
    }

    /*****************************************************
     * Calculate the display string from the integer value.
     * 
     * @param inValue
     ****************************************************/
    private void calculateString(int inValue) {

        if (inValue < 1)
            throw new InvalidValueException("Roman numerals cannot be less than or equal to zero!");

        if (inValue > 3999)
            throw new InvalidValueException(
                    "Roman numerals greater than 3999 are not currently supported!");

        RomanNumeralSymbol lowerSymbol, symbol;

        StringBuilder buffer = new StringBuilder();
        int remainingValue = inValue;
        while (remainingValue > 0) {

            /*
             * the general algorithm is to:
             * 1. Loop down the symbols from highest to lowest.
             * 2. If the symbol's value is larger than the remaining value, try a subtractive pair
             * (a smaller symbol preceding it) whose combined value fits.
             * 3. Otherwise, append the symbol as many times as it fits and subtract its value.
             */
            for (int i = 0; i < sHiToLowSymbols.size(); i++) {

                symbol = sHiToLowSymbols.get(i);

                // The symbol is too big to use alone, so try a pair (larger minus smaller) that
                // fits the remainder. If no pair fits, nothing is appended for this symbol.
                if (symbol.getIntValue() > remainingValue) {

                    for (int j = sHiToLowSymbols.size() - 1; j > i; j--) {

                        lowerSymbol = sHiToLowSymbols.get(j);

                        if (null != lowerSymbol
                                && symbol.getIntValue() - lowerSymbol.getIntValue() <= remainingValue
                                && lowerSymbol.canPrecede(symbol)) {

                            buffer.append(lowerSymbol.getLetter());

                            buffer.append(symbol.getLetter());

                            /* subtract the combined value of the pair */
                            remainingValue -= (symbol.getIntValue() - lowerSymbol.getIntValue());

                            // The for loop then moves on to the next smaller symbol without
                            // revisiting this one.
                            break;
                        }
                    }
                }

                /* if the current value is less than or equal to the remaining amount */
                else {
                    /* repeat the symbol while it fits, subtracting out its value each time */
                    while (remainingValue >= symbol.getIntValue()) {

                        buffer.append(symbol.getLetter());

                        remainingValue -= symbol.getIntValue();
                    }

                    /* if we are not finished then look at this symbol again */
                    if (remainingValue > 0) {
                        // Revisiting lets this symbol's subtractive branch handle the rest: 1900
                        // gives M, then CM. Without it, the loop would go straight on to D and
                        // produce MDCCCC.
                        i--;
                    }
                }
            }
        }

        mString = buffer.toString();

        mValue = inValue;
    }

    /* parse the string into its value */
    private void parseString(String inString) {

        mValue = 0;

        RomanNumeralSymbol symbol, lastSymbol = null;

        for (char theChar : inString.toCharArray()) {

            symbol = RomanNumeralSymbol.valueOf(theChar);

            if (null == symbol)
                throw new InvalidValueException("'" + theChar
                        + "' is not a recognized Roman numeral symbol!");

            mValue += symbol.getIntValue();

            /*
             * if this value is greater than the previous value, we must account for the preceding
             * smaller numeral that was already added into the value - and remove it
             */
            if (null != lastSymbol && symbol.getIntValue() > lastSymbol.getIntValue()) {

                // The smaller symbol was already added once, so it is removed twice: "IX" gives 1,
                // then 1 + 10 - 2 = 9.
                mValue -= (2 * lastSymbol.getIntValue());
            }

            lastSymbol = symbol;
        }

        // Keeps the input exactly as given, so toString returns lowercase text if lowercase was
        // parsed.
        mString = inString;
    }
}
