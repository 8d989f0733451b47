/*
 * Models a protein as an ordered list of Peptide chains plus cross-links held by the protein
 * itself, and derives whole-protein values by merging each chain's per-key counts into one map.
 * Chains normally enter through addChain, which takes ownership, cloning a chain that already has
 * a parent, gives each a unique id and records it in an id map used for lookup by name.
 * Protein-level links or an explicit disulfide count are added on top of the chain totals. The
 * amino-acid composition is cached once built. XML reading and writing mirror each other through
 * Chains and XLinks subtags and a disulfideBonds attribute.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.AminoAcid;
import com.dalvivex.bio.AminoAcidSet;
import com.dalvivex.bio.IonizableGroup;
import com.dalvivex.bio.KaSet;
import com.dalvivex.bio.Molecule;
import com.dalvivex.bio.ProteinAnalysisMode;
import com.dalvivex.bio.seq.BioSequence;
import com.dalvivex.bio.seq.ProteinXLinkType;
import com.dalvivex.bio.seq.SeqLocation;
import com.dalvivex.util.StringUtil;
import com.dalvivex.util.collection.CollectionUtil;
import com.dalvivex.xml.XMLNode;
import com.dalvivex.xml.XMLTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Protein extends BioAA implements Comparable<Protein>
{

	private String mInput;

	// peptide chains
	private List<Peptide> mChains;
	/**
	 * Backs getChain(String); a chain can sit under several keys through setChainIdMap, which is
	 * why removeChainIdMap scans every entry.
	 */
	private Map<String, Peptide> mChainIdMap = new HashMap<String, Peptide>();
	/**
	 * Captures the single word character after a final underscore, so for "H_1" it yields "1" and
	 * assignChainId can step it to "H_2".
	 */
	private static Pattern sChainIdPattern = Pattern.compile("_(\\w)$");



	//region construct
	public Protein(){}

	/**
	 * Each empty chain goes through addChain, which assigns an id when the chain has none; zero or
	 * a negative count leaves the chain list null.
	 */
	public Protein(int n_chain)
	{
		if (n_chain > 0)
		{
			for (int i = 0; i < n_chain; i++)
				addChain(new Peptide());
		}
	}

	/**
	 * After the superclass constructor reads the node, every child of an optional Chains tag
	 * becomes a chain, an optional disulfideBonds attribute sets the explicit bond count, and
	 * every child of an optional XLinks tag becomes a protein-level link. Any other tag name
	 * throws a RuntimeException, and a non-integer bond count throws NumberFormatException.
	 */
	public Protein(XMLNode inXML)
	{
		super(inXML);
		if (!inXML.getTagName().equals("Protein"))
			throw new RuntimeException("Cannot construct an " + getClass().getSimpleName() + " from a " + inXML.getTagName() + " tag!");

		XMLNode chainsTag = inXML.getOptionalSubtagByName("Chains");
		if (chainsTag != null)
		{
			for (XMLNode subtag : chainsTag.getXMLNodeSubtags())
				addChain(new Peptide(subtag));
		}

		if (inXML.hasAttribute("disulfideBonds"))
		{
			this.setNumDisulfideBonds( Integer.parseInt(inXML.getAttributeValue("disulfideBonds")) );
		}

		XMLNode xlinksTag = inXML.getOptionalSubtagByName("XLinks");
		if (xlinksTag != null)
		{
			for (XMLNode subtag : xlinksTag.getXMLNodeSubtags())
				addXLink( new PeptideXLink(subtag) );
		}
	}




	/**
	 * Stores the id in mID; the return value is always null.
	 */
	@Override
	public BioSequence setID(String id)
	{
		mID = id;
		return null;
	}
	//endregion



	public boolean hasMod()
	{
		// True as soon as any chain has a non-empty add-on collection; false when there are no
		// chains.
		if (Util.isSet(getChains()))
		{
			for (Peptide chain : getChains())
			{
				if (Util.isSet(chain.getAddOns()))
				{
					return true;
				}
			}
		}

		return false;
	}



	/**
	 * True when any chain holds an add-on ModifierSet with more than one modifier; a set with
	 * exactly one does not count.
	 */
	public boolean hasHeteogenousMods()
	{
		if (Util.isSet(getChains()))
		{
			for (Peptide chain : getChains())
			{
				if (Util.isSet(chain.getAddOns()))
				{
					for (ModifierSet mod : chain.getAddOns())
					{
						if (mod.getModifiers().size() > 1)
							return true;
					}
				}
			}
		}

		return false;
	}

	
	
	@Override
	public Protein clone()
	{
		// Calculated properties are cleared before the copy is taken so the copy is not made with
		// them filled in.
		this.clearCalculatedProperties();
		Protein theClone = (Protein)super.clone();
		// The clone gets its own map, filled below with only its own chains.
		theClone.mChainIdMap = new HashMap<String, Peptide>();

		// Chains are cloned one by one so the clone does not share Peptide objects with this
		// protein; the clone's ids map to its own chains.
		if (this.mChains != null)
		{
			theClone.mChains = new ArrayList<Peptide>();
			// Util.add returns the cloned chain, so it is appended and mapped under the original's
			// id in one step.
			for (Peptide chain : this.mChains)
				theClone.setChainIdMap(chain.getID(), Util.add(theClone.mChains, chain.clone()));
		}

		return theClone;
	}

	
	
	
	/**
	 * Returns null instead of throwing when there are no chains, the chain index is out of range,
	 * the chain has no add-ons or the add-on index is out of range.
	 */
	public ModifierSet getAddOn(int chain, int mod)
	{
		if ( getChains() == null || chain < 0 || chain >= getChains().size() ||
			 getChain(chain).getAddOns() == null || mod < 0 || mod >= getChain(chain).getAddOns().size() )
		{
			return null;
		}

		return getChain(chain).getAddOn(mod);
	}
	
	
	
	
	// region Chains
	public void setChains(Collection<Peptide> inChains)
	{
		// Drops the current list and its ids; each new chain still goes through addChain for
		// ownership and id handling.
		mChains = null;
		mChainIdMap.clear();

		// Passing getChains() itself still works because the old list object survives; its chains
		// already have this protein as parent, so addChain stores clones of them.
		if (CollectionUtil.hasValues(inChains))
		{
			for (Peptide chain : inChains)
				addChain(chain);
		}
	}


	/**
	 * Returns the instance actually stored, which is a clone when the given chain already had a
	 * parent, so callers should keep the return value. Null is ignored and returned.
	 */
	public Peptide addChain(Peptide inChain)
	{
		if (inChain != null)
		{
			if (null == mChains)
				mChains = new ArrayList<Peptide>(5);

			// Cloning leaves the previous owner's chain in place, even when that owner is this
			// protein.
			if (inChain.getParentProtein() != null)
				inChain = inChain.clone();

			// Added before assignChainId runs, so the list size already counts this chain: the
			// first chain without an id gets num2alpha(1), which is "A".
			mChains.add(inChain);

			inChain.setParentProtein(this);
			this.clearCalculatedProperties();

			// set the new chain's id
			if (!StringUtil.isSet(inChain.getID()) || mChainIdMap.containsKey(inChain.getID()))
				inChain.setID(assignChainId(inChain));

			// Records the chain under its final id; when assignChainId ran it has already stored
			// the same pair.
			setChainIdMap(inChain.getID(), inChain);
		}

		return inChain;
	}



	/**
	 * Overwrites any chain already under that id; a null or blank id is ignored.
	 */
	public Protein setChainIdMap(String id, Peptide chain)
	{
		if (StringUtil.isSet(id))
			mChainIdMap.put(id, chain);

		return this;
	}



	/**
	 * Only the map entry goes; the chain stays in the chain list.
	 */
	public Protein removeChainId(String id)
	{
		if (mChainIdMap != null)
			mChainIdMap.remove(id);

		return this;
	}



	/**
	 * Removes every key whose value is this exact object (identity, not equals), using the
	 * iterator so removal during the scan is allowed; the chain list is unchanged.
	 */
	public Protein removeChainIdMap(Peptide chain)
	{
		if (mChainIdMap != null)
		{
			Iterator<String> itr = mChainIdMap.keySet().iterator();
			while (itr.hasNext())
			{
				if (mChainIdMap.get(itr.next()) == chain)
					itr.remove();
			}
		}

		return this;
	}



	/**
	 * Starts from the chain's own id or, with none, the letter for the current chain count, then
	 * repeats until free: a single letter steps to the next character ("A" taken gives "B"), an id
	 * ending in underscore plus word character steps that character ("H_1" gives "H_2"), any other
	 * id gets "_B" appended. The result is stored in the map. Returns null, touching nothing, when
	 * the chain has no parent.
	 */
	public String assignChainId(Peptide inChain)
	{
		if (inChain.getParentProtein() == null)
			return null;

		String chainId = inChain.getID();
		if (!StringUtil.isSet(chainId))
			chainId = Util.num2alpha(mChains.size());

		while (mChainIdMap.containsKey(chainId))
		{
			if (chainId.length() == 1 && Character.isLetter( chainId.charAt(0) ))
			{
				// Only a chain whose parent is another protein with an id is prefixed, e.g. parent
				// "P1" and taken "A" gives "P1 chain_A", which then follows the underscore rule.
				if (StringUtil.isSet(inChain.getParentProtein().getID()) && inChain.getParentProtein() != this)
					chainId = inChain.getParentProtein().getID() + " chain_" + chainId;
				else
					chainId = "" + ((char)(chainId.charAt(0) + 1));
			}
			else
			{
				Matcher matcher = sChainIdPattern.matcher(chainId);
				if (matcher.find())
					chainId = matcher.replaceFirst("_" + ((char)(matcher.group(1).charAt(0) + 1)));
				else
					chainId = chainId + "_B";
			}
		}

		mChainIdMap.put(chainId, inChain);

		return chainId;
	}



	/**
	 * Adds inNumCopies clones numbered from 1, never the passed chain itself: base id "H" with 2
	 * copies gives "H_1" and "H_2". A null base id becomes the text "null"; a clash with an
	 * existing id is resolved by addChain.
	 */
	public void addChains(Peptide inChain, int inNumCopies)
	{
		String baseId = inChain.getID();

		for (int i = 0; i < inNumCopies; ++i)
		{
			// clone chain for each one
			Peptide chain = inChain.clone();

			// append index to pep id
			chain.setID(baseId + "_" + (i+1));

			// add chain to protein
			this.addChain(chain);
		}
	}



	/**
	 * Lookup by id only; null for an unknown id.
	 */
	public Peptide getChain(String inChainId)
	{
		return mChainIdMap.get(inChainId);
	}



	/**
	 * Position in insertion order; null when out of range or no chain exists.
	 */
	public Peptide getChain(int i)
	{
		if (getChains() == null || (i < 0) || (i >= getChains().size()))
			return null;

		return mChains.get(i);
	}



	public void addChains(Collection<Peptide> inChains)
	{
		if (CollectionUtil.hasValues(inChains))
		{
			for (Peptide chain : inChains)
				this.addChain(chain);
		}
	}



	public Collection<Peptide> getChains()
	{
		// Hands out the live list, not a copy, and null until a chain is added; changes made
		// through it bypass addChain and the id map.
		return mChains;
	}
	// endregion




	// region Sequence Stats
	public int length()
	{
		// Residue total over all chains; 0 without chains.
		int length = 0;

		if (CollectionUtil.hasValues(mChains))
		{
			for (Peptide chain : mChains)
				length += chain.length();
		}

		return length;
	}



	@Override
	public void setAminoAcidSet(AminoAcidSet inValue)
	{
		super.setAminoAcidSet(inValue);
		// Pushes the set to every chain so chain and protein compositions use the same set.
		if (CollectionUtil.hasValues(mChains))
		{
			for (Peptide chain : mChains)
				chain.setAminoAcidSet(inValue);
		}

		this.clearCalculatedProperties();
	}



	@Override
	public Integer getTotalNumDisulfideBonds()
	{
		// Sums chain counts, adds one per protein-level disulfide link, and uses the explicit bond
		// count only when the protein has no links of any type. Null when nothing contributed;
		// chains reporting 1 and null, no links and an explicit count of 2 give 3.
		int count = 0;
		boolean allNull = true;

		// number in chains
		if (CollectionUtil.hasValues(mChains))
		{
			for (Peptide chain : mChains)
			{
				Integer chainCount = chain.getTotalNumDisulfideBonds();

				if (chainCount != null)
				{
					count += chainCount;
					allNull = false;
				}
			}
		}

		// number of disulfide xlinks held by the protein itself
		if (CollectionUtil.hasValues(mXLinks))
		{
			for (PeptideXLink xlink : mXLinks)
			{
				if (xlink.getType() == ProteinXLinkType.DISULFIDE)
				{
					count++;
					allNull = false;
				}
			}
		}
		else if (mNumDisulfideBonds != null)
		{
			count += mNumDisulfideBonds;
			allNull = false;
		}

		return (allNull ? null : count);
	}

	


	@Override
	public int getTotalNumFreeCysteines()
	{
		// Two cysteines per bond: 6 cysteines and 2 bonds leave 2 free. Unboxing needs a cysteine
		// entry in the composition.
		int numCys = getAminoAcidComposition().get(AminoAcid.CYSTEINE);
		Integer numDisulfides = this.getTotalNumDisulfideBonds();
		if (numDisulfides != null)
			numCys -= numDisulfides * 2;
		return numCys;
	}


	
	@Override
	public float getMillimolarConcFromAbsorbance280(float inAbsorbance)
	{
		// plus 1e-7 to avoid div by zero
		return (float) ((1000.0f * inAbsorbance) / (getExtinctionCoeff().intValue() + 1.0e-7));
	}


	
	public List<SeqLocation> findNLinkedSites()
	{
		// Concatenates each chain's sites in chain order; an empty list, never null, without
		// chains.
		List<SeqLocation> sites = new ArrayList<SeqLocation>();

		if (CollectionUtil.hasValues(mChains))
		{
			for (Peptide pep : mChains)
				sites.addAll( pep.findNLinkedSites() );
		}

		return sites;
	}
	//endregion



	public XMLNode toXMLNode()
	{
		// Writes only the explicit disulfide count, the chains and the protein's own links, not
		// chain links, in the form the XML constructor reads back.
		XMLNode node = super.toXMLNode();
		node.setTagName("Protein");

		if (mNumDisulfideBonds != null)
		{
			node.setAttribute("disulfideBonds", mNumDisulfideBonds);
		}

		if (CollectionUtil.hasValues(mChains))
		{
			XMLNode chains = new XMLTag("Chains");
			node.addSubtag(chains);
			for (Peptide chain : mChains)
				chains.addSubtag( chain.toXMLNode() );
		}

		if (CollectionUtil.hasValues(mXLinks))
		{
			XMLNode node_xlinks = new XMLTag("XLinks");
			node.addSubtag(node_xlinks);
			for (PeptideXLink xlink : mXLinks)
				node_xlinks.addSubtag( xlink.toXMLNode() );
		}

		return node;
	}




	/**
	 * Sets this protein as the link's parent; unlike addChain it never clones a link or rejects a
	 * duplicate.
	 */
	public PeptideXLink addXLink(PeptideXLink inXLink)
	{
		if (inXLink != null)
		{
			if (null == mXLinks)
				mXLinks = new ArrayList<PeptideXLink>();

			inXLink.setParentProtein(this);
			mXLinks.add(inXLink);
			this.clearCalculatedProperties();
		}

		return inXLink;
	}




	public Collection<PeptideXLink> getXLinks()
	{
		// collect all xlinks of this class
		Collection<PeptideXLink> xLinks = super.getXLinks();

		// add any xlinks attached to the chains, into a copy so the protein's own list keeps
		// only its own
		if (CollectionUtil.hasValues(mChains))
		{
			for (Peptide chain : mChains)
				if (CollectionUtil.hasValues(chain.getXLinks()))
					xLinks = chain.getXLinks(xLinks == mXLinks ? new ArrayList<PeptideXLink>(xLinks) : xLinks);
		}

		return xLinks;
	}



	public Protein setXLinks(Collection<PeptideXLink> xLinks)
	{
		// Stores the collection itself; unlike addXLink it sets no parent and clears no calculated
		// properties.
		mXLinks = xLinks;
		return this;
	}





	public Map<AminoAcid, Integer> getAminoAcidComposition()
	{
		// Built once and kept in mAAComposition; later calls return the same map until it is null
		// again. With chains, their counts are summed onto zeros. Without chains, getComposition
		// keys are mapped by first character through the amino-acid set, and unmatched keys are
		// added together under UNDEFINED.
		if (null == mAAComposition)
		{
			mAAComposition = new HashMap<AminoAcid, Integer>();
			
			// initialize map
			// Every amino acid of the set starts at zero, so lookups for those never return null.
			for (Iterator<AminoAcid> iter = mAASet.aaIterator(); iter.hasNext();)
			{
				AminoAcid aa = iter.next();
				mAAComposition.put(aa, 0); 
			}

			// sum up chain values
			if (CollectionUtil.hasValues(mChains))		
			{
				for (Peptide chain : mChains)
				{
					Map<AminoAcid, Integer> chain_aa_map = chain.getAminoAcidComposition();
					for (AminoAcid aa : chain_aa_map.keySet())
					{
						// The null check covers amino acids a chain reports that are not in this
						// protein's set.
						Integer old_value = mAAComposition.get(aa);
						mAAComposition.put(aa, (old_value != null ? old_value : 0) + chain_aa_map.get(aa));
					}
				}
			}
			else		
			{
				Map<String, Integer> composition = this.getComposition();
				if (composition != null)
				{
					for (String aa_str : composition.keySet())
					{
						Integer value = composition.get(aa_str);
						AminoAcid aa = mAASet.getAA(aa_str.charAt(0));
						if (aa != null)
							mAAComposition.put(aa, value);
						else
						{
							Integer old_value = mAAComposition.get(AminoAcid.UNDEFINED);
							mAAComposition.put(AminoAcid.UNDEFINED, value +  (old_value != null ? old_value : 0));
						}
					}
				}
			}
		}

		return mAAComposition;
	}
		


	
	// sum of the chains' compositions; null when there are no chains
	protected Map<String, Integer> getComposition()
	{
		Map<String, Integer> map = null;

		if (CollectionUtil.hasValues(mChains))
		{
			map = new HashMap<String, Integer>();

			for (Peptide chain : mChains)
			{
				Map<String, Integer> chain_map = chain.getComposition();

				for (String key : chain_map.keySet())
				{
					Integer old_value = map.get(key);
					map.put(key, (old_value != null ? old_value : 0) + chain_map.get(key));
				}
			}
		}

		return map;
	}



	@Override
	protected Map<Molecule, Integer> getResidueComposition()
	{
		// Copies into a new map keyed by Molecule, so callers never receive the cached composition
		// map.
		Map<Molecule, Integer> residueComposition = new HashMap<Molecule, Integer>();

		residueComposition.putAll(getAminoAcidComposition());

		return residueComposition;
	}



	protected Map<Molecule, Integer> getTerminiComposition()
	{
		// One N-terminal and one C-terminal group per chain, keyed by each chain's own set: two
		// chains with the same set give 2 for each group. Without chains, one of each from the
		// protein's set.
		Map<Molecule, Integer> terminiComposition = new HashMap<Molecule, Integer>(5);

		if (CollectionUtil.hasValues(mChains))
		{
			for (Peptide chain : mChains)
			{
				// increment n-terminal count
				Molecule nTerminus = chain.getAminoAcidSet().getNTerminalGroup();
				Integer oldCount = terminiComposition.get(nTerminus);
				int newCount = 1 + (oldCount != null ? oldCount : 0);
				terminiComposition.put(nTerminus, newCount);

				// increment c-terminal count
				Molecule cTerminus = chain.getAminoAcidSet().getCTerminalGroup();
				oldCount = terminiComposition.get(cTerminus);
				newCount = 1 + (oldCount != null ? oldCount : 0);
				terminiComposition.put(cTerminus, newCount);
			}
		}
		else
		{
			// use the termini of this protein's amino acid set
			terminiComposition.put( this.getAminoAcidSet().getNTerminalGroup(), 1);
			terminiComposition.put( this.getAminoAcidSet().getCTerminalGroup(), 1);
		}

		return terminiComposition;
	}



	protected Map<ProteinXLinkType, Integer> getXLinkComposition()
	{
		// Chain counts are summed by type, then one is added per protein-level link; the
		// getTotalNumDisulfideBonds count is added only when the protein has no links of its own.
		Map<ProteinXLinkType, Integer> xLinkComposition = new HashMap<ProteinXLinkType, Integer>(5);

		// compile xlinks from within the chains contained in this protein
		if (CollectionUtil.hasValues(mChains))
		{
			for (Peptide chain : mChains)
			{
				Map<ProteinXLinkType, Integer> chainXLinkComposition = chain.getXLinkComposition();

				if (CollectionUtil.hasValues(chainXLinkComposition))
				{
					for (ProteinXLinkType xlinkType : chainXLinkComposition.keySet())
					{
						Integer oldCount = xLinkComposition.get(xlinkType);
						int newCount = chainXLinkComposition.get(xlinkType) + (oldCount != null ? oldCount : 0);
						xLinkComposition.put(xlinkType, newCount);
					}
				}
			}
		}

		// add xlinks held by the protein itself
		if (CollectionUtil.hasValues(mXLinks))
		{
			for (PeptideXLink xlink : mXLinks)
			{
				Integer oldCount = xLinkComposition.get(xlink.getType());
				int newCount = 1 + (oldCount != null ? oldCount : 0);
				xLinkComposition.put(xlink.getType(), newCount);
			}
		}

		// otherwise fall back on the disulfide bond count
		else
		{
			Integer disulfideCount = this.getTotalNumDisulfideBonds();
			if (disulfideCount != null)
			{
				Integer oldCount = xLinkComposition.get(ProteinXLinkType.DISULFIDE);
				int newCount = disulfideCount + (oldCount != null ? oldCount : 0);
				xLinkComposition.put(ProteinXLinkType.DISULFIDE, newCount);
			}
		}

		return xLinkComposition;
	}



	protected Map<IonizableGroup, Integer> constructIonizableGroupMap(KaSet inKaSet, ProteinAnalysisMode inMode)
	{
		// Chains are always asked in REDUCING mode; in NATIVE mode the summed cysteine entry is
		// then replaced by the free count, e.g. 6 cysteines and 2 bonds give 2. Without chains the
		// map is empty in any mode.
		Map<IonizableGroup, Integer> ionizableGroupMap = new HashMap<IonizableGroup, Integer>();

		if (CollectionUtil.hasValues(mChains))
		{
			for (Peptide chain : mChains)
			{
				Map<IonizableGroup, Integer> chain_map = chain.constructIonizableGroupMap(inKaSet, ProteinAnalysisMode.REDUCING);
				
				for (IonizableGroup group : chain_map.keySet())
				{
					Integer oldValue = ionizableGroupMap.get(group);
					int newValue = (oldValue != null ? oldValue : 0) + chain_map.get(group);
					ionizableGroupMap.put(group, newValue);
				}
			}

			if (inMode == ProteinAnalysisMode.NATIVE)
			{
				// in native mode only the free cysteines count as ionizable
				IonizableGroup cysGroup = inKaSet.getKa( AminoAcid.CYSTEINE );
				if( cysGroup != null )
					ionizableGroupMap.put(cysGroup, this.getTotalNumFreeCysteines());

			}
		}

		return ionizableGroupMap;
	}


	
	public String toString()
	{
		// The abundance uses two decimals in the default locale's format, e.g. 12.5 gives "12.50%,
		// ", while a whole 40 prints "40.0%, ".
		return	(getAbundance() != null ? Util.d2s(getAbundance().doubleValue(), 2) + "%, " : "") + Ms_Util.toProteinInput(this, false);
	}

	
	public int compareTo(Protein o)
	{
		// Orders by first chains only; if either protein has no chains the result is 0, so such a
		// protein ranks equal to any other.
		if (Util.isSet(this.getChains()) && Util.isSet(o.getChains()))
		{
			return this.getChain(0).compareTo(o.getChain(0));
		}
		
		return 0;
	} 
}
