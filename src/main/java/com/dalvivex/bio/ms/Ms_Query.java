/*
 * Static predicates and comparisons over the mass-spec model: disulfide link identity and pairing,
 * duplicate protein matches, peak-to-mass matching, modifier lookup against dictionaries with
 * occupancy normalization, and tolerant mass comparison. The mass comparisons fall back from
 * monoisotopic to average to organic average mass when a value is null or zero. The class holds no
 * state, but both isValid overloads change the modifiers passed to them.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.OrganicMatter;

import java.util.Map;

public class Ms_Query {



	//---------------------------------- system support ------------------------------
	public static boolean isActive(PeptideXLink ssbond) {
		// A link counts as active when its donor position is zero or more.
		return ssbond.getDonorPosition() >= 0;
	}

	public static boolean isSS(Modifier mod) {
		return mod == null ? false : mod.getSymbol().indexOf("SS") == 0;
	}

	public static boolean isConnected(Protein protein, String st1, Range<Integer> r1, String st2, Range<Integer> r2) {
		for(PeptideXLink ss : protein.getXLinks()) {
			// Returns on the first link that Ms_Util.locate accepts for the two chain ranges.
			if(Ms_Util.locate(ss, st1, r1, st2, r2)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEqual(PeptideXLink s1, PeptideXLink s2) {
		return s1 != null && s2 != null
			   && Util.equals(s1.getAcceptorPosition(), s2.getAcceptorPosition())
			   && Util.equals(s1.getDonorPosition(), s2.getDonorPosition())
			   && Util.equals(s1.getAcceptorChainId(), s2.getAcceptorChainId())
			   && Util.equals(s1.getDonorChainId(), s2.getDonorChainId());
	}

	public static boolean isDuplicateMatches(Protein p1, Protein p2) {
		// Masses must agree within 0.0001 and chain counts must be equal before sequences are
		// checked.
		if(!(Math.abs(p1.getMonoisotopicMass() - p2.getMonoisotopicMass()) < 0.0001)
		   || p1.getChains().size() != p2.getChains().size()) {
			return false;
		}
		int size = p1.getChains().size();
		// Each p1 chain lowers the count once when any p2 chain has the same sequence, so one p2
		// chain may satisfy several p1 chains.
		for(Peptide pep1 : p1.getChains()) {
			for(Peptide pep2 : p2.getChains()) {
				if(pep1.getSequence().equals(pep2.getSequence())) {
					--size;
					break;
				}
			}
		}
		return size == 0;
	}

	public static boolean isPairOfSS(PeptideXLink s1, PeptideXLink s2) {
		// A pair is the same bond seen from the other end: s1's donor position is s2's acceptor
		// position and the reverse, and s1's donor chain is s2's acceptor chain.
		return s1 != null && s2 != null
			   && !Ms_Query.isEqual(s1, s2)
			   && Util.equals(s1.getDonorPosition(), s2.getAcceptorPosition())
			   && Util.equals(s1.getAcceptorPosition(), s2.getDonorPosition())
			   && Util.equals(s1.getDonorChainId(), s2.getAcceptorChainId());
	}

	public static boolean isMatched(MsPeak peak, double targetMass) {
		// The window is targetMass plus or minus tolerance times charge: tolerance 0.01 at charge
		// 3 accepts calculated masses within 0.03.
		if(Ms_Util.calcMass(peak) < targetMass - peak.getMzTolerance() * peak.getCharge()
		   || Ms_Util.calcMass(peak) > targetMass + peak.getMzTolerance() * peak.getCharge()) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isValid(Modifier mod, Map<String, Modifier> dic) {
		// NeuAc is renamed to SA in place before lookup, and any symbol starting with "SS" is
		// looked up under "SS".
		if(mod.getSymbol().indexOf("NeuAc") >= 0) {
			mod.setSymbol(mod.getSymbol().replaceAll("NeuAc", "SA"));
		}
		Modifier search = dic.get(isSS(mod) ? "SS" : mod.getSymbol());
		if(search != null) {
			Ms_Util.copyProperties(mod, search);
			return true;
		} else {
			return false;
		}
	}

	public static boolean isValid(ModifierSet set, Map<String, Modifier> dic2) {
		for(Modifier m : set.getModifiers()) {
			// Only modifiers with no positive mass are looked up, against each built-in dictionary
			// in turn and dic2 last.
			if(m.getMonoisotopicMass() <= 0 && m.getAverageMass() <= 0) {
				isValid(m, KBase_Factory.sAddonDictionary);
				isValid(m, KBase_Factory.sO_Dictionary);
				isValid(m, KBase_Factory.sN_Dictionary);
				isValid(m, KBase_Factory.sFragmentDictionary);
				isValid(m, KBase_Factory.sNeuLossDictionary);
				if(dic2 != null) {
					isValid(m, dic2);
				}
			}
		}

		// normalize occupancy to 100%, then make it cumulative
		float totalOccup = 0, accumulativeOccup = 0;
		for(Modifier m : set.getModifiers()) {
			totalOccup += m.getOccupancy();
		}
		// Totals above 100.5 are scaled down to 100; totals below 99.5 get a "Null" modifier for
		// the rest.
		if(totalOccup > 100.5) {
			// normalize
			for(Modifier m : set.getModifiers()) {
				m.setOccupancy(m.getOccupancy() * 100 / totalOccup);
			}
		} else if(totalOccup < 99.5) {
			set.addModifier(Ms_Factory.newModifier("Null@" + Util.d2s(100.0 - totalOccup, 2)));
		}
		// Occupancies become running totals: 30 and 50 gain Null@20, then read 30, 80 and 100.
		for(Modifier m : set.getModifiers()) {
			accumulativeOccup += m.getOccupancy();
			m.setOccupancy(accumulativeOccup);
		}
		return true;
	}

	public static boolean isMatched(IsoformPool self, int subStart, int subLen) {
		return Util.isSet(self.getIsoforms())
			   && subStart == self.getAddOnStart()
			   && subLen == self.getAddonLen();
	}

	public static Integer compare(Double d1, Double d2, Double tolerance) {
		// Null or zero on either side means no comparison, signalled by null.
		if(d1 == null || d1 == 0 || d2 == null || d2 == 0) {
			return null;
		}
		// Within tolerance counts as equal (0); otherwise the sign comes from Double.compareTo.
		return Math.abs(d1 - d2) <= tolerance ? 0 : d1.compareTo(d2);
	}

	public static int compare(OrganicMatter A, OrganicMatter B, Double tolerance) {
		if(A == null || B == null) {
			throw new RuntimeException("null object");
		}
		// Falls back to average, then organic average mass, when the earlier pair gives null.
		Integer diff = compare(A.getMonoisotopicMass(), B.getMonoisotopicMass(), tolerance);
		if(diff == null) {
			diff = compare(A.getAverageMass(), B.getAverageMass(), tolerance);
		}
		if(diff == null) {
			diff = compare(A.getOrganicAverageMass(), B.getOrganicAverageMass(), tolerance);
		}
		return diff;
	}

	public static Boolean isMatched(Double d1, Double d2, Double tolerance) {
		if(d1 == null || d1 == 0 || d2 == null || d2 == 0) {
			return null;
		}
		return Math.abs(d1 - d2) <= tolerance;
	}

	public static boolean isMatched(OrganicMatter A, OrganicMatter B, Double tolerance) {
		if(A == null || B == null) {
			throw new RuntimeException("null object");
		}
		// Same fallback order as compare, returning whether the first comparable pair is within
		// tolerance.
		Boolean test = isMatched(A.getMonoisotopicMass(), B.getMonoisotopicMass(), tolerance);
		if(test == null) {
			test = isMatched(A.getAverageMass(), B.getAverageMass(), tolerance);
		}
		if(test == null) {
			test = isMatched(A.getOrganicAverageMass(), B.getOrganicAverageMass(), tolerance);
		}
		return test;
	}

	public static boolean isSetMass(Double dbl) {
		// Zero counts as unset, as in the comparisons above.
		return dbl != null && dbl != 0;
	}

}
