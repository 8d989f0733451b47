/*
 * Parses text records into mass-spec model objects: modifier strings into Modifier and
 * ModifierSet, bracket-annotated sequences into Peptide, and '>'-separated chain lists into
 * Protein, then builds sub-range assignments, chain names, flanking residues and disulfide
 * crosslinks. newProtein drives the parse: it splits the text on '>', passes each piece to
 * newPeptide, which calls newModifierSet and, through it, newModifier for each bracketed group. It
 * then names unnamed chains and hands the finished protein to Ms_Util for addon validation and
 * disulfide setup. All methods are static and share no state.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.Molecule;
import com.dalvivex.bio.OrganicMatter;
import com.dalvivex.bio.seq.ProteinXLinkType;

public class Ms_Factory {



	//------------------------------------- mod properties and sets --------------------------------------

	public static Modifier newModifier(String modInput) {
		// examples: Modifier:
		//        SS-2@2.7
		//        HexNAc=203.07937!203.36397@1.4
		//       6SS-21=1702.73200!1703.14985
		modInput = modInput.trim();
		Modifier mod = new Modifier();
		mod.setSymbol("").setName("").setMonoisotopicMass(0D).setAverageMass(0D);
		mod.setOccupancy(0F);
		int oLoc = modInput.indexOf("@");
		if(oLoc >= 0) {
			mod.setOccupancy(Float.parseFloat(modInput.substring(oLoc + 1)));
			modInput = modInput.substring(0, oLoc);
		} else {
			mod.setOccupancy(100F);
		}
		int eqLoc = modInput.indexOf("=");
		if(eqLoc >= 0) {
			String input = modInput.substring(eqLoc + 1);
			// Masses must come as mono!average; "HexNAc=203.07937!203.36397" sets monoisotopic
			// 203.07937, average 203.36397 and symbol "HexNAc".
			int splitSite = input.indexOf("!");
			mod.setMonoisotopicMass(Double.parseDouble(input.substring(0, splitSite)));
			mod.setAverageMass(Double.parseDouble(input.substring(splitSite + 1)));
			modInput = modInput.substring(0, eqLoc);
		}
		mod.setSymbol(modInput);
		return mod;
	}

	public static ModifierSet newModifierSet(String modInput, int loc) {
		// format: [+count,]mod,mod,...
		modInput = modInput.trim();
		int commaPos = 0;
		int lastCommaPos = modInput.indexOf(",");
		ModifierSet resultSet = new ModifierSet().setLocation(loc);
		// A leading "+count," spans count residues starting at loc: "+3,Hex" at loc 5 gives upTo
		// 7; a '+' with no comma falls to the else branch and the whole text is read as one
		// modifier.
		if(modInput.charAt(0) == '+' && lastCommaPos >= 0) {
			// series modifier format: +nnn,mod,...
			resultSet.setUpTo(resultSet.getLocation() + Integer.parseInt(modInput.substring(1, lastCommaPos)) - 1);
			commaPos = lastCommaPos + 1;
			lastCommaPos = modInput.indexOf(",", commaPos);
		} else {
			resultSet.setUpTo(resultSet.getLocation());
		}
		// Parses every comma-delimited piece except the last, which follows the loop.
		while(lastCommaPos >= 0) {
			resultSet.addModifier(newModifier(modInput.substring(commaPos, lastCommaPos)));
			commaPos = lastCommaPos + 1;
			lastCommaPos = modInput.indexOf(",", commaPos);
		}
		// The text after the last comma, or the whole input when there is no comma, is always
		// added as a modifier.
		resultSet.addModifier(newModifier(modInput.substring(commaPos)));
		return resultSet;
	}




	//----------------------------------------------- peptides ----------------------------------------------

	public static Peptide newPeptide(String dbLine) {
		// format: [name:][(start)]sequence[mods]sequence[mods]...
		if(!Util.isSet(dbLine)) {
			// Unset input yields null rather than an empty peptide.
			return null;
		}

		Peptide peptide = new Peptide();
		// name
		// A colon inside a modifier, as in "C[SSL:12]", is not a name's.
		int colonSite = dbLine.indexOf(":");
		if(colonSite >= 0 && (dbLine.indexOf("[") < 0 || colonSite < dbLine.indexOf("["))) {
			peptide.setName(dbLine.substring(0, colonSite));
			dbLine = dbLine.substring(colonSite + 1);
		}

		// parse start, then sequence with bracketed modifiers
		String checkLine;
		int openSite = dbLine.indexOf("(");
		int closeSite = dbLine.indexOf(")");
		// The start comes from "(n)"; when ')' is missing or first, numbering starts at 1, so
		// "(10)ACD" gives NStart 10.
		peptide.setNStart(closeSite <= 0 ? 1 : Integer.parseInt(dbLine.substring(openSite + 1, closeSite)));
		if(closeSite > 0) {
			dbLine = dbLine.substring(closeSite + 1);
		} else if(openSite >= 0) {
			// A lone '(' without ')' is dropped along with everything before it.
			dbLine = dbLine.substring(openSite + 1);
		}
		int openApply = 0;
		openSite = dbLine.indexOf("[");
		// Each '[' splits the residues before it from the modifiers that attach to the last of
		// those residues.
		while(openSite >= 0) {

			// next residues
			peptide.increBackbone(Ms_Util.validateSequence(dbLine.substring(openApply, openSite)));
			peptide.setSequence(peptide.getSequence().substring(0, peptide.getLength() - 1)
					             + peptide.getSequence().substring(peptide.getLength() - 1));

			// modifiers at the residue
			openApply = openSite + 1;
			closeSite = dbLine.indexOf("]", openApply);
			checkLine = dbLine.substring(openApply, closeSite).trim();
			// Empty brackets such as "[]" add no modifier set.
			if(Util.isSet(checkLine)) {
				// The set is built at the local 1-based position of the last residue, then
				// location and upTo are shifted by NStart-1 into protein numbering: "(10)AC[Hex]"
				// puts Hex at 11.
				ModifierSet addOn = peptide.addAddon(newModifierSet(dbLine.substring(openApply, closeSite), peptide.getLength()));
				addOn.setLocation(peptide.getLength() + peptide.getNStart() - 1).setUpTo(addOn.getUpTo() + peptide.getNStart() - 1);
			}
			openApply = closeSite + 1;
			openSite = dbLine.indexOf("[", openApply);
		}

		// the last residues
		peptide.increBackbone(Ms_Util.validateSequence(dbLine.substring(openApply)));
		// Input keeps the text left after removing name and start, brackets included.
		peptide.setInput(dbLine);

		return peptide;
	}




	//------------------------------------------- factory interface -----------------------------------------

	public static Protein newProtein(String dbLines) {
		// chains are separated by '>'
		if(dbLines == null || dbLines.isEmpty())
			return null;
		// A leading '>' is added so the first chain is cut out the same way as the rest.
		if(dbLines.charAt(0) != '>') {
			dbLines = ">" + dbLines;
		}
		Protein resultProtein = new Protein();
		int openSite = dbLines.indexOf(">") + 1;
		int closeSite = dbLines.indexOf(">", openSite);
		while(closeSite >= 0) {
			resultProtein.addChain(Ms_Factory.newPeptide(dbLines.substring(openSite, closeSite)));
			openSite = closeSite + 1;
			closeSite = dbLines.indexOf(">", openSite);
		}
		// The text after the last '>' is the final chain.
		resultProtein.addChain(Ms_Factory.newPeptide(dbLines.substring(openSite)));

		// set missing peptide ids
		int missingCount = 0;
		for (Peptide pep : resultProtein.getChains()) {
			// Unnamed chains get sequential names from num2alpha(1), num2alpha(2), and so on, in
			// chain order; named chains do not advance the counter.
			if(!Util.isSet(pep.getName())) {
				pep.setName(Util.num2alpha(++missingCount));
			}
		}

		// Addon validation and disulfide setup run only after every chain is added and named.
		Ms_Util.validateAddons(resultProtein);
		Ms_Util.initSS(resultProtein);

		return resultProtein;
	}

	/**
	 * Overload that parses the chains, then sets name, organism and source on the result.
	 */
	public static Protein newProtein(String dbName, String org, String source, String dbLines) {
		Protein prot = newProtein(dbLines);
		prot.setName(dbName);
		prot.setOrganism(org).setSource(source);
		return prot;
	}

	/**
	 * Returns null for an unset peptide, or when a filter is given and the range's subsequence
	 * does not match it.
	 */
	public static Protein newMonoAssignment(Peptide pep, Range<Integer> rng, OrganicMatter mass, Protein template, String addonFilter) {
		if(!Util.isSet(pep) || (Util.isSet(addonFilter) && !Util.match(Ms_Util.subSequence(pep, rng), addonFilter))) {
			return null;
		}
		Protein newMat = (template == null ? new Protein(1) : template.clone());
		Peptide newPep = newMat.getChain(0);
		newPep.increMasses(mass);
		newPep.setStatus(false);
		// The range is local to pep, so it is shifted into protein numbering: range start 3 with
		// NStart 10 gives 12.
		newPep.setNStart(rng.getMinimum() + pep.getNStart() - 1);
		newPep.setSequence(Ms_Util.subSequence(pep, rng));
		newPep.setPreN(Ms_Factory.getPreN(pep, rng.getMinimum()));
		newPep.setPostC(Ms_Factory.getPostC(pep, rng.getMaximum()));
		// Range 3..5 of chain "A" with NStart 10 gives "A::12-14", plus "(x)" when Util.postToken
		// yields a set token x from the template name and "^".
		newPep.setName((Ms_Factory.newChainName(pep.getName(), rng, pep.getNStart(), Util.postToken(template == null ? null : template.getName(), "^"))));
		newMat.setName(newPep.getName());
		// The protein's own masses are replaced by a fresh Molecule, while the chain keeps the
		// masses added above.
		newMat.setMasses(new Molecule());
		return newMat;
	}




	//------------------------------------------- annotations -----------------------------------------

	public static String newChainName(String baseName, Integer st, Integer en, String addOnName) {
		// Example: ("A", 12, 14, "Hex") gives "A::12-14(Hex)"; an unset addOnName leaves off the
		// parentheses.
		return baseName + "::" + st + "-" + en + (Util.isSet(addOnName) ? "(" + addOnName + ")" : "");
	}

	public static String newChainName(String baseP, Range<Integer> rng, Integer offset, String addOnName) {
		// Converts the local range to absolute positions with offset-1, as in newMonoAssignment.
		return newChainName(baseP, rng.getMinimum() + offset - 1, rng.getMaximum() + offset - 1, addOnName);
	}

	public static char getPreN(Peptide p, int site) {
		// site is 1-based, as residueAt is; the residue before it is at site-1. A blank marks the
		// N-terminus and '\0' a null peptide.
		return p == null ? '\0' : (site == 1 ? ' ' : p.residueAt(site - 1));
	}

	public static char getPostC(Peptide p, int site) {
		// site+1 is the residue after the 1-based site; a blank marks the C-terminus.
		return p == null ? '\0' : (site == p.getSequence().length() ? ' ' : p.residueAt(site + 1));
	}




	//------------------------------------------- crosslinking -----------------------------------------

	public static PeptideXLink newSSBond(String ss, String chainID, Integer pos) {
		// format: SS[<chain2>:]<pos>; an empty <pos> marks the bond as open
		PeptideXLink xlink = new PeptideXLink(ProteinXLinkType.DISULFIDE);
		// Input not starting with "SS" returns a bare disulfide link with no residues, chains or
		// positions set.
		if(ss == null || ss.indexOf("SS") != 0) {
			return xlink;
		}
		xlink.setDonorResidue('C').setAcceptorResidue('C');
		xlink.setDonorChainId(chainID).setDonorPosition(pos);
		ss = ss.substring(2);
		int colon;
		// "SSB:45" bonds to chain B at 45; "SS45" bonds within chainID.
		if((colon = ss.indexOf(":")) >= 0) {
			xlink.setAcceptorChainId(ss.substring(0, colon));
			ss = ss.substring(colon + 1);
		} else {
			xlink.setAcceptorChainId(chainID);
		}
		// "SS" or "SSB:" leave no position, so the acceptor chain is set to "open" and no acceptor
		// position is set.
		if(!Util.isSet(ss)) {
			xlink.setAcceptorChainId("open");
		} else {
			xlink.setAcceptorPosition(new Integer(ss));
		}
		return xlink;
	}




	//---------------------------------------- adders -----------------------------------------
	public static Molecule sum(OrganicMatter A, OrganicMatter B) {
		// Combines both inputs into a new Molecule named "sum" through two add calls.
		return new Molecule("sum").add(A).add(B);
	}
}
