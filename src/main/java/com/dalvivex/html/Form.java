/*
 * Builds a form element with chainable setters. Each add method creates a child (hidden input,
 * span, table or submit button), attaches it with addSubtag and returns that child so the caller
 * can fill it.
 */
package com.dalvivex.html;

/**
 * Form. A null action or hidden value leaves that attribute out.
 */
public class Form extends HTMLTagWithCoreEvents
{
	public Form() {
		super(HTML.FORM);
	}

	public Form(String inName) {
		this();
		setAttribute(HTML.NAME, inName);
	}

	public Form setMethod(String inValue) {
		setAttribute(HTML.METHOD, inValue);
		return this;
	}

	public Form setAction(String inValue) {
		if (inValue != null) {
			setAttribute(HTML.ACTION, inValue);
		} else {
			// Removing the attribute on null also drops an action set earlier, so a later
			// setAction(null) clears it.
			removeAttribute(HTML.ACTION);
		}
		return this;
	}

	/**
	 * Adds an <code>input type="hidden"</code> with the given name and value.
	 */
	public HTMLTag addHiddenInput(String inName, String inValue) {
		HTMLTag input = new HTMLTag(HTML.INPUT);
		input.setAttribute(HTML.TYPE, "hidden");
		input.setAttribute(HTML.NAME, inName);
		if (inValue != null) {
			input.setAttribute(HTML.VALUE, inValue);
		}
		addSubtag(input);
		return input;
	}

	public Span addSpan(String inContent) {
		Span span = new Span(inContent);
		addSubtag(span);
		return span;
	}

	public Table addTable() {
		Table table = new Table();
		addSubtag(table);
		return table;
	}

	public InputSubmit addSubmit() {
		InputSubmit submit = new InputSubmit();
		addSubtag(submit);
		return submit;
	}

	/**
	 * Narrows the return type so setId can be chained straight into Form calls such as setMethod.
	 */
	@Override
	public Form setId(String inValue) {
		return (Form) super.setId(inValue);
	}
}
