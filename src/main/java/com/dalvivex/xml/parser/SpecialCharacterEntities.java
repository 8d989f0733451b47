package com.dalvivex.xml.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * The XML predefined entities (amp, lt, gt, quot, apos) and the HTML 4 special entities.
 */
public class SpecialCharacterEntities
{
	/**
	 * Filled once by the static block below and only read afterwards.
	 */
	private static final Map<String, Integer> sEntities = new HashMap<>();

	static
	{
		Object[][] entities = {
			{"apos", 39},
			{"quot", 34}, {"amp", 38}, {"lt", 60}, {"gt", 62}, {"OElig", 338}, {"oelig", 339},
			{"Scaron", 352}, {"scaron", 353}, {"Yuml", 376}, {"circ", 710}, {"tilde", 732},
			{"ensp", 8194}, {"emsp", 8195}, {"thinsp", 8201}, {"zwnj", 8204}, {"zwj", 8205},
			{"lrm", 8206}, {"rlm", 8207}, {"ndash", 8211}, {"mdash", 8212}, {"lsquo", 8216},
			{"rsquo", 8217}, {"sbquo", 8218}, {"ldquo", 8220}, {"rdquo", 8221}, {"bdquo", 8222},
			{"dagger", 8224}, {"Dagger", 8225}, {"permil", 8240}, {"lsaquo", 8249}, {"rsaquo", 8250},
			{"euro", 8364},
		};
		for (Object[] entity : entities)
		{
			sEntities.put((String) entity[0], (Integer) entity[1]);
		}
	}

	/** Returns the entity's replacement as "#&lt;decimal&gt;", or null if the name is unknown. */
	public static String resolveEntity(String inName)
	{
		Integer code = sEntities.get(inName);
		// For example "amp" gives "#38". An unknown name gives null, so callers can try the other
		// entity sets next.
		return (code != null ? "#" + code : null);
	}
}
