/*
 * Holds one CSS property and value pair and normalizes the value when it is constructed: it trims
 * the value, drops one trailing semicolon and turns a trailing !important into a flag. parse
 * splits an inline style string into such declarations, and toString writes a declaration back out
 * with the flag appended again.
 */
package com.dalvivex.css;

import com.dalvivex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a CSS declaration
 *
 */
public class CSSDeclaration
    {
    // ==========================================================================================
    // instance vars
    // ==========================================================================================
    private CSSProperty mProperty;
    private String mValue;
    private boolean mImportant;

    // ==========================================================================================
    // constructors
    // ==========================================================================================
    public CSSDeclaration(CSSProperty inProperty, String inValue)
        {
        // A null property is rejected with a CSSException. A null value is accepted and simply
        // leaves mValue null.
        if (null == inProperty)
            {
            throw new CSSException("The CSS property for a CSS declaration cannot be null!");
            }
        mProperty = inProperty;
        if (null != inValue)
            {
            mValue = inValue.trim();
            // Only one trailing ';' is removed, with the text trimmed again afterwards: " red ; "
            // becomes "red".
            if (mValue.endsWith(";"))
                {
                mValue = mValue.substring(0, mValue.length()-1).trim();
                }

            // The check is case-sensitive and needs the keyword at the very end: "red !important"
            // sets the flag and leaves "red", but "red !IMPORTANT" stays unchanged as the value.
            if (mValue.endsWith("!important"))
                {
                mImportant = true;
                mValue = mValue.substring(0, mValue.length() - "!important".length()).trim();
                }
            }
        }

    // ==========================================================================================
    // static methods
    // ==========================================================================================
    public static List<CSSDeclaration> parse(String inValue)
        {
        // Stays null, rather than an empty list, when StringUtil.isSet rejects the input.
        List<CSSDeclaration> declarations = null;

        if (StringUtil.isSet(inValue))
            {
            declarations = new ArrayList<CSSDeclaration>(20);

            // Whitespace around each ';' is removed, and a trailing ';' yields no empty piece
            // because split drops trailing empty strings. A ';' inside parentheses, as in a data
            // URI, does not split. A piece with no ':', such as the empty one of ";;", is skipped.
            String[] pieces = inValue.trim().split("\\s*;\\s*(?![^(]*\\))");
            for (String piece : pieces)
                {
                int index = piece.indexOf(":");
                if (index < 0)
                    {
                    continue;
                    }
                // Splits at the first ':' only, so a value such as a URL keeps its own colons. The
                // name is resolved with CSSProperty.valueOf, and the constructor normalizes the
                // value: "color: red !important" gives property color, value "red" and the
                // important flag.
                declarations.add(new CSSDeclaration(
                    CSSProperty.valueOf(piece.substring(0, index).trim()),
                    piece.substring(index+1).trim()
                    ));
                }
            }
        return declarations;
        }

    // ==========================================================================================
    // getters / setters
    // ==========================================================================================
    public CSSProperty getProperty() { return mProperty; }
    public String getValue() { return mValue; }

    public boolean isImportant() { return mImportant; }
    /**
     * Returns this so that calls can be chained after construction.
     */
    public CSSDeclaration setIsImportant(boolean inValue)
        {
        mImportant = inValue;
        return this;
        }

    // ==========================================================================================
    // overrides
    // ==========================================================================================
    @Override
    public String toString()
        {
        // Adds no trailing ';' (color, "red", important gives "color:red !important"), so callers
        // such as CSSRule supply the separators.
        return getProperty() + ":" + getValue() + (mImportant ? " !important" : "");
        }
    }
