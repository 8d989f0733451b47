package com.dalvivex.html;

import com.dalvivex.css.CssUtil;
import com.dalvivex.util.StringUtil;
import com.dalvivex.xml.XMLTag;

import java.io.IOException;
import java.io.Writer;

/**
 * Base of the HTML element classes. Every setter returns this object, so the subclasses can
 * narrow the return type with a cast. Text and attribute values are escaped on output.
 */
public class HTMLTag extends XMLTag implements HTMLNode
{
	//=========================================
	//
	//  Constructors
	//
	//=========================================

	public HTMLTag(String inTagName) {
		super(inTagName);
	}

	//=========================================
	//
	//  Core attributes
	//
	//=========================================

	public HTMLTag setClass(String inValue) {
		setAttribute(HTML.CLASS, inValue);
		return this;
	}

	/**
	 * Adds a class to the space-separated <code>class</code> list.
	 */
	public HTMLTag addClass(String inValue) {
		String current = getAttributeValue(HTML.CLASS);
		// Duplicates are not checked: adding "a" to "a" gives "a a".
		setAttribute(HTML.CLASS, StringUtil.isSet(current) ? current.trim() + " " + inValue : inValue);
		return this;
	}

	public HTMLTag setId(String inValue) {
		setAttribute(HTML.ID, inValue);
		return this;
	}

	public HTMLTag setStyle(CharSequence inValue) {
		setAttribute(HTML.STYLE, inValue);
		return this;
	}

	/**
	 * Appends declarations to the <code>style</code> attribute, putting a ';' between the old and
	 * the new text when the old one does not end with one.
	 */
	public HTMLTag addStyle(String inValue) {
		// Null or blank text leaves the style unchanged.
		CssUtil.addStyle(this, inValue);
		return this;
	}

	public String getStyle() {
		return getAttributeValue(HTML.STYLE);
	}

	//=========================================
	//
	//  Output
	//
	//=========================================

	/**
	 * Returns the tag as HTML on one line. script and textarea are never self-closed.
	 */
	public String toHTML() {
		// The output is the XML form of the tag.
		return toXML();
	}

	public void toHTML(Writer inWriter) throws IOException {
		toXML(inWriter);
	}
}
