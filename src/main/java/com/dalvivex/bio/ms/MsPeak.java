/*
 * Describes one spectrum peak by m/z, charge, abundance, m/z tolerance and mass mode, with charge
 * defaulting to 1 and mode to mono. Peaks sort by m/z in ascending order.
 */
package com.dalvivex.bio.ms;

public class MsPeak implements Comparable<MsPeak> {
	
	public enum eMode { mono, avg, nominal, unknown }

	private Integer mCharge = 1;
	private Double mMz;
	private Double mAbundance;
	private Double mMzTolerance;
	private eMode mMode = eMode.mono;

	public Integer getCharge() {
		return mCharge;
	}

	public Double getMz() {
		return mMz;
	}

	public Double getAbundance() {
		return mAbundance;
	}

	public Double getMzTolerance() {
		return mMzTolerance;
	}

	public eMode getMode() {
		return mMode;
	}

	public boolean isMono() { return mMode.equals(eMode.mono); }
	public boolean isAvg() { return mMode.equals(eMode.avg); }
	public boolean isNominal() { return mMode.equals(eMode.nominal); }
	
	public MsPeak setCharge(Integer charge) {
		mCharge = charge;
		return this;
	}

	public MsPeak setMz(Double mz) {
		mMz = mz;
		return this;
	}

	public MsPeak setAbundance(Double abundance) {
		mAbundance = abundance;
		return this;
	}

	public MsPeak setMzTolerance(Double mzTolerance) {
		mMzTolerance = mzTolerance;
		return this;
	}

	public MsPeak setMode(eMode mode) {
		mMode = mode;
		return this;
	}

	/**
	 * Maps the strings mono, avg and nominal to their modes; any other value becomes unknown.
	 */
	public MsPeak setMode(String mode) {
		if (Util.equals(mode, "mono"))
			mMode = eMode.mono;
		else if (Util.equals(mode, "avg"))
			mMode = eMode.avg;
		else if (Util.equals(mode, "nominal"))
			mMode = eMode.nominal;
		else
			mMode = eMode.unknown;
	
		return this;
	}

	/**
	 * Abundance and tolerance are ignored, so two peaks with the same m/z, charge and mode are
	 * equal.
	 */
	public boolean equals(MsPeak other) {
		return 
			Util.equals(getMz(), other.getMz()) && 
			Util.equals(getCharge(), other.getCharge()) && 
			Util.equals(getMode(), other.getMode());
	}

	@Override
	public int compareTo(MsPeak other) {
		// Only m/z decides the order, so peaks that differ in charge or mode can compare as 0.
		return Double.compare(getMz(), other.getMz());
	}

}
