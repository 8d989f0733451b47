/*
 * Builds an HTML table element in the tag tree. Rows can go straight into the table through
 * addRow, or into the THead, TBody and TFoot sections returned by their adders. getRows looks up
 * Tr instances by class and passes Recursion.ON, rather than matching by tag name as the section
 * classes do. Column elements come from addColgroup and addCol, and the attribute setters return
 * the Table for chaining.
 */
package com.dalvivex.html;

import com.dalvivex.html.attribute.HTMLColor;
import com.dalvivex.util.ColorUtil;
import com.dalvivex.util.Recursion;

import java.awt.Color;
import java.util.List;

public class Table extends HTMLTagWithCoreEvents {

	//=========================================
	// 
	//  Constructors
	//
	//=========================================
	
	public Table() {
		super( HTML.TABLE );
	}
	
	//=========================================
	// 
	//  Tag-adders
	//
	//=========================================
	
	public THead addTHead() {
		
		THead _thead = new THead();
		addSubtag( _thead );
		
		return _thead;
		
	}
	
	public TBody addTBody() {
		
		TBody _tbody = new TBody();
		addSubtag( _tbody );
		
		return _tbody;
		
	}
	
	public TFoot addTFoot() {
		
		TFoot _tfoot = new TFoot();
		addSubtag( _tfoot );
		
		return _tfoot;
		
	}
	
	public Tr addRow() {
		
		Tr _row = new Tr();
		addSubtag( _row );
		
		return _row;
		
	}
	
	public void addRow( Tr inRow ) {
		addSubtag( inRow );
	}
	
	public List<Tr> getRows() {
		// The Recursion.ON argument is what sets this lookup apart from getCols, which calls the
		// overload without it.
		return getSubtagsByClass( Tr.class, Recursion.ON );
	}
	
	public Colgroup addColgroup() {
		
		Colgroup _colgroup = new Colgroup();
		addSubtag( _colgroup );
		
		return _colgroup;
		
	}
	
	public Col addCol() {
		
		// Adds the Col directly under the table, not inside a Colgroup.
		Col _col = new Col();
		addSubtag( _col );
		
		return _col;
		
	}
	
	public List<Col> getCols() {
		return getSubtagsByClass( Col.class );
	}
	
	//=========================================
	// 
	//  Element Methods
	//
	//=========================================
	
	public Table setCellPadding( int inValue ) {
		
		setAttribute( HTML.CELLPADDING, inValue );
		return this;
		
	}
	
	public Table setCellSpacing( int inValue ) {
		
		setAttribute( HTML.CELLSPACING, inValue );
		return this;
		
	}
	
	public Table setBorder( int inValue ) {
		
		setAttribute( HTML.BORDER, inValue );
		return this;
		
	}
	
	public Table setBackgroundColor( HTMLColor inValue ) { 
		
		// All three setBackgroundColor overloads write the bgcolor attribute. This overload passes
		// the HTMLColor object itself to setAttribute, while the String overload passes its text
		// unchanged.
		setAttribute( HTML.BGCOLOR, inValue );
		return this;
		
	}
	
	public Table setBackgroundColor( Color inValue ) { 
		
		// ColorUtil.colorToHex supplies the value and this method prefixes "#", so the stored text
		// always starts with "#". A null Color is passed on to colorToHex without a check here.
		setAttribute( HTML.BGCOLOR, "#" + ColorUtil.colorToHex( inValue ) );
		return this;
		
	}
	
	public Table setBackgroundColor( String inValue ) { 
		
		setAttribute( HTML.BGCOLOR, inValue );
		return this;
		
	}
	
	public Table setBackground( String inValue ) {
		
		setAttribute( HTML.BACKGROUND, inValue );
		return this;
		
	}
	
	public Table setWidth( String inValue ) {
		
		// The String form accepts values such as "100%", which setWidth(int) cannot express.
		setAttribute( HTML.WIDTH, inValue );
		return this;
		
	}
	
	public Table setWidth( int inValue ) {
		
		setAttribute( HTML.WIDTH, inValue );
		return this;
		
	}
	
	//=========================================
	// 
	//  HTMLTagWithCoreEvents Methods
	//
	//=========================================
	
	@Override
	public Table addClass( String inValue ) { return (Table) super.addClass( inValue ); } 
	
	/**
	 * These overrides narrow the return type to Table for chaining. Each cast needs the inherited
	 * method to return a Table, for example this object.
	 */
	@Override
	public Table setClass( String inValue ) { return (Table) super.setClass( inValue ); } 
	
	@Override
	public Table setId( String inValue ) { return (Table) super.setId( inValue ); } 
	
	@Override
	public Table setStyle( CharSequence inValue ) { return (Table) super.setStyle( inValue ); }
	
	@Override
	public Table addStyle( String inValue ) { return (Table) super.addStyle( inValue ); }
	
	@Override
	public Table setOnClick( String inValue ) { return (Table) super.setOnClick( inValue ); }
	
	@Override
	public Table setOnDblClick( String inValue ) { return (Table) super.setOnDblClick( inValue ); }
	
	@Override
	public Table setOnMouseDown( String inValue ) { return (Table) super.setOnMouseDown( inValue ); }
	
	@Override
	public Table setOnMouseMove( String inValue ) { return (Table) super.setOnMouseMove( inValue ); }
	
	@Override
	public Table appendToOnMouseOut( String inValue ) { return (Table) super.appendToOnMouseOut( inValue ); }
	
	@Override
	public Table setOnMouseOut( String inValue ) { return (Table) super.setOnMouseOut( inValue ); }
	
	@Override
	public Table appendToOnMouseOver( String inValue ) { return (Table) super.appendToOnMouseOver( inValue ); }
	
	@Override
	public Table setOnMouseOver( String inValue ) { return (Table) super.setOnMouseOver( inValue ); }
	
	@Override
	public Table setOnMouseUp( String inValue ) { return (Table) super.setOnMouseUp( inValue ); }
	
	@Override
	public Table setOnKeyDown( String inValue ) { return (Table) super.setOnKeyDown( inValue ); }
	
	@Override
	public Table setOnKeyPress( String inValue ) { return (Table) super.setOnKeyPress( inValue ); }
	
	@Override
	public Table setOnKeyUp( String inValue ) { return (Table) super.setOnKeyUp( inValue ); }
	
}
