package com.dalvivex.css;

import com.dalvivex.html.HTMLTag;
import com.dalvivex.util.StringUtil;

/**
 * Helpers for inline CSS.
 */
public class CssUtil
    {
    // ==========================================================================================
    // class methods
    // ==========================================================================================
    /**
     * Appends a declaration (or several) to the tag's <code>style</code> attribute. A ';' is put
     * between the current style and the new text unless the current style already ends in one,
     * so pieces with and without a trailing ';' can be mixed. Null or blank text is ignored.
     */
    public static void addStyle(HTMLTag inTag, String inValue)
        {
        if (!StringUtil.isSet(inValue))
            {
            return;
            }

        String style = inTag.getStyle();
        if (StringUtil.isSet(style))
            {
            style = style.trim();
            // Example: "color:red" plus "margin:0" gives "color:red;margin:0", and "color:red;"
            // plus "margin:0" gives the same.
            style += (style.endsWith(";") ? "" : ";") + inValue.trim();
            }
        else
            {
            style = inValue.trim();
            }
        inTag.setAttribute(CSS.STYLE, style);
        }
    }
