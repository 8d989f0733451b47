/*
 * Button input; the two-argument constructor calls this() first, so the type is set before the
 * name and value.
 */
package com.dalvivex.html;

/**
 * Form control <code>input type="button"</code>.
 */
public class InputButton extends HTMLTagWithFormEvents
{
	public InputButton() {
		super(HTML.INPUT);
		setAttribute(HTML.TYPE, "button");
	}

	public InputButton(String inName, String inValue) {
		this();
		setNameAndValue(inName, inValue);
	}
}
