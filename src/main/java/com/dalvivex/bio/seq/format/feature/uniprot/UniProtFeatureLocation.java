package com.dalvivex.bio.seq.format.feature.uniprot;

import com.dalvivex.bio.seq.SeqLocation;
import com.dalvivex.bio.seq.format.feature.SeqFeatureLocation;
import com.dalvivex.math.Range;
import com.dalvivex.util.CompareUtil;
import com.dalvivex.util.StringUtil;

/**
 * Keeps the original location text for toString(), hashCode() and tie-breaking, and a numeric
 * range for eval() and ordering.
 */
public class UniProtFeatureLocation<T extends SeqFeatureLocation>
	implements SeqFeatureLocation<T>, Cloneable
{
	private String mStringValue;
	private SeqLocation mSeqLocation;
	
	private boolean mParsed;
	

	// ctor
	public UniProtFeatureLocation(String inFrom, String inTo)
	{
		// Raw text is kept as given; for example "<1" and "45" give "<1 - 45", while the parsed
		// range is 1 to 45.
		mStringValue = inFrom + " - " + inTo;
		
		// remove anything that isn't a number
		String from = StringUtil.replaceAllRegexp(inFrom, "[^\\d]", "");
		String to = StringUtil.replaceAllRegexp(inTo, "[^\\d]", "");
		
		// A side with no digits leaves that bound unset. A digit run beyond the int range makes
		// parseInt throw NumberFormatException.
		mSeqLocation = new SeqLocation();
		
		// set location
		if (StringUtil.isSet(from)) mSeqLocation.setStart(Integer.parseInt(from));
		if (StringUtil.isSet(to)) mSeqLocation.setEnd(Integer.parseInt(to));
		
		mParsed = true;
		
	}
	
	
	@Override
	public UniProtFeatureLocation clone()
	{
		try
		{
			// Shallow copy: the clone shares the same SeqLocation instance.
			return (UniProtFeatureLocation)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException("Coding problem! CloneNotSupportedException should not be possible "
					+ "when cloning a "+getClass().getSimpleName()+" object!", e);
		}
	}

	
	@Override
	public void append(String inAdditionalLocationData)
	{
		mStringValue = (StringUtil.isSet(mStringValue) ? mStringValue : "") + inAdditionalLocationData;
		
		mParsed = false;
	}

	
	/**
		For a String of sequence data, this method will evaluate this feature location
		object and return the sequence as dictated by the location.
	*/
	@Override
	public String eval(String inSequence)
	{
		if (!mParsed) parse();
		
		// Positions are 1-based and inclusive; start 3 and end 5 on "ABCDEFG" give "CDE".
		return inSequence.substring(mSeqLocation.getStart()-1, mSeqLocation.getEnd());
	}
	

	@Override
	public String toString()
	{
		return (mStringValue != null ? mStringValue : mSeqLocation.toString());
	}
	
	
	@Override
	public boolean equals(Object inObj2)
	{
		// Equality follows compareTo(): same range and same text.
		return inObj2 != null && inObj2 instanceof SeqFeatureLocation && 0 == compareTo((T)inObj2);
	}
	
	
	@Override
	public int hashCode()
	{
		return mStringValue.hashCode();
	}
	
	
	/**
	 * Orders by numeric range, then by text; a null argument returns 1.
	 */
	@Override
	public int compareTo(T inObj2)
	{
		// assume 1st or 2nd obj differs and go from there
		int result = 1;
		
		if (inObj2 != null)
		{
			// check intvl range values
			result = CompareUtil.compare(toIntRange(), inObj2.toIntRange());
			
			// intvl ranges are the same - check String values
			if (0 == result)
			{
				// simple String comparison
				result = CompareUtil.compare(toString(), inObj2.toString());
			}
		}
		
		return result;
	}

	
	@Override
	public Range<Integer> toIntRange()
	{
		if (!mParsed) parse();
		return mSeqLocation;
	}
	
	
	// no-op: the location is set in the constructor
	private void parse()
	{
	}
}
