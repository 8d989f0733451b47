package com.dalvivex.css;

import com.dalvivex.util.StringBuilderPlus;
import com.dalvivex.util.StringUtil;
import com.dalvivex.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Models a CSS media query as presented by the @media at-rule that precedes selectors in a
 * block that contains the selectors and declarations. A media query indicates which types
 * of devices a given set of CSS selectors/declarations applies to.
 *
 * <p>A CSS media query is composed of an optional <code>flag</code> (one of <code>ONLY</code> or
 * <code>NOT</code>), a <code>media type</code> (a value from the {@link CSSMediaType} enumeration),
 * and zero or more CSS media expressions.</p>
 *
 * <p>Some examples:</p>
 * <br />
 * <pre><code>
 * // CSS rules that apply to visual displays (e.g., screens, projectors)
 * @media screen, projection {
 *     CSS rules here...
 * }
 *
 * // CSS rules that do not apply to visual displays
 * @media not screen {
 *     CSS rules here...
 * }
 *
 * // CSS rules that apply to visual displays at a resolution lower than 300 DPI
 * @media screen and (max-resolution: 300dpi) {
 *     CSS rules here...
 * }
 * </code></pre>
 *
 * <p>Note that <code>max-resolution</code> in the example above is a media
 * <a href="http://www.w3.org/TR/2012/REC-css3-mediaqueries-20120619/#media1">feature</a>; media features
 * can be prefixed with <code>min-</code> (meaning the given resolution should be the minimum match) or
 * a <code>max-</code> (meaning the given resolution should be the maximum match).</p>
 *
 * <p>For technical details on CSS media queries, see the
 * <a href="http://www.w3.org/TR/2012/REC-css3-mediaqueries-20120619/">W3C Media Queries</a>
 * specification and the excellent Wikipedia
 * <a href="http://en.wikipedia.org/wiki/Media_queries">article</a> on this subject.</p>
 */
public class CSSMediaQuery
    {
    // =================================================================================================
    // enums
    // =================================================================================================
    public enum Flag { ONLY, NOT }

    // =================================================================================================
    // instance vars
    // =================================================================================================
    private Flag mFlag;
    private CSSMediaType mMediaType;
    private List<String> mExpressions;

    // =================================================================================================
    // constructors
    // =================================================================================================
    public CSSMediaQuery()
        {
        }

    /**
     * Null or blank input leaves the flag, the media type and the expressions all null. Any
     * failure is rethrown as a CSSException.
     */
    public CSSMediaQuery(String inStringValue)
        {
        parse(inStringValue);
        }

    // =================================================================================================
    // getters / setters
    // =================================================================================================
    public CSSMediaQuery setFlag(Flag inValue)
        {
        mFlag = inValue;
        return this;
        }

    public CSSMediaQuery setMediaType(CSSMediaType inValue)
        {
        mMediaType = inValue;
        return this;
        }
    public CSSMediaType getMediaType() { return mMediaType; }

    public CSSMediaQuery addExpression(String inValue)
        {
        if (null == mExpressions)
            {
            mExpressions = new ArrayList<String>(4);
            }
        mExpressions.add(inValue);
        return this;
        }
    public List<String> getExpressions() { return mExpressions; }

    // =================================================================================================
    // overrides
    // =================================================================================================
    @Override
    public String toString()
        {
        // Written as flag, type and expressions joined by spaces. The flag prints as its enum
        // name, e.g. "NOT", and the "and" separators are not written back. For example, parsing
        // "not screen and (max-resolution: 300dpi)" prints "NOT screen (max-resolution: 300dpi)".
        StringBuilderPlus buffer = new StringBuilderPlus().setDelimiter(" ");

        if (null != mFlag)
            {
            buffer.append(mFlag);
            }
        if (null != mMediaType)
            {
            buffer.delimitedAppend(mMediaType);
            }
        if (CollectionUtil.hasValues(mExpressions))
            {
            for (String expression : mExpressions)
                {
                buffer.delimitedAppend(expression);
                }
            }
        return buffer.toString();
        }

    // =================================================================================================
    // instance methods
    // =================================================================================================
    private void parse(String inStringValue) throws CSSException
        {
        try
            {
            if (StringUtil.isSet(inStringValue))
                {
                String stringValue = inStringValue.trim();

                // first check for flag
                int firstSpaceIndex = stringValue.indexOf(" ");
                // A query with no space has no flag. A lone "only" or "not" is therefore treated
                // as the media type token, and then as an expression.
                if (firstSpaceIndex > 0)
                    {
                    String token = stringValue.substring(0, firstSpaceIndex);
                    for (Flag flag : Flag.values())
                        {
                        if (token.equalsIgnoreCase(flag.name()))
                            {
                            // got the flag
                            setFlag(flag);
                            // The flag is matched case-insensitively, and only when it is the
                            // first word.
                            stringValue = stringValue.substring(firstSpaceIndex).trim();
                            break;
                            }
                        }
                    }

                // get media type if it's set
                firstSpaceIndex = stringValue.indexOf(" ");
                String token;
                if (firstSpaceIndex > 0)
                    {
                    token = stringValue.substring(0, firstSpaceIndex);
                    }
                else
                    {
                    token = stringValue;
                    }

                for (CSSMediaType mediaType : CSSMediaType.values())
                    {
                    // The media type is matched case-insensitively. When nothing matches,
                    // mMediaType stays null and the token stays in the expression text. For
                    // example, "(min-width: 500px)" becomes a single expression with no type.
                    // CSSRule.appliesTo treats a query with no type as matching any type.
                    if (token.equalsIgnoreCase(mediaType.name()))
                        {
                        // got media type
                        setMediaType(mediaType);
                        // When the type is the whole remaining string, nothing is left over for
                        // expressions.
                        if (stringValue.length() > token.length())
                            {
                            stringValue = stringValue.substring(token.length()).trim();
                            }
                        else
                            {
                            stringValue = "";
                            }
                        break;
                        }
                    }

                // at this point still have the "and (...) AND (...)" remaining, so we want to split on
                // the occurrences of "AND" and then add the rest as Strings to each element
                String[] expressionStrings = stringValue.split("\\b(?i)AND\\b");
                // The split is case-insensitive and only on the whole word "and", so words such as
                // "band" stay intact. The leading "and" leaves an empty first piece, which is
                // skipped.
                for (String expressionString : expressionStrings)
                    {
                    if (StringUtil.isSet(expressionString))
                        {
                        addExpression(expressionString.trim());
                        }
                    }
                }
            }
        catch (Exception e)
            {
            // Every exception, including runtime ones from the string handling, is wrapped as a
            // CSSException.
            throw new CSSException(e);
            }
        }
    }
