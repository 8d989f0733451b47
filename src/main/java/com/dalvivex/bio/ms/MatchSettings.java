/*
 * Collects options for matching masses: an absolute or ppm tolerance, a deviation, and flags for
 * disulfide bonds, unpaired cysteines, duplicate removal and modifiers, plus a sequence filter.
 * Setters return this for chaining. Tolerance is computed from a mass, and a ppm setting takes
 * precedence over the absolute one.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.OrganicMatter;

public class MatchSettings {
	
	/**
	 * Both tolerances start unset; getMassTolerance decides which one applies.
	 */
	private Double mMassTolerance = null;
	private Double mMassTolerancePpm = null;
	private Double mDeviation = 0d;
	private Boolean mConsiderSS = true;
	private Boolean mAllowUnpairedCys = true;
	private Boolean mRemoveDuplicateMatch = true;
	private Boolean mUseModifier = false;
	private String mSeqFilter;

	public Double getMassTolerence() { return mMassTolerance; }
	public Double getMassPPM() { return mMassTolerancePpm; }
	public Double getDeviation() { return mDeviation; }
	public Boolean toConsiderSS() { return mConsiderSS; }
	public Boolean toAllowUnpairedCys() { return mAllowUnpairedCys; }
	public Boolean toRemoveDuplicateMatch() { return mRemoveDuplicateMatch; }
	public Boolean toConsiderModifier() { return mUseModifier; }
	public String getSeqFilter() { return mSeqFilter; }
	
	public MatchSettings setMassTolerence(Double tolerance) {
		mMassTolerance = tolerance;
		return this;
	}
	
	public MatchSettings setMassPPM(Double ppm) {
		mMassTolerancePpm = ppm;
		return this;
	}
	
	public MatchSettings setDeviation(Double deviation) {
		mDeviation = deviation;
		return this;
	}
	
	public MatchSettings toConsiderSS(Boolean considerSS) {
		mConsiderSS = considerSS;
		return this;
	}
	
	public MatchSettings toConsiderModifier(Boolean considerModifier) {
		mUseModifier = considerModifier;
		return this;
	}
	
	public MatchSettings toAllowUnpairedCys(Boolean allowUnpairedCys) {
		mAllowUnpairedCys = allowUnpairedCys;
		return this;
	}
	
	public MatchSettings toRemoveDuplicateMatch(Boolean removeDuplicateMatch) {
		mRemoveDuplicateMatch = removeDuplicateMatch;
		return this;
	}
	
	public MatchSettings setSeqFilter(String seqFilter) {
		mSeqFilter = seqFilter;
		return this;
	}
	
	/** note: will not return null. */
	public double getMassTolerance(Double mass) {
		// Example: mass 2000 with 10 ppm gives 2000 × 1e-6 × 10 = 0.02; with no ppm set, the
		// absolute tolerance is returned whatever the mass.
		double tolerance;
		if (Ms_Query.isSetMass(getMassPPM()))
			tolerance = mass * 1e-6 * getMassPPM();
		else
			tolerance = getMassTolerence();
			
		return tolerance;
	}
	
	public Double getMassTolerance(OrganicMatter matter) {
		if (matter == null) return null;
		
		// The first mass that counts as set, in the order monoisotopic, average, organic average,
		// sets the tolerance; the result is null if matter is null or no mass is set.
		if (Ms_Query.isSetMass(matter.getMonoisotopicMass()))
			return getMassTolerance(matter.getMonoisotopicMass());
		else if (Ms_Query.isSetMass(matter.getAverageMass()))
			return getMassTolerance(matter.getAverageMass());
		else if (Ms_Query.isSetMass(matter.getOrganicAverageMass()))
			return getMassTolerance(matter.getOrganicAverageMass());
		else 
			return null;
	}
	
}
