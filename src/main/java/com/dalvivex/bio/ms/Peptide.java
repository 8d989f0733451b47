/*
 * Holds one chain of a protein: its start position, flanking residues, status and uncleaved count,
 * and a list of add-ons (modifier sets at absolute locations). The chain round-trips through a
 * "Peptide" XML tag. The XML constructor reads exactly what toXMLNode writes: nStart, preN and
 * postC attributes, then an AddOns tag whose AddOn children carry location and upTo and hold
 * Modifier children with symbol, name, type, masses and occupancy. clone gives each copy its own
 * add-on list, and compareTo orders chains by start position.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.xml.XMLNode;
import com.dalvivex.xml.XMLTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One chain of a Protein: a sequence starting at an absolute position (NStart, 1-based), its
 * flanking residues (" " marks a terminus) and its add-ons, whose locations are absolute.
 */
public class Peptide extends BioAA implements Comparable<Peptide> {
	private Protein mParentProtein;
	private int mNStart = 1;
	private String mPreN = " ";
	private String mPostC = " ";
	private boolean mStatus = true;
	private int mUncleaved;
	private String mInput;
	private List<ModifierSet> mAddOns = new ArrayList<ModifierSet>();

	public Peptide() {
	}

	/** Reads the tag written by toXMLNode. */
	public Peptide(XMLNode inXML) {
		super(inXML);
		if (!inXML.getTagName().equals("Peptide")) {
			throw new RuntimeException("Cannot construct a " + getClass().getSimpleName() + " from a " + inXML.getTagName() + " tag!");
		}

		// Missing attributes keep the defaults, NStart 1 and " " for both flanks; preN and postC
		// go through the setters, so an empty attribute also becomes " ".
		if (inXML.getAttributeValue("nStart") != null) {
			mNStart = Integer.parseInt(inXML.getAttributeValue("nStart"));
		}
		if (inXML.getAttributeValue("preN") != null) {
			setPreN(inXML.getAttributeValue("preN"));
		}
		if (inXML.getAttributeValue("postC") != null) {
			setPostC(inXML.getAttributeValue("postC"));
		}

		XMLNode addOnsTag = inXML.getOptionalSubtagByName("AddOns");
		if (addOnsTag != null) {
			for (XMLNode addOnTag : addOnsTag.getXMLNodeSubtags()) {
				ModifierSet mods = new ModifierSet();
				// location and upTo are required here: Integer.parseInt throws
				// NumberFormatException on a missing or non-numeric attribute.
				mods.setLocation(Integer.parseInt(addOnTag.getAttributeValue("location")));
				mods.setUpTo(Integer.parseInt(addOnTag.getAttributeValue("upTo")));
				for (XMLNode modTag : addOnTag.getXMLNodeSubtags()) {
					Modifier mod = new Modifier();
					mod.setSymbol(modTag.getAttributeValue("symbol"));
					mod.setName(modTag.getAttributeValue("name"));
					mod.setType(modTag.getAttributeValue("type"));
					// Masses and occupancy are optional, and a missing attribute leaves the value
					// null rather than 0, matching toXMLNode, which skips null values.
					mod.setMonoisotopicMass(toDouble(modTag.getAttributeValue("mono")));
					mod.setAverageMass(toDouble(modTag.getAttributeValue("avg")));
					String occupancy = modTag.getAttributeValue("occupancy");
					mod.setOccupancy(occupancy != null ? Float.valueOf(occupancy) : null);
					mods.addModifier(mod);
				}
				mAddOns.add(mods);
			}
		}
	}

	/** A deep copy: each add-on is cloned too. */
	@Override
	public Peptide clone() {
		Peptide theClone = (Peptide) super.clone();
		// Builds a new list so the clone never shares mAddOns with this chain; null entries stay
		// null instead of being cloned.
		theClone.mAddOns = new ArrayList<ModifierSet>(mAddOns.size());
		for (ModifierSet mods : mAddOns) {
			theClone.mAddOns.add(mods != null ? mods.clone() : null);
		}

		return theClone;
	}

	/** By NStart, then sequence, then name. */
	public int compareTo(Peptide inOther) {
		// Example: a chain starting at 5 sorts before one starting at 12; equal starts fall back
		// to the sequence ("AK" before "AR"), and a null name compares as "", ahead of any named
		// chain.
		int result = Integer.compare(getNStart(), inOther.getNStart());
		if (0 == result) {
			result = getSequence().compareTo(inOther.getSequence());
		}
		if (0 == result) {
			String name1 = (getName() != null ? getName() : "");
			String name2 = (inOther.getName() != null ? inOther.getName() : "");
			result = name1.compareTo(name2);
		}

		return result;
	}

	public Protein getParentProtein() {
		return mParentProtein;
	}

	public Peptide setParentProtein(Protein inValue) {
		mParentProtein = inValue;
		return this;
	}

	public int getNStart() {
		return mNStart;
	}

	public Peptide setNStart(int inValue) {
		mNStart = inValue;
		return this;
	}

	public int getLength() {
		return length();
	}

	/** Appends residues to the sequence. */
	public Peptide increBackbone(String inResidues) {
		if (inResidues != null) {
			// A null argument leaves the sequence unchanged.
			setSequence(getSequence() + inResidues);
		}

		return this;
	}

	/** Keeps the raw text the chain was parsed from. */
	public Peptide setInput(String inValue) {
		mInput = inValue;
		return this;
	}

	public String getPreN() {
		return mPreN;
	}

	/** Null or empty marks a terminus (" "). */
	public Peptide setPreN(String inValue) {
		// setPreN("") and setPreN(null) both store " ", so getPreN never returns null or an empty
		// string.
		mPreN = (inValue != null && !inValue.isEmpty() ? inValue : " ");
		return this;
	}

	public Peptide setPreN(char inValue) {
		// The char 0 counts as no residue and maps to the terminus " ".
		return setPreN(inValue != 0 ? String.valueOf(inValue) : null);
	}

	public String getPostC() {
		return mPostC;
	}

	public Peptide setPostC(String inValue) {
		mPostC = (inValue != null && !inValue.isEmpty() ? inValue : " ");
		return this;
	}

	public Peptide setPostC(char inValue) {
		return setPostC(inValue != 0 ? String.valueOf(inValue) : null);
	}

	/** The index is 0-based. */
	public boolean isLowerCase(int inIndex) {
		// The index is not offset by NStart, unlike add-on locations; outside 0..length-1, charAt
		// throws StringIndexOutOfBoundsException.
		return Character.isLowerCase(getSequence().charAt(inIndex));
	}

	public boolean getStatus() {
		return mStatus;
	}

	public Peptide setStatus(boolean inValue) {
		mStatus = inValue;
		return this;
	}

	public int getUncleaved() {
		return mUncleaved;
	}

	public Peptide setUncleaved(int inValue) {
		mUncleaved = inValue;
		return this;
	}

	/** The live list of add-ons. */
	public List<ModifierSet> getAddOns() {
		// Callers that change this list change the chain's add-ons directly.
		return mAddOns;
	}

	/** The i-th add-on, 0-based. */
	public ModifierSet getAddOn(int inIndex) {
		return mAddOns.get(inIndex);
	}

	/** The add-ons located at the given absolute position. */
	public Collection<ModifierSet> getAddOnsAt(int inLocation) {
		List<ModifierSet> addOns = new ArrayList<ModifierSet>();
		for (ModifierSet mods : mAddOns) {
			// The null check comes first because comparing a null Integer with an int unboxes it
			// and would throw NullPointerException; add-ons without a location never match. With
			// NStart 10, the third residue is location 12.
			if (mods.getLocation() != null && mods.getLocation() == inLocation) {
				addOns.add(mods);
			}
		}

		return addOns;
	}

	/** Appends the add-on and returns the same object. */
	public ModifierSet addAddon(ModifierSet inValue) {
		mAddOns.add(inValue);
		return inValue;
	}

	public Modifier getModifier(int inAddOn, int inModifier) {
		return getAddOn(inAddOn).getModifier(inModifier);
	}

	/** Appends this chain's own cross-links to the given collection and returns it. */
	public Collection<PeptideXLink> getXLinks(Collection<PeptideXLink> inCollection) {
		// A null collection is returned as null unchanged.
		if (inCollection != null && mXLinks != null) {
			inCollection.addAll(mXLinks);
		}

		return inCollection;
	}

	@Override
	public XMLNode toXMLNode() {
		XMLNode node = super.toXMLNode();
		node.setTagName("Peptide");
		// These three attributes are always written; the AddOns tag is written only when there are
		// add-ons, and the constructor reads a missing tag as an empty list.
		node.setAttribute("nStart", mNStart);
		node.setAttribute("preN", mPreN);
		node.setAttribute("postC", mPostC);

		if (!mAddOns.isEmpty()) {
			XMLNode addOnsTag = new XMLTag("AddOns");
			node.addSubtag(addOnsTag);
			for (ModifierSet mods : mAddOns) {
				XMLNode addOnTag = new XMLTag("AddOn");
				addOnTag.setAttribute("location", mods.getLocation());
				addOnTag.setAttribute("upTo", mods.getUpTo());
				addOnsTag.addSubtag(addOnTag);
				for (Modifier mod : mods.getModifiers()) {
					XMLNode modTag = new XMLTag("Modifier");
					setOptional(modTag, "symbol", mod.getSymbol());
					setOptional(modTag, "name", mod.getName());
					setOptional(modTag, "type", mod.getType());
					// setOptional skips nulls, so a reread Modifier gets null back rather than the
					// text "null".
					setOptional(modTag, "mono", mod.getMonoisotopicMass());
					setOptional(modTag, "avg", mod.getAverageMass());
					setOptional(modTag, "occupancy", mod.getOccupancy());
					addOnTag.addSubtag(modTag);
				}
			}
		}

		return node;
	}

	@Override
	protected int getFirstPosition() {
		// Reports NStart as the chain's first absolute position.
		return mNStart;
	}

	private static Double toDouble(String inValue) {
		// A null value passes through as null; text that is not a number throws
		// NumberFormatException.
		return (inValue != null ? Double.valueOf(inValue) : null);
	}

	private static void setOptional(XMLNode inNode, String inName, Object inValue) {
		if (inValue != null) {
			inNode.setAttribute(inName, inValue);
		}
	}
}
