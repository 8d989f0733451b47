package com.dalvivex.html;

/**
 * Labelled group of options in a select.
 */
public class OptGroup extends HTMLTag
{
	/**
	 * HTML requires a label on optgroup, so the only constructor takes one.
	 */
	public OptGroup(String inLabel) {
		super(HTML.OPTGROUP);
		setAttribute(HTML.LABEL, inLabel);
	}
}
