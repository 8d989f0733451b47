package com.dalvivex.html.attribute;

import com.dalvivex.util.ColorUtil;

import java.awt.Color;

/**
 * An HTML color value. toString() gives the "#rrggbb" form used in attributes and CSS.
 */
public class HTMLColor
{
	public static final HTMLColor RED = new HTMLColor(Color.RED);

	private Color mColor;

	/**
	 * The Color is kept as given, and the hex form is built anew on each toString.
	 */
	public HTMLColor(Color inColor) {
		mColor = inColor;
	}

	@Override
	public String toString() {
		return "#" + ColorUtil.colorToHex(mColor);
	}
}
