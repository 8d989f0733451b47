package com.dalvivex.html;

/**
 * Text that is not broken across lines. The String constructor adds text, the HTMLTag one a subtag.
 */
public class Nobr extends HTMLTagWithCoreEvents
{
	public Nobr() {
		super(HTML.NOBR);
	}

	/**
	 * Each content constructor first chains to Nobr() for the tag name.
	 */
	public Nobr(String inContent) {
		this();
		addContent(inContent);
	}

	public Nobr(HTMLTag inContent) {
		this();
		addSubtag(inContent);
	}
}
