/*
 * Builds a table header section whose children are Tr rows. addRow() creates, appends and returns
 * a new row, addRow(Tr) appends one the caller built, and getRows looks the rows up by tag name.
 * Each attribute setter returns this THead for chaining.
 */
package com.dalvivex.html;

import com.dalvivex.css.CssUtil;
import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.VAlign;

import java.util.List;

public class THead extends HTMLTag {

	//=========================================
	// 
	//  Constructors
	//
	//=========================================

	public THead() {
		super( HTML.THEAD );
	}
	
	//=========================================
	// 
	//  Methods
	//
	//=========================================
	
	public Tr addRow() {
		
		Tr _row = new Tr();
		addSubtag( _row );
		
		return _row;
		
	}
	
	/**
	 * No return value is needed, because the caller already has the row, unlike with addRow().
	 */
	public void addRow( Tr inRow ) {
		addSubtag( inRow );
	}
	
	public List<Tr> getRows() {
		// Unchecked: the type check is deferred, so an element that is not a Tr fails where the
		// caller reads it.
		return getSubtagsByName( HTML.TR );
	}
	
	public THead setOnClick( String inValue ) { 
		
		setAttribute( HTML.ONCLICK, inValue ); 
		return this; 
		
	}
	
	@Override
	public THead setClass( String inValue ) { 
		
		setAttribute( HTML.CLASS, inValue ); 
		return this; 
		
	}
	
	@Override
	public THead setId( String inValue ) { 
		
		setAttribute( HTML.ID, inValue ); 
		return this; 
		
	}
	
	@Override
	public THead setStyle( CharSequence inValue ) { 
		
		setAttribute( HTML.STYLE, inValue ); 
		return this; 
		
	}
	
	@Override
	public THead addStyle( String inValue ) {
		
		// Delegates to CssUtil instead of setting the style attribute directly as setStyle does.
		CssUtil.addStyle( this, inValue );
		return this;
		
	}

	public THead setAlign( Align inValue ) {
		
		// The attribute key is taken from the Align value rather than from an HTML constant, and
		// its text from toString. Passing null throws NullPointerException on the first call.
		setAttribute( inValue.getHTMLAttributeName(), inValue.toString() );
		return this;
		
	}
	
	public THead setVAlign( VAlign inValue ) {
		
		setAttribute( inValue.getHTMLAttributeName(), inValue.toString() );
		return this;
		
	}
	
	public THead setChar( char inValue ) { 
		
		setAttribute( HTML.CHAR, inValue );
		return this;
		
	}
	
	public THead setCharOffset( int inValue ) { 
		
		setAttribute( HTML.CHAROFF, inValue );
		return this;
		
	}
	
}
