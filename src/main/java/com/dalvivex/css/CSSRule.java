/*
 * Models one CSS rule as an optional set of media queries, a list of selectors and a list of
 * declarations. Each is created lazily by its add method, so any of them may be null until first
 * used. The string constructor hands parsing to CSS and takes the selectors and declarations of
 * the one rule it yields. appliesTo filters rules by media type, getDeclarationString flattens the
 * declarations into an inline style value, and toString writes the rule back as stylesheet text,
 * wrapped in an @media block when media queries are present.
 */
package com.dalvivex.css;

import com.dalvivex.util.StringBuilderPlus;
import com.dalvivex.util.StringUtil;
import com.dalvivex.util.collection.CollectionUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A representation of a CSS rule, which can have one or more media queries, one or more
 * selectors, and one or more declarations. When part of a stylesheet which contains multiple
 * rules, one or more selectors for a given rule indicate what HTML elements the
 * declarations will be applied to. When there are multiples selectors in a CSS rule,
 * the rule applies if ANY of the selectors apply to a given element (similar to a CSS-specific
 * version of the OR boolean operator).
 */
public class CSSRule
    {
    // =================================================================================================
    // instance vars
    // =================================================================================================
    private Set<CSSMediaQuery> mMediaQueries;
    /**
     * Null until addSelector runs or a constructor assigns it.
     */
    private List<CSSSelector> mSelectors;
    private List<CSSDeclaration> mDeclarations;

    // =================================================================================================
    // constructors
    // =================================================================================================
    public CSSRule()
        {
        }

    public CSSRule(String inRuleString)
        {
        List<CSSRule> cssRules;
        try
            {
            // The text must be a complete rule with braces, such as "p { color: red }", because
            // CSS adds a rule to its list only when it reaches the closing '}'.
            cssRules = new CSS(new StringReader(inRuleString)).getCSSRules();
            }
        catch (IOException e)
            {
            throw new RuntimeException(e);
            }

        // Both zero rules and several rules are rejected.
        if (cssRules.size() != 1)
            {
            throw new RuntimeException("Only a single CSS rule can be passed to the CSSRule constructor!");
            }

        // Only the selectors and declarations are taken from the parsed rule, and its lists are
        // shared rather than copied; the parsed rule's media queries are not carried over.
        mSelectors = cssRules.get(0).getSelectors();
        mDeclarations = cssRules.get(0).getDeclarations();
        }

    public CSSRule(List<CSSSelector> inSelectors, List<CSSDeclaration> inDeclarations)
        {
        // The caller's lists are stored as given, so addSelector and addDeclaration later append
        // to those same lists.
        mSelectors = inSelectors;
        mDeclarations = inDeclarations;
        }

    // =================================================================================================
    // overrides
    // =================================================================================================
    @Override
    public String toString()
        {
        StringBuilderPlus buffer = new StringBuilderPlus();

        String indent = "";
        if (CollectionUtil.hasValues(mMediaQueries))
            {
            buffer.append("@media ");
            buffer.append(StringUtil.join(mMediaQueries, ", "));
            buffer.appendln(" {");
            // Inside an @media block, the selector line and the closing brace are shifted right by
            // one space.
            indent = " ";
            }

        if (CollectionUtil.hasValues(mSelectors))
            {
            buffer.append(indent + StringUtil.join(mSelectors, ", "));
            buffer.appendln(" {");
            buffer.append(indent + " ");
            if (CollectionUtil.hasValues(mDeclarations))
                {
                // Every declaration after the first starts on a new line with two spaces plus the
                // media indent, and appendln adds the final ';' after the last declaration.
                buffer.append(StringUtil.join(mDeclarations, ";\n  " + indent));
                buffer.appendln(";");
                }
            buffer.appendln(indent + "}");
            }

        if (CollectionUtil.hasValues(mMediaQueries))
            {
            buffer.appendln("}");
            }

        return buffer.toString();
        }

    // =================================================================================================
    // instance methods
    // =================================================================================================
    public String getDeclarationString()
        {
        String declarationString = "";
        if (CollectionUtil.hasValues(mDeclarations))
            {
            // Yields text such as "color:red; width:5px" with no trailing semicolon.
            // CSS.localizeStyles sets this as a tag's style attribute, and an empty string results
            // when there are no declarations.
            declarationString = StringUtil.join(mDeclarations, "; ");
            }
        return declarationString;
        }

    // convenience method
    public CSSRule setMediaType(CSSMediaType inValue)
        {
        // The set is cleared rather than replaced, so after this call it holds only the single new
        // query that carries just a media type.
        if (null != mMediaQueries)
            {
            mMediaQueries.clear();
            }
        this.addMediaQuery(new CSSMediaQuery().setMediaType(inValue));
        return this;
        }

    public CSSRule setMediaQueries(Collection<CSSMediaQuery> inValue)
        {
        // Null or empty input sets the queries to null and discards any existing ones. Non-empty
        // input is added to the existing queries rather than replacing them. CSS.parse passes null
        // for rules outside an @media block.
        if (!CollectionUtil.hasValues(inValue))
            {
            mMediaQueries = null;
            }
        else
            {
            for (CSSMediaQuery mediaQuery : inValue)
                {
                addMediaQuery(mediaQuery);
                }
            }
        return this;
        }

    public CSSRule addMediaQuery(CSSMediaQuery inValue)
        {
        if (null == mMediaQueries)
            {
            // CSSMediaQuery does not override equals, so the set removes a duplicate only when the
            // very same instance is added twice.
            mMediaQueries = new HashSet<CSSMediaQuery>(2);
            }
        mMediaQueries.add(inValue);
        return this;
        }

    public boolean appliesTo(CSSMediaType inValue)
        {
        // A null media type, or a rule with no media queries, always applies. Otherwise one
        // matching query is enough, and a query with no media type matches any type: with queries
        // {print}, appliesTo(screen) is false and appliesTo(print) is true.
        boolean applies = true;
        if (inValue != null && mMediaQueries != null)
            {
            applies = false;
            for (CSSMediaQuery mediaQuery : mMediaQueries)
                {
                if (null == mediaQuery.getMediaType() || mediaQuery.getMediaType().equals(inValue))
                    {
                    applies = true;
                    break;
                    }
                }
            }
        return applies;
        }
    /**
     * Returns the internal set itself, which may be null.
     */
    public Set<CSSMediaQuery> getMediaQueries() { return mMediaQueries; }

    public CSSRule addSelector(CSSSelector inValue)
        {
        if (null == mSelectors)
            {
            mSelectors = new ArrayList<CSSSelector>(5);
            }
        mSelectors.add(inValue);
        return this;
        }
    /**
     * Returns the internal list, which is null until a selector is added or assigned.
     */
    public List<CSSSelector> getSelectors() { return mSelectors; }

    public CSSRule addDeclaration(CSSDeclaration inValue)
        {
        if (null == mDeclarations)
            {
            mDeclarations = new ArrayList<CSSDeclaration>(10);
            }
        mDeclarations.add(inValue);
        return this;
        }
    /**
     * Returns the internal list, which is null until a declaration is added or assigned.
     */
    public List<CSSDeclaration> getDeclarations() { return mDeclarations; }
    }
