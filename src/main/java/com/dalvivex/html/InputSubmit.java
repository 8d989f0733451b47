/*
 * Submit input; its constructors set the type, then the name and value.
 */
package com.dalvivex.html;

/**
 * Form control <code>input type="submit"</code>.
 */
public class InputSubmit extends HTMLTagWithFormEvents
{
	public InputSubmit() {
		super(HTML.INPUT);
		setAttribute(HTML.TYPE, "submit");
	}

	public InputSubmit(String inName, String inValue) {
		this();
		setNameAndValue(inName, inValue);
	}
}
