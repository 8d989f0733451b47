package com.dalvivex.html;

/**
 * Preformatted text. The String constructor adds text, the HTMLTag one a subtag.
 */
public class Pre extends HTMLTagWithCoreEvents
{
	public Pre() {
		super(HTML.PRE);
	}

	/**
	 * Chains to Pre() first, so the tag name is always HTML.PRE.
	 */
	public Pre(String inContent) {
		this();
		addContent(inContent);
	}

	public Pre(HTMLTag inContent) {
		this();
		addSubtag(inContent);
	}
}
