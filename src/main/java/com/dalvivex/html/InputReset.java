/*
 * Reset button input whose only constructor sets the type.
 */
package com.dalvivex.html;

/**
 * Form control <code>input type="reset"</code>.
 */
public class InputReset extends HTMLTagWithFormEvents
{
	public InputReset() {
		super(HTML.INPUT);
		setAttribute(HTML.TYPE, "reset");
	}
}
