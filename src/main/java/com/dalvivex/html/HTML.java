/*
 * Serves two roles. It is the root html element, and it holds the lower-case string constants that
 * the other element classes pass as tag and attribute names. getBody looks up Body children by
 * class and returns the first one, creating and attaching a body only when none exists, so
 * repeated calls share one body. HTMLDoc relies on this when it calls getBody once in its
 * constructor.
 */
package com.dalvivex.html;

import java.util.List;

/**
 * The <code>&lt;html&gt;</code> element, and the holder of the HTML tag and attribute names as
 * lower-case constants.
 */
public class HTML extends HTMLTag
{
	//=========================================
	//
	//  Tag and attribute names
	//
	//=========================================

	public static final String ACTION      = "action";
	/**
	 * Tag names (body, div, table) and attribute names (class, id, style) share one flat
	 * namespace. Every value is lower case; CSSSelector compares tag names ignoring case but
	 * compares ids exactly.
	 */
	public static final String BACKGROUND  = "background";
	public static final String BGCOLOR     = "bgcolor";
	public static final String BODY        = "body";
	public static final String BORDER      = "border";
	public static final String BR          = "br";
	public static final String CELLPADDING = "cellpadding";
	public static final String CELLSPACING = "cellspacing";
	public static final String CENTER      = "center";
	public static final String CHAR        = "char";
	public static final String CHAROFF     = "charoff";
	public static final String CHECKED     = "checked";
	public static final String CLASS       = "class";
	public static final String COL         = "col";
	public static final String COLGROUP    = "colgroup";
	public static final String COLS        = "cols";
	public static final String COLSPAN     = "colspan";
	public static final String DISABLED    = "disabled";
	public static final String DIV         = "div";
	public static final String FORM        = "form";
	public static final String HR          = "hr";
	public static final String HREF        = "href";
	/**
	 * ID and CLASS are the attribute keys CSSSelector reads to test #id and .class parts, so
	 * changing their text changes selector matching.
	 */
	public static final String ID          = "id";
	public static final String IMG         = "img";
	public static final String INPUT       = "input";
	public static final String LABEL       = "label";
	public static final String MAP         = "map";
	public static final String METHOD      = "method";
	public static final String MULTIPLE    = "multiple";
	public static final String NAME        = "name";
	public static final String NOBR        = "nobr";
	public static final String OFF         = "off";
	/**
	 * The on* constants name event-handler attributes, listed alphabetically like the rest of this
	 * block.
	 */
	public static final String ONBLUR      = "onblur";
	public static final String ONCHANGE    = "onchange";
	public static final String ONCLICK     = "onclick";
	public static final String ONDBLCLICK  = "ondblclick";
	public static final String ONFOCUS     = "onfocus";
	public static final String ONKEYDOWN   = "onkeydown";
	public static final String ONKEYPRESS  = "onkeypress";
	public static final String ONKEYUP     = "onkeyup";
	public static final String ONMOUSEDOWN = "onmousedown";
	public static final String ONMOUSEMOVE = "onmousemove";
	public static final String ONMOUSEOUT  = "onmouseout";
	public static final String ONMOUSEOVER = "onmouseover";
	public static final String ONMOUSEUP   = "onmouseup";
	public static final String ONSELECT    = "onselect";
	public static final String OPTGROUP    = "optgroup";
	public static final String OPTION      = "option";
	public static final String PRE         = "pre";
	public static final String ROWS        = "rows";
	public static final String ROWSPAN     = "rowspan";
	public static final String SCRIPT      = "script";
	public static final String SELECT      = "select";
	public static final String SELECTED    = "selected";
	public static final String SIZE        = "size";
	public static final String SPAN        = "span";
	public static final String SRC         = "src";
	/**
	 * STYLE is the key that HTMLTag.getStyle reads. CssUtil.addStyle writes through CSS.STYLE, so
	 * if the two held different text, appended styles would go to a different attribute than the
	 * one getStyle returns.
	 */
	public static final String STYLE       = "style";
	public static final String TABLE       = "table";
	public static final String TBODY       = "tbody";
	public static final String TD          = "td";
	public static final String TEXTAREA    = "textarea";
	public static final String TFOOT       = "tfoot";
	public static final String TH          = "th";
	public static final String THEAD       = "thead";
	public static final String TITLE       = "title";
	public static final String TR          = "tr";
	public static final String TYPE        = "type";
	public static final String UL          = "ul";
	public static final String VALUE       = "value";
	public static final String WIDTH       = "width";
	public static final String WRAP        = "wrap";

	//=========================================
	//
	//  Constructors
	//
	//=========================================

	public HTML() {
		// Uses a literal, since no constant in this class holds "html".
		super("html");
	}

	//=========================================
	//
	//  Methods
	//
	//=========================================

	/**
	 * Returns the document body, adding an empty one first if there is none yet.
	 */
	public Body getBody() {
		// Finds existing bodies by Java class, so only Body objects count. A plain HTMLTag named
		// body would not be found, and a second body would be added.
		List<Body> bodies = getSubtagsByClass(Body.class);
		if (!bodies.isEmpty()) {
			// When there are several Body children, the first is returned and the others are
			// ignored.
			return bodies.get(0);
		}
		// The body is created lazily, so the first call changes the tree and later calls return
		// this same object.
		Body body = new Body();
		addSubtag(body);
		return body;
	}
}
