/*
 * Builds an HTML span element in the tag tree. Constructors start the span empty, with text, or
 * with a tag as its first content. Each tag-adder creates a child element, appends it as a subtag
 * and returns the child, so calls made on that result configure the child rather than the span.
 * Formatting helpers delegate to HTMLUtil with this span as the target, and the overrides at the
 * end keep the Span return type for chaining.
 */
package com.dalvivex.html;

public class Span extends HTMLTagWithCoreEvents {

	//=========================================
	// 
	//  Constructors
	//
	//=========================================

	public Span() {
		super( HTML.SPAN );
	}
	
	/**
	 * Calls this() first so the span tag name is set before any content is added. Text goes
	 * through addContent, whereas the HTMLTag constructor adds its argument as a subtag.
	 */
	public Span( String inContent ) {
		this();
		this.addContent( inContent );
	}
	
	public Span( HTMLTag inContent ) {
		this();
		this.addSubtag( inContent );
	}
	
	//=========================================
	// 
	//  Tag-adders
	//
	//=========================================

	public Center addCenter() {
		
		// Appending happens inside the adder and the new child is returned, so methods called on
		// the result act on the Center, not on this Span. The other adders below work the same
		// way.
		Center _center = new Center();
		this.addSubtag( _center );
		
		return _center;
		
	}

	public Center addCenter( String inContent ) {
		
		Center _center = new Center( inContent );
		this.addSubtag( _center );
		
		return _center;
		
	}
	
	public Center addCenter( HTMLTag inContent ) {
		
		Center _center = new Center( inContent );
		this.addSubtag( _center );
		
		return _center;
		
	}
	
	public Form addForm() {
		
		Form _form = new Form();
		this.addSubtag( _form );
		
		return _form;
		
	}
	
	public Form addForm( String inFormName ) {
		
		Form _form = new Form( inFormName );
		this.addSubtag( _form );
		
		return _form;
		
	}
	
	public Img addImage( String inSrc ) {
		
		Img _image = new Img( inSrc );
		this.addSubtag( _image );
		
		return _image;
		
	}
	
	public Link addLink() {
		
		Link _link = new Link();
		this.addSubtag( _link );
		
		return _link;
		
	}
	
	/**
	 * The URL is taken as a CharSequence, so a StringBuilder can be passed without first
	 * converting it to a String.
	 */
	public Link addLink( CharSequence inURL ) {
		
		Link _link = new Link( inURL );
		this.addSubtag( _link );
		
		return _link;
		
	}
	
	public Link addLink( CharSequence inURL, String inContent ) {
		
		Link _link = new Link( inURL, inContent );
		this.addSubtag( _link );
		
		return _link;
		
	}
	
	public Link addLink( CharSequence inURL, HTMLTag inContent ) {
		
		Link _link = new Link( inURL, inContent );
		this.addSubtag( _link );
		
		return _link;
		
	}
	
	public Nobr addNobr() {
		
		Nobr _nobr = new Nobr();
		this.addSubtag( _nobr );
		
		return _nobr;
		
	}
	
	public Nobr addNobr( String inContent ) {
		
		Nobr _nobr = new Nobr( inContent );
		this.addSubtag( _nobr );
		
		return _nobr;
		
	}
	
	public Nobr addNobr( HTMLTag inContent ) {
		
		Nobr _nobr = new Nobr( inContent );
		this.addSubtag( _nobr );
		
		return _nobr;
		
	}
	
	public Pre addPre() {
		
		Pre _pre = new Pre();
		this.addSubtag( _pre );
		
		return _pre;
		
	}
	
	public Pre addPre( String inContent ) {
		
		Pre _pre = new Pre( inContent );
		this.addSubtag( _pre );
		
		return _pre;
		
	}
	
	public Pre addPre( HTMLTag inContent ) {
		
		Pre _pre = new Pre( inContent );
		this.addSubtag( _pre );
		
		return _pre;
		
	}
	
	/**
	 * Builds the child through Select(String), which calls setName, so the select already carries
	 * its name attribute when it is appended.
	 */
	public Select addSelect( String inName ) {
		
		Select _select = new Select( inName );
		this.addSubtag( _select );
		
		return _select;
		
	}
	
	public Span addSpan() {
		
		Span _span = new Span();
		this.addSubtag( _span );
		
		return _span;
		
	}
	
	public Span addSpan( String inContent ) {
		
		Span _span = new Span( inContent );
		this.addSubtag( _span );
		
		return _span;
		
	}
	
	public Table addTable() {
		
		Table _table = new Table();
		this.addSubtag( _table );
		
		return _table;
		
	}
	
	public Ul addUnorderedList() {
		
		Ul _ul = new Ul();
		this.addSubtag( _ul );
		
		return _ul;
		
	}
	
	/**
	 * The checkbox and radio adders pass name and value straight to the input's constructor. The
	 * three-argument forms also pass the initial checked flag.
	 */
	public InputCheckbox addCheckbox( String inName, String inValue ) {
		
		InputCheckbox _checkbox = new InputCheckbox( inName, inValue );
		this.addSubtag( _checkbox );
		
		return _checkbox;
		
	}
	
	public InputCheckbox addCheckbox( String inName, String inValue, boolean checked ) {
		
		InputCheckbox _checkbox = new InputCheckbox( inName, inValue, checked );
		this.addSubtag( _checkbox );
		
		return _checkbox;
		
	}
	
	
	public InputRadio addRadio( String inName, String inValue ) {
		
		InputRadio _radio = new InputRadio( inName, inValue );
		this.addSubtag( _radio );
		
		return _radio;
		
	}
	
	public InputRadio addRadio( String inName, String inValue, boolean checked ) {
		
		InputRadio _radio = new InputRadio( inName, inValue, checked );
		this.addSubtag( _radio );
		
		return _radio;
		
	}
	
	public Script addScript() {
		
		Script _script = new Script();
		this.addSubtag( _script );
		
		return _script;
		
	}
	
	//=========================================
	// 
	//  Element Methods
	//
	//=========================================
	
	public Span setTitle( String inValue ) {
		
		setAttribute( HTML.TITLE, inValue );
		return this;
		
	}
	
	public String getTitle() { return getAttributeValue( HTML.TITLE ); }
	
	//=========================================
	// 
	//  Formatting Methods
	//
	//=========================================
	
	public Span br() { 
		// The formatting helpers hand this span to HTMLUtil, which acts on it, and then return the
		// span, so calls such as br().nbsp(2) can be chained.
		HTMLUtil.br( this );
		return this;
	}
	
	public Span br( int inNumber ) { 
		HTMLUtil.br( this, inNumber );
		return this;
	}
	
	public Span nbsp( int inNumber ) { 
		HTMLUtil.nbsp( this, inNumber );
		return this;
	}
	
	/**
	 * Unlike br and nbsp, the hr helpers return void, so a chain of calls ends at them.
	 */
	public void hr() { 
		HTMLUtil.hr( this ); 
	}
	
	public void hr( String inWidth ) { 
		HTMLUtil.hr( this, inWidth );
	}
	
	//=========================================
	// 
	//  HTMLTagWithCoreEvents Methods
	//
	//=========================================
	
	@Override
	public Span addClass( String inValue ) { return (Span) super.addClass( inValue ); } 
	
	/**
	 * These overrides only narrow the return type to Span so chains keep Span methods. Each cast
	 * needs the inherited method to return a Span, for example this object.
	 */
	@Override
	public Span setClass( String inValue ) { return (Span) super.setClass( inValue ); } 
	
	@Override
	public Span setId( String inValue ) { return (Span) super.setId( inValue ); } 
	
	@Override
	public Span setStyle( CharSequence inValue ) { return (Span) super.setStyle( inValue ); }
	
	@Override
	public Span addStyle( String inValue ) { return (Span) super.addStyle( inValue ); }
	
	@Override
	public Span setOnClick( String inValue ) { return (Span) super.setOnClick( inValue ); }
	
	@Override
	public Span appendToOnClick( String inValue ) { return (Span) super.appendToOnClick( inValue ); }
	
	@Override
	public Span setOnDblClick( String inValue ) { return (Span) super.setOnDblClick( inValue ); }
	
	@Override
	public Span setOnMouseDown( String inValue ) { return (Span) super.setOnMouseDown( inValue ); }
	
	@Override
	public Span setOnMouseMove( String inValue ) { return (Span) super.setOnMouseMove( inValue ); }
	
	@Override
	public Span appendToOnMouseOut( String inValue ) { return (Span) super.appendToOnMouseOut( inValue ); }
	
	@Override
	public Span setOnMouseOut( String inValue ) { return (Span) super.setOnMouseOut( inValue ); }
	
	@Override
	public Span appendToOnMouseOver( String inValue ) { return (Span) super.appendToOnMouseOver( inValue ); }
	
	@Override
	public Span setOnMouseOver( String inValue ) { return (Span) super.setOnMouseOver( inValue ); }
	
	@Override
	public Span setOnMouseUp( String inValue ) { return (Span) super.setOnMouseUp( inValue ); }
	
	@Override
	public Span setOnKeyDown( String inValue ) { return (Span) super.setOnKeyDown( inValue ); }
	
	@Override
	public Span setOnKeyPress( String inValue ) { return (Span) super.setOnKeyPress( inValue ); }
	
	@Override
	public Span setOnKeyUp( String inValue ) { return (Span) super.setOnKeyUp( inValue ); }
	
}
