/*
 * File input; the one-argument constructor sets only the name, while the two-argument one also
 * sets a non-null value.
 */
package com.dalvivex.html;

/**
 * Form control <code>input type="file"</code>.
 */
public class InputFile extends HTMLTagWithFormEvents
{
	public InputFile() {
		super(HTML.INPUT);
		setAttribute(HTML.TYPE, "file");
	}

	public InputFile(String inName) {
		this();
		setAttribute(HTML.NAME, inName);
	}

	public InputFile(String inName, String inValue) {
		this();
		setNameAndValue(inName, inValue);
	}
}
