/*
 * Models a div block. The constructors add starting text or a child tag, and addForm attaches a
 * new form and returns it.
 */
package com.dalvivex.html;

/**
 * Block container.
 */
public class Div extends HTMLTagWithCoreEvents
{
	public Div() {
		super(HTML.DIV);
	}

	public Div(String inContent) {
		this();
		addContent(inContent);
	}

	public Div(HTMLTag inContent) {
		this();
		addSubtag(inContent);
	}

	public Form addForm() {
		Form form = new Form();
		addSubtag(form);
		return form;
	}

	@Override
	public Div addStyle(String inValue) {
		return (Div) super.addStyle(inValue);
	}
}
