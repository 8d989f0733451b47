/*
 * Password input; its constructors set the type, then the name and value.
 */
package com.dalvivex.html;

/**
 * Form control <code>input type="password"</code>.
 */
public class InputPassword extends HTMLTagWithFormEvents
{
	public InputPassword() {
		super(HTML.INPUT);
		setAttribute(HTML.TYPE, "password");
	}

	public InputPassword(String inName, String inValue) {
		this();
		setNameAndValue(inName, inValue);
	}
}
