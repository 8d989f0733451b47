/*
 * Radio input whose constructors set the type, name and value, and add the checked attribute only
 * when asked.
 */
package com.dalvivex.html;

/**
 * Form control <code>input type="radio"</code>.
 */
public class InputRadio extends HTMLTagWithFormEvents
{
	/**
	 * An unchecked radio.
	 */
	public InputRadio(String inName, String inValue) {
		// Passes false, so no checked attribute is written.
		this(inName, inValue, false);
	}

	public InputRadio(String inName, String inValue, boolean inChecked) {
		super(HTML.INPUT);
		setAttribute(HTML.TYPE, "radio");
		setNameAndValue(inName, inValue);
		if (inChecked) {
			setAttribute(HTML.CHECKED, HTML.CHECKED);
		}
	}
}
