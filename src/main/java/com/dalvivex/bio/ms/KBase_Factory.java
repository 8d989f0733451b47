package com.dalvivex.bio.ms;

import com.dalvivex.bio.AminoAcid;
import com.dalvivex.bio.AminoAcidSet;
import com.dalvivex.bio.Element;
import com.dalvivex.bio.OrganicMatter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The knowledge base: modifier dictionaries keyed by symbol (general add-ons, O- and N-linked
 * glycan residues, fragments, neutral losses) and the residue dictionary (upper-case one-letter
 * code to the residue of the default amino acid set). Masses come from elemental formulas.
 */
public class KBase_Factory {
	/**
	 * LinkedHashMap keeps insertion order, and a second put under the same symbol replaces the
	 * first entry.
	 */
	public static Map<String, Modifier> sAddonDictionary = new LinkedHashMap<String, Modifier>();
	public static Map<String, Modifier> sO_Dictionary = new LinkedHashMap<String, Modifier>();
	public static Map<String, Modifier> sN_Dictionary = new LinkedHashMap<String, Modifier>();
	public static Map<String, Modifier> sFragmentDictionary = new LinkedHashMap<String, Modifier>();
	public static Map<String, Modifier> sNeuLossDictionary = new LinkedHashMap<String, Modifier>();

	/**
	 * Field initializers and static blocks run in textual order, so the residue dictionary is
	 * built before the modifier dictionaries are filled.
	 */
	public static Map<Character, ? extends OrganicMatter> sResidueDictionary = buildResidueDictionary();

	static {
		// general add-ons; each bonded cysteine of a disulfide loses one H
		put(sAddonDictionary, "SS", "Disulfide bond (per Cys)", "other", "H", -1);
		put(sAddonDictionary, "Ac", "Acetylation", "other", "C", 2, "H", 2, "O", 1);
		put(sAddonDictionary, "Me", "Methylation", "other", "C", 1, "H", 2);
		put(sAddonDictionary, "Ox", "Oxidation", "other", "O", 1);
		put(sAddonDictionary, "Phos", "Phosphorylation", "other", "H", 1, "P", 1, "O", 3);
		put(sAddonDictionary, "Amid", "Amidation", "other", "H", 1, "N", 1, "O", -1);

		// glycan residues, O- and N-linked
		for (Map<String, Modifier> dictionary : Arrays.asList(sO_Dictionary, sN_Dictionary)) {
			// The O- and N-linked dictionaries get separate Modifier objects with the same symbols
			// and masses; only the type differs.
			String type = (dictionary == sO_Dictionary ? "olinked" : "nlinked");
			put(dictionary, "Hex", "Hexose", type, "C", 6, "H", 10, "O", 5);
			put(dictionary, "HexNAc", "N-Acetylhexosamine", type, "C", 8, "H", 13, "N", 1, "O", 5);
			put(dictionary, "dHex", "Deoxyhexose", type, "C", 6, "H", 10, "O", 4);
			put(dictionary, "SA", "N-Acetylneuraminic acid (NeuAc)", type, "C", 11, "H", 17, "N", 1, "O", 8);
			put(dictionary, "NeuGc", "N-Glycolylneuraminic acid", type, "C", 11, "H", 17, "N", 1, "O", 9);
		}

		// neutral losses
		put(sNeuLossDictionary, "H2O", "Loss of water", "other", "H", -2, "O", -1);
		put(sNeuLossDictionary, "NH3", "Loss of ammonia", "other", "N", -1, "H", -3);
	}

	/** The modifier of the symbol from the first dictionary holding it (SS... as SS); null if unknown. */
	public static Modifier lookupModifier(String inSymbol) {
		if (null == inSymbol) {
			return null;
		}

		// Any symbol starting with "SS" resolves to the disulfide entry, e.g. "SS2". Dictionaries
		// are searched in this order, so "Hex" returns the O-linked entry.
		String key = (inSymbol.startsWith("SS") ? "SS" : inSymbol);
		for (Map<String, Modifier> dictionary : Arrays.asList(sAddonDictionary, sO_Dictionary, sN_Dictionary,
				sFragmentDictionary, sNeuLossDictionary)) {
			Modifier mod = dictionary.get(key);
			if (mod != null) {
				return mod;
			}
		}

		return null;
	}

	private static Map<Character, AminoAcid> buildResidueDictionary() {
		Map<Character, AminoAcid> map = new HashMap<Character, AminoAcid>();
		for (Iterator<AminoAcid> iter = AminoAcidSet.DEFAULT.aaIterator(); iter.hasNext();) {
			AminoAcid aa = iter.next();
			// Keys are upper-cased, so two amino acids with the same upper-cased code leave only
			// the one iterated last.
			map.put(Character.toUpperCase(aa.getOneLetterCode()), aa);
		}

		return map;
	}

	// inFormula: element symbol, count, element symbol, count, ...
	private static void put(Map<String, Modifier> inDictionary, String inSymbol, String inName, String inType, Object... inFormula) {
		double mono = 0;
		double avg = 0;
		// The pairs are summed count times element mass, e.g. Ac = 2×C + 2×H + 1×O. Negative
		// counts subtract, as in the neutral losses. An odd-length formula or a non-Integer count
		// throws.
		for (int i = 0; i < inFormula.length; i += 2) {
			Element element = toElement((String) inFormula[i]);
			int count = (Integer) inFormula[i + 1];
			mono += count * element.getMonoisotopicMass();
			avg += count * element.getAverageMass();
		}

		Modifier mod = new Modifier();
		mod.setSymbol(inSymbol).setType(inType).setName(inName);
		mod.setMonoisotopicMass(mono).setAverageMass(avg);
		// A repeated symbol overwrites the earlier modifier in that dictionary.
		inDictionary.put(inSymbol, mod);
	}

	private static Element toElement(String inSymbol) {
		for (Element element : Element.values()) {
			if (element.getSymbol().equals(inSymbol)) {
				return element;
			}
		}

		// Thrown while the class initializes, this surfaces as ExceptionInInitializerError.
		throw new IllegalArgumentException("Unknown element " + inSymbol + "!");
	}
}
