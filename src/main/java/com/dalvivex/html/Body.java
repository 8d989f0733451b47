/*
 * Models the body element. addDiv creates a new child div, attaches it and returns it for
 * chaining.
 */
package com.dalvivex.html;

/**
 * Document body.
 */
public class Body extends HTMLTagWithCoreEvents
{
	public Body() {
		super(HTML.BODY);
	}

	public Div addDiv() {
		Div div = new Div();
		addSubtag(div);
		return div;
	}

	@Override
	public Body addStyle(String inValue) {
		return (Body) super.addStyle(inValue);
	}
}
