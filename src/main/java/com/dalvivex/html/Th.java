/*
 * Models an HTML table header cell that callers build fluently, with the same kind of API as the
 * data cell but fewer child builders. Constructors fix the header tag and may add text or a child
 * tag and an alignment. The add methods create a child, attach it through addSubtag and return it
 * for further setup. Attribute setters return the header itself, and the overridden class, style
 * and event setters narrow their inherited return types to Th, including the appendTo variants for
 * click and double-click handlers. The shortcut methods hand the cell to HTMLUtil to append
 * breaks, spaces or rules.
 */
package com.dalvivex.html;

import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.HTMLColor;
import com.dalvivex.html.attribute.VAlign;
import com.dalvivex.util.ColorUtil;

import java.awt.Color;

/**
 * Value object for table header, {@link com.dalvivex.html.Tr Tr} subTag.
 */

public class Th extends HTMLTagWithCoreEvents
{
	public Th() {
		// All other constructors reach this one first, so the header tag is set before any content
		// or alignment is added.
		super(HTML.TH);
	}


	public Th(String inContent) {
		this();
		addContent(inContent);
	}
	
	
	public Th(HTMLTag inContent) {
		this();
		// Takes an HTMLTag and adds it as a child rather than as text content.
		addSubtag(inContent);
	}


	public Th(String inContent, Align inAlign) {
		this(inContent);
		// Content is added before the alignment is written; a null inAlign throws in setAlign
		// after the content is already in place.
		setAlign(inAlign);
	}
	
	
	public Th(HTMLTag inContent, Align inAlign) {
		this(inContent);
		setAlign(inAlign);
	}


// ---------------------------------------------------------------------
// METHODS (subTags)
//


		public Center addCenter() {
		// Pattern shared by the add methods: create the child, attach it, and return the child so
		// the caller configures it next.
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
	

	/**
	 * Adds an img.
	 * <P>
	 * @param	inSrc	the source of the image.
	 * @return the img tag.
	 */
	public Img addImage(String inSrc) {
		Img subTag = new Img(inSrc);
		addSubtag(subTag);
		return subTag;
	}
	

	public Link addLink()
	{
		Link subTag = new Link();
		addSubtag(subTag);
		return subTag;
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


	public Th setTitle(String inValue) {
		// Writes the title attribute, which browsers show as a tooltip, and returns the header for
		// chaining.
		setAttribute(HTML.TITLE, inValue);
		return this;
	}
	
	
	public String getTitle() {
		return getAttributeValue(HTML.TITLE);
	}


	public Ul addUnorderedList() {
		Ul subTag = new Ul();
		addSubtag(subTag);
		return subTag;
	}


// ---------------------------------------------------------------------
// PROPERTIES

	public Th setAlign(Align inValue) {
		// The attribute name is taken from the Align value and its text from toString(), so a null
		// value throws before any attribute is written.
		setAttribute(inValue.getHTMLAttributeName(), inValue.toString());
		return this;
	}


	public Th setVAlign(VAlign inValue) {
		// Same scheme as setAlign, with the VAlign value supplying both the attribute name and its
		// text.
		setAttribute(inValue.getHTMLAttributeName(), inValue.toString());
		return this;
	}


	public Th setColSpan(int inValue) {
		// Writes the span as decimal text, so 2 becomes "2"; nothing rejects zero or negative
		// spans.
		setAttribute(HTML.COLSPAN, Integer.toString(inValue));
		return this;
	}
	
	
	public String getColSpan() {
		// Returns the stored text, not an int; parsing is left to the caller.
		return getAttributeValue(HTML.COLSPAN);
	}


	/**
	 * Sets the row span value.
	 * <P>
	 * @param 	inValue	an integer value.
	 */
	public Th setRowSpan(int inValue) {
		setAttribute(HTML.ROWSPAN, Integer.toString(inValue));
		return this;
	}


	public String getRowSpan() {
		return getAttributeValue(HTML.ROWSPAN);
	}


	public Th setBackgroundColor(HTMLColor inValue) {
		// The HTMLColor object goes to setAttribute as is, while the Color overload below builds
		// the text here.
		setAttribute(HTML.BGCOLOR, inValue);
		return this;
	}

	
	public Th setBackgroundColor(String inValue) {
		// Written unchanged, so the caller supplies the full color text.
		setAttribute(HTML.BGCOLOR, inValue);
		return this;
	}


	public Th setBackgroundColor(Color inValue) {
		// Adds the # prefix to ColorUtil's hex text, so a result of 336699 is written as #336699.
		setAttribute(HTML.BGCOLOR, "#" + ColorUtil.colorToHex(inValue));
		return this;
	}


	public String getBackgroundColor() {
		return getAttributeValue(HTML.BGCOLOR);
	}
	
	public Th setWidth(String inValue) {
		setAttribute(HTML.WIDTH, inValue);
		return this;
	}


	public Th setWidth(int inValue) {
		// The int overload writes a bare number; use the string overload for values such as 50%.
		setAttribute(HTML.WIDTH, Integer.toString(inValue));
		return this;
	}


// ---------------------------------------------------------------------
// HTML SHORTCUTS


	public Th br() {
		// HTMLUtil appends to this header, and returning this keeps the chain going.
		HTMLUtil.br(this);
		return this;
	}


	public Th br(int inNumber) {
		HTMLUtil.br(this, inNumber);
		return this;
	}


	public Th nbsp(int inNumber) {
		HTMLUtil.nbsp(this, inNumber);
		return this;
	}


	public void hr() {
		// Returns void, so no further calls can chain after a rule.
		HTMLUtil.hr(this);
	}


	public void hr(String inWidth) {
		HTMLUtil.hr(this, inWidth);
	}

	
	@Override
	public Th addClass(String inValue) {
		// Casts the inherited result back to Th so chained calls keep Th's setters; the cast
		// relies on the superclass method returning this object.
		return (Th) super.addClass(inValue);
	}
	

	@Override
	public Th setClass(String inValue) {
		return (Th) super.setClass(inValue);
	}
	
	
	@Override
	public Th setId(String inValue) {
		return (Th) super.setId(inValue);
	}


	@Override
	public Th setStyle(CharSequence inValue) {
		return (Th) super.setStyle(inValue);
	}


	/**
	 * Appends a value to the <code>style</code> attribute.
	 * <P>
	 * @param 	inValue		the value appended to the style attribute.
	 */
	@Override
	public Th addStyle(String inValue)
	{	
		return (Th) super.addStyle(inValue);
	}
	
	
	@Override
	public Th setOnClick(String inValue) {
		return (Th) super.setOnClick(inValue);
	}


	@Override
	public Th appendToOnClick(String inValue) {
		// The appendTo variants delegate to the inherited append methods and get the same
		// narrowing to Th as the setters.
		return (Th) super.appendToOnClick(inValue);
	}


	@Override
	public Th setOnDblClick(String inValue) {
		return (Th) super.setOnDblClick(inValue);
	}


	@Override
	public Th appendToOnDblClick(String inValue) {
		return (Th) super.appendToOnDblClick(inValue);
	}


	@Override
	public Th setOnMouseDown(String inValue) {
		return (Th) super.setOnMouseDown(inValue);
	}


	@Override
	public Th setOnMouseMove(String inValue) {
		return (Th) super.setOnMouseMove(inValue);
	}


	@Override
	public Th appendToOnMouseOut(String inValue) {
		return (Th) super.appendToOnMouseOut(inValue);
	}


	@Override
	public Th setOnMouseOut(String inValue) {
		return (Th) super.setOnMouseOut(inValue);
	}


	@Override
	public Th appendToOnMouseOver(String inValue) {
		return (Th) super.appendToOnMouseOver(inValue);
	}


	@Override
	public Th setOnMouseOver(String inValue) {
		return (Th) super.setOnMouseOver(inValue);
	}


	@Override
	public Th setOnMouseUp(String inValue) {
		return (Th) super.setOnMouseUp(inValue);
	}


	@Override
	public Th setOnKeyDown(String inValue) {
		return (Th) super.setOnKeyDown(inValue);
	}


	@Override
	public Th setOnKeyPress(String inValue) {
		return (Th) super.setOnKeyPress(inValue);
	}


	@Override
	public Th setOnKeyUp(String inValue) {
		return (Th) super.setOnKeyUp(inValue);
	}
}
