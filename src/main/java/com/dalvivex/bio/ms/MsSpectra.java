/*
 * Groups a list of spectra with run-level details: description, ion source, analyzer, file root
 * and polarity. Only the description has a setter, and getSpectra returns the held list itself.
 */
package com.dalvivex.bio.ms;

import java.util.List;

public class MsSpectra {
	
	private String mDescription;
	private String mIonSource;
	private String mMsAnalyzer;
	private String mFileRoot;
	private Boolean mIsPositivePolarity;
	private List<MsSpectrum> mSpectra;

	public String getDescription() { return mDescription; }
	public String getIonSource() { return mIonSource; }
	public String getFileRoot() { return mFileRoot; }
	public Boolean isPositivePolarity() { return mIsPositivePolarity; }
	public List<MsSpectrum> getSpectra() { return mSpectra; }
	
	public MsSpectra setDescription(String description) {
		mDescription = description;
		return this;
	}

}
