/*
 * Text input with a setter for its value.
 */
package com.dalvivex.html;

/**
 * Form control <code>input type="text"</code>.
 */
public class InputText extends HTMLTagWithFormEvents
{
	public InputText() {
		super(HTML.INPUT);
		setAttribute(HTML.TYPE, "text");
	}

	public InputText(String inName, String inValue) {
		this();
		setNameAndValue(inName, inValue);
	}

	public InputText setValue(String inValue) {
		// A null value becomes "", so the value attribute is still written, unlike
		// setNameAndValue, which skips a null value.
		setAttribute(HTML.VALUE, inValue != null ? inValue : "");
		return this;
	}
}
