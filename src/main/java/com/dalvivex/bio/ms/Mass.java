/*
 * Declares a holder of monoisotopic, average and organic masses, with chainable setters and ways
 * to add, subtract or copy another Mass.
 */
package com.dalvivex.bio.ms;

public interface Mass {
	
	public Double getMonoisotopicMass();
	public Double getAverageMass();
	public Double getOrganicMass();
	
	public Mass setMonoisotopicMass(Double mono);
	public Mass setAverageMass(Double ave);
	public Mass setOrganicMass(Double organicMassAvg);
	
	public Mass increMasses(Mass mass);
	public Mass decreMasses(Mass mass);
	public Mass setMasses(Mass mass);
}
