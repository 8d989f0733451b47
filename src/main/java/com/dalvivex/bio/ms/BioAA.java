/*
 * Holds a protein sequence together with its masses. Residue counts, terminal groups and
 * cross-links are turned into an elemental composition inside the inherited mMatter the first time
 * any mass or the composition is requested. The sequence, the amino acid set and the disulfide
 * count all feed that composition, so each of their setters clears the cached counts and the
 * composition, and the next read rebuilds them. add and remove instead write explicit masses,
 * which later rebuilds do not replace. The same counts also drive the extinction coefficient, the
 * N-linked site search and the ionizable group counts.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.AminoAcid;
import com.dalvivex.bio.AminoAcidSet;
import com.dalvivex.bio.Element;
import com.dalvivex.bio.IonizableGroup;
import com.dalvivex.bio.KaSet;
import com.dalvivex.bio.Molecule;
import com.dalvivex.bio.OrganicMatter;
import com.dalvivex.bio.ProteinAnalysisMode;
import com.dalvivex.bio.seq.BioSequence;
import com.dalvivex.bio.seq.BioSequenceType;
import com.dalvivex.bio.seq.ProteinXLinkType;
import com.dalvivex.bio.seq.SeqLocation;
import com.dalvivex.bio.seq.format.feature.FeatureKey;
import com.dalvivex.bio.seq.format.feature.SeqFeature;
import com.dalvivex.xml.XMLNode;
import com.dalvivex.xml.XMLTag;
import com.dalvivex.util.ChecksumUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An amino acid sequence that is also a molecule. Masses that were not set explicitly are
 * computed from the elemental composition of its residues, termini and cross-links; an explicit
 * value (null included) wins and survives clearCalculatedProperties.
 */
public class BioAA extends BioMolecule implements BioSequence {
	protected String mID;
	protected AminoAcidSet mAASet = AminoAcidSet.DEFAULT;
	/**
	 * Cache of getAminoAcidComposition; null until first use and again after
	 * clearCalculatedProperties.
	 */
	protected Map<AminoAcid, Integer> mAAComposition;
	protected Collection<PeptideXLink> mXLinks;
	/**
	 * Used only while this object holds no cross-links of its own; then it stands for the
	 * disulfide bonds in the bond count and in the composition.
	 */
	protected Integer mNumDisulfideBonds;

	private String mSequence = "";
	private String mDescription;
	private String mOrganism;
	private String mSource;
	private Map<String, Object> mAttributes;
	private List<SeqFeature> mFeatures;
	/**
	 * Cache of getComposition: each one-letter string mapped to its count, case kept as in the
	 * sequence.
	 */
	private Map<String, Integer> mComposition;

	public BioAA() {
		super((String) null);
	}

	/** Reads what toXMLNode writes (whatever the tag name). */
	public BioAA(XMLNode inXML) {
		// The masses read here become explicit values; setSequence runs last, and its
		// clearCalculatedProperties call keeps them.
		super(inXML);
		setName(inXML.getAttributeValue("name"));
		mID = inXML.getAttributeValue("id");
		mOrganism = inXML.getAttributeValue("organism");
		mSource = inXML.getAttributeValue("source");
		if (inXML.getAttributeValue("mono") != null) {
			setMonoisotopicMass(Double.valueOf(inXML.getAttributeValue("mono")));
		}
		if (inXML.getAttributeValue("avg") != null) {
			setAverageMass(Double.valueOf(inXML.getAttributeValue("avg")));
		}

		XMLNode descTag = inXML.getOptionalSubtagByName("Description");
		if (descTag != null) {
			mDescription = descTag.getContent();
		}

		setSequence(inXML.getContent());
	}

	@Override
	public BioAA clone() {
		// Lists and maps are copied, but the cross-links, attribute values and features in them
		// are shared with this object.
		BioAA theClone = (BioAA) super.clone();

		if (mXLinks != null) {
			theClone.mXLinks = new ArrayList<PeptideXLink>(mXLinks);
		}
		if (mAttributes != null) {
			theClone.mAttributes = new HashMap<String, Object>(mAttributes);
		}
		if (mFeatures != null) {
			theClone.mFeatures = new ArrayList<SeqFeature>(mFeatures);
		}

		// The clone's caches and composition are emptied so they are rebuilt from its own state on
		// the next read.
		theClone.mAAComposition = null;
		theClone.mComposition = null;
		theClone.mMatter.clearElementalComposition();

		return theClone;
	}

	public BioSequenceType getType() {
		return BioSequenceType.PROTEIN;
	}

	public BioSequence setID(String inValue) {
		mID = inValue;
		return this;
	}

	public String getID() {
		return mID;
	}

	public BioAA setDescription(String inValue) {
		mDescription = inValue;
		return this;
	}

	public String getDescription() {
		return mDescription;
	}

	public BioAA setOrganism(String inValue) {
		mOrganism = inValue;
		return this;
	}

	public String getOrganism() {
		return mOrganism;
	}

	public BioAA setSource(String inValue) {
		mSource = inValue;
		return this;
	}

	public String getSource() {
		return mSource;
	}

	/** A null set means the default set. */
	public void setAminoAcidSet(AminoAcidSet inValue) {
		mAASet = (inValue != null ? inValue : AminoAcidSet.DEFAULT);
		clearCalculatedProperties();
	}

	public AminoAcidSet getAminoAcidSet() {
		return mAASet;
	}

	public BioAA setNumDisulfideBonds(Integer inValue) {
		mNumDisulfideBonds = inValue;
		clearCalculatedProperties();
		return this;
	}

	/** Whitespace and digits are dropped; null gives an empty sequence. */
	public BioAA setSequence(String inValue) {
		// For example "MK 12\nLV" becomes "MKLV"; case is kept.
		mSequence = (inValue != null ? inValue.replaceAll("[\\s\\d]", "") : "");
		clearCalculatedProperties();
		return this;
	}

	public BioAA setSequence(Reader inReader) {
		StringBuilder buf = new StringBuilder();
		// Reads the whole reader in 4096-character blocks; an IOException is rethrown unchecked
		// and the reader is left open.
		try {
			char[] chars = new char[4096];
			int n;
			while ((n = inReader.read(chars)) >= 0) {
				buf.append(chars, 0, n);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return setSequence(buf.toString());
	}

	/** Never null: "" when no residue was set. */
	public String getSequence() {
		return mSequence;
	}

	public int length() {
		return mSequence.length();
	}

	/** 1-based: residueAt(1) is the first residue. */
	public char residueAt(int inIndex) {
		if (inIndex <= 0 || inIndex > mSequence.length()) {
			throw new IndexOutOfBoundsException(inIndex + " is out of bounds of the sequence's length (" + mSequence.length() + ")!");
		}

		return mSequence.charAt(inIndex - 1);
	}

	public Reader getSequenceReader() {
		return new StringReader(mSequence);
	}

	public InputStream getSequenceStream() {
		// One byte per character in ISO-8859-1.
		return new ByteArrayInputStream(mSequence.getBytes(StandardCharsets.ISO_8859_1));
	}

	public byte[] getMD5Checksum() {
		return ChecksumUtil.calculateMD5(mSequence);
	}

	public byte[] getSHA1Checksum() {
		return ChecksumUtil.calculateSHA1(mSequence);
	}

	public BioAA setAttribute(String inName, Object inValue) {
		if (null == mAttributes) {
			mAttributes = new HashMap<String, Object>();
		}

		mAttributes.put(inName, inValue);
		return this;
	}

	public Object getAttribute(String inName) {
		return (mAttributes != null ? mAttributes.get(inName) : null);
	}

	public boolean hasAttribute(String inName) {
		return mAttributes != null && mAttributes.containsKey(inName);
	}

	public Collection<String> getAttributeNames() {
		// The live key set, so removing from it removes attributes; null when no attribute was
		// ever set.
		return (mAttributes != null ? mAttributes.keySet() : null);
	}

	public Object removeAttribute(String inName) {
		return (mAttributes != null ? mAttributes.remove(inName) : null);
	}

	public BioAA addFeature(SeqFeature inValue) {
		if (null == mFeatures) {
			mFeatures = new ArrayList<SeqFeature>();
		}

		mFeatures.add(inValue);
		return this;
	}

	public List<SeqFeature> getFeatures() {
		return mFeatures;
	}

	public List<SeqFeature> getFeatures(FeatureKey inFeatureKey) {
		// A new list with each feature whose name() equals the key; empty, not null, when nothing
		// matches.
		List<SeqFeature> features = new ArrayList<SeqFeature>();
		if (mFeatures != null) {
			for (SeqFeature feature : mFeatures) {
				if (feature.name().equals(inFeatureKey)) {
					features.add(feature);
				}
			}
		}

		return features;
	}

	public void clearFeatures() {
		if (mFeatures != null) {
			mFeatures.clear();
		}
	}

	/** The live list of this object's own cross-links; empty, never null. */
	public Collection<PeptideXLink> getXLinks() {
		if (null == mXLinks) {
			mXLinks = new ArrayList<PeptideXLink>();
		}

		return mXLinks;
	}

	@Override
	public Double getMonoisotopicMass() {
		// Fills mMatter's composition first so the inherited getter has something to compute from;
		// the same holds for the two getters below.
		getElementalComposition();
		return super.getMonoisotopicMass();
	}

	@Override
	public Double getAverageMass() {
		getElementalComposition();
		return super.getAverageMass();
	}

	@Override
	public Double getOrganicAverageMass() {
		getElementalComposition();
		return super.getOrganicAverageMass();
	}

	@Override
	public Double getOrganicMass() {
		return getOrganicAverageMass();
	}

	/**
	 * Adds the matter's masses (an unset mass counts as 0); the result is an explicit mass. An SS
	 * site mark adds nothing: the bond is counted once, by its cross-link.
	 */
	@Override
	public BioAA add(OrganicMatter inMatter) {
		return shiftMasses(inMatter, 1);
	}

	@Override
	public BioAA remove(OrganicMatter inMatter) {
		return shiftMasses(inMatter, -1);
	}

	/** The composition of residues, termini and cross-links, computed into mMatter when empty. */
	@Override
	public Map<Element, Float> getElementalComposition() {
		// Only an empty or absent composition is rebuilt. Residues with a zero count are skipped,
		// each terminal group is added once, and cross-links are added per type times their count.
		Map<Element, Float> composition = mMatter.getElementalComposition();
		if (null == composition || composition.isEmpty()) {
			for (Map.Entry<Molecule, Integer> entry : getResidueComposition().entrySet()) {
				if (entry.getValue() != null && entry.getValue() > 0) {
					addComposition(entry.getKey(), entry.getValue());
				}
			}
			for (Map.Entry<Molecule, Integer> entry : getTerminiComposition().entrySet()) {
				addComposition(entry.getKey(), entry.getValue());
			}
			for (Map.Entry<ProteinXLinkType, Integer> entry : getXLinkComposition().entrySet()) {
				addComposition(entry.getKey(), entry.getValue());
			}
		}

		return mMatter.getElementalComposition();
	}

	/** Clears the computed values and caches; explicitly set masses are kept. */
	@Override
	public void clearCalculatedProperties() {
		mAAComposition = null;
		mComposition = null;
		if (mMatter != null) {
			mMatter.clearElementalComposition();
		}
		super.clearCalculatedProperties();
	}

	/** Count per amino acid of the set (zero included); letters not in the set count as UNDEFINED. */
	public Map<AminoAcid, Integer> getAminoAcidComposition() {
		// For example "ACAZ" where Z is not in the set gives A=2, C=1, UNDEFINED=1, and every
		// other amino acid of the set maps to 0.
		if (null == mAAComposition) {
			Map<AminoAcid, Integer> map = new HashMap<AminoAcid, Integer>();
			for (Iterator<AminoAcid> iter = mAASet.aaIterator(); iter.hasNext();) {
				map.put(iter.next(), 0);
			}

			for (Map.Entry<String, Integer> entry : getComposition().entrySet()) {
				AminoAcid aa = mAASet.getAA(entry.getKey().charAt(0));
				if (null == aa) {
					aa = AminoAcid.UNDEFINED;
				}

				Integer old = map.get(aa);
				map.put(aa, entry.getValue() + (old != null ? old : 0));
			}

			mAAComposition = map;
		}

		return mAAComposition;
	}

	/** The number of disulfide links held here, else the number set, else null. */
	public Integer getTotalNumDisulfideBonds() {
		// Once any cross-link is held, only the DISULFIDE ones are counted and mNumDisulfideBonds
		// is ignored: one thioether link and no disulfide yield 0.
		if (mXLinks != null && !mXLinks.isEmpty()) {
			int count = 0;
			for (PeptideXLink xlink : mXLinks) {
				if (xlink.getType() == ProteinXLinkType.DISULFIDE) {
					count++;
				}
			}

			return count;
		}

		return mNumDisulfideBonds;
	}

	/** Cysteines not in a disulfide bond: Cys - 2 x bonds. */
	public int getTotalNumFreeCysteines() {
		Integer numCys = getAminoAcidComposition().get(AminoAcid.CYSTEINE);
		Integer numBonds = getTotalNumDisulfideBonds();

		// For example 5 cysteines and 2 bonds give 5 - 4 = 1; an unknown bond count counts as 0.
		return (numCys != null ? numCys : 0) - 2 * (numBonds != null ? numBonds : 0);
	}

	/**
	 * The extinction coefficient at 280 nm when it was not set: 5500 per W, 1490 per Y and 125 per
	 * disulfide bond (M^-1 cm^-1).
	 */
	@Override
	public Integer getExtinctionCoeff() {
		// Cached in the inherited field. For 2 W, 3 Y and 1 bond: 11000 + 4470 + 125 = 15595.
		if (null == mExtinctionCoeff) {
			Map<AminoAcid, Integer> composition = getAminoAcidComposition();
			Integer numBonds = getTotalNumDisulfideBonds();
			mExtinctionCoeff = 5500 * count(composition, 'W') + 1490 * count(composition, 'Y')
					+ 125 * (numBonds != null ? numBonds : 0);
		}

		return mExtinctionCoeff;
	}

	/** Millimolar concentration from the absorbance at 280 nm: 1000 a / e. */
	public float getMillimolarConcFromAbsorbance280(float inAbsorbance) {
		// The 1.0e-7 keeps a coefficient of 0 from dividing by zero. For A=0.5 and e=15595: 500 /
		// 15595 is about 0.0321 mM.
		return (float) ((1000.0f * inAbsorbance) / (getExtinctionCoeff().intValue() + 1.0e-7));
	}

	/** The N of each sequon N-X-S/T (X not P), as 1-based positions. */
	public List<SeqLocation> findNLinkedSites() {
		List<SeqLocation> sites = new ArrayList<SeqLocation>();
		String seq = mSequence.toUpperCase();
		// The loop stops two residues before the end, so the last two residues never start a
		// sequon.
		for (int i = 0; i + 2 < seq.length(); i++) {
			if (seq.charAt(i) == 'N' && seq.charAt(i + 1) != 'P'
					&& (seq.charAt(i + 2) == 'S' || seq.charAt(i + 2) == 'T')) {
				// Start and end are the same position: for "GNKTA" the N at index 1 is reported as
				// position 2 when getFirstPosition is 1.
				SeqLocation site = new SeqLocation();
				site.setStart(i + getFirstPosition());
				site.setEnd(i + getFirstPosition());
				sites.add(site);
			}
		}

		return sites;
	}

	public XMLNode toXMLNode() {
		XMLNode node = new XMLTag("BioAA");
		setOptional(node, "id", mID);
		setOptional(node, "name", getName());
		setOptional(node, "organism", mOrganism);
		setOptional(node, "source", mSource);
		// The computed or explicit masses are written, and the XML constructor reads them back as
		// explicit masses; the organic average mass is not written.
		setOptional(node, "mono", getMonoisotopicMass());
		setOptional(node, "avg", getAverageMass());
		node.setContent(mSequence);

		if (mDescription != null) {
			XMLNode descTag = new XMLTag("Description");
			descTag.setContent(mDescription);
			node.addSubtag(descTag);
		}

		return node;
	}

	/** The absolute position of the first residue. */
	protected int getFirstPosition() {
		// Offset added to 0-based indexes in findNLinkedSites; subclasses can return the absolute
		// start of a stretch.
		return 1;
	}

	/** One-letter String to count. */
	protected Map<String, Integer> getComposition() {
		if (null == mComposition) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < mSequence.length(); i++) {
				String key = mSequence.substring(i, i + 1);
				Integer old = map.get(key);
				map.put(key, (old != null ? old : 0) + 1);
			}

			mComposition = map;
		}

		return mComposition;
	}

	/**
	 * A copy keyed as molecules; it still holds the zero counts, which getElementalComposition
	 * skips.
	 */
	protected Map<Molecule, Integer> getResidueComposition() {
		Map<Molecule, Integer> map = new HashMap<Molecule, Integer>();
		map.putAll(getAminoAcidComposition());
		return map;
	}

	protected Map<Molecule, Integer> getTerminiComposition() {
		Map<Molecule, Integer> map = new HashMap<Molecule, Integer>(4);
		map.put(getAminoAcidSet().getNTerminalGroup(), 1);
		map.put(getAminoAcidSet().getCTerminalGroup(), 1);
		return map;
	}

	/** Own cross-links by type; without any, the disulfide bond count set. */
	protected Map<ProteinXLinkType, Integer> getXLinkComposition() {
		Map<ProteinXLinkType, Integer> map = new HashMap<ProteinXLinkType, Integer>(4);
		if (mXLinks != null && !mXLinks.isEmpty()) {
			for (PeptideXLink xlink : mXLinks) {
				Integer old = map.get(xlink.getType());
				map.put(xlink.getType(), 1 + (old != null ? old : 0));
			}
		} else if (mNumDisulfideBonds != null) {
			map.put(ProteinXLinkType.DISULFIDE, mNumDisulfideBonds);
		}

		return map;
	}

	/**
	 * Counts the termini and the side chains that have a pKa in the set. In NATIVE mode only the
	 * free cysteines count.
	 */
	protected Map<IonizableGroup, Integer> constructIonizableGroupMap(KaSet inKaSet, ProteinAnalysisMode inMode) {
		// Groups are keys by identity, so two residues that share one group object add their
		// counts into a single entry.
		Map<IonizableGroup, Integer> map = new HashMap<IonizableGroup, Integer>();
		map.put(inKaSet.getNTerminalKa(), 1);
		map.put(inKaSet.getCTerminalKa(), 1);

		for (Map.Entry<AminoAcid, Integer> entry : getAminoAcidComposition().entrySet()) {
			IonizableGroup group = inKaSet.getKa(entry.getKey());
			if (group != null && entry.getValue() > 0) {
				int count = entry.getValue();
				// In NATIVE mode the cysteine count is replaced by the free cysteines, e.g. 5
				// cysteines with 2 bonds count as 1.
				if (inMode == ProteinAnalysisMode.NATIVE && entry.getKey() == AminoAcid.CYSTEINE) {
					count = getTotalNumFreeCysteines();
				}

				Integer old = map.get(group);
				map.put(group, count + (old != null ? old : 0));
			}
		}

		return map;
	}

	private int count(Map<AminoAcid, Integer> inComposition, char inCode) {
		// 0 when the code has no amino acid in the set or the amino acid has no count.
		Integer count = inComposition.get(mAASet.getAA(inCode));
		return (count != null ? count : 0);
	}

	private void addComposition(Molecule inMolecule, Integer inCount) {
		if (inMolecule != null && inCount != null) {
			// The molecule's composition is multiplied by the count and added; a null molecule or
			// count adds nothing.
			mMatter.addElementalComposition(inMolecule.getElementalComposition(), inCount);
		}
	}

	private BioAA shiftMasses(OrganicMatter inMatter, int inSign) {
		// An SS modifier is skipped here; every other matter shifts all three masses. For example
		// a mono of 1000.0 plus a matter of 16.0 becomes an explicit 1016.0, while the composition
		// stays unchanged.
		if (inMatter != null && !(inMatter instanceof Modifier && Ms_Query.isSS((Modifier) inMatter))) {
			// The current masses are read before anything is set, so each sum starts from the
			// value computed from the composition.
			Double mono = sum(getMonoisotopicMass(), inMatter.getMonoisotopicMass(), inSign);
			Double avg = sum(getAverageMass(), inMatter.getAverageMass(), inSign);
			Double organicAvg = sum(getOrganicAverageMass(), inMatter.getOrganicAverageMass(), inSign);
			setMonoisotopicMass(mono);
			setAverageMass(avg);
			setOrganicAverageMass(organicAvg);
		}

		return this;
	}

	private static void setOptional(XMLNode inNode, String inName, Object inValue) {
		// A null value leaves the attribute out, so the XML constructor sees it as absent.
		if (inValue != null) {
			inNode.setAttribute(inName, inValue);
		}
	}
}
