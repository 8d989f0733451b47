/*
 * Supplies one shared translation table, created lazily on the first getInstance call, that passes
 * every lookup to the human codon table.
 */
package com.dalvivex.bio.seq.translation;

/**
 * The standard translation table.
 */
public class StandardTranslationTable implements TranslationTable
{
    private CodonTable mCodonTable = CodonTable.HUMAN;

    // singleton instance
    private static StandardTranslationTable sInstance;

    //----------------------------------------------------------------
    private StandardTranslationTable()
    //----------------------------------------------------------------
    {
        // constructor is private by design
    }

    //----------------------------------------------------------------
    public static synchronized StandardTranslationTable getInstance()
    //----------------------------------------------------------------
    {
        // getInstance is synchronized, so concurrent first calls create only one instance.
        if (null == sInstance)
        {
            sInstance = new StandardTranslationTable();
        }

        return sInstance;
    }

    //----------------------------------------------------------------
    public char translateCodon(String inCodon)
    //----------------------------------------------------------------
    {
        // Unknown triplets give 'X'; input that is not exactly three characters long throws.
        return mCodonTable.translateCodon(inCodon);
    }
}
