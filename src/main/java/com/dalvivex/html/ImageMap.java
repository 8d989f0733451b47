package com.dalvivex.html;

/**
 * Client-side image map (<code>map</code>).
 */
public class ImageMap extends HTMLTag
{
	/**
	 * Extends plain HTMLTag, so it offers no event-handler setters.
	 */
	public ImageMap() {
		super(HTML.MAP);
	}
}
