/*
 * Builds a table body section whose rows are Tr subtags. Rows are added new through addRow() or
 * supplied through addRow(Tr), and getRows reads them back by tag name. The attribute setters
 * write directly to this tag and return it for chaining.
 */
package com.dalvivex.html;

import com.dalvivex.css.CssUtil;
import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.VAlign;

import java.util.List;

public class TBody extends HTMLTag {

	//=========================================
	// 
	//  Constructors
	//
	//=========================================

	public TBody() {
		super( HTML.TBODY );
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
	 * Returns void, unlike addRow(), because the caller already holds the row it passes in.
	 */
	public void addRow( Tr inRow ) {
		addSubtag( inRow );
	}
	
	public List<Tr> getRows() {
		// Unchecked: each element is checked only when read as Tr, so a TR subtag that is
		// not a Tr fails at the caller.
		return getSubtagsByName( HTML.TR );
	}
	
	public TBody setOnClick( String inValue ) { 
		
		setAttribute( HTML.ONCLICK, inValue ); 
		return this; 
		
	}
	
	@Override
	public TBody setClass( String inValue ) { 
		
		setAttribute( HTML.CLASS, inValue ); 
		return this; 
		
	}
	
	@Override
	public TBody setId( String inValue ) { 
		
		setAttribute( HTML.ID, inValue ); 
		return this; 
		
	}
	
	@Override
	public TBody setStyle( CharSequence inValue ) { 
		
		setAttribute( HTML.STYLE, inValue ); 
		return this; 
		
	}
	
	@Override
	public TBody addStyle( String inValue ) {
		
		// Style text is handed to CssUtil with this tag. Unlike setStyle, this method does not
		// write the argument straight into the style attribute.
		CssUtil.addStyle( this, inValue );
		return this;
		
	}

	public TBody setAlign( Align inValue ) {
		
		// The attribute name comes from the Align value itself rather than from a fixed constant,
		// and the attribute text comes from its toString. A null argument throws
		// NullPointerException here.
		setAttribute( inValue.getHTMLAttributeName(), inValue.toString() );
		return this;
		
	}
	
	public TBody setVAlign( VAlign inValue ) {
		
		setAttribute( inValue.getHTMLAttributeName(), inValue.toString() );
		return this;
		
	}
	
	public TBody setChar( char inValue ) { 
		
		setAttribute( HTML.CHAR, inValue );
		return this;
		
	}
	
	public TBody setCharOffset( int inValue ) { 
		
		setAttribute( HTML.CHAROFF, inValue );
		return this;
		
	}
	
}
