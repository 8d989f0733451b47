/*
 * Unordered list tag that takes the core event handlers.
 */
package com.dalvivex.html;

/**
 * Unordered list.
 */
public class Ul extends HTMLTagWithCoreEvents
{
	public Ul() {
		super(HTML.UL);
	}
}
