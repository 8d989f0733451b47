package com.dalvivex.css;

import com.dalvivex.html.HTML;
import com.dalvivex.html.HTMLTag;

import java.util.ArrayList;
import java.util.List;

/**
 * A CSS selector. Only simple selectors can be matched against a single tag: a type
 * (<code>td</code>), <code>*</code>, <code>.class</code>, <code>#id</code> and combinations of
 * them such as <code>td.x#y</code>. Selectors with combinators (descendant, '&gt;', '+', '~'),
 * attribute tests or pseudo-classes never match.
 */
public class CSSSelector
    {
    // ==========================================================================================
    // instance vars
    // ==========================================================================================
    private String       mSelector;
    /**
     * When false, appliesTo returns false for every tag.
     */
    private boolean      mSimple;
    private String       mTagName;
    private String       mId;
    private List<String> mClasses = new ArrayList<String>(2);

    // ==========================================================================================
    // constructors
    // ==========================================================================================
    public CSSSelector(String inSelector)
        {
        // A null selector becomes "", which parse() marks as not simple.
        mSelector = (null == inSelector ? "" : inSelector.trim());
        parse();
        }

    // ==========================================================================================
    // public methods
    // ==========================================================================================
    /**
     * Returns true if this selector matches the given tag alone (its ancestors are not known).
     */
    public boolean appliesTo(HTMLTag inTag)
        {
        if (!mSimple || null == inTag)
            {
            return false;
            }

        // The tag name is compared ignoring case; the id and class names below are compared
        // exactly.
        if (mTagName != null && !mTagName.equalsIgnoreCase(inTag.getTagName()))
            {
            return false;
            }

        if (mId != null && !mId.equals(inTag.getAttributeValue(HTML.ID)))
            {
            return false;
            }

        if (!mClasses.isEmpty())
            {
            String classValue = inTag.getAttributeValue(HTML.CLASS);
            if (null == classValue)
                {
                return false;
                }
            // Trimming first stops a leading space from producing an empty first entry; "a  b"
            // splits to [a, b].
            List<String> tagClasses = List.of(classValue.trim().split("\\s+"));
            // Order and extra classes on the tag do not matter, and ".a.a" needs "a" only once.
            if (!tagClasses.containsAll(mClasses))
                {
                return false;
                }
            }
        return true;
        }

    // ==========================================================================================
    // overrides
    // ==========================================================================================
    @Override
    public String toString()
        {
        return mSelector;
        }

    // ==========================================================================================
    // private methods
    // ==========================================================================================
    private void parse()
        {
        // A simple selector is an optional type or '*' followed by any '.class' and '#id' parts.
        mSimple = !mSelector.isEmpty() && mSelector.matches("(\\*|[A-Za-z][\\w-]*)?([.#]-?[A-Za-z_][\\w-]*)*");
        if (!mSimple)
            {
            return;
            }

        // The lookahead keeps each '.' or '#' with its name: "td.x#y" gives ["td", ".x", "#y"],
        // and ".x" gives [".x"] with no empty leading part.
        String[] parts = mSelector.split("(?=[.#])");
        for (String part : parts)
            {
            if (part.startsWith("."))
                {
                mClasses.add(part.substring(1));
                }
            else if (part.startsWith("#"))
                {
                // Repeating the same id ("#a#a") leaves the selector simple.
                if (mId != null && !mId.equals(part.substring(1)))
                    {
                    // Two different ids can never match one tag.
                    mSimple = false;
                    }
                mId = part.substring(1);
                }
            else if (!part.equals("*"))
                {
                // The regex only allows a type at the start, so this is set at most once.
                mTagName = part;
                }
            }
        }
    }
