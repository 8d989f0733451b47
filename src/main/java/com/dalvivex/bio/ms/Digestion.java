/*
 * Models a digestion enzyme with buffer, pH range, temperature, time, prefix and notes, and splits
 * sequences at its cleavage sites. A Protein is digested chain by chain, and the results are
 * joined in chain order. For each chain the sequence is streamed one residue at a time, and each
 * adjacent pair is tested with the inherited isCleavageSite. Each finished fragment is pushed into
 * a SlidingWindow, whose returned DigestFragments are turned into Protein objects tied to the
 * source peptide.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.DigestFragment;
import com.dalvivex.bio.DigestSettings;
import com.dalvivex.bio.Protease;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The digestion is a specialized type of protease, which maintains buffer info.
 */
public class Digestion extends Protease {

	private String mType;
	private String mName;
	private String mPrefix;
	private String mBuffer;
	private String mNotes;
	/**
	 * Starts as 0 to 0 so getPH never returns null before setPH is called.
	 */
	private Range<Double> mPH = new Range<Double>(0d, 0d);
	private Double mTemperature;
	private Double mTime;
	
	public Digestion() {
		super("untitled");
	}
	
	public Digestion(String name) {
		super(name);
	}
	
	public String getType() { return "digestion"; }
	public String getPrefix() { return mPrefix; }
	public Double getTemperature() { return mTemperature; }
	public String getBuffer() { return mBuffer; }
	public Range<Double> getPH() { return mPH; }
	public Double getTime() { return mTime; }
	public String getNotes() { return mNotes; }
	
	public Digestion setType(String type) { mType = type; return this; }
	public Digestion setPrefix(String prefix) { mPrefix = prefix; return this; }	
	public Digestion setTemperature(Double temperature) { mTemperature = temperature; return this; }
	public Digestion setBuffer(String buffer) { mBuffer = buffer; return this; }
	public Digestion setTime(Double time) { mTime = time; return this; }
	public Digestion setNotes(String notes) { mNotes = notes; return this; }
	public Digestion setPH(Double low, Double high) { mPH = new Range<>(low, high); return this; } 

	public Digestion init() {
		setPrefix("X");
		return this;
	}
	
	public List<Protein> digest(Protein protein, DigestSettings inSettings) {
		List<Protein> outs = new ArrayList<>();
		for (Peptide chain : protein.getChains())
			outs.addAll(digest(chain, inSettings));
		return outs;
	}

	public List<Protein> digest(Peptide peptide, DigestSettings inSettings) {
		List<Protein> outs = new ArrayList<>();
		try {
			Reader seqReader = null;
			try {
				seqReader = peptide.getSequenceReader();
				SlidingWindow fragWindow = new SlidingWindow(peptide.getID(), peptide.getAminoAcidSet(), inSettings);
				int p1Residue = seqReader.read();
				// An empty sequence yields an empty list without pushing anything to the window.
				if (p1Residue == -1) return outs;
				StringBuilder frag = new StringBuilder(((char)p1Residue) + "");
				int p1PrimeResidue;
				// Example: with a cut between K and G only, "AKGR" builds "AK", pushes it when G
				// arrives, then holds "GR" until the end.
				while ((p1PrimeResidue = seqReader.read()) != -1) {
					if (isCleavageSite((char)p1Residue, (char)p1PrimeResidue)) {
						List<DigestFragment> fragments = fragWindow.push(frag.toString());
						if (fragments != null) {
							Util.append(outs, Ms_Util.toProteins(fragments, peptide));
						}
						// The residue after the cut starts the next fragment.
						frag.setLength(0);
						frag.append((char)p1PrimeResidue);
					}
					else
						frag.append((char)p1PrimeResidue);
					
					p1Residue = p1PrimeResidue;
				}
				// The last fragment has no cut after it, so it goes through lastPush; a null
				// result from push or lastPush adds nothing.
				List<DigestFragment> fragments = fragWindow.lastPush(frag.toString());
				if (fragments != null)
					outs.addAll(Ms_Util.toProteins(fragments, peptide));
			}
			finally {
				// The reader is closed even when a read fails, and any IOException from reading or
				// closing is rethrown unchecked.
				if (seqReader != null) seqReader.close();
			}
		}
		catch (IOException e) { throw new RuntimeException(e); }
		
		return outs;
	}

}
