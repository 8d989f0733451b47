package com.dalvivex.html;

/**
 * Option of a select. The text is the content; getValue() gives the <code>value</code>
 * attribute, or the text when no value was given, and is never null. Numbers are written in
 * their String.valueOf form.
 */
public class Option extends HTMLTagWithCoreEvents
{
	//=========================================
	//
	//  Constructors
	//
	//=========================================

	public Option(String inText) {
		super(HTML.OPTION);
		addContent(inText);
	}

	/**
	 * Numbers become text via String.valueOf: 2.0 gives "2.0" and 1e7 gives "1.0E7".
	 */
	public Option(int inText) { this(String.valueOf(inText)); }

	public Option(long inText) { this(String.valueOf(inText)); }

	public Option(float inText) { this(String.valueOf(inText)); }

	public Option(double inText) { this(String.valueOf(inText)); }

	/**
	 * A null value leaves the value attribute out, so the text serves as the value.
	 */
	public Option(String inText, Object inValue) {
		this(inText);
		if (inValue != null) {
			setAttribute(HTML.VALUE, String.valueOf(inValue));
		}
	}

	/**
	 * Casting to Object routes every typed value through one constructor: new Option("Three", 3)
	 * writes value="3".
	 */
	public Option(String inText, String inValue) { this(inText, (Object) inValue); }

	public Option(String inText, int inValue) { this(inText, (Object) inValue); }

	public Option(String inText, long inValue) { this(inText, (Object) inValue); }

	public Option(String inText, float inValue) { this(inText, (Object) inValue); }

	public Option(String inText, double inValue) { this(inText, (Object) inValue); }

	/**
	 * A boolean second argument picks this overload, so true or false marks selection and never
	 * becomes a value.
	 */
	public Option(String inText, boolean inSelected) {
		this(inText);
		setSelected(inSelected);
	}

	public Option(String inText, Object inValue, boolean inSelected) {
		this(inText, inValue);
		setSelected(inSelected);
	}

	public Option(String inText, String inValue, boolean inSelected) { this(inText, (Object) inValue, inSelected); }

	public Option(String inText, int inValue, boolean inSelected) { this(inText, (Object) inValue, inSelected); }

	public Option(String inText, long inValue, boolean inSelected) { this(inText, (Object) inValue, inSelected); }

	public Option(String inText, float inValue, boolean inSelected) { this(inText, (Object) inValue, inSelected); }

	public Option(String inText, double inValue, boolean inSelected) { this(inText, (Object) inValue, inSelected); }

	//=========================================
	//
	//  Methods
	//
	//=========================================

	/**
	 * True writes the <code>selected</code> attribute, false removes it.
	 */
	public Option setSelected(boolean inValue) {
		// selected is a boolean attribute, so removing it is what deselects; writing
		// selected="false" would still select.
		if (inValue)
			setAttribute(HTML.SELECTED, HTML.SELECTED);
		else
			removeAttribute(HTML.SELECTED);
		return this;
	}

	/**
	 * Only a missing (null) value falls back to the text.
	 */
	public String getValue() {
		String value = getAttributeValue(HTML.VALUE);
		return (value != null ? value : getContent());
	}
}
