package com.dalvivex.bio.seq.format.feature.uniprot;

import com.dalvivex.bio.seq.format.GenBank;
import com.dalvivex.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UniProtFeatureQualifierName
{
	private String mName;
	
	/**
	 * Must precede FTId because static fields initialize in textual order and the constructor
	 * registers into this map.
	 */
	private static Map<String, UniProtFeatureQualifierName> sUniqueMap = new HashMap<String, UniProtFeatureQualifierName>();
	


	// VALID NAMES ////////////////////////////////////////////////////////////
	public static final UniProtFeatureQualifierName FTId = new UniProtFeatureQualifierName("FTId");
	//////////////////////////////////////////////////////////////////////////////
	


	// ctor (no public access to avoid accidental instance creation - use valueOf())
	private UniProtFeatureQualifierName(String inName)
	{
		mName = inName;
		
		// store this instance in static map
		sUniqueMap.put(mName, this);
	}
	
	
	/**
	 * Exact-match lookup. An unrecognized name is created, registered and warned about once; later
	 * calls return that same instance.
	 */
	public static UniProtFeatureQualifierName valueOf(String inValue)
	{
		UniProtFeatureQualifierName lRetval = sUniqueMap.get(inValue);
		
		if (null == lRetval)
		{
			// if value is passed that we don't recognize, just create it, but warn the user
			lRetval = new UniProtFeatureQualifierName(inValue);
			GenBank.getLogger().warning(StringUtil.singleQuote(inValue) + " is not a recognized UniProt feature qualifier!");
		}
		
		return lRetval;
	}
	
	public static Collection<UniProtFeatureQualifierName> values()
	{
		return sUniqueMap.values();
	}

	
	public String name()
	{
		return mName;
	}


	@Override
	public String toString()
	{
		return name();
	}

}
