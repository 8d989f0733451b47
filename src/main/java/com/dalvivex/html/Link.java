package com.dalvivex.html;

/**
 * Hyperlink (<code>a</code>); the URL is the <code>href</code> attribute.
 */
public class Link extends HTMLTagWithCoreEvents
{
	public Link() {
		super("a");
	}

	/**
	 * A null URL sets no href at all.
	 */
	public Link(CharSequence inURL) {
		this();
		if (inURL != null) {
			setAttribute(HTML.HREF, inURL);
		}
	}

	/**
	 * Text goes through addContent, while the HTMLTag form nests the tag as a subtag.
	 */
	public Link(CharSequence inURL, String inContent) {
		this(inURL);
		addContent(inContent);
	}

	public Link(CharSequence inURL, HTMLTag inContent) {
		this(inURL);
		addSubtag(inContent);
	}

	/**
	 * Returns the URL, or null when none was set.
	 */
	public String getURL() {
		return getAttributeValue(HTML.HREF);
	}

	/**
	 * Returns a deep copy: changing the copy's attributes or content leaves this link as is.
	 */
	@Override
	public Link clone() {
		return (Link) super.clone();
	}
}
