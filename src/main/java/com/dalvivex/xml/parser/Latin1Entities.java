/*
 * Maps the HTML 4 Latin-1 entity names to their code points and gives back a matched name as
 * numeric-reference text, "#" followed by the decimal code. One instance is built when the class
 * loads and is shared through getInstance(). Its map is filled once in the private constructor and
 * only read afterwards, so a lookup needs no setup call.
 */
package com.dalvivex.xml.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTML 4 Latin-1 entities (nbsp=160 to yuml=255).
 */
public class Latin1Entities
{
	private static final Latin1Entities sInstance = new Latin1Entities();

	private final Map<String, Integer> mEntities = new HashMap<>();

	private Latin1Entities()
	{
		// Each row pairs a name with its code, and the loop below copies every row into the map,
		// so adding an entity means adding a row here.
		Object[][] entities = {
			{"nbsp", 160}, {"iexcl", 161}, {"cent", 162}, {"pound", 163}, {"curren", 164}, {"yen", 165},
			{"brvbar", 166}, {"sect", 167}, {"uml", 168}, {"copy", 169}, {"ordf", 170}, {"laquo", 171},
			{"not", 172}, {"shy", 173}, {"reg", 174}, {"macr", 175}, {"deg", 176}, {"plusmn", 177},
			{"sup2", 178}, {"sup3", 179}, {"acute", 180}, {"micro", 181}, {"para", 182}, {"middot", 183},
			{"cedil", 184}, {"sup1", 185}, {"ordm", 186}, {"raquo", 187}, {"frac14", 188},
			{"frac12", 189}, {"frac34", 190}, {"iquest", 191}, {"Agrave", 192}, {"Aacute", 193},
			{"Acirc", 194}, {"Atilde", 195}, {"Auml", 196}, {"Aring", 197}, {"AElig", 198},
			{"Ccedil", 199}, {"Egrave", 200}, {"Eacute", 201}, {"Ecirc", 202}, {"Euml", 203},
			{"Igrave", 204}, {"Iacute", 205}, {"Icirc", 206}, {"Iuml", 207}, {"ETH", 208},
			{"Ntilde", 209}, {"Ograve", 210}, {"Oacute", 211}, {"Ocirc", 212}, {"Otilde", 213},
			{"Ouml", 214}, {"times", 215}, {"Oslash", 216}, {"Ugrave", 217}, {"Uacute", 218},
			{"Ucirc", 219}, {"Uuml", 220}, {"Yacute", 221}, {"THORN", 222}, {"szlig", 223},
			{"agrave", 224}, {"aacute", 225}, {"acirc", 226}, {"atilde", 227}, {"auml", 228},
			{"aring", 229}, {"aelig", 230}, {"ccedil", 231}, {"egrave", 232}, {"eacute", 233},
			{"ecirc", 234}, {"euml", 235}, {"igrave", 236}, {"iacute", 237}, {"icirc", 238},
			{"iuml", 239}, {"eth", 240}, {"ntilde", 241}, {"ograve", 242}, {"oacute", 243},
			{"ocirc", 244}, {"otilde", 245}, {"ouml", 246}, {"divide", 247}, {"oslash", 248},
			{"ugrave", 249}, {"uacute", 250}, {"ucirc", 251}, {"uuml", 252}, {"yacute", 253},
			{"thorn", 254}, {"yuml", 255},
		};
		for (Object[] entity : entities)
		{
			// The casts hold because each row is a String followed by an int literal, which
			// becomes an Integer in the Object array.
			mEntities.put((String) entity[0], (Integer) entity[1]);
		}
	}

	public static Latin1Entities getInstance()
	{
		return sInstance;
	}

	/** Returns the entity as "#&lt;decimal&gt;", or null if the name is not in this set. */
	public String getNumericEntity(String inName)
	{
		// Lookup uses the exact, case-sensitive name, so "Eacute" gives "#201" and "eacute" gives
		// "#233". An unknown name, or null, gives null.
		Integer code = mEntities.get(inName);
		return (code != null ? "#" + code : null);
	}
}
