package com.dalvivex.html;

import com.dalvivex.util.StringUtil;

/**
 * Quick formatting helpers for tags that hold text: line breaks, non-breaking spaces, rules.
 */
public class HTMLUtil
{
	public static void br(HTMLTag inTag) {
		inTag.addSubtag(new HTMLTag(HTML.BR));
	}

	/**
	 * A count of 0 or less adds no br.
	 */
	public static void br(HTMLTag inTag, int inNumber) {
		for (int i = 0; i < inNumber; i++) {
			br(inTag);
		}
	}

	/**
	 * Adds the entity unescaped, so it is written as <code>&amp;nbsp;</code>, not as text.
	 */
	public static void nbsp(HTMLTag inTag, int inNumber) {
		// Zero or negative counts add nothing, so polyString never gets them.
		if (inNumber > 0) {
			inTag.addContentWithoutEscaping(StringUtil.polyString("&nbsp;", inNumber));
		}
	}

	public static void hr(HTMLTag inTag) {
		inTag.addSubtag(new HTMLTag(HTML.HR));
	}

	/**
	 * inWidth is written as given, e.g. "50%" or "200".
	 */
	public static void hr(HTMLTag inTag, String inWidth) {
		HTMLTag rule = new HTMLTag(HTML.HR);
		rule.setAttribute(HTML.WIDTH, inWidth);
		inTag.addSubtag(rule);
	}
}
