/*
 * Holds one spectrum's sample and file details, accuracy, precision, precursor peak and peak list.
 */
package com.dalvivex.bio.ms;

import java.util.List;

public class MsSpectrum {

	private String mSample;
	private String mCondition;
	private String mFilename;
	private String mFilenumber;
	private Double mAccuracy;
	private Double mPrecision;

	private MsPeak mPrecursor;
	private List<MsPeak> mPeakList;
}
