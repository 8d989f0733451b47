/*
 * Unchecked exception for translation failures, carrying a message, a cause or both.
 */
package com.dalvivex.bio.seq.translation;

/**
 * Extends RuntimeException, so callers need not catch or declare it, although translate lists it
 * in its throws clause.
 */
public class TranslationException extends RuntimeException
{
    //----------------------------------------------------------------
    public TranslationException(String inMessage)
    //----------------------------------------------------------------
    {
        super(inMessage);
    }

    //----------------------------------------------------------------
    public TranslationException(String inMessage, Throwable inException)
    //----------------------------------------------------------------
    {
        super(inMessage, inException);
    }

    //----------------------------------------------------------------
    public TranslationException(Throwable inException)
    //----------------------------------------------------------------
    {
        super(inException);
    }
}
