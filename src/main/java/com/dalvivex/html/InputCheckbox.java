/*
 * Checkbox input whose constructors set the type, name and value, and add the checked attribute
 * only when asked.
 */
package com.dalvivex.html;

/**
 * Form control <code>input type="checkbox"</code>.
 */
public class InputCheckbox extends HTMLTagWithFormEvents
{
	/**
	 * An unchecked checkbox.
	 */
	public InputCheckbox(String inName, String inValue) {
		this(inName, inValue, false);
	}

	public InputCheckbox(String inName, String inValue, boolean inChecked) {
		super(HTML.INPUT);
		setAttribute(HTML.TYPE, "checkbox");
		setNameAndValue(inName, inValue);
		if (inChecked) {
			// The same constant serves as both the attribute name and its value.
			setAttribute(HTML.CHECKED, HTML.CHECKED);
		}
	}
}
