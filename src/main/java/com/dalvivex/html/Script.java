package com.dalvivex.html;

/**
 * Script element; written with an end tag even when empty.
 */
public class Script extends HTMLTag
{
	/**
	 * Extends HTMLTag, not the event classes, so no handler setters exist here.
	 */
	public Script() {
		super(HTML.SCRIPT);
	}
}
