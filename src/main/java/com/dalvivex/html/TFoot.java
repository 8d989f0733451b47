/*
 * Builds a table footer section holding Tr rows. Rows are either created by addRow() and returned,
 * or passed in through addRow(Tr), and getRows collects them by tag name. The setters write
 * attributes on this tag and return it for chaining.
 */
package com.dalvivex.html;

import com.dalvivex.css.CssUtil;
import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.VAlign;

import java.util.List;

public class TFoot extends HTMLTag {

	//=========================================
	// 
	//  Constructors
	//
	//=========================================

	public TFoot() {
		super( HTML.TFOOT );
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
	 * The caller keeps the row it passed in, so unlike addRow() this overload returns nothing.
	 */
	public void addRow( Tr inRow ) {
		addSubtag( inRow );
	}
	
	public List<Tr> getRows() {
		// Not checked here: a TR subtag that is not a Tr throws ClassCastException only
		// when the caller reads it as Tr.
		return getSubtagsByName( HTML.TR );
	}
	
	public TFoot setOnClick( String inValue ) { 
		
		setAttribute( HTML.ONCLICK, inValue ); 
		return this; 
		
	}
	
	@Override
	public TFoot setClass( String inValue ) { 
		
		setAttribute( HTML.CLASS, inValue ); 
		return this; 
		
	}
	
	@Override
	public TFoot setId( String inValue ) { 
		
		setAttribute( HTML.ID, inValue ); 
		return this; 
		
	}
	
	@Override
	public TFoot setStyle( CharSequence inValue ) { 
		
		setAttribute( HTML.STYLE, inValue ); 
		return this; 
		
	}
	
	@Override
	public TFoot addStyle( String inValue ) {
		
		// The style text goes through CssUtil with this tag as target. setStyle, in contrast,
		// writes its argument directly as the style attribute.
		CssUtil.addStyle( this, inValue );
		return this;
		
	}

	public TFoot setAlign( Align inValue ) {
		
		// The Align value supplies both the attribute name, through getHTMLAttributeName, and its
		// text, through toString. A null Align throws NullPointerException.
		setAttribute( inValue.getHTMLAttributeName(), inValue.toString() );
		return this;
		
	}
	
	public TFoot setVAlign( VAlign inValue ) {
		
		setAttribute( inValue.getHTMLAttributeName(), inValue.toString() );
		return this;
		
	}
	
	public TFoot setChar( char inValue ) { 
		
		setAttribute( HTML.CHAR, inValue );
		return this;
		
	}
	
	public TFoot setCharOffset( int inValue ) { 
		
		setAttribute( HTML.CHAROFF, inValue );
		return this;
		
	}
	
}
