/*
 * Builds an HTML textarea form control whose initial text is held as tag content rather than as a
 * value attribute. The constructors chain from the bare tag, to a name and text, to a name, text
 * and size. Every setter writes or removes an attribute and returns the control for chaining. The
 * overridden style and event setters, including the focus, blur and change form events, narrow
 * their inherited return types to Textarea.
 */
package com.dalvivex.html;

public class Textarea extends HTMLTagWithFormEvents
{

	public Textarea() {
		super(HTML.TEXTAREA);
		// Sets explicit empty content at construction, so a textarea created with no text still
		// has content set, and the text constructor then appends to that empty start.
		setContent("");
	}
	
	
	public Textarea(String inName, String inValue) {
		this();
		// The initial text becomes content between the tags, not an attribute, since that is how a
		// textarea carries its value; the name is written afterwards.
		addContent(inValue);
		setName(inName);
	}
	

	public Textarea(String inName, String inValue, int inRows, int inCols) {
		this(inName, inValue);
		// Rows and columns are written after the name and text, with no range check, so zero or
		// negative sizes are stored as given.
		setRows(inRows);
		setCols(inCols);
	}


// ---------------------------------------------------------------------
// PROPERTIES
//

	/**
	 * Sets the name attribute
	 */
	public Textarea setName(String inValue)
	{
		setAttribute(HTML.NAME, inValue);
		return this;
	}


	public String getName() {
		return getAttributeValue(HTML.NAME);
	}


	public Textarea setCols(int inValue) {
		// Passes the int straight to setAttribute without converting it first, yet getCols still
		// returns the stored value as text.
		setAttribute(HTML.COLS, inValue);
		return this;
	}


	public String getCols() {
		return getAttributeValue(HTML.COLS);
	}


	public Textarea setRows(int inValue) {
		setAttribute(HTML.ROWS, inValue);
		return this;
	}


	public String getRows() {
		return getAttributeValue(HTML.ROWS);
	}


	public Textarea setWrapOff() {
		// Writes wrap with the HTML.OFF constant; setWrap takes any other value.
		setAttribute(HTML.WRAP, HTML.OFF);
		return this;
	}


	public Textarea setWrap(String inValue) {
		setAttribute(HTML.WRAP, inValue);
		return this;
	}


	public String getWrap() {
		return getAttributeValue(HTML.WRAP);
	}


	public Textarea setDisabled(boolean disabled)
	{
		// Uses the boolean attribute form disabled="disabled" when true and removes the attribute
		// when false, so isDisabled, which only tests for presence, reflects the last call.
		if (disabled)
			setAttribute(HTML.DISABLED, HTML.DISABLED);	
		else
			removeAttribute(HTML.DISABLED);
		return this;
	}


	public boolean isDisabled() {
		return hasAttribute(HTML.DISABLED);
	}


	public Textarea setOnSelect(String inValue) {
		setAttribute(HTML.ONSELECT, inValue);
		return this;
	}


	public String getOnSelect() {
		return getAttributeValue(HTML.ONSELECT);
	}


	@Override
	public Textarea addClass(String inValue) {
		// Casts back to Textarea so calls can keep chaining textarea setters; the cast holds only
		// while the superclass method returns this object.
		return (Textarea) super.addClass(inValue);
	}
	

	@Override
	public Textarea setClass(String inValue) {
		return (Textarea) super.setClass(inValue);
	}
	
	
	@Override
	public Textarea setId(String inValue) {
		return (Textarea) super.setId(inValue);
	}


	@Override
	public Textarea setStyle(CharSequence inValue) {
		return (Textarea) super.setStyle(inValue);
	}


	/**
	 * Appends a value to the <code>style</code> attribute.
	 * <P>
	 * @param 	inValue		the value appended to the style attribute.
	 */
	@Override
	public Textarea addStyle(String inValue)
	{	
		return (Textarea) super.addStyle(inValue);
	}

	
// ---------------------------------------------------------------------
// EVENTS

	@Override
	public Textarea setOnClick(String inValue) {
		// Each event setter below applies the same narrowing cast to its inherited handler setter.
		return (Textarea) super.setOnClick(inValue);
	}


	@Override
	public Textarea setOnDblClick(String inValue) {
		return (Textarea) super.setOnDblClick(inValue);
	}


	@Override
	public Textarea setOnMouseDown(String inValue) {
		return (Textarea) super.setOnMouseDown(inValue);
	}


	@Override
	public Textarea setOnMouseMove(String inValue) {
		return (Textarea) super.setOnMouseMove(inValue);
	}


	@Override
	public Textarea appendToOnMouseOut(String inValue) {
		return (Textarea) super.appendToOnMouseOut(inValue);
	}


	@Override
	public Textarea setOnMouseOut(String inValue) {
		return (Textarea) super.setOnMouseOut(inValue);
	}


	@Override
	public Textarea appendToOnMouseOver(String inValue) {
		return (Textarea) super.appendToOnMouseOver(inValue);
	}


	@Override
	public Textarea setOnMouseOver(String inValue) {
		return (Textarea) super.setOnMouseOver(inValue);
	}


	@Override
	public Textarea setOnMouseUp(String inValue) {
		return (Textarea) super.setOnMouseUp(inValue);
	}


	@Override
	public Textarea setOnKeyDown(String inValue) {
		return (Textarea) super.setOnKeyDown(inValue);
	}


	@Override
	public Textarea setOnKeyPress(String inValue) {
		return (Textarea) super.setOnKeyPress(inValue);
	}


	@Override
	public Textarea setOnKeyUp(String inValue) {
		return (Textarea) super.setOnKeyUp(inValue);
	}

	
// ---------------------------------------------------------------------
// FORM EVENTS

	@Override
	public Textarea setOnBlur(String inValue) {
		// These setters come from HTMLTagWithFormEvents and get the same Textarea return type.
		return (Textarea) super.setOnBlur(inValue);
	}


	@Override
	public Textarea setOnChange(String inValue) {
		return (Textarea) super.setOnChange(inValue);
	}


	@Override
	public Textarea setOnFocus(String inValue) {
		return (Textarea) super.setOnFocus(inValue);
	}
}
