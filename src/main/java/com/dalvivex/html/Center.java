package com.dalvivex.html;

/**
 * Centered block. The String constructor adds text, the HTMLTag one a subtag.
 */
public class Center extends HTMLTagWithCoreEvents
{
	public Center() {
		super(HTML.CENTER);
	}

	public Center(String inContent) {
		// this() sets the tag name before the content is added.
		this();
		addContent(inContent);
	}

	public Center(HTMLTag inContent) {
		this();
		addSubtag(inContent);
	}
}
