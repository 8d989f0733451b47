/*
 * Holds one sequence feature whose name is a UniProtFeatureKey and whose location is a
 * UniProtFeatureLocation, plus a free-text description that can be built up piece by piece.
 */
package com.dalvivex.bio.seq.format.feature.uniprot;

import com.dalvivex.bio.seq.format.feature.SeqFeatureImpl;

public class UniProtFeature
		extends SeqFeatureImpl
{
	private String mDescription;
	
	// ctors
	public UniProtFeature(UniProtFeatureKey inName, UniProtFeatureLocation inLocation)
	{
		super(inName, inLocation);
		
	}
	
	@Override
	public UniProtFeatureKey name()
	{
		return (UniProtFeatureKey)super.name();
	}
	
	@Override
	public String toString()
	{
		return name().toString();
	}
	
	
	public UniProtFeature setDescription(String inValue) { mDescription = inValue; return this; }
	/**
	 * Joins pieces with one space: starting from null, appending "A" gives "A", then appending "B"
	 * gives "A B".
	 */
	public UniProtFeature appendDescription(String inValue) { mDescription = (mDescription != null ? mDescription+' ' : "") + inValue; return this; }
	public String getDescription() { return mDescription; }
}
