package com.dalvivex.css;

import com.dalvivex.html.HTMLTag;
import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.HTMLColor;
import com.dalvivex.html.attribute.VAlign;
import com.dalvivex.util.ColorUtil;
import com.dalvivex.util.HexUtil;
import com.dalvivex.util.StringBuilderPlus;
import com.dalvivex.util.StringUtil;
import com.dalvivex.util.collection.CollectionUtil;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A basic representation of a CSS style sheet. Currently, this class only supports inline styles,
 * and as such does not represent the full CSS specification. But, in the current implementation
 * basic CSS styling attributes can be applied to inline HTML elements.
 */
public class CSS
    {
    // ==========================================================================================
    // class constants
    // ==========================================================================================
    public static final String STYLE      = "style";
    /**
     * Each constant is a complete declaration ending in ';', so several can be concatenated
     * straight into a style attribute value.
     */
    public static final String BOLD       = "font-weight:bold;";
    public static final String ITALIC     = "font-style:italic;";
    public static final String SMALL_FONT = "font-size:small;";
    public static final String MONOSPACE  = "font-family:monospace;";
    public static final String SUPER      = "vertical-align:super;";

    // ==========================================================================================
    // instance vars
    // ==========================================================================================
    private List<CSSRule> mCSSRules;

    // ==========================================================================================
    // constructors
    // ==========================================================================================
    public CSS()
        {
        mCSSRules = new ArrayList<CSSRule>();
        }

    /**
     * After this constructor, as after the no-argument one, mCSSRules is never null.
     */
    public CSS(Reader inReader) throws IOException
        {
        // The whole reader is consumed here; parse errors in values surface from CSSDeclaration or
        // CSSMediaQuery, not from this method.
        mCSSRules = parse(inReader);
        }

    // ==========================================================================================
    // overrides
    // ==========================================================================================
    @Override
    public String toString()
        {
        // Returns an empty string when there are no rules. Otherwise each rule is written on its
        // own line, in insertion order.
        StringBuilderPlus buffer = new StringBuilderPlus();

        if (CollectionUtil.hasValues(getCSSRules()))
            {
            for (CSSRule rule : getCSSRules())
                {
                buffer.appendln(rule.toString());
                }
            }
        return buffer.toString();
        }

    // ==========================================================================================
    // public methods
    // ==========================================================================================
    public CSS addRule(CSSRule inRule)
        {
        if (null == mCSSRules)
            {
            mCSSRules = new ArrayList<CSSRule>();
            }
        mCSSRules.add(inRule);
        return this;
        }

    /**
     * Returns the internal list itself, so changes made through it change this stylesheet. It is
     * empty on a default-constructed instance with no rules added.
     */
    public List<CSSRule> getCSSRules()
        {
        return mCSSRules;
        }

    /**
     * Gets the CSS declarations for the passed inline HTML element.
     *
     * @param inHTML        An HTML element.
     * @param inMediaType   The media type declarations that should be fetched
     *
     * @return A list of CSS declarations
     */
    public List<CSSDeclaration> getCSSDeclarationsForHTMLTag(HTMLTag inHTML, CSSMediaType inMediaType)
        {
        // A rule's declarations are added once for each of its selectors that matches, so a rule
        // matched by two selectors contributes its declarations twice. Results follow rule order.
        List<CSSDeclaration> declarations = new ArrayList<CSSDeclaration>(5);

        for (CSSRule cssRule : mCSSRules)
            {
            // A null media type matches every rule (see CSSRule.appliesTo).
            if (cssRule.appliesTo(inMediaType))
                {
                for (CSSSelector selector : cssRule.getSelectors())
                    {
                    if (selector.appliesTo(inHTML))
                        {
                        if (CollectionUtil.hasValues(cssRule.getDeclarations()))
                            {
                            declarations.addAll(cssRule.getDeclarations());
                            }
                        }
                    }
                }
            }
        return declarations;
        }

    /**
     * Makes any non-inline styles that apply to the passed HTML tag, and any of its subtags, local
     * to the HTML element. This is achieved by adding the declaration string specified in the CSS
     * to the style attribute of the HTML.
     *
     * @param inHTML        An HTML tag
     * @param inMediaType   The media type declarations that should be fetched
     */
    public void localizeStyles(HTMLTag inHTML, CSSMediaType inMediaType)
        {
        // The rules are walked from last to first: each match is put before the style built so far.
        for (CSSRule cssRule : Lists.reverse(mCSSRules))
            {
            if (cssRule.appliesTo(inMediaType))
                {
                for (CSSSelector selector : cssRule.getSelectors())
                    {
                    if (selector.appliesTo(inHTML))
                        {
                        // The rule's declarations are set first and the tag's existing style is
                        // appended after them, so the existing inline declarations come later and
                        // win in the cascade; the rules' declarations keep the stylesheet's order.
                        String tagStyle = inHTML.getStyle();
                        inHTML.setStyle(cssRule.getDeclarationString());
                        if (StringUtil.isSet(tagStyle))
                            {
                            inHTML.addStyle(tagStyle);
                            }
                        }
                    }
                }
            }
        // Recurses depth-first; each subtag is matched against every rule on its own.
        List<HTMLTag> subtags = inHTML.getSubtags();
        if (CollectionUtil.hasValues(subtags))
            {
            for (HTMLTag subtag : subtags)
                {
                localizeStyles (subtag, inMediaType);
                }
            }
        }

    // ==========================================================================================
    // utilities
    // ==========================================================================================
    public static String color(HTMLColor inColor)
        {
        return CSSProperty.color + ":" + inColor + ";";
        }

    public static String color(String inColor)
        {
        // A leading '#' is added only when the value is bare hex and lacks one, e.g. "ff0000"
        // gives "color:#ff0000;". Values already starting with '#' are written unchanged.
        return CSSProperty.color + ":" + ((HexUtil.isHex(inColor) && !inColor.startsWith("#")) ? "#" : "") + inColor + ";";
        }

    public static String color(Color inColor)
        {
        return CSSProperty.color + ":#" + ColorUtil.colorToHex(inColor) + ";";
        }

    public static String bgColor(HTMLColor inColor)
        {
        return CSSProperty.background_color + ":" + inColor + ";";
        }

    public static String bgColor(String inColor)
        {
        return CSSProperty.background_color + ":" + ((HexUtil.isHex(inColor) && !inColor.startsWith("#")) ? "#" : "") + inColor + ";";
        }

    public static String bgColor(Color inColor)
        {
        return CSSProperty.background_color + ":#" + ColorUtil.colorToHex(inColor) + ";";
        }

    public static String fontSize(int inPtSize)
        {
        // For example, 12 gives a value of "12pt". Only whole numbers can be expressed here and in
        // fontSizeEm().
        return CSSProperty.font_size + ":" + inPtSize + "pt;";
        }

    public static String fontSizeEm(int inValue)
        {
        return CSSProperty.font_size + ":" + inValue + "em;";
        }

    public static String width(String inValue)
        {
        // The value is inserted verbatim, so the caller must include units, e.g. "100px" or "50%".
        return CSSProperty.width + ":" + inValue + ";";
        }

    public static String height(String inValue)
        {
        return CSSProperty.height + ":" + inValue + ";";
        }

    public static String textAlign(Align inValue)
        {
        return CSSProperty.text_align + ":" + inValue + ";";
        }

    public static String verticalAlign(VAlign inValue)
        {
        return CSSProperty.vertical_align + ":" + inValue + ";";
        }

    // ==========================================================================================
    // "private" methods
    // ==========================================================================================
    private List<CSSRule> parse(Reader inReader) throws IOException
        {
        // build up the model
        List<CSSRule>  cssRules           = new ArrayList<CSSRule>();
        // One rule collects every comma-separated selector before '{'. It is created at the first
        // ',' or '{' and finished at the matching '}'.
        CSSRule        currentCSSRule     = null;

        // parsing phase flags
        Set<CSSMediaQuery> currentMediaQueries = null;
        // Outside a comment, exactly one of the three parsing states below is true. Parsing starts
        // in the selector state.
        boolean inBlockComment    = false;
        boolean parsingMediaQueryList   = false;
        boolean parsingSelector   = true;
        boolean parsingDeclaration = false;

        // buffers to assist parsing
        StringBuilder mediaQueryListBuffer = new StringBuilder();
        StringBuilder selectorBuffer = new StringBuilder();
        StringBuilder declarationBuffer = new StringBuilder();

        // now start the actual parsing
        Character prevChar = null;
        // prevChar is null only before the first character, which is why the comment-opening test
        // checks it for null.
        int currentChar = -1;
        while ((currentChar = inReader.read()) != -1)
            {
            // check for a closing of a multi-line comment if we're currently in one
            if (inBlockComment)
                {
                if (currentChar == '/' && prevChar == '*')
                    {
                    // close of multi-line comment
                    inBlockComment = false;
                    }
                }
            else if (parsingMediaQueryList)
                {
                if (currentChar == '{')
                    {
                    // open curly bracket, so begin parsing selector
                    parsingSelector = true;
                    parsingMediaQueryList = false;

                    String[] mediaQueries = mediaQueryListBuffer.toString().split(",");
                    currentMediaQueries = new HashSet<CSSMediaQuery>(mediaQueries.length);
                    for (String mediaQueryString : mediaQueries)
                        {
                        currentMediaQueries.add(new CSSMediaQuery(mediaQueryString));
                        }
                    }
                else
                    {
                    mediaQueryListBuffer.append((char)currentChar);
                    }
                }
            else if (parsingSelector && currentChar == 'a' && selectorBuffer.toString().trim().equals("@medi"))
                {
                // start of an @media at-rule, so switch to parsing the media query list
                parsingSelector = false;
                // "@media" is recognized when the selector buffer holds "@medi" and an 'a'
                // arrives. The buffer is cleared so that the at-keyword never becomes a selector.
                parsingMediaQueryList = true;
                selectorBuffer.setLength(0);
                }
            // check for opening of a multi-line comment
            else if (currentChar == '*' && null != prevChar && prevChar == '/')
                {
                // open multiline comment, go into block comment mode and remove the last '/' char
                // that may have been added to the selector or declaration buffer

                inBlockComment = true;
                if (parsingSelector)
                    {
                    // The '/' was appended to the buffer on the previous character, so the buffer
                    // holds at least one character here.
                    selectorBuffer.setLength(selectorBuffer.length()-1);
                    }
                else if (parsingDeclaration)
                    {
                    declarationBuffer.setLength(declarationBuffer.length()-1);
                    }
                }
            else
                {
                // so not in a block comment and not parsing a media type; now build up the selector
                // or declaration, or transition from one state to the next (parsing selector to parsing
                // declaration on encountering an open curly bracket in the case of selector, and parsing
                // declaration to parsing selector on encountering a closed curly bracket in the case of
                // declaration

                if (parsingSelector)
                    {
                    if (currentChar == ',' || currentChar == '{')
                        {
                        // got a comma or a open curly bracket, so process selector
                        if (null == currentCSSRule)
                            {
                            // Every rule inside an @media block receives that block's queries,
                            // which are null outside any block.
                            currentCSSRule = new CSSRule().setMediaQueries(currentMediaQueries);
                            }
                        currentCSSRule.addSelector(new CSSSelector(selectorBuffer.toString().trim()));
                        selectorBuffer.setLength(0);
                        if (currentChar == '{')
                            {
                            parsingSelector = false;
                            parsingDeclaration = true;
                            }
                        }
                    else if (currentChar == '}' && CollectionUtil.hasValues(currentMediaQueries))
                        {
                        // got a closed curly bracket, and we're inside of a media block, time to exit that block
                        currentMediaQueries = null;
                        // A '}' seen while selecting inside an @media block closes the block.
                        // Outside a block, the '}' is kept as selector text.
                        mediaQueryListBuffer.setLength(0);
                        selectorBuffer.setLength(0);
                        }
                    else
                        {
                        selectorBuffer.append((char)currentChar);
                        }
                    }
                else if (parsingDeclaration)
                    {
                    // ';' ends one declaration, and '}' also ends the rule, so a last declaration
                    // with no ';' is still read.
                    if (currentChar == ';' || currentChar == '}')
                        {
                        // read in complete declaration, now create a CSSDeclaration for it
                        String declaration = declarationBuffer.toString().trim();
                        if (StringUtil.isSet(declaration))
                            {
                            String[] pieces = declaration.split(":", 2);
                            // Only text that splits into exactly two pieces becomes a declaration.
                            // The value keeps any further ':'; text with none at all is dropped.
                            if (2 == pieces.length)
                                {
                                CSSProperty cssProperty = CSSProperty.valueOf(pieces[0].trim());
                                currentCSSRule.addDeclaration(new CSSDeclaration(cssProperty, pieces[1]));
                                }
                            declarationBuffer.setLength(0);
                            }

                        if (currentChar == '}')
                            {
                            parsingSelector       = true;
                            parsingDeclaration    = false;
                            // A rule is added only at its closing '}'. If the input ends before
                            // it, that rule is discarded.
                            cssRules.add(currentCSSRule);
                            currentCSSRule = null;
                            }
                        }
                    else
                        {
                        declarationBuffer.append((char)currentChar);
                        }
                    }
                }
            prevChar = (char)currentChar;
            }

        return cssRules;
        }
    }
