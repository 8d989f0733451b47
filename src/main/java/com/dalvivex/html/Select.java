/*
 * Models an HTML select element as a tag tree: options and option groups are created, appended as
 * subtags and returned to the caller for further setup. A remembered selected value links
 * setSelectedValue with the value-only addOption overloads. Once it is set, each later option is
 * marked selected exactly when its value matches, and setSelectedValue also rewrites the flag on
 * the options that getSubtagsByName finds. The overloads that take an explicit selected flag
 * bypass the remembered value. Attribute and event setters return this Select so calls can be
 * chained.
 */
package com.dalvivex.html;

import com.dalvivex.util.collection.CollectionUtil;

import java.util.List;

public class Select extends HTMLTagWithCoreEvents {

	/**
	 * Value to select, or null until setSelectedValue is first called. While it is null, the
	 * value-only addOption overloads leave each option's selected flag as the Option constructor
	 * set it. After any call it is never null again, because null input is stored as the empty
	 * string.
	 */
	private String mSelectedValue;
	
	//=========================================
	// 
	//  Constructors
	//
	//=========================================
	
	public Select() {
		super( HTML.SELECT );
	}
	
	public Select( String inName ) {
		this();
		this.setName( inName );
	}
	
	//=========================================
	// 
	//  Tag-adders
	//
	//=========================================
	
	public Option addOption( String inText ) {
		
		// Every value-only overload follows the same three steps: build the Option, mark it
		// selected only if its value equals mSelectedValue exactly, then append it. So after
		// setSelectedValue("b"), addOption("a", "a") comes out unselected and addOption("b", "b")
		// selected, and setSelectedValue may be called before or after the options are added.
		Option _option = new Option( inText );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( int inText ) {
		
		// The numeric value reaches the Option constructor as a number, but the match compares
		// whatever getValue returns against the String mSelectedValue, so the selected value must
		// be written in that same form to match.
		Option _option = new Option( inText );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( long inText ) {
		
		Option _option = new Option( inText );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( float inText ) {
		
		Option _option = new Option( inText );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( double inText ) {
		
		Option _option = new Option( inText );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, String inValue ) {
		
		Option _option = new Option( inText, inValue );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, int inValue ) {
		
		Option _option = new Option( inText, inValue );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, long inValue ) {
		
		Option _option = new Option( inText, inValue );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, float inValue ) {
		
		Option _option = new Option( inText, inValue );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, double inValue ) {
		
		Option _option = new Option( inText, inValue );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );

		addSubtag( _option );
	
		return _option;	
	}
	
	public Option addOption( String inText, Object inValue ) {
		
		Option _option = new Option( inText, inValue );
		if( mSelectedValue != null )
			_option.setSelected( _option.getValue().equals( mSelectedValue ) );
		
		addSubtag( _option );
		
		return _option;			
	}
	
	public Option addOption( String inText, boolean inSelected ) {
		
		// Overloads that take inSelected skip the mSelectedValue check and use the caller's flag
		// as given. A later setSelectedValue call still overwrites that flag, because it reassigns
		// every option it finds.
		Option _option = new Option( inText, inSelected );
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, String inValue, boolean inSelected ) {
		
		Option _option = new Option( inText, inValue, inSelected );
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, int inValue, boolean inSelected ) {
		
		Option _option = new Option( inText, inValue, inSelected );
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, long inValue, boolean inSelected ) {
		
		Option _option = new Option( inText, inValue, inSelected );
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, float inValue, boolean inSelected ) {
		
		Option _option = new Option( inText, inValue, inSelected );
		addSubtag( _option );
		
		return _option;
		
	}
	
	public Option addOption( String inText, double inValue, boolean inSelected ) {	
		
		Option _option = new Option( inText, inValue, inSelected );
		addSubtag( _option );
		
		return _option;	
	}
	
	public Option addOption( String inText, Object inValue, boolean inSelected ) {
		
		Option _option = new Option( inText, inValue, inSelected );
		addSubtag( _option );
		
		return _option;			
	}
	
	public OptGroup addOptGroup( String inLabel ) {
		
		// The group is appended and returned empty. Options added through the OptGroup rather than
		// through this Select do not pass through this class's mSelectedValue check when they are
		// added.
		OptGroup _optgroup = new OptGroup( inLabel );
		addSubtag( _optgroup );
		
		return _optgroup;
		
	}
	
	//=========================================
	// 
	//  Element Methods
	//
	//=========================================
	
	public Select setSelectedValue( String inValue ) { 
		
		// Null is stored as the empty string, so the field becomes non-null and later value-only
		// addOption calls start comparing. Options whose value is not the empty string then end up
		// unselected.
		mSelectedValue = (inValue != null ? inValue : "");
		
		// Only options returned by the option-name lookup are updated. When it returns none,
		// hasValues is false and the method only records the value for options added later.
		List<Option> _options = getSubtagsByName( HTML.OPTION );
		if( CollectionUtil.hasValues( _options ) ) {
			for( Option _option : _options ) {
				// This loop needs every OPTION subtag to be an Option instance. Any other node
				// named option throws ClassCastException here.
				// Every option is reassigned, not just the match, so an earlier selection is
				// cleared: selecting "b" after "a" deselects "a". The match uses exact,
				// case-sensitive String.equals.
				_option.setSelected( _option.getValue().equals( mSelectedValue ) );
			}
		}
		
		return this; 
		
	}
	
	public Select setName( String inValue ) { 
		
		setAttribute( HTML.NAME, inValue ); 
		return this; 
		
	}
	
	public String getName() { return getAttributeValue( HTML.NAME ); }
	
	public Select setIsMultiple( boolean inValue ) {
		
		// isMultiple tests only whether the attribute is present, so turning the flag off must
		// remove the attribute rather than write a false value.
		if( inValue )
			setAttribute( HTML.MULTIPLE, "true" ); 
		else
			removeAttribute( HTML.MULTIPLE ); 
		
		return this; 
		
	}
	
	public boolean isMultiple() { return hasAttribute( HTML.MULTIPLE ); }
	
	public Select setSize( int inValue ) { 
		
		// The size is stored as decimal text, so setSize(5) writes "5" and getSize returns that
		// String rather than an int.
		setAttribute( HTML.SIZE, Integer.toString( inValue ) ); 
		return this; 
		
	}
	
	public String getSize() { return getAttributeValue( HTML.SIZE ); }
	
	public Select setDisabled( boolean inValue ) { 
		
		// As with setIsMultiple, off means removal, because isDisabled reports presence and would
		// treat any stored value, including "0", as disabled.
		if( inValue )
			setAttribute( HTML.DISABLED, "1" ); 
		else
			removeAttribute( HTML.DISABLED ); 
		
		return this; 
		
	}
	
	public boolean isDisabled() { return hasAttribute( HTML.DISABLED ); }
	
	public Select setOnBlur( String inValue ) { 
		
		setAttribute( HTML.ONBLUR, inValue ); 
		return this; 
		
	}
	
	public Select setOnChange( String inValue ) { 
	
		setAttribute( HTML.ONCHANGE, inValue ); 
		return this; 
		
	}
	
	public Select setOnFocus( String inValue ) { 
		
		setAttribute( HTML.ONFOCUS, inValue ); 
		return this; 
		
	}
	
	//=========================================
	// 
	//  HTMLTagWithCoreEvents Methods
	//
	//=========================================
	
	@Override
	public Select addClass( String inValue ) { return (Select) super.addClass( inValue ); } 
	
	/**
	 * These overrides narrow the return type to Select, so a chain such as setId(...).setSize(3)
	 * keeps access to Select methods. Each cast succeeds only when the inherited method returns a
	 * Select, for example this object.
	 */
	@Override
	public Select setClass( String inValue ) { return (Select) super.setClass( inValue ); } 
	
	@Override
	public Select setId( String inValue ) { return (Select) super.setId( inValue ); } 
	
	@Override
	public Select setStyle( CharSequence inValue ) { return (Select) super.setStyle( inValue ); }
	
	@Override
	public Select addStyle( String inValue ) { return (Select) super.addStyle( inValue ); }
	
	@Override
	public Select setOnClick( String inValue ) { return (Select) super.setOnClick( inValue ); }
	
	@Override
	public Select setOnDblClick( String inValue ) { return (Select) super.setOnDblClick( inValue ); }
	
	@Override
	public Select setOnMouseDown( String inValue ) { return (Select) super.setOnMouseDown( inValue ); }
	
	@Override
	public Select setOnMouseMove( String inValue ) { return (Select) super.setOnMouseMove( inValue ); }
	
	@Override
	public Select appendToOnMouseOut( String inValue ) { return (Select) super.appendToOnMouseOut( inValue ); }
	
	@Override
	public Select setOnMouseOut( String inValue ) { return (Select) super.setOnMouseOut( inValue ); }
	
	@Override
	public Select appendToOnMouseOver( String inValue ) { return (Select) super.appendToOnMouseOver( inValue ); }
	
	@Override
	public Select setOnMouseOver( String inValue ) { return (Select) super.setOnMouseOver( inValue ); }
	
	@Override
	public Select setOnMouseUp( String inValue ) { return (Select) super.setOnMouseUp( inValue ); }
	
	@Override
	public Select setOnKeyDown( String inValue ) { return (Select) super.setOnKeyDown( inValue ); }
	
	@Override
	public Select setOnKeyPress( String inValue ) { return (Select) super.setOnKeyPress( inValue ); }
	
	@Override
	public Select setOnKeyUp( String inValue ) { return (Select) super.setOnKeyUp( inValue ); }
	
}
