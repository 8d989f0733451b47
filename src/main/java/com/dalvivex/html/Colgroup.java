package com.dalvivex.html;

/**
 * Group of table columns.
 */
public class Colgroup extends HTMLTag
{
	/**
	 * Extends HTMLTag rather than HTMLTagWithCoreEvents, so no event setters are inherited.
	 */
	public Colgroup() {
		super(HTML.COLGROUP);
	}
}
