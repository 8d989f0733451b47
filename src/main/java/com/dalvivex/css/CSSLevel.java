/*
 * Names the CSS specification levels as four fixed constants, each keeping both its version text
 * for display and that text parsed as a Float for numeric comparison.
 */
package com.dalvivex.css;

public class CSSLevel
    {
    // ==========================================================================================
    // class constants
    // ==========================================================================================
    public static final CSSLevel CSS_1 = new CSSLevel("1");
    public static final CSSLevel CSS_2 = new CSSLevel("2");
    public static final CSSLevel CSS_2_1 = new CSSLevel("2.1");
    public static final CSSLevel CSS_3 = new CSSLevel("3");

    // ==========================================================================================
    // instance vars
    // ==========================================================================================
    private String mVersionString;
    private Float mVersionNum;

    // ==========================================================================================
    // constructors
    // ==========================================================================================
    private CSSLevel(String inVersionString)
        {
        mVersionString = inVersionString;
        // Runs during class initialization for each constant. "2.1" parses to 2.1f, so the levels
        // order numerically as 1 < 2 < 2.1 < 3 through getVersionNum.
        mVersionNum = Float.parseFloat(mVersionString);
        }

    // ==========================================================================================
    // public methods
    // ==========================================================================================
    public String name()
        {
        // For example, CSS_2_1.name() returns "CSS 2.1".
        return "CSS " + mVersionString;
        }

    public Float getVersionNum()
        {
        return mVersionNum;
        }
    }
