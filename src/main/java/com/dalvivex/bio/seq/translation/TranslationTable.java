package com.dalvivex.bio.seq.translation;

/**
 * Translates codons into amino acids.
 */
public interface TranslationTable
{
    //----------------------------------------------------------------
    public char translateCodon(String inCodon);
    //----------------------------------------------------------------
}
