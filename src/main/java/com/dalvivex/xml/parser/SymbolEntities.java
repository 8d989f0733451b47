/*
 * Resolves HTML 4 symbol entity names (Greek letters, math operators and arrows) to
 * numeric-reference text of the form "#" plus the decimal code. A single instance is built when
 * the class loads and is reached through getInstance(). The private constructor fills its
 * name-to-code map, and after that only getNumericEntity reads it.
 */
package com.dalvivex.xml.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTML 4 symbol entities (Greek letters, math symbols, arrows).
 */
public class SymbolEntities
{
	private static final SymbolEntities sInstance = new SymbolEntities();

	private final Map<String, Integer> mEntities = new HashMap<>();

	private SymbolEntities()
	{
		// The codes are not contiguous: Sigma is 931 right after Rho at 929. Lookups go by name,
		// so the gaps need no handling.
		Object[][] entities = {
			{"fnof", 402}, {"Alpha", 913}, {"Beta", 914}, {"Gamma", 915}, {"Delta", 916},
			{"Epsilon", 917}, {"Zeta", 918}, {"Eta", 919}, {"Theta", 920}, {"Iota", 921}, {"Kappa", 922},
			{"Lambda", 923}, {"Mu", 924}, {"Nu", 925}, {"Xi", 926}, {"Omicron", 927}, {"Pi", 928},
			{"Rho", 929}, {"Sigma", 931}, {"Tau", 932}, {"Upsilon", 933}, {"Phi", 934}, {"Chi", 935},
			{"Psi", 936}, {"Omega", 937}, {"alpha", 945}, {"beta", 946}, {"gamma", 947}, {"delta", 948},
			{"epsilon", 949}, {"zeta", 950}, {"eta", 951}, {"theta", 952}, {"iota", 953}, {"kappa", 954},
			{"lambda", 955}, {"mu", 956}, {"nu", 957}, {"xi", 958}, {"omicron", 959}, {"pi", 960},
			{"rho", 961}, {"sigmaf", 962}, {"sigma", 963}, {"tau", 964}, {"upsilon", 965}, {"phi", 966},
			{"chi", 967}, {"psi", 968}, {"omega", 969}, {"thetasym", 977}, {"upsih", 978}, {"piv", 982},
			{"bull", 8226}, {"hellip", 8230}, {"prime", 8242}, {"Prime", 8243}, {"oline", 8254},
			{"frasl", 8260}, {"image", 8465}, {"weierp", 8472}, {"real", 8476}, {"trade", 8482},
			{"alefsym", 8501}, {"larr", 8592}, {"uarr", 8593}, {"rarr", 8594}, {"darr", 8595},
			{"harr", 8596}, {"crarr", 8629}, {"lArr", 8656}, {"uArr", 8657}, {"rArr", 8658},
			{"dArr", 8659}, {"hArr", 8660}, {"forall", 8704}, {"part", 8706}, {"exist", 8707},
			{"empty", 8709}, {"nabla", 8711}, {"isin", 8712}, {"notin", 8713}, {"ni", 8715},
			{"prod", 8719}, {"sum", 8721}, {"minus", 8722}, {"lowast", 8727}, {"radic", 8730},
			{"prop", 8733}, {"infin", 8734}, {"ang", 8736}, {"and", 8743}, {"or", 8744}, {"cap", 8745},
			{"cup", 8746}, {"int", 8747}, {"there4", 8756}, {"sim", 8764}, {"cong", 8773},
			{"asymp", 8776}, {"ne", 8800}, {"equiv", 8801}, {"le", 8804}, {"ge", 8805}, {"sub", 8834},
			{"sup", 8835}, {"nsub", 8836}, {"sube", 8838}, {"supe", 8839}, {"oplus", 8853},
			{"otimes", 8855}, {"perp", 8869}, {"sdot", 8901}, {"lceil", 8968}, {"rceil", 8969},
			{"lfloor", 8970}, {"rfloor", 8971}, {"lang", 9001}, {"rang", 9002}, {"loz", 9674},
			{"spades", 9824}, {"clubs", 9827}, {"hearts", 9829}, {"diams", 9830},
		};
		for (Object[] entity : entities)
		{
			// If a name appeared twice in the table, put would keep only its later code.
			mEntities.put((String) entity[0], (Integer) entity[1]);
		}
	}

	public static SymbolEntities getInstance()
	{
		return sInstance;
	}

	/** Returns the entity as "#&lt;decimal&gt;", or null if the name is not in this set. */
	public String getNumericEntity(String inName)
	{
		// Case matters: "Alpha" yields "#913" while "alpha" yields "#945". A name missing from
		// this table, or null, returns null.
		Integer code = mEntities.get(inName);
		return (code != null ? "#" + code : null);
	}
}
