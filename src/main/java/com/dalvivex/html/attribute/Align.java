package com.dalvivex.html.attribute;

/**
 * Horizontal alignment. The lower-case value is valid both as an HTML <code>align</code> value
 * and as a CSS <code>text-align</code> value.
 */
public enum Align
{
	LEFT, CENTER, RIGHT, JUSTIFY;

	/**
	 * The same name for every constant. toString gives the value, e.g. CENTER gives "center".
	 */
	public String getHTMLAttributeName() {
		return "align";
	}

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
