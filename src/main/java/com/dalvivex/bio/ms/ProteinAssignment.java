/*
 * Holds one pairing of an MsPeak ion with a Protein; both setters return this for chaining, and
 * each getter returns null until set.
 */
package com.dalvivex.bio.ms;

public class ProteinAssignment
{
	private MsPeak mIon;
	private Protein mProtein;


	public MsPeak getIon()
	{
		return mIon;
	}



	public Protein getProtein()
	{
		return mProtein;
	}



	public ProteinAssignment setIon(MsPeak ion)
	{
		mIon = ion;
		return this;
	}



	public ProteinAssignment setProtein(Protein protein)
	{
		mProtein = protein;
		return this;
	}
}
