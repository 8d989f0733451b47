package com.dalvivex.html;

/**
 * An HTML form control: the core event handlers plus onblur, onchange and onfocus.
 */
public class HTMLTagWithFormEvents extends HTMLTagWithCoreEvents
{
	public HTMLTagWithFormEvents(String inTagName) {
		super(inTagName);
	}

	/**
	 * These three return HTMLTagWithFormEvents and have no append form, unlike onclick.
	 */
	public HTMLTagWithFormEvents setOnBlur(String inValue) {
		setAttribute(HTML.ONBLUR, inValue);
		return this;
	}

	public HTMLTagWithFormEvents setOnChange(String inValue) {
		setAttribute(HTML.ONCHANGE, inValue);
		return this;
	}

	public HTMLTagWithFormEvents setOnFocus(String inValue) {
		setAttribute(HTML.ONFOCUS, inValue);
		return this;
	}

	/**
	 * Sets the control's name, and its value unless that is null.
	 */
	protected void setNameAndValue(String inName, String inValue) {
		// setAttribute is called for the name whatever inName is; only the value gets a null
		// check.
		setAttribute(HTML.NAME, inName);
		if (inValue != null) {
			setAttribute(HTML.VALUE, inValue);
		}
	}
}
