/*
 * Models one HTML table data cell as a node in a tag tree that callers build up fluently. The
 * constructors fix the cell's tag, then may add text or a child node and an alignment. The add
 * methods create a child element, attach it to this cell through addSubtag and hand the child back
 * so the caller keeps filling it in. Property setters write attributes and return the cell, and
 * the overridden class, style and event setters narrow the inherited return type so a chain of
 * calls stays typed as Td. The HTML shortcuts hand the cell to HTMLUtil to append line breaks,
 * spaces or rules.
 */
package com.dalvivex.html;

import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.HTMLColor;
import com.dalvivex.html.attribute.VAlign;
import com.dalvivex.util.ColorUtil;

import java.awt.Color;

/**
 * Value object for table data, {@link com.dalvivex.html.Tr Tr} subTag.
 */

public class Td extends HTMLTagWithCoreEvents
{
	public Td() {
		// Every other constructor reaches this one through this(), so the cell's tag name is set
		// before any content or attribute is added.
		super(HTML.TD);
	}


	public Td(String inContent) {
		// Chains to the no-argument constructor first, so the tag exists before the text is
		// appended as content.
		this();
		addContent(inContent);
	}
	
	
	public Td(HTMLNode inContent) {
		this();
		// A node argument is attached as a child tag, not as text content.
		addSubtag(inContent);
	}


	public Td(String inContent, Align inAlign) {
		// Builds the cell with its content first and then writes the alignment; a null inAlign
		// throws inside setAlign after the content has already been added.
		this(inContent);
		setAlign(inAlign);
	}
	
	
	public Td(HTMLNode inContent, Align inAlign) {
		this(inContent);
		setAlign(inAlign);
	}


// ---------------------------------------------------------------------
// METHODS (subTags)
//
	public Center addCenter() {
		// Each add method follows this pattern: build the child, attach it to this cell, then
		// return the child rather than the cell, so further calls configure the child.
		Center subTag = new Center();
		addSubtag(subTag);
		return subTag;
	}
		

	public Center addCenter(String inContent) {
		Center subTag = new Center(inContent);
		addSubtag(subTag);
		return subTag;
	}
		

	public Center addCenter(HTMLTag inContent) {
		Center subTag = new Center(inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Div addDiv() {
		Div subTag = new Div();
		addSubtag(subTag);
		return subTag;
	}


	public Div addDiv(HTMLTag inContent) {
		Div subTag = new Div(inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Form addForm() {
		Form subTag = new Form();
		addSubtag(subTag);
		return subTag;
	}
	

	public Form addForm(String inFormName) {
		Form subTag = new Form(inFormName);
		addSubtag(subTag);
		return subTag;
	}
	

	public Img addImage(String inSrc) {
		Img subTag = new Img(inSrc);
		addSubtag(subTag);
		return subTag;
	}
	

	public ImageMap addImageMap()
	{
		ImageMap subTag = new ImageMap();
		addSubtag(subTag);
		return subTag;
	}


	/**
	 * Unlike addImageMap(), this overload attaches a map the caller already built and returns
	 * nothing, so it cannot start a chain.
	 */
	public void addImageMap(ImageMap inValue)
	{
		addSubtag(inValue);
	}


	public Link addLink()
	{
		Link subTag = new Link();
		addSubtag(subTag);
		return subTag;
	}
	

	public Link addLink(Link inLink)
	{
		// Attaches the caller's own Link and returns that same reference rather than a new Link.
		addSubtag(inLink);
		return inLink;
	}

	public Link addLink(CharSequence inURL)
	{
		Link subTag = new Link(inURL);
		addSubtag(subTag);
		return subTag;
	}


	public Link addLink(CharSequence inURL, String inContent)
	{
		Link subTag = new Link(inURL, inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Link addLink(CharSequence inURL, HTMLTag inContent)
	{
		Link subTag = new Link(inURL, inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Nobr addNobr() {
		Nobr subTag = new Nobr();
		addSubtag(subTag);
		return subTag;
	}
	

	public Nobr addNobr(String inContent) {
		Nobr subTag = new Nobr(inContent);
		addSubtag(subTag);
		return subTag;
	}
	

	public Nobr addNobr(HTMLTag inContent) {
		Nobr subTag = new Nobr(inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Pre addPre()
	{
		Pre subTag = new Pre();
		addSubtag(subTag);
		return subTag;
	}


	public Pre addPre(String inContent)
	{
		Pre subTag = new Pre(inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Pre addPre(HTMLTag inContent)
	{
		Pre subTag = new Pre(inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Script addScript() {
		Script subTag = new Script();
		addSubtag(subTag);
		return subTag;
	}


	public Span addSpan() {
		Span subTag = new Span();
		addSubtag(subTag);
		return subTag;
	}


	public Span addSpan(String inContent) {
		Span subTag = new Span(inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Span addSpan(HTMLTag inContent) {
		Span subTag = new Span(inContent);
		addSubtag(subTag);
		return subTag;
	}


	public Table addTable() {
		Table subTag = new Table();
		addSubtag(subTag);
		return subTag;
	}


	public Ul addUnorderedList() {
		Ul subTag = new Ul();
		addSubtag(subTag);
		return subTag;
	}


	public InputButton addButton() {
		InputButton subTag = new InputButton();
		addSubtag(subTag);
		return subTag;
	}
	

	public InputButton addButton(String inName, String inValue) {
		InputButton subTag = new InputButton(inName, inValue);
		addSubtag(subTag);
		return subTag;
	}


	public InputSubmit addSubmit() {
		InputSubmit subTag = new InputSubmit();
		addSubtag(subTag);
		return subTag;
	}


	public InputSubmit addSubmit(String inName, String inValue) {
		InputSubmit subTag = new InputSubmit(inName, inValue);
		addSubtag(subTag);
		return subTag;
	}


	public Textarea addTextarea() {
		Textarea subTag = new Textarea();
		addSubtag(subTag);
		return subTag;
	}


	public Textarea addTextarea(String inName, String inValue) {
		Textarea subTag = new Textarea(inName, inValue);
		addSubtag(subTag);
		return subTag;
	}


	public InputText addTextInput() {
		InputText subTag = new InputText();
		addSubtag(subTag);
		return subTag;
	}


	public InputText addTextInput(String inName, String inValue) {
		InputText subTag = new InputText(inName, inValue);
		addSubtag(subTag);
		return subTag;
	}


	public InputPassword addPasswordInput() {
		InputPassword subTag = new InputPassword();
		addSubtag(subTag);
		return subTag;
	}


	public InputPassword addPasswordInput(String inName, String inValue) {
		InputPassword subTag = new InputPassword(inName, inValue);
		addSubtag(subTag);
		return subTag;
	}


	public InputCheckbox addCheckbox(String inName, String inValue) {
		InputCheckbox subTag = new InputCheckbox(inName, inValue);
		addSubtag(subTag);
		return subTag;
	}


	public InputCheckbox addCheckbox(String inName, String inValue, boolean inChecked) {
		InputCheckbox subTag = new InputCheckbox(inName, inValue, inChecked);
		addSubtag(subTag);
		return subTag;
	}
	

	public InputRadio addRadio(String inName, String inValue) {
		InputRadio subTag = new InputRadio(inName, inValue);
		addSubtag(subTag);
		return subTag;
	}


	public InputRadio addRadio(String inName, String inValue, boolean inChecked) {
		InputRadio subTag = new InputRadio(inName, inValue, inChecked);
		addSubtag(subTag);
		return subTag;
	}


	public Select addSelect(String inName) {
		Select subTag = new Select(inName);
		addSubtag(subTag);
		return subTag;
	}


	public InputReset addReset() {
		InputReset subTag = new InputReset();
		addSubtag(subTag);
		return subTag;
	}


	public InputFile addFileInput() {
		InputFile subTag = new InputFile();
		addSubtag(subTag);
		return subTag;
	}
	

	public InputFile addFileInput(String inName) {
		InputFile subTag = new InputFile(inName);
		addSubtag(subTag);
		return subTag;
	}
	
	
	public InputFile addFileInput(String inName, String inValue) {
		InputFile subTag = new InputFile(inName, inValue);
		addSubtag(subTag);
		return subTag;
	}
	

// ---------------------------------------------------------------------
// PROPERTIES

	public Td setAlign(Align inValue) {
		// The attribute name comes from the Align value itself rather than from a fixed constant,
		// and the attribute text comes from its toString(); a null value throws before anything is
		// written.
		setAttribute(inValue.getHTMLAttributeName(), inValue.toString());
		return this;
	}


	public Td setVAlign(VAlign inValue) {
		// Same scheme as setAlign: the VAlign value supplies both the attribute name and its text.
		setAttribute(inValue.getHTMLAttributeName(), inValue.toString());
		return this;
	}


	public Td setColSpan(int inValue) {
		// The span is stored as decimal text, so 3 becomes "3"; nothing checks the range, so zero
		// or negative counts are written as given.
		setAttribute(HTML.COLSPAN, Integer.toString(inValue));
		return this;
	}
	
	
	public String getColSpan() {
		// Returns the stored attribute text, not a number, so callers must parse it themselves.
		return getAttributeValue(HTML.COLSPAN);
	}


	/**
	 * Sets the row span value.
	 * <P>
	 * @param 	inValue	an integer value.
	 */
	public Td setRowSpan(int inValue) {
		setAttribute(HTML.ROWSPAN, Integer.toString(inValue));
		return this;
	}


	public String getRowSpan() {
		return getAttributeValue(HTML.ROWSPAN);
	}


	public Td setBackgroundColor(HTMLColor inValue) {
		// The HTMLColor value is passed to setAttribute as an object, whereas the Color overload
		// below builds the text itself.
		setAttribute(HTML.BGCOLOR, inValue);
		return this;
	}

	
	public Td setBackgroundColor(Color inValue) {
		// Prefixes the hex text from ColorUtil with #, so a helper result of 00FF00 is written as
		// #00FF00.
		setAttribute(HTML.BGCOLOR, "#" + ColorUtil.colorToHex(inValue));
		return this;
	}


	public Td setBackgroundColor(String inValue) {
		// The string is written unchanged, so it must already be complete color text, including
		// any # prefix.
		setAttribute(HTML.BGCOLOR, inValue);
		return this;
	}


	public String getBackgroundColor() {
		return getAttributeValue(HTML.BGCOLOR);
	}
	

	public Td setWidth(String inValue) {
		// Accepts any text, such as a percentage; the int overload below writes a bare number.
		setAttribute(HTML.WIDTH, inValue);
		return this;
	}


	public Td setWidth(int inValue) {
		setAttribute(HTML.WIDTH, Integer.toString(inValue));
		return this;
	}


	public Td setTitle(String inValue) {
		setAttribute(HTML.TITLE, inValue);
		return this;
	}
	
	
	public String getTitle() {
		return getAttributeValue(HTML.TITLE);
	}


// ---------------------------------------------------------------------
// HTML SHORTCUTS


	public Td br() {
		// HTMLUtil receives this cell and appends the break to it; returning this lets further
		// shortcut or setter calls follow.
		HTMLUtil.br(this);
		return this;
	}


	public Td br(int inNumber) {
		HTMLUtil.br(this, inNumber);
		return this;
	}


	public Td nbsp(int inNumber) {
		// The count is passed straight to HTMLUtil, which appends that many non-breaking spaces to
		// this cell.
		HTMLUtil.nbsp(this, inNumber);
		return this;
	}


	public void hr() {
		// Returns void, unlike br and nbsp, so a chain of calls ends here.
		HTMLUtil.hr(this);
	}


	public void hr(String inWidth) {
		HTMLUtil.hr(this, inWidth);
	}

	
	@Override
	public Td addClass(String inValue) {
		// Casts the inherited result back to Td so chained calls keep Td's own setters; the cast
		// holds only while the superclass method returns this object.
		return (Td) super.addClass(inValue);
	}
	

	@Override
	public Td setClass(String inValue) {
		return (Td) super.setClass(inValue);
	}
	
	
	@Override
	public Td setId(String inValue) {
		return (Td) super.setId(inValue);
	}


	@Override
	public Td setStyle(CharSequence inValue) {
		return (Td) super.setStyle(inValue);
	}


	/**
	 * Appends a value to the <code>style</code> attribute.
	 * <P>
	 * @param 	inValue		the value appended to the style attribute.
	 */
	@Override
	public Td addStyle(String inValue)
	{	
		return (Td) super.addStyle(inValue);
	}
	
	
	@Override
	public Td setOnClick(String inValue) {
		// Each event setter below applies the same narrowing cast to its inherited handler method,
		// including the appendTo variants.
		return (Td) super.setOnClick(inValue);
	}


	@Override
	public Td setOnDblClick(String inValue) {
		return (Td) super.setOnDblClick(inValue);
	}


	@Override
	public Td setOnMouseDown(String inValue) {
		return (Td) super.setOnMouseDown(inValue);
	}


	@Override
	public Td setOnMouseMove(String inValue) {
		return (Td) super.setOnMouseMove(inValue);
	}


	@Override
	public Td appendToOnMouseOut(String inValue) {
		return (Td) super.appendToOnMouseOut(inValue);
	}


	@Override
	public Td setOnMouseOut(String inValue) {
		return (Td) super.setOnMouseOut(inValue);
	}


	@Override
	public Td appendToOnMouseOver(String inValue) {
		return (Td) super.appendToOnMouseOver(inValue);
	}


	@Override
	public Td setOnMouseOver(String inValue) {
		return (Td) super.setOnMouseOver(inValue);
	}


	@Override
	public Td setOnMouseUp(String inValue) {
		return (Td) super.setOnMouseUp(inValue);
	}


	@Override
	public Td setOnKeyDown(String inValue) {
		return (Td) super.setOnKeyDown(inValue);
	}


	@Override
	public Td setOnKeyPress(String inValue) {
		return (Td) super.setOnKeyPress(inValue);
	}


	@Override
	public Td setOnKeyUp(String inValue) {
		return (Td) super.setOnKeyUp(inValue);
	}
}
