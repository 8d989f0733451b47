/*
 * Builds an HTML tag that carries mouse and keyboard event handler attributes, and every method
 * returns this so calls can be chained. Each setter hands its attribute to setAttribute, and the
 * append methods all go through appendToHandler, which reads the current value before writing.
 * Only click, double click, mouse out and mouse over have append methods; the other events can
 * only be set.
 */
package com.dalvivex.html;

import com.dalvivex.util.StringUtil;

/**
 * An HTML tag that takes the core (mouse and keyboard) event handlers. setOnX writes the
 * <code>onx</code> attribute; appendToOnX keeps an existing handler and adds ";" and the new code.
 */
public class HTMLTagWithCoreEvents extends HTMLTag
{
	public HTMLTagWithCoreEvents(String inTagName) {
		super(inTagName);
	}

	/**
	 * Replaces any earlier onclick code, including code built up by appendToOnClick.
	 */
	public HTMLTagWithCoreEvents setOnClick(String inValue) {
		setAttribute(HTML.ONCLICK, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents appendToOnClick(String inValue) {
		return appendToHandler(HTML.ONCLICK, inValue);
	}

	public HTMLTagWithCoreEvents setOnDblClick(String inValue) {
		setAttribute(HTML.ONDBLCLICK, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents appendToOnDblClick(String inValue) {
		return appendToHandler(HTML.ONDBLCLICK, inValue);
	}

	public HTMLTagWithCoreEvents setOnMouseDown(String inValue) {
		setAttribute(HTML.ONMOUSEDOWN, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents setOnMouseMove(String inValue) {
		setAttribute(HTML.ONMOUSEMOVE, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents setOnMouseOut(String inValue) {
		setAttribute(HTML.ONMOUSEOUT, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents appendToOnMouseOut(String inValue) {
		return appendToHandler(HTML.ONMOUSEOUT, inValue);
	}

	public HTMLTagWithCoreEvents setOnMouseOver(String inValue) {
		setAttribute(HTML.ONMOUSEOVER, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents appendToOnMouseOver(String inValue) {
		return appendToHandler(HTML.ONMOUSEOVER, inValue);
	}

	public HTMLTagWithCoreEvents setOnMouseUp(String inValue) {
		setAttribute(HTML.ONMOUSEUP, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents setOnKeyDown(String inValue) {
		setAttribute(HTML.ONKEYDOWN, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents setOnKeyPress(String inValue) {
		setAttribute(HTML.ONKEYPRESS, inValue);
		return this;
	}

	public HTMLTagWithCoreEvents setOnKeyUp(String inValue) {
		setAttribute(HTML.ONKEYUP, inValue);
		return this;
	}

	/**
	 * Protected so subclasses can append to their own event attributes the same way.
	 */
	protected HTMLTagWithCoreEvents appendToHandler(String inAttribute, String inValue) {
		String current = getAttributeValue(inAttribute);
		// For example, current "a()" plus inValue "b()" gives "a();b()"; when StringUtil.isSet
		// rejects the current value, inValue is written alone, with no leading ';'.
		setAttribute(inAttribute, StringUtil.isSet(current) ? current + ";" + inValue : inValue);
		return this;
	}
}
