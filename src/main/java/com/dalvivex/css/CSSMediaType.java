package com.dalvivex.css;

/**
 * Represents the 10 media types specified in the CSS level 2.1 specification.
 *
 * <p>The enum values are lower case to match how CSS media types are listed
 * as part of a stylesheet.
 */
public enum CSSMediaType
    {
    /**
     * The constant names are matched case-insensitively by CSSMediaQuery and printed as written by
     * toString.
     */
    all, aural, braille, embossed, handheld, print, projection, screen, tty, tv
    }
