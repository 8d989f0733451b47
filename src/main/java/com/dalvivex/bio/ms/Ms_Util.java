/*
 * Static helpers for protein mass work. They copy molecule properties, print modifier sets and
 * chains as text, expand a protein's optional modifications into named isoforms with abundances,
 * group and bundle linked chains, turn a peak's m/z into a neutral mass and match that mass to
 * sequence windows. enumVariety is the hub. It treats single-choice add-on sets as fixed, lists
 * every choice when only one set varies, and otherwise hands off to the Monte Carlo
 * simulatePeptideIsoforms or to a greedy pick. The digest, pool and duplicate-removal paths all
 * call it. The status flag on each Peptide is a scratch "not yet grouped" marker in split and
 * bundleSSPeptide, which set it back to true before returning. assign(Peptide, ...) slides a
 * residue window along a chain while keeping three isoform pools for the add-ons inside the
 * window.
 */
package com.dalvivex.bio.ms;

import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;
import com.dalvivex.bio.DigestFragment;
import com.dalvivex.bio.DigestSettings;
import com.dalvivex.bio.Element;
import com.dalvivex.bio.Molecule;
import com.dalvivex.bio.OrganicMatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Holds only static methods and one nested comparator, so there is no instance state, but many
 * methods change the objects passed to them.
 */
public class Ms_Util {
	
	/**
	 * Sets six properties of dst from src: average and monoisotopic mass, extinction coefficient,
	 * isoelectric point, name and organic mass. Nothing else on dst is set here.
	 */
	public static void copyProperties(BioMolecule dst, BioMolecule src) {
		dst.setAverageMass(src.getAverageMass());
		dst.setMonoisotopicMass(src.getMonoisotopicMass());
		dst.setExtinctionCoeff(src.getExtinctionCoeff());
		dst.setIsoelectricPoint(src.getIsoelectricPoint());
		dst.setName(src.getName());
		dst.setOrganicMass(src.getOrganicMass());
	}
	
	/**
	 * Runs the BioMolecule copy first, then copies the amino acid set, ID, organism and source,
	 * and the disulfide bond count by direct field access rather than a setter.
	 */
	public static void copyProperties(BioAA dst, BioAA src) {
		copyProperties((BioMolecule) dst, (BioMolecule) src);
		dst.setAminoAcidSet(src.getAminoAcidSet());
		dst.setID(src.getID());
		dst.mNumDisulfideBonds =src.mNumDisulfideBonds;
		dst.setOrganism(src.getOrganism());
		dst.setSource(src.getSource());
	}
	
	public static String toString(Modifier mod, double base) {
		Modifier known = KBase_Factory.lookupModifier(mod.getSymbol());
		String result = mod.getSymbol();
		// Explicit masses are written only when all of these hold: Ms_Query.isSS rejects the
		// modifier, the library has no entry for the symbol or its entry has a different
		// monoisotopic mass, and both of the modifier's masses are nonzero. A modifier matching
		// its library entry is written by symbol alone.
		if (!Ms_Query.isSS(mod)) {
			if ((known == null || known.getMonoisotopicMass() != mod.getMonoisotopicMass()) && 
					mod.getMonoisotopicMass() != 0 && mod.getAverageMass() !=0)
				result += "=" + mod.getMonoisotopicMass() + "!" + mod.getAverageMass();
		}
		// The share is written only below 100. A lone modifier at occupancy 100 with base 0 gets
		// no "@" part, while occupancy 100 after a base of 40 gives a share of 60, which is
		// written.
		if (mod.getOccupancy() != null && mod.getOccupancy() - base < 100) 
			result += "@" + Util.d2s(mod.getOccupancy() - base, 0, 2); 	
		return result;
	}
	
	/**
	 * Gives "" for null, empty, or a single zero-mass modifier; otherwise joins the modifiers with
	 * commas. Occupancies are cumulative, so each modifier's own share is written: its occupancy
	 * less the one before it.
	 */
	public static String toString(ModifierSet mods) {
		if (mods == null || mods.getModifiers().size() == 0 || 
				(mods.getModifiers().size() == 1 && mods.getModifier(0).getMonoisotopicMass() == 0))
			return "";
		StringBuffer result = new StringBuffer();
		// A set spanning several positions is prefixed with its width: location 5 and upTo 7 give
		// "+3,".
		if (mods.getUpTo() > mods.getLocation())
			result.append("+"+(mods.getUpTo() - mods.getLocation() + 1) + ",");
		// diff holds the last non-null cumulative occupancy, and each modifier's share is measured
		// from it. For occupancies 30 then 100, the second is written as 70.
		double diff = 0;
		for(Modifier mod : mods.getModifiers()) {
			result.append(toString(mod, diff)); 
			result.append(",");
			if (mod.getOccupancy() != null)
				diff = mod.getOccupancy();
		}
		// Drops the trailing comma; the early return guarantees that at least one modifier was
		// appended.
		return result.substring(0,result.length()-1);
	}
	
	public static Protein calcProperties(Protein p, boolean simple){
		return p;
	}
	
	public static Peptide calcProperties(Peptide p, boolean simple) {
		return p;
	}
	
	/**
	 * Defaults: mode TRUE, so several variable sites go to the Monte Carlo simulation; full rather
	 * than simple processing; and a run factor of 250.
	 */
	public static List<Protein> enumVariety(Protein p) { 
		return enumVariety(p, Boolean.TRUE, false, 250d);
	}
	
	/**
	 * Builds a scratch peptide m holding clones of every chain's add-on sets and takes the masses
	 * of the single-modifier sets into m. With no variable set, p itself is the only isoform. With
	 * exactly one variable set, the last after sorting, each choice gets its own clone of p.
	 * Otherwise the variable sets are sampled by simulatePeptideIsoforms or, when mode is FALSE,
	 * resolved in p by a greedy pick.
	 */
	public static List<Protein> enumVariety(Protein p, Boolean mode, boolean simple, Double factor){
		Protein test = null;
		List<Protein> isoforms = new ArrayList<Protein>();
		Peptide m;
		Peptide p1;
		Modifier mod;
		Modifier pick;
		ModifierSet mods;
		ModifierSet m2;
		String invariants = "";
		// -1 means that no add-on set holds more than one modifier.
		int firstVariable = -1;
		float occurrence = 0F;
		double curr = 0;
		double max = 0;
		m = new Peptide();
		// A null factor becomes 25, not the 250 of the one-argument overload. initProteinIsoforms
		// passes 0.0, which is not replaced.
		if (factor == null)
			factor = 25d;
		Ms_Util.copyProperties(m, p);
		for (int i = 0; i < p.getChains().size(); i++) {
			p1 = p.getChain(i);
			// m's name is p's name, copied above, followed by "/name" for each chain after the
			// first.
			m.setName(m.getName() + (i > 0 ? "/" + p1.getName() :""));
			for (int j = 0; j < p1.getAddOns().size(); j++) {
				mods = p1.getAddOn(j).clone();
				// On the clones, location temporarily holds the chain index and upTo the set's
				// index within that chain. The one-variable branch uses them to find the set in
				// the clone of p, and the several-variable branch maps them back through
				// p.getAddOn.
				m.addAddon(mods).setLocation(i).setUpTo(j);
			}
		}
		// The scan below stops at the first set with more than one modifier and treats every set
		// before it as fixed, so it relies on this sort putting single-modifier sets first.
		Collections.sort(m.getAddOns(), ModifierSet.SORT_SIZE_ASC);
		for (int i = 0; i < m.getAddOns().size(); i++) 
			if (m.getAddOn(i).getModifiers().size() > 1) {
				firstVariable = i;
				break;
			} else {	
				mod = m.getAddOn(i).getModifiers().get(0);
				if (!Util.NULL.equals(mod.getSymbol()))
					invariants += "^"+ mod.getSymbol();
				// Each fixed modifier's mass is accumulated on m, so m ends up carrying the summed
				// masses of the invariant add-ons.
				m.increMasses(mod);
			}
		// With no variable set, p is the single isoform and its masses are updated from m.
		if (firstVariable == -1) {
			p.increMasses(m);
			isoforms.add(p);
			if (!simple)
				p = calcProperties( p, simple);	
			p.setMasses(m);
		} else if ( firstVariable == m.getAddOns().size() - 1) {
			// Occupancies are cumulative, so each clone's abundance is its step over the previous
			// choice: choices at 30 and 100 give abundances 30 and 70.
			occurrence = 0F;
			isoforms.clear();
			for(Modifier choice : m.getAddOn(firstVariable).getModifiers()) {
					test = p.clone();				
					isoforms.add(test);					
					test.setName(!choice.getSymbol().equals(Util.NULL) ? "^"+ choice.getSymbol() : "Invariant");
					test.setAbundance(choice.getOccupancy() - occurrence);
					occurrence = choice.getOccupancy();
					// The clone's matching set, found through the chain and set indices stored at
					// the clone step, is given the single choice. The recursive call then sees
					// only fixed sets and updates the clone's masses; its returned list is not
					// used.
					test.getChain(m.getAddOn(firstVariable).getLocation()).getAddOn(m.getAddOn(firstVariable).getUpTo()).setModifier(choice);
					enumVariety(test, Boolean.FALSE, simple, factor);
			}
		} else {
			// For each scratch set, p.getAddOn is called with the stored chain and set indices.
			// When it returns a set, the scratch set takes that set's location and upTo, so the
			// simulation sees real positions.
			for(ModifierSet addOn : m.getAddOns()) {
				m2 = p.getAddOn(addOn.getLocation(), addOn.getUpTo());
				if (m2 != null)
					addOn.setLocation(m2.getLocation()).setUpTo(m2.getUpTo());
			}		
			// A null mode counts as TRUE, so the call from initProteinIsoforms also reaches the
			// simulation here.
			if (mode == null || mode) 
				return simulatePeptideIsoforms(m, p, firstVariable, m.getAddOns().size(), factor);
			p.setMasses(m);
			isoforms.add(p);		
			// pick the modifier with the largest occupancy step at each remaining site
			for(int i = firstVariable; i < m.getAddOns().size(); i++) {
				curr = 0;
				max = 0;
				pick = null;
				// Occupancies 20, 90 and 100 give steps of 20, 70 and 10, so the second modifier
				// is picked. With equal steps, the strict comparison keeps the earlier one.
				for (Modifier candidate : m.getAddOn(i).getModifiers()) {
					if (candidate.getOccupancy() - curr > max) {
						pick = candidate;
						max = candidate.getOccupancy() - curr;
					}
					curr = candidate.getOccupancy();
				}
				// pick is null when no step is positive, for example when all occupancies are
				// zero; the site then adds nothing.
				if (pick == null)
					continue;
				p.increMasses(pick);
				if (!pick.getSymbol().equals(Util.NULL))
					invariants += "^" + pick.getSymbol();
			}
			// The "^symbol" parts accumulated for the fixed and the picked modifiers are merged
			// into the display name by formatIsoformName.
			p.setName(formatIsoformName(m.getName() + invariants, "\\^"));
		}
		return isoforms;
	}
	
	/**
	 * Splits p into groups of chains that split's addChain calls accept together and expands each
	 * group into its isoforms with mode null and factor 0.0. Returns one isoform list per group; a
	 * list given by the caller is cleared and reused.
	 */
	public static List<List<Protein>> initProteinIsoforms(Protein p, List<List<Protein>> isoforms){
		Peptide p1;
		List<Protein> plist = null;
		Protein pl = null;
		List<Protein> ps = null;
		List<Protein> added = null;	
		String _name;
		calcProperties( p, true);
		plist = split(p);
		double factor = 0.0;
		if (isoforms == null)
			isoforms = new ArrayList<List<Protein>>();
		else
			isoforms.clear();
		for(Iterator<Protein> ip = plist.iterator(); ip.hasNext(); ) {
			pl = ip.next();
			calcProperties( pl,true);
			added = enumVariety( pl , null,false, factor);
			isoforms.add(added);
		}
		_name = "";
		for(Iterator<List<Protein>> il = isoforms.iterator(); il.hasNext() ; ) {
			ps = il.next();
			for(Iterator<Protein> i = ps.iterator(); i.hasNext(); ) {
				// Each isoform is renamed to its chain names joined by "/", followed by everything
				// from the first backquote of its current name. The result is then wrapped by
				// formatIsoform at a visible width of 30.
				p = i.next();
				_name = "";
				int k = 0;
				for(Iterator<Peptide> j = p.getChains().iterator();  j.hasNext(); ) {
					p1 = j.next();
					if (++k > 1)
						_name += "/";
					_name += p1.getName();
				}
				int index = p.getName().indexOf("`");
				if (index >= 0)
					_name += p.getName().substring(index);
				if (_name != null)
					p.setName(_name);
				p.setName(formatIsoform(p.getName(), 30));
			}
		}
		return isoforms; 
	}
	
	/**
	 * Writes one block per non-null chain, in chain-list order, each ended by a newline.
	 */
	public static String toProteinInput(Protein p, boolean formatted) { 
		StringBuffer result = new StringBuffer();
		for(Iterator<Peptide> it = p.getChains().iterator(); it.hasNext(); ) {
			Peptide chain = it.next();
			if (chain != null) 
				result.append(toString(chain, formatted) + "\n");
		}
		return result.toString();
	}
	
	/**
	 * Appends "[...]" for each add-on set that chain.getAddOnsAt returns for position loc. A null
	 * buffer is replaced by a new one, so callers must use the returned buffer.
	 */
	protected static StringBuffer appendAddons(StringBuffer buf, Peptide chain, int loc){
		if (buf == null)
			buf = new StringBuffer();
	  	Collection<ModifierSet> mods_n = chain.getAddOnsAt(loc);
		if (Util.isSet(mods_n)) {
			for(Iterator<ModifierSet> is = mods_n.iterator(); is.hasNext(); ) 
				buf.append("[" + toString(is.next()) + "]");
		}
		return buf;
	}
	
	/**
	 * Writes a ">name" header and then the residues in upper case, each followed by its add-ons.
	 * The formatted form groups residues by five and breaks lines, and leaves out the flanking
	 * residues in parentheses.
	 */
	public static String toString(Peptide chain, boolean formatted) { 
		if (chain == null)
			return null;
		StringBuffer result = new StringBuffer();
		int _position = 0;
		result.append(">" + chain.getName());
		// A chain starting at 10 gets ">name:(10) "; one starting at 1 gets ">name: ".
		result.append( chain.getNStart() != 1 ? ":(" + chain.getNStart() + ") " : ": ");
		if (Util.isSet(chain.getPreN()) && !formatted)
			result.append("(" + chain.getPreN() + ")");
		// Add-ons at getNStart minus 1, the spot before the first residue, are written before the
		// sequence.
		result = appendAddons(result, chain, chain.getNStart() - 1);
		for(int j = 0; j < chain.getSequence().length(); j++) {
			result.append(chain.getSequence().substring(j,j+1).toUpperCase());
			if (((j+1) % 5 == 0) && formatted)
				result.append(" ");
			// Add-ons after residue j are looked up at position j plus getNStart, and are skipped
			// when chain.isLowerCase(j) is true.
			if (Util.isSet(chain.getAddOns()) && !chain.isLowerCase(j))
				result = appendAddons(result, chain, j + chain.getNStart());
			// The count runs from the last break, so the first line includes the header. A newline
			// goes in once more than 45 characters have been written since then.
			if (((result.length() - _position) > 45) && formatted) {
				result.append("\n");
				_position = result.length();
			}
		}
		if (Util.isSet(chain.getPostC()) && !formatted)
			result.append("(" + chain.getPostC() + ")");
		return result.toString();
	}
	
	/**
	 * Samples n_run random combinations of the modifiers at add-on sets a_start to a_end minus 1
	 * and groups the runs by total average mass. Builds one Protein per distinct mass, whose
	 * abundance is its share of the runs in percent and whose name lists the drawn symbols.
	 */
	public static List<Protein> simulatePeptideIsoforms(Peptide peptide, Protein p, int a_start, int a_end, double factor){     
		List<Protein> isoforms = new ArrayList<Protein>();
		// each hit: [mass, count, chosen modifier index per add-on ...]
		List<List<Double>> hits = new ArrayList<List<Double>>();
		List<Double> hit; 		
		double current;
		int n_run = 1;
		List<Double> hit_new;
		Peptide peptide_new; 
		Protein protein_new;
		ModifierSet mods;
		ModifierSet mods_new;
		double _occ;
		double coin = 0;
		boolean found = false;
		double _mass = 0;
		int i = 0;
		// The run count starts as the number of combinations. Sets with 2 and 3 modifiers give 6,
		// and a factor of 250 then gives 1500 before Util.bound is applied with 100 and 1500.
		for(int j = a_start; j < a_end; j++)
			n_run *= peptide.getAddOn(j).getModifiers().size();
		n_run = Util.bound(100, 1500, (int) (n_run * Math.abs(factor)));
		System.out.println("Start Monte Carlo Simulation for " + n_run + " runs.");
		// Seeded from the clock, so two calls with the same input can give different isoforms and
		// abundances.
		Random rand = new Random(System.currentTimeMillis());
		for(i = 0; i < n_run; i++) {
			_mass = 0;
			for(int j = a_start; j < a_end; j++) {
				// coin lies in [0, 100). Modifier k is drawn when coin falls in the interval from
				// the previous cumulative occupancy (exclusive) to its own (inclusive). With
				// occupancies 30 and 100, coins up to 30 draw the first modifier and coins above
				// 30 draw the second.
				coin = rand.nextDouble() *  100;
				current = 0;
				mods = peptide.getAddOn(j);
				for(int k = 0; k < mods.getModifiers().size(); k++) {
					_occ = mods.getModifier(k).getOccupancy();
					if (coin > current && coin <= _occ) {
						_mass += mods.getModifier(k).getAverageMass();
						// The drawn index is written into the set's upTo field on peptide,
						// overwriting it; the new-hit step below reads it back from there.
						mods.setUpTo(k);
					}
					current = mods.getModifier(k).getOccupancy();
				}
			}
			found = false;
			for(Iterator<List<Double>> ih = hits.iterator(); ih.hasNext(); ) {
				hit = ih.next();
				// Runs whose total average masses differ by less than 0.005 count as the same hit
				// and only raise its count. A hit therefore keeps the modifier indices of the
				// first run that reached its mass.
				if (Math.abs(hit.get(0) - _mass) < 0.005) {
					hit.set(1, hit.get(1) + 1);
					found = true;
					break;
				}
			}
			// A new hit stores its mass, a count of 1 and then one index per set, which is why the
			// indices are read below from offset 2.
			if (!found) {
				hit_new = Util.add(hits, new ArrayList<Double>());
				hit_new.add(_mass);
				hit_new.add(1D);
				for(int k = a_start; k < a_end; k++) {
					hit_new.add((double)peptide.getAddOn(k).getUpTo());
				}
			}
		}
		double _avg = 0;
		for(Iterator<List<Double>> ih = hits.iterator(); ih.hasNext(); ) {
			hit = ih.next();
			_avg += peptide.getAverageMass() + hit.get(1) * hit.get(2);
		}
		// Each new protein gets one chain holding, per sampled set, a new set with only the chosen
		// modifier. That set is placed at the original set's location, with upTo equal to that
		// location.
		for(Iterator<List<Double>> ih = hits.iterator(); ih.hasNext(); ) {
			hit = ih.next();
			protein_new = Util.add(isoforms, new Protein());
			peptide_new = protein_new.addChain(new Peptide());
			for(int k = a_start; k < a_end; k++) {
				mods_new = peptide_new.addAddon(new ModifierSet());
				mods_new.addModifier(peptide.getModifier(k, hit.get(k - a_start + 2).intValue()));
				mods_new.setLocation(peptide.getAddOn(k).getLocation());
				mods_new.setUpTo(peptide.getAddOn(k).getLocation());
			}
			// The name, flanking residues, start and, further down, the sequence come from p's
			// first chain. p's other chains are added with their sequence only.
			peptide_new.setName(p.getChain(0).getName());
			peptide_new.setPreN(p.getChain(0).getPreN()).setPostC(p.getChain(0).getPostC());
			peptide_new.setNStart(p.getChain(0).getNStart());
			copyProperties(protein_new, p);
			// A hit seen in 375 of 1500 runs gets an abundance of 25.
			protein_new.setAbundance(100f * hit.get(1).floatValue() / n_run);
			protein_new.setName("");
			for(Iterator<ModifierSet> it2 = peptide_new.getAddOns().iterator(); it2.hasNext(); ) {
				mods = it2.next();
				if (!mods.getModifier(0).getSymbol().equals(Util.NULL))
					protein_new.setName(protein_new.getName() + "^" + mods.getModifier(0).getSymbol());
			}
			// With no non-NULL symbol the isoform is called "Invariant"; otherwise p's name plus
			// the "^symbol" parts go through formatIsoformName.
			protein_new.setName(protein_new.getName().equals("" )?"Invariant":formatIsoformName(p.getName() + protein_new.getName(), "\\^" ));
			peptide_new.setSequence(p.getChain(0).getSequence());
			for(Iterator<Peptide> is = p.getChains().iterator(); is.hasNext(); ) {
				Peptide p3 = is.next();
				if (p3 != p.getChain(0))
					protein_new.addChain(new Peptide()).setSequence(p3.getSequence());
			}
			// Sets before a_start, which the sampling did not touch, are appended to the first
			// chain as they are.
			for(int k = 0; k < a_start; k++) 
				protein_new.getChain(0).addAddon( peptide.getAddOn(k));
			calcProperties(protein_new, false);
			// When called from enumVariety, every set on the new protein holds one modifier. This
			// call therefore takes its no-variable branch and updates the protein's masses; the
			// returned list is not used.
			enumVariety(protein_new, false, true, factor);	
		}
		return isoforms;
	}
	
	/**
	 * Splits on the token and counts repeats of each entry from index 1 on; a repeat is blanked to
	 * the "" literal, which the != tests find. Fewer than three parts returns only the last part,
	 * so a name with no token stays as it is.
	 */
	private static String formatIsoformName(String name, String tkn){
		String _name = name;
		String strs[] = _name.split(tkn == null ? "\\^" : tkn);
		// Example: "P^a^b^a" splits into P, a, b and a. The fourth part repeats the second, so the
		// result is "a^`a<SUB>2</SUB>`b". The part before the first token is not kept in this
		// branch.
		if (strs.length > 2) {
			Integer[] sub = new Integer[ strs.length];
			for(int i = 1; i < strs.length; i++) 
				if (strs[i] != "") {
					sub[i] = 1;
					for(int k = i + 1; k < strs.length; k++) 
						if (strs[i].equals(strs[k])) {
							sub[i]++;
							strs[k] = "";
						}
				}
			_name = strs[1] + "^";
			for(int i = 1; i < sub.length; i++)
				_name += ((strs[i] != "") ? "`" + strs[i] : "") +
						( sub[i] != null && sub[i] > 1 ? "<SUB>" + sub[i] + "</SUB>" : "");
			return _name;
		}
		return strs[strs.length - 1];
	}
	
	/**
	 * Drops the first two backquote parts, starts with the third, and adds "`part" for each later
	 * one. "<BR>" is inserted before a part once the visible length since the last break exceeds
	 * line_w. Names with at most two parts come back unchanged.
	 */
	public static String formatIsoform(String name, int line_w){
		String strs[] = name.split("`");
		if (strs.length <= 2)
			return name;
		int _start = 2;
		int _len = getFormattedLen(strs[_start]);
		String _name = strs[_start];
		for(int i = _start + 1; i < strs.length; i++) {
			// The check runs before each part is added, so a line can exceed line_w by up to the
			// length of its last part.
			if (_len > line_w) {
				_name += "<BR>";
				_len = 0;
			}
			_name += (strs[i] != "" ? "`" + strs[i] : "");
			_len += getFormattedLen(strs[i]);
		}
		return _name;
	}
	
	/**
	 * Counts characters outside tags, except that each tag still counts as one. In
	 * "a<SUB>2</SUB>", of length 13, the first tag takes off 4 and the second 5, giving 4.
	 */
	public static int getFormattedLen(String s) {
		int index_1 = s.indexOf("<"); 
		int index_2 = -1;
		int len = s.length();
		while (index_1 >= 0) {
			index_2 = s.indexOf(">", index_1);
			if (index_2 > index_1)
				len -= index_2 - index_1;
			index_1 = s.indexOf("<", index_1 + 1); 
		}
		return len;
	}
	
	/**
	 * Groups p's chains into new proteins. Each chain not yet placed starts a group, and every
	 * later unplaced chain that addChain accepts in whole mode joins it. The status flag marks
	 * unplaced chains and is set back to true on all chains at the end.
	 */
	public static List<Protein> split(Protein p){
		List<Protein> new_proteins = new ArrayList<Protein>();
		Protein p_new;
		int s1;
		int s2;
		int i = 0;
		int j = 0;
		s1 = 0;
		s2 = 0;
		for(Iterator<Peptide> ic = p.getChains().iterator() ; ic.hasNext(); ) 
			ic.next().setStatus(true);	
		for(i = 0; i < p.getChains().size(); i++) {
			Peptide chain = p.getChain(i);
			if (chain.getStatus()) {
				p_new = new Protein();
				new_proteins.add(p_new);
				p_new.setName(p.getName());
				p_new.setSource(p.getSource());
				p_new.setOrganism(p.getOrganism());
				for(j = i; j < p.getChains().size(); j++) {
					if (p.getChain(j).getStatus()) {
						s1 = p.getChain(j).getNStart(); 
						s2 = p.getChain(j).getSequence().length() - 1 + s1;
						// In whole mode, addChain accepts a chain into a group that already has
						// chains only when Ms_Query.isConnected links it to one of them. A null
						// return leaves the chain unplaced, so it can start or join a later group.
						if (addChain(p_new, p.getChain(j), s1, s2, true) != null) {
							p.getChain(j).setStatus(false);
							p_new.setName(p_new.getName() + " + " + p.getChain(j).getName());
						}
					}
				}
			}
		}
		for(Iterator<Peptide> ic = p.getChains().iterator() ; ic.hasNext(); ) 
			ic.next().setStatus(true);	
		return new_proteins;
	}
	
	/**
	 * Makes one single-chain protein per fragment and returns null when either argument is null.
	 * Fragment bounds are shifted by getNStart minus 1, so with a chain starting at 20, a fragment
	 * from 1 to 5 covers positions 20 to 24.
	 */
	public static List<Protein> toProteins(List<DigestFragment> fragments, Peptide chain){
		if (chain == null || fragments == null)
			return null;
		List<Protein> made = new ArrayList<Protein>();
		Protein added;
		for(DigestFragment frag : fragments) {
			added = Util.add(made, new Protein());
			added = addChain(added, chain, 
					frag.getBegin() + chain.getNStart() - 1, 
					frag.getEnd() + chain.getNStart() - 1,
					false);
			added.getChain(0).setUncleaved(frag.getNumUncleavedSites());
		}
		return made;
	}
	
	/**
	 * Returns the acceptor chain id when name contains it and the acceptor position lies in bound,
	 * else the donor chain id under the same test, else null. The name test is a substring search,
	 * so it also matches names that carry a ":start-end" suffix.
	 */
	public static String whichSite(PeptideXLink ss_src, String name, Range<Integer> bound){
		if (name.indexOf(ss_src.getAcceptorChainId()) >= 0 && bound.contains(ss_src.getAcceptorPosition())) 
			return ss_src.getAcceptorChainId();
		if (name.indexOf(ss_src.getDonorChainId()) >= 0 && bound.contains(ss_src.getDonorPosition())) 
			return ss_src.getDonorChainId();
		return null;
	}
	
	/**
	 * The piece runs from start to the end of the chain.
	 */
	public static Protein addChain(Protein self, Peptide src, int start, boolean is_whole){
		return addChain(self, src, start, src.getNStart() + src.getSequence().length() - 1, is_whole);
	}
	
	/**
	 * Adds the piece start..end of src (absolute positions) to self and copies over those
	 * cross-links of src's parent protein that fall inside it. Returns null with self unchanged
	 * when self already has a chain of the same base name starting at start, or, in whole mode,
	 * when self has chains and none is connected to the piece. Otherwise returns self, including
	 * when either argument is null. Callers treat a non-null result as success.
	 */
	public static Protein addChain(Protein self, Peptide src, int start, int end, boolean is_whole){
		if (self == null || src == null)
			return self;
		PeptideXLink ss_tgt;
		boolean result = false;
		String c1 = "";
		String c2 = "";
		int s1 = 0;
		int s2 = 0;	
		if (Util.isSet(self.getChains())) {
			for (Iterator<Peptide> ie = self.getChains().iterator(); ie.hasNext();) {
				Peptide tgt = ie.next();
				// Base names are compared up to the first ':' because subPeptide appends
				// ":start-end" to chain names.
				c1 = tgt.getName().split(":")[0];
				c2 = src.getName().split(":")[0];
				if (c1.equals(c2) && tgt.getNStart() == start)
					return null;
			}

			if (is_whole)
				for (Iterator<Peptide> ie = self.getChains().iterator(); ie.hasNext();) {
					Peptide tgt = ie.next();
					c1 = tgt.getName();
					c2 = src.getName();
					s1 = tgt.getNStart();
					s2 = s1 + tgt.getSequence().length() - 1;
					result = Ms_Query.isConnected(self, 
							c1, 
							new Range<Integer>(s1, s2), 
							c2, 
							new Range<Integer>(start, end));
					if (result) {
						break;
					}
				}
		}
		if (!result && Util.isSet(self.getChains()) && is_whole) {
			return null;
		}
		self.addChain(subPeptide(src, start, end));
		// src's parent protein must be set, since its name and cross-links are read here.
		self.setName(src.getParentProtein().getName());
		if (Util.isSet(src.getParentProtein().getXLinks())) {
			for (Iterator<PeptideXLink> is = src.getParentProtein().getXLinks().iterator(); is.hasNext();) {
				PeptideXLink ss_src = is.next();
				if (whichSite(ss_src, src.getName(), 
						new Range<Integer>(start, end)) != null) {
					result = false;
					// A cross-link is added only when Ms_Query.isEqual finds no equal one already
					// on self, so repeated calls do not add it twice.
					if (Util.isSet(self.getXLinks())) {
						for (Iterator<PeptideXLink> it = self.getXLinks().iterator(); it.hasNext();) {
							ss_tgt = it.next();
							if (Ms_Query.isEqual(ss_tgt, ss_src)) {
								result = true;
								break;
							}
						}
					}
					if (!result)
						self.addXLink(ss_src);
				}
			}
		}
		return self;
	}

	/**
	 * True when the link's acceptor is on chain c1 inside bound1 and its donor is on c2 inside
	 * bound2, or the same with the two chains swapped. Chains are compared by the part before the
	 * first ':'.
	 */
	public static boolean locate(PeptideXLink ss,String c1, Range<Integer> bound1, String c2, Range<Integer> bound2){
		String[] ch1 = c1.split(":");
		String[] ch2 = c2.split(":");
		String[] c_1 = ss.getAcceptorChainId().split(":");
		String[] c_2 = ss.getDonorChainId().split(":");
		if (Util.equals(c_1[0], ch1[0]) && bound1.contains(ss.getAcceptorPosition()) &&
				Util.equals(c_2[0], ch2[0]) && bound2.contains(ss.getDonorPosition()))
			return true;
		if (Util.equals( c_1[0], ch2[0]) && bound2.contains(ss.getAcceptorPosition()) &&
				Util.equals(c_2[0],ch1[0]) && bound1.contains(ss.getDonorPosition()))
			return true;
		return false;
	}

	public static Peptide subPeptide(Peptide self, int start){
		return subPeptide(self, start, self.getNStart() + self.getSequence().length() - 1);
	}
	
	/**
	 * start and end are absolute positions counted from getNStart. An end before start, or an end
	 * of 0, selects the whole chain.
	 */
	public static Peptide subPeptide(Peptide self, int start, int end){
		if (self == null)
			return self;
		Peptide pep = new Peptide();
		if (end < start || end == 0) {
			start = self.getNStart();
			end = start + self.getSequence().length() - 1;
		}
		start -= self.getNStart();
		end -= self.getNStart();
		// Example: a chain starting at 10 with sequence ABCDEFG and the range 12 to 14 gives CDE,
		// flanked by B and F. A range touching either end of the chain gets a blank flank on that
		// side instead.
		pep.setSequence(self.getSequence().substring(start, end + 1));
		pep.setPreN(start > 0 ? self.getSequence().charAt(start - 1) + "": " ");
		pep.setPostC(end < self.getSequence().length() - 1 ? self.getSequence().charAt(end + 1) + "": " ");
		start += self.getNStart();
		end += self.getNStart();
		pep.setNStart(start);
		pep.setName(self.getName());
		ModifierSet cloned;
		int l, e;
		for(Iterator<ModifierSet> it = self.getAddOns().iterator(); it.hasNext(); ) {
			ModifierSet mods = it.next();
			l = mods.getLocation();
			e = mods.getUpTo();
			// Only add-on sets lying wholly inside the range are cloned into the piece; a set that
			// crosses either bound is left out.
			if (l >= start && e <= end) {
				cloned = pep.addAddon(mods.clone());
				if (l <= start)
					cloned.setLocation(start);
				if (e >= end)
					cloned.setUpTo(end);
			}
		}
		String pos = start + "-" + end;
		// In the example above the name gets ":12-14" appended, unless it already contains that
		// text.
		pep.setName(self.getName() + (self.getName().indexOf(pos) < 0 ? ":" + pos : "") );
		pep.setParentProtein(self.getParentProtein());
		return pep;
	}
	
	/**
	 * bound is 1-based and inclusive on the sequence string and is not shifted by getNStart, so 2
	 * to 4 returns the second through fourth letters. Returns null unless both arguments are set.
	 */
	public static String subSequence(Peptide self, Range<Integer> bound) {
		return (Util.isSet(self) && Util.isSet(bound)) ?
			self.getSequence().substring( bound.getMinimum() - 1, bound.getMaximum()) :
				null;
	} 
	
	/**
	 * Rebuilds p's cross-link list from scratch. Every modifier that Ms_Query.isSS accepts becomes
	 * a bond at its set's location on its chain; the bonds are then paired, and those
	 * Ms_Query.isActive rejects are dropped.
	 */
	public static Protein initSS(Protein p){
		PeptideXLink ss_n, ss_m;
		if (p==null || Util.isSet(p.getChains()) == false) return p;
		p.setXLinks(null);
		for (Peptide chain : p.getChains()) {
			if (!Util.isSet(chain.getAddOns())) continue;
			for (ModifierSet mods : chain.getAddOns()) {
				if (!Util.isSet(mods.getModifiers())) continue;
				for (Modifier m : mods.getModifiers()) 
					if (Ms_Query.isSS(m)) 
						p.addXLink(
								Ms_Factory.newSSBond(m.getSymbol(), chain.getName(), mods.getLocation()));	
			}
		}
		// Pair SS
		if (p != null && Util.isSet(p.getXLinks())) {			
			// For each bond with a non-negative acceptor position, the first bond that
			// Ms_Query.isPairOfSS pairs with it supplies its acceptor position as this bond's
			// donor position, and that partner's own donor position is set to -1.
			for (Iterator<PeptideXLink> it_n = p.getXLinks().iterator(); it_n.hasNext();) {
				ss_n = it_n.next();
				if (ss_n.getAcceptorPosition() < 0) 
					continue;
				for (Iterator<PeptideXLink> it_m =  p.getXLinks().iterator(); it_m.hasNext();) {
					ss_m = it_m.next();
					if (Ms_Query.isPairOfSS(ss_n, ss_m)) {
						ss_n.setDonorPosition(ss_m.getAcceptorPosition());
						ss_m.setDonorPosition(-1);
						break;
					}
				}
			}
			// Removal goes through the iterator, so the list must support remove.
			for (Iterator<PeptideXLink> iter = p.getXLinks().iterator(); iter.hasNext();) {
				ss_n = iter.next();
				if (!Ms_Query.isActive(ss_n)) 
					iter.remove();
			}
		}
		return p;
	}
	
	/**
	 * Builds "SS", then the donor chain id and ':' when that id is non-null, then the donor
	 * position when it has no fractional part. toTag2 does the same with the acceptor.
	 */
	public static String toTag1(PeptideXLink ss) {
		String result = "SS";
		if (ss.getDonorChainId() != null) 
			result += ss.getDonorChainId()+":";
		if (Math.floor(ss.getDonorPosition()) == ss.getDonorPosition())
			result += ss.getDonorPosition();
		return result;
	}
	
	public static String toTag2(PeptideXLink ss) {
		String result = "SS";
		if (ss.getAcceptorChainId() != null) 
			result += ss.getAcceptorChainId() + ":";
		if (Math.floor(ss.getAcceptorPosition()) == ss.getAcceptorPosition())
			result += ss.getAcceptorPosition();
		return result;
	}

	/**
	 * Upper-cases the text and keeps only the letters A to Y other than B, J, O and X, so "ac
	 * d\nz" becomes "ACD"; Z is dropped by the < 'Z' test.
	 */
	public static String validateSequence(String str){
		if (str == "")
			return str;
		StringBuffer seq = new StringBuffer ();
		for(char aa : str.toUpperCase().toCharArray()){
			if (aa >= 'A' && aa < 'Z' && aa != ' ' && aa != 'B' && aa != 'J' && aa != 'O' && aa != 'X' && 
					aa != '\t' && aa != '\n' && aa != '\r') 
				seq.append(aa);
		}
		return seq.toString();
	}
	
	public static void validateAddons(Protein protein){
		if (protein != null && protein.getChains() != null) 
			for (Iterator<Peptide> it = protein.getChains().iterator(); it.hasNext();) 
				validateAddons(it.next());
	}
	
	/**
	 * Runs Ms_Query.isValid with null on each add-on set; its result is not used here.
	 */
	public static void validateAddons(Peptide peptide){
		if (peptide != null && Util.isSet(peptide.getAddOns())) 
			for (Iterator<ModifierSet> is = peptide.getAddOns().iterator(); is.hasNext();) 
				Ms_Query.isValid(is.next(),null);
	}

	/**
	 * Only when some cross-link of other equals one of self are other's chains added to self,
	 * together with those of other's cross-links that self lacks. Otherwise returns null and
	 * leaves self unchanged.
	 */
	public static Protein merge(Protein self, Protein other) {
		boolean found = false;
		for(Iterator<PeptideXLink> it = other.getXLinks().iterator(); it.hasNext();) {
			PeptideXLink targetSS = it.next();
			for (Iterator<PeptideXLink> iu = self.getXLinks().iterator(); iu.hasNext();) 
				if (Ms_Query.isEqual(targetSS, iu.next())) {
					found = true;
					break;
				}
			if (found)
				break;
		}
		if (!found)
			return null;
		self.addChains(other.getChains());
		for (Iterator<PeptideXLink> it = other.getXLinks().iterator(); it.hasNext();) {
			PeptideXLink targetSS = it.next();
			found = false;
			for (Iterator<PeptideXLink> iu = self.getXLinks().iterator(); iu.hasNext();)
				if (Ms_Query.isEqual(iu.next(), targetSS)) {
					found = true;
					break;
				}
			if (!found)
				self.addXLink(targetSS);
		}
		return self;
	}
	
	/**
	 * Compares the value at index 1, which is the run count in simulatePeptideIsoforms's hit
	 * lists.
	 */
	public static class HitsAbundSort implements Comparator<List<Double>>{
		@Override
		public int compare(List<Double> o1, List<Double> o2) {
			Double a=o1.get(1);
			Double b=o2.get(1);		
			// Orders hits by descending count.
			return b.compareTo(a);
		}
	}
	
	/**
	 * Returns the isoform lists of the bundles from bundleSSPeptide first, then one list per
	 * fragment in order. Each fragment is renamed after its first chain. Its abundance becomes the
	 * index of its own list in the result when hasHeteogenousMods is true, otherwise 0.
	 */
	public static List<List<Protein>> postDigestion(Protein p, List<Protein> fragments){
		List<List<Protein>> vlist = new ArrayList<List<Protein>>();
		List<Protein> sslist = bundleSSPeptide(p, fragments);
		if (sslist != null)
			for(int i = 0; i < sslist.size(); i++) 
				vlist.add(Ms_Util.enumVariety(sslist.get(i)));
		for (Iterator<Protein> ip = fragments.iterator(); ip.hasNext();) {
			Protein frag = ip.next();
			frag.setName(frag.getChain(0).getName());
			vlist.add(enumVariety(frag));
			frag.setAbundance( frag.hasHeteogenousMods() ? (vlist.size()-1) :0F);
		}
		return vlist;
	}
	
	/**
	 * Returns null when p has no cross-links. The first round starts a bundle from each fragment
	 * whose first chain has no uncleaved sites, is not yet bundled, contains C and carries
	 * cross-links; it then adds every other such chain that addChain accepts in whole mode. The
	 * second round merges bundles that share a cross-link until a pass merges nothing.
	 */
	public static List<Protein> bundleSSPeptide(Protein p, List<Protein> fragments){
		if (p != null && Util.isSet(p.getXLinks())) {
			System.out.println("Bundling the SS bonded peptides.");
			for(Iterator<Protein> ip = fragments.iterator(); ip.hasNext();){
				Protein frag = ip.next();
				for(Iterator<Peptide> ic = frag.getChains().iterator(); ic.hasNext();) 
					ic.next().setStatus(true);
			}
			Protein ss,frag2;
			Peptide chainB;
			List<Protein> sslist = new ArrayList<Protein>();
			for(Iterator<Protein> ip = fragments.iterator(); ip.hasNext();) {
				Protein frag = ip.next();
				Peptide chainA =  frag.getChain(0);
				// The bundle is kept even when no partner joins, so every qualifying fragment
				// yields one.
				if (chainA.getUncleaved() == 0 && chainA.getStatus() && chainA.getSequence().toUpperCase().indexOf("C") >= 0
						&& frag.getXLinks().size() > 0) {
					ss = new Protein();
					addChain(ss, chainA, chainA.getNStart(), 
							chainA.getNStart() + chainA.getSequence().length() - 1, false);
					ss.getChain(0).setStatus(frag.getXLinks().size() > 0);
					for (Iterator<Protein> ib = fragments.iterator(); ib.hasNext();) {
						frag2 = ib.next();
						chainB = frag2.getChain(0);
						if (chainB != chainA && chainB.getUncleaved() == 0 && chainB.getStatus() && 
								chainB.getSequence().indexOf("C") >= 0) {
							if (addChain(ss, chainB, chainB.getNStart(), 
									chainB.getNStart() + chainB.getSequence().length() - 1, true) != null) {
								// Both chains are marked as bundled, so neither can start or join
								// a later bundle.
								chainA.setStatus(false);
								chainB.setStatus(false);
								ss.getChain(0).setStatus(true);
							}
						}
					}
					sslist.add(ss);
				}
			}
			System.out.println("Second Round Bundling");
			boolean _hit = true;
			// merge changes ssA in place. A merged ssB is marked inactive and removed after the
			// pass, and the loop repeats while any merge happened, since a merged bundle can share
			// links with further bundles.
			while (_hit) {
				_hit = false;
				for(Iterator<Protein> ia = sslist.iterator(); ia.hasNext();){ 
					Protein ssA = ia.next();
					if (!ssA.getChain(0).getStatus()) 
						continue;
					for(Iterator<Protein> ib = sslist.iterator(); ib.hasNext();) { 
						Protein ssB = ib.next();
						if (ssA != ssB && 
								Util.isSet(ssB.getChain(0).getStatus()) && merge(ssA, ssB) != null) {
							ssB.getChain(0).setStatus(false);
							_hit = true;
						}
					}
				}
				for(Iterator<Protein> ia = sslist.iterator(); ia.hasNext();){ //removal
					if (!ia.next().getChain(0).getStatus()) 
						ia.remove();
				}
			}
			for(Iterator<Protein> ip = fragments.iterator(); ip.hasNext();){
				Protein frag = ip.next();
				frag.getChain(0).setStatus(true);
			}
			return sslist;
		}
		return null;
	}

	/**
	 * Digests each chain with the given enzyme and settings, pools all the fragments and passes
	 * them, with p, to postDigestion.
	 */
	public static List<List<Protein>> digest(Protein p, Digestion enzyme, DigestSettings setting){
		System.out.println("Preparing the Digest List . . .");
		List<Protein> fragments = new ArrayList<Protein>();
		for (Iterator<Peptide> it = p.getChains().iterator(); it.hasNext();) {
			Peptide chain = it.next();
			fragments.addAll(enzyme.digest(chain, setting));
		}
		return postDigestion(p, fragments);
	}
	
	public static Double calcMass(MsPeak pk){
		return calcMass(pk, null, null, null);
	}
	
	/**
	 * Neutral mass = m/z × correction × |charge| − charge × adduct mass, using the monoisotopic or
	 * average adduct mass to match the peak's kind. Adducts default to hydrogen, and devi is a
	 * percent: 10 gives a correction of 0.9. For m/z 500.5 at charge 2 with no devi, the result is
	 * 1001 minus twice the adduct mass; a negative charge adds the adduct masses instead. A peak
	 * that is neither mono nor average gives 0.
	 */
	public static Double calcMass(MsPeak pk, Double devi, Double add_m, Double add_a){
		double m = 0;
		double adduct_m = 0;
		double adduct_a = 0;
		double correction = 0;
		if (add_m == null)
			adduct_m = Element.HYDROGEN.getMonoisotopicMass();
		else 
			adduct_m = add_m;
		if (add_a == null)
			adduct_a = Element.HYDROGEN.getAverageMass();
		else
			adduct_a = add_a;
		if (devi == null)
			correction = 1d;
		else 
			correction = 1d - 0.01 * devi;
		if (pk.isMono())
			m = pk.getMz() * correction * Math.abs(pk.getCharge()) - pk.getCharge() * adduct_m;
		else if (pk.isAvg())
			m = pk.getMz() * correction * Math.abs(pk.getCharge()) - pk.getCharge() * adduct_a;
		return  m;
	}
		
	/**
	 * Same formula, with the adduct defaulting to hydrogen. Only the mass field matching the
	 * peak's kind is set on the result.
	 */
	public static BioMolecule calcMass(MsPeak pk, Double devi, OrganicMatter adduct){
		double correction = (devi == null) ? 1d :  1d - 0.01 * devi;
		BioMolecule m = new BioMolecule("calculated", 0D, 0D);
		if (adduct == null)
			adduct = Element.HYDROGEN;
		if (pk.isMono())
			m.setMonoisotopicMass( pk.getMz() * correction * Math.abs(pk.getCharge()) - pk.getCharge() * adduct.getMonoisotopicMass());
		else if (pk.isAvg())
			m.setAverageMass( pk.getMz() * correction * Math.abs(pk.getCharge()) - pk.getCharge() * adduct.getAverageMass());
		return  m;
	}
	
	/**
	 * Puts self's previous contents into the small or large pool by add-on count, then refills
	 * self with sampled isoforms of a clone of test, takes water off each and sorts them lightest
	 * first. s_pool and l_pool are reassigned only locally, so the caller's pools are not changed.
	 */
	public static void pickPool(IsoformPool self, Integer m_start, 
			Protein test, IsoformPool s_pool, IsoformPool l_pool) {
		System.out.println("picking a pool");
		if (self.getAddonLen() <= s_pool.getAddonLen()) {
			s_pool = self.clone();
		}
		else {
			l_pool = self.clone();
		}				
		self.setIsoforms(enumVariety(test.clone(), Boolean.TRUE, true, 2d));
		// Stores m_start and test's add-on count on the pool; assign passes the same two values to
		// Ms_Query.isMatched to decide whether a kept pool can be reused.
		self.setAddonStart(m_start).setAddonLen(test.getChain(0).getAddOns().size());
		for (Iterator<Protein> iq = self.getIsoforms().iterator(); iq.hasNext();) {
			Protein p = iq.next();
			p.decreMasses(BioMolecule.H2O);  
			p.getChain(0).decreMasses(BioMolecule.H2O);  
		}	
		// assign reads the front as the lightest isoform and the back as the heaviest, so it
		// depends on this order.
		self.getIsoforms().sort(Comparator.comparing(Protein::getMonoisotopicMass));
		if (!Util.isSet(s_pool.getIsoforms())) 
			s_pool = self.clone();
		else if (!Util.isSet(l_pool.getIsoforms()) || Util.equals(l_pool, s_pool))	
			l_pool = self.clone();
	}

	/**
	 * Fills a TreeMultimap from each peak to its matching proteins, skipping a peak that compares
	 * equal to one already present. removeDuplicatedMatches works on the live view returned by
	 * get, so its removals change the multimap.
	 */
	public static Multimap<MsPeak,Protein> assign(Protein p, Collection<MsPeak> peaks, MatchSettings setting){
		TreeMultimap<MsPeak, Protein> multimap = TreeMultimap.create();
		for (Iterator<MsPeak> ip = peaks.iterator(); ip.hasNext();) {
			MsPeak peak = ip.next();
			if (Util.isSet(multimap.get(peak)))
				continue;
			multimap.putAll(peak, assign(p, peak, setting));
			removeDuplicatedMatches(p, multimap.get(peak));
		}
		return multimap;	
	}

	public static List<Protein> assign(Protein p, MsPeak pk, MatchSettings setting){
		// Converts the peak to a neutral mass with the setting's deviation and a hydrogen adduct
		// before matching.
		BioMolecule massMono = calcMass(pk, setting.getDeviation(), null);
		return assign(p, massMono, setting);
	}

	public static List<Protein> assign(Protein p, OrganicMatter mass, MatchSettings setting) {
		List<Protein> assignments = new ArrayList<Protein>();
		for (Iterator<Peptide> it = p.getChains().iterator(); it.hasNext();)
			assignments.addAll(assign(it.next(), mass, setting));
		return assignments;
	}
	
	/**
	 * Slides a window [_start, _end] over the chain's residues. For each start, the window grows
	 * to the right while its mass can still reach the target, recording every window whose mass
	 * matches within tolerance, either alone or plus an isoform from the pool for the add-ons
	 * inside it. The start then moves right and the end shrinks back until the heaviest possible
	 * mass falls below the target. test's first chain holds the add-on sets inside the window, and
	 * m_start indexes the next chain add-on not yet taken in.
	 */
	public static List<Protein> assign(Peptide chain, OrganicMatter mass, MatchSettings setting){
		
		List<Protein> assignments = new ArrayList<Protein>();
		
		Protein test = (Protein) new Protein(1).setName("test");
		
		IsoformPool pool = new IsoformPool();
		IsoformPool s_pool = new IsoformPool();
		IsoformPool l_pool = new IsoformPool();
		IsoformPool tmp_pool = null;

		String _seq = chain.getSequence().toUpperCase();

		// The window mass starts at one water, the terminal groups that every peptide carries on
		// top of its residue masses.
		Molecule _mass = new Molecule(Molecule.H2O);

		double tol = setting.getMassTolerance(mass);
		int m_start = 0;
		int m_len;
		int _start = 0;
		int _end = -1;
		int k = 0;

		pool.clear(); 
		s_pool.clear(); 
		l_pool.clear();

		while (_start < _seq.length()) {
			for(k = _end + 1; k < _seq.length(); k++) {
				if (m_start < chain.getAddOns().size() && 
						chain.getAddOn(m_start).getLocation() == k + chain.getNStart()) {
					// The add-on at the crossed index is taken, then m_start moves past it.
					test.getChain(0).addAddon(chain.getAddOn(m_start));
					m_start++;
					m_len = test.getChain(0).getAddOns().size();

					// Three pools are kept: pool is current, while s_pool and l_pool hold earlier
					// ones. When Ms_Query.isMatched accepts a kept pool for the current m_start
					// and add-on count, it is swapped in, which saves a new pickPool simulation.
					if (Ms_Query.isMatched(s_pool, m_start, m_len)) { 
						tmp_pool = s_pool;
						s_pool   = pool;
						pool     = tmp_pool;
					} else if (Ms_Query.isMatched(l_pool, m_start, m_len)) { 
						tmp_pool = l_pool;
						l_pool   = pool;
						pool     = tmp_pool;
					} else { 
						pickPool(pool, m_start, test, s_pool, l_pool); 
					}
				}		 
				// Residue k is added before the checks, so when the loop breaks the window already
				// includes it; _end is set to k below to match.
				_mass.add(KBase_Factory.sResidueDictionary.get(_seq.charAt(k)));
				if (Ms_Query.compare(_mass, mass, tol) > 0) 
					break;
				if (!Util.isSet(pool.getIsoforms())) {
					int outcome = Ms_Query.compare(_mass, mass, tol);
					if (outcome > 0)
						break;
					// An outcome above 0 has already broken out of the loop, so only a match
					// within tolerance is recorded. Window offsets become 1-based, so offsets 0 to
					// 4 give the range 1 to 5.
					if (outcome >= 0)				
						Util.add(assignments, Ms_Factory.newMonoAssignment(chain, 
								new Range<Integer>(_start + 1, k + 1), 
								_mass, 
								null, 
								setting.getSeqFilter() ));
				} else {
					// Isoforms are sorted lightest first. If even the lightest overshoots, no
					// longer window can match either. If the heaviest still falls short, the
					// isoform scan is skipped and the window keeps growing.
					int outcome = Ms_Query.compare(Ms_Factory.sum(_mass, Util.front(pool.getIsoforms())), mass, tol);
					if (outcome > 0) 
						break;
					if (Ms_Query.compare(Ms_Factory.sum(_mass, Util.back(pool.getIsoforms())), mass, tol) >= 0)
						for ( Protein isoform : pool.getIsoforms()) {
							if (Ms_Query.isMatched(Ms_Factory.sum(isoform, _mass), mass, tol))
								Util.add(assignments, Ms_Factory.newMonoAssignment(chain,
										new Range<Integer>(_start + 1, k + 1),
										_mass, 
										isoform, 
										setting.getSeqFilter()));
						}
				}
			}
			
			// Moving the start drops that residue's mass. The first window add-on set is dropped
			// when its upTo lies before the new start position, and addOnsChanged tells the shrink
			// loop to refresh the pool.
			_mass.remove(KBase_Factory.sResidueDictionary.get(_seq.charAt(_start)));
			boolean addOnsChanged = false;
			_start++; 
			if (Util.isSet(test.getChain(0).getAddOns()) && 
					Util.front(test.getChain(0).getAddOns()).getUpTo() < _start + chain.getNStart()) {
				test.getChain(0).getAddOns().remove(0);
				addOnsChanged = true;
			}

			_end = k;
			// k equals the sequence length only when the loop ended without a break; the last
			// residue is then the window's end.
			if (_end == _seq.length()) 
				_end--;
			while (_end >= _start) {
				// When no add-on set is in the window, the current pool is kept in s_pool, or in
				// l_pool when s_pool is taken, and then cleared so that matches use bare residue
				// masses.
				if (m_start == 0 || !Util.isSet(test.getChain(0).getAddOns())) {
					// no add-ons left: keep the current pool aside and clear it
					if (!Util.isSet( s_pool.getIsoforms())) 
						s_pool = pool.clone(); 
					else if (!Util.isSet(l_pool.getIsoforms()) || l_pool.equals(s_pool)) 
						l_pool = pool.clone();
					pool.clear();
				} else if (addOnsChanged) {								
					m_len = test.getChain(0).getAddOns().size();
					if (Ms_Query.isMatched(s_pool, m_start, m_len)) {
						tmp_pool = s_pool;
						s_pool   = pool;
						pool     = tmp_pool;
					} else if (Ms_Query.isMatched(l_pool, m_start, m_len)) {
						tmp_pool = l_pool;
						l_pool   = pool;
						pool     = tmp_pool;
					} else {  
						pickPool(pool, m_start, test, s_pool, l_pool);
					} 
				} 
				// Shrinking stops once the heaviest possible mass of the window is below the
				// target, because growing the window again can then still reach a match.
				Molecule _max = Util.isSet(pool.getIsoforms()) ? 
						Ms_Factory.sum(_mass, Util.back(pool.getIsoforms())) :_mass;
						if (Ms_Query.compare(_max, mass, tol) < 0)
							break;
						_mass.remove(KBase_Factory.sResidueDictionary.get(_seq.charAt(_end)));
						addOnsChanged = false; 
						_end--;
						// When the last window add-on set now lies past the end, it is removed and
						// m_start steps back, so it is taken in again when the window regrows.
						if (Util.isSet(test.getChain(0).getAddOns()) && 
								Util.back(test.getChain(0).getAddOns()).getLocation() > _end + chain.getNStart()){
							m_start = m_start-1;
							addOnsChanged = true;
							test.getChain(0).getAddOns().remove(test.getChain(0).getAddOns().size() - 1);
						}
			}     
		}
		return assignments;
	}

	/**
	 * Assignments with no set mass get one from enumVariety in greedy mode (mode false, factor
	 * 25). Then, for each assignment with a set mass, every other one that
	 * Ms_Query.isDuplicateMatches pairs with it has its monoisotopic mass set to null. Finally all
	 * assignments with a null mass are removed, so the collection must support iterator removal.
	 */
	public static void removeDuplicatedMatches(Protein p, Collection<Protein> assignments){
		for (Iterator<Protein> ia = assignments.iterator(); ia.hasNext();) {
			Protein A = ia.next();
			if (!Ms_Query.isSetMass(A.getMonoisotopicMass()))
				enumVariety(A, false, true, 25d);
		}
		for (Iterator<Protein> ia = assignments.iterator(); ia.hasNext();) {
			Protein A = ia.next();
			if (!Ms_Query.isSetMass(A.getMonoisotopicMass()))
				continue;
			for (Iterator<Protein> ib = assignments.iterator(); ib.hasNext();) {
				Protein B = ib.next();
				if (A != B && B != null && 
						Ms_Query.isSetMass(B.getMonoisotopicMass()) && 
						Ms_Query.isDuplicateMatches(A, B) ) 
					B.setMonoisotopicMass(null);
			}
		}
		for (Iterator<Protein> ia = assignments.iterator(); ia.hasNext();) {
			if (ia.next().getMonoisotopicMass() == null)
				ia.remove();
		}
	}

	/**
	 * Scores each chain 100 per end that fits cleavage by e. The N end counts when its preceding
	 * flank is blank, as subPeptide writes at a chain end, or when e.isCleavageSite accepts that
	 * flank with the first residue. The C end is judged the same way with the last residue and the
	 * following flank. Two chains with all four ends fitting score 400.
	 */
	public static double checkPDPTerminus(Protein p, Digestion e){
		char c;
		char n;
		double r = 0d;
		for(Iterator<Peptide> ic = p.getChains().iterator(); ic.hasNext(); ) {
			Peptide cmp = ic.next();
			c=cmp.getPreN().charAt(cmp.getPreN().length()-1);
			n=cmp.getSequence().charAt(0);
			if (c == ' ' || e.isCleavageSite(c, n))
				r += 100;
			c=  Util.back(cmp.getSequence().toCharArray());
			n=cmp.getPostC().charAt(0);
			if (n == ' ' || e.isCleavageSite(c, n)) 
				r += 100;
		}
		return r;
	}
	
}
