/*
 * Image tag whose constructor sets its src attribute.
 */
package com.dalvivex.html;

/**
 * Image.
 */
public class Img extends HTMLTagWithCoreEvents
{
	public Img(String inSrc) {
		super(HTML.IMG);
		setAttribute(HTML.SRC, inSrc);
	}
}
