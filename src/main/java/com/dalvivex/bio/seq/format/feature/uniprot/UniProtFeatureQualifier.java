/*
 * A feature qualifier named by a UniProtFeatureQualifierName, printed as "/name=value", or just
 * "/name" when no value is set.
 */
package com.dalvivex.bio.seq.format.feature.uniprot;

import com.dalvivex.bio.seq.format.feature.FeatureQualifierImpl;
import com.dalvivex.util.StringUtil;

public class UniProtFeatureQualifier
extends FeatureQualifierImpl
{

	// ctor
	public UniProtFeatureQualifier(UniProtFeatureQualifierName inName)
	{
		// Passes on only the name text, not the name object.
		super(inName.name());
	}
	
	
	public UniProtFeatureQualifier(UniProtFeatureQualifierName inName, String inValue)
	{
		this(inName);
		setValue(inValue);
	}
	
	
	@Override
	public String toString()
	{
		return "/" + name() + (StringUtil.isSet(getValue()) ? "=" + getValue() : "");
	}

}
