package com.dalvivex.css;

/**
 * An exception that indicates an error occurs with the CSS utility classes.
 *
 */
public class CSSException extends RuntimeException
    {
    /**
     * Unchecked, so callers of the parsing code need not declare it.
     */
    public CSSException(String inMessage)
        {
        super(inMessage);
        }

    public CSSException(String inMessage, Throwable inException)
        {
        super(inMessage, inException);
        }

    public CSSException(Throwable inException)
        {
        super(inException);
        }
    }
