package com.dalvivex.bio;

import java.util.HashMap;

/**
 * Background frequency of each amino acid (e.g. in a proteome); an absent residue maps to null.
 */
public class AminoAcidFreqTable extends HashMap<AminoAcid, Float>
{
}
