package com.dalvivex.html.attribute;

/**
 * Vertical alignment. The lower-case value is valid both as an HTML <code>valign</code> value
 * and as a CSS <code>vertical-align</code> value.
 */
public enum VAlign
{
	TOP, MIDDLE, BOTTOM, BASELINE;

	/**
	 * The same name for every constant. MIDDLE gives "middle" via toString.
	 */
	public String getHTMLAttributeName() {
		return "valign";
	}

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
