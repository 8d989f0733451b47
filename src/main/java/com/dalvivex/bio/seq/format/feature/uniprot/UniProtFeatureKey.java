/*
 * Keeps one shared UniProtFeatureKey object for each feature-key name, and gives each known key a
 * human-readable description. Every constructor call registers the new object in a static map
 * under its name, so the constants below fill the map when the class is initialized. valueOf looks
 * a name up in that map. On a miss it creates, registers and warns about a new key, so each name
 * maps to a single instance. values exposes the map's contents, including keys added later through
 * valueOf.
 */
package com.dalvivex.bio.seq.format.feature.uniprot;

import com.dalvivex.bio.seq.format.GenBank;
import com.dalvivex.bio.seq.format.feature.FeatureKey;
import com.dalvivex.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UniProtFeatureKey
	implements FeatureKey
{
	/**
	 * The key text exactly as given. It is used as the map key and as the result of name() and
	 * toString().
	 */
	private String mName;
	
	// description of name (not intended as part of name value)
	private String mDescription;
	
	/**
	 * Must stay declared above the constants. Static fields are initialized in textual order, so a
	 * map initialized after them would still be null when their constructors call put during class
	 * initialization. Entries are never removed.
	 */
	private static Map<String, UniProtFeatureKey> sUniqueMap = new HashMap<String, UniProtFeatureKey>();
	


	// VALID NAMES ////////////////////////////////////////////////////////////
	public static final UniProtFeatureKey ACT_SITE = new UniProtFeatureKey("ACT_SITE").setDescription("Amino acid(s) involved in the activity of an enzyme");
	public static final UniProtFeatureKey BINDING = new UniProtFeatureKey("BINDING").setDescription("Binding site for any chemical group (co-enzyme, prosthetic group, etc.)");
	public static final UniProtFeatureKey CA_BIND = new UniProtFeatureKey("CA_BIND").setDescription("Extent of a calcium-binding region");
	public static final UniProtFeatureKey CARBOHYD = new UniProtFeatureKey("CARBOHYD").setDescription("Glycosylation site");
	public static final UniProtFeatureKey CHAIN = new UniProtFeatureKey("CHAIN").setDescription("Extent of a polypeptide chain in the mature protein");
	public static final UniProtFeatureKey COILED = new UniProtFeatureKey("COILED").setDescription("Extent of a coiled-coil region");
	public static final UniProtFeatureKey COMPBIAS = new UniProtFeatureKey("COMPBIAS").setDescription("Extent of a compositionally biased region");
	public static final UniProtFeatureKey CONFLICT = new UniProtFeatureKey("CONFLICT").setDescription("Different sources report differing sequences");
	public static final UniProtFeatureKey CROSSLNK = new UniProtFeatureKey("CROSSLNK").setDescription("Posttranslationally formed amino acid bonds");
	public static final UniProtFeatureKey DISULFID = new UniProtFeatureKey("DISULFID").setDescription("Disulfide bond");
	public static final UniProtFeatureKey DNA_BIND = new UniProtFeatureKey("DNA_BIND").setDescription("Extent of a DNA-binding region");
	public static final UniProtFeatureKey DOMAIN = new UniProtFeatureKey("DOMAIN").setDescription("Extent of a domain, which is defined as a specific combination of secondary structures organized into a characteristic three-dimensional structure or fold");
	public static final UniProtFeatureKey HELIX = new UniProtFeatureKey("HELIX").setDescription("Secondary structure: alpha helix");
	public static final UniProtFeatureKey INIT_MET = new UniProtFeatureKey("INIT_MET").setDescription("Initiator methionine");
	public static final UniProtFeatureKey INTRAMEM = new UniProtFeatureKey("INTRAMEM").setDescription("Extent of a region located in a membrane without crossing it");
	public static final UniProtFeatureKey LIPID = new UniProtFeatureKey("LIPID").setDescription("Covalent binding of a lipid moiety");
	public static final UniProtFeatureKey METAL  = new UniProtFeatureKey("METAL").setDescription("Binding site for a metal ion");
	public static final UniProtFeatureKey MOD_RES  = new UniProtFeatureKey("MOD_RES").setDescription("Posttranslational modification of a residue");
	public static final UniProtFeatureKey MOTIF  = new UniProtFeatureKey("MOTIF").setDescription("Short (up to 20 amino acids) sequence motif of biological interest");
	public static final UniProtFeatureKey MUTAGEN  = new UniProtFeatureKey("MUTAGEN").setDescription("Site which has been experimentally altered by mutagenesis");
	public static final UniProtFeatureKey NON_CONS = new UniProtFeatureKey("NON_CONS").setDescription("Non-consecutive residues");
	public static final UniProtFeatureKey NON_STD = new UniProtFeatureKey("NON_STD").setDescription("Non-standard amino acid");
	public static final UniProtFeatureKey NON_TER = new UniProtFeatureKey("NON_TER").setDescription("The residue at an extremity of the sequence is not the terminal residue");
	public static final UniProtFeatureKey NP_BIND = new UniProtFeatureKey("NP_BIND").setDescription("Extent of a nucleotide phosphate-binding region");
	public static final UniProtFeatureKey PEPTIDE = new UniProtFeatureKey("PEPTIDE").setDescription("Extent of a released active peptide");
	public static final UniProtFeatureKey PROPEP = new UniProtFeatureKey("PROPEP").setDescription("Extent of a propeptide");
	public static final UniProtFeatureKey REGION = new UniProtFeatureKey("REGION").setDescription("Extent of a region of interest in the sequence");
	public static final UniProtFeatureKey REPEAT = new UniProtFeatureKey("REPEAT").setDescription("Extent of an internal sequence repetition");
	public static final UniProtFeatureKey SIGNAL = new UniProtFeatureKey("SIGNAL").setDescription("Extent of a signal sequence (prepeptide)");
	public static final UniProtFeatureKey SITE = new UniProtFeatureKey("SITE").setDescription("Any interesting single amino-acid site on the sequence, that is not defined by another feature key. It can also apply to an amino acid bond which is represented by the positions of the two flanking amino acids");
	public static final UniProtFeatureKey STRAND = new UniProtFeatureKey("STRAND").setDescription("Secondary structure: beta strand");
	public static final UniProtFeatureKey TOPO_DOM = new UniProtFeatureKey("TOPO_DOM").setDescription("Topological domain");
	public static final UniProtFeatureKey TRANSIT = new UniProtFeatureKey("TRANSIT").setDescription("Extent of a transit peptide (mitochondrion, chloroplast, thylakoid, cyanelle, peroxisome etc.)");
	public static final UniProtFeatureKey TRANSMEM = new UniProtFeatureKey("TRANSMEM").setDescription("Extent of a transmembrane region");
	public static final UniProtFeatureKey TURN = new UniProtFeatureKey("TURN").setDescription("Secondary structure: turn");
	public static final UniProtFeatureKey UNSURE = new UniProtFeatureKey("UNSURE").setDescription("Uncertainties in the sequence");
	public static final UniProtFeatureKey VAR_SEQ = new UniProtFeatureKey("VAR_SEQ").setDescription("Description of sequence variants produced by alternative splicing, alternative promoter usage, alternative initiation and ribosomal frameshifting");
	public static final UniProtFeatureKey VARIANT = new UniProtFeatureKey("VARIANT").setDescription("Authors report that sequence variants exist");
	public static final UniProtFeatureKey ZN_FING = new UniProtFeatureKey("ZN_FING").setDescription("Extent of a zinc finger region");
	//////////////////////////////////////////////////////////////////////////////
	


	// ctor (no public access to avoid accidental instance creation - use valueOf())
	private UniProtFeatureKey(String inName)
	{
		mName = inName;
		
		// store this instance in static map
		sUniqueMap.put(mName, this);
	}
	
	
	/**
	 * Returns the registered key for a name, so repeated calls with the same text give the same
	 * object. Since equals is not overridden here, keys compare by identity.
	 */
	public static UniProtFeatureKey valueOf(String inValue)
	{
		// The lookup is exact and case-sensitive: "helix" misses HELIX and becomes a separate key.
		// A null name misses at first, and the constructor then stores the new key under HashMap's
		// null key.
		UniProtFeatureKey lRetval = sUniqueMap.get(inValue);
		
		if (null == lRetval)
		{
			// if value is passed that we don't recognize, just create it, but warn the user
			lRetval = new UniProtFeatureKey(inValue);
			// Logged only the first time a name is seen, because the constructor has already
			// registered the new key. For example, calling valueOf("FOO") twice logs one warning
			// and returns the same object both times.
			GenBank.getLogger().warning(StringUtil.singleQuote(inValue) + " is not a recognized UniProt feature key!");
		}
		
		return lRetval;
	}
	
	public static Collection<UniProtFeatureKey> values()
	{
		// This is the map's live values view, not a copy, so it grows when valueOf registers an
		// unknown name. HashMap gives no particular iteration order, so it is not the declaration
		// order.
		return sUniqueMap.values();
	}

	
	/**
	 * Returns the raw key text, such as "CHAIN". The description is stored separately and is never
	 * part of it.
	 */
	@Override
	public String name()
	{
		return mName;
	}


	/**
	 * Same text as name(), which is what UniProtFeature.toString prints for a feature.
	 */
	@Override
	public String toString()
	{
		return name();
	}
	
	
	/**
	 * Private and chained so that descriptions can only be attached in the constant declarations
	 * above. Keys created by valueOf keep a null description.
	 */
	private UniProtFeatureKey setDescription(String inValue) { mDescription = inValue; return this; }
	/**
	 * Null for any key that came from valueOf rather than from a declared constant.
	 */
	@Override
	public String getDescription() { return mDescription; }

}
