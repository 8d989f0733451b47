/*
 * Creates a col tag and adds nothing beyond HTMLTag.
 */
package com.dalvivex.html;

/**
 * Table column.
 */
public class Col extends HTMLTag
{
	public Col() {
		super(HTML.COL);
	}
}
