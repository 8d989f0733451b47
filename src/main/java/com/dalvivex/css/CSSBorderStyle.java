/*
 * Provides a fixed set of named CSS border-style keywords as constants, each of which registers
 * itself in a shared map from keyword to instance as it is constructed. The constructor is
 * private, so the eleven constants are the only instances. valueOf and values read that same map,
 * and name and toString both return the bare keyword, so a constant prints exactly as it would
 * appear in a stylesheet.
 */
package com.dalvivex.css;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CSSBorderStyle
    {
    // ==========================================================================================
    // class vars
    // ==========================================================================================
    private static final Map<String, CSSBorderStyle> sValueMap = new HashMap<String, CSSBorderStyle>(15);

    // ==========================================================================================
    // pre-defined CSS border styles
    // ==========================================================================================
    public static final CSSBorderStyle NONE   = new CSSBorderStyle("none");
    public static final CSSBorderStyle HIDDEN = new CSSBorderStyle("hidden");
    public static final CSSBorderStyle DOTTED = new CSSBorderStyle("dotted");
    public static final CSSBorderStyle DASHED = new CSSBorderStyle("dashed");
    public static final CSSBorderStyle SOLID  = new CSSBorderStyle("solid");
    public static final CSSBorderStyle DOUBLE = new CSSBorderStyle("double");
    public static final CSSBorderStyle GROOVE = new CSSBorderStyle("groove");
    public static final CSSBorderStyle RIDGE  = new CSSBorderStyle("ridge");
    public static final CSSBorderStyle INSET  = new CSSBorderStyle("inset");
    public static final CSSBorderStyle OUTSET = new CSSBorderStyle("outset");
    public static final CSSBorderStyle INHERIT= new CSSBorderStyle("inherit");

    // ==========================================================================================
    // instance vars
    // ==========================================================================================
    private String mName;

    // ==========================================================================================
    // constructors
    // ==========================================================================================
    private CSSBorderStyle(String inName)
        {
        // The map field is declared above the constants, so static initialization has already
        // created it when each constant's initializer reaches the put below; declared after them,
        // the put would hit a null map.
        mName = inName;
        sValueMap.put(mName, this);
        }

    // ==========================================================================================
    // class methods
    // ==========================================================================================
    public static CSSBorderStyle valueOf(String inString)
        {
        // Lookup is an exact, case-sensitive match on the keyword: "solid" returns SOLID, while
        // "Solid", " solid" or any unknown text returns null.
        return sValueMap.get(inString);
        }

    public static Collection<CSSBorderStyle> values()
        {
        // The returned collection is the map's view of its values, in hash order rather than
        // declaration order.
        return sValueMap.values();
        }

    // ==========================================================================================
    // public methods
    // ==========================================================================================
    public String name()
        {
        return mName;
        }

    // ==========================================================================================
    // overrides
    // ==========================================================================================
    @Override
    public String toString()
        {
        // Returning the bare keyword lets a constant be concatenated directly, so "border-style:"
        // + SOLID yields "border-style:solid".
        return name();
        }
    }
