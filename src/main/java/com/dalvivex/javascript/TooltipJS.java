package com.dalvivex.javascript;

import com.dalvivex.html.HTML;
import com.dalvivex.svg.SvgNode;
import com.dalvivex.util.StringUtil;
import com.dalvivex.xml.XMLNode;

import java.util.HashMap;
import java.util.Map;

/**
 *  Adds tooltip functionality to HTML tags (or optionally SVG shapes).
 */
public class TooltipJS {

  // properties...
  private int mDelay = 500;
  private int mXOffset = 10;
  private int mYOffset = 20;
  private int mMaxWidth = 300;
  private String mBorder = "1px ridge #666666";
  private String mFont = "arial,sans-serif";
  private String mFontSize = "11px";
  private String mFontColor = "#006600";
  private String mBgColor = "#eeffee";
  private int mPadding = 3;
  private String mShadowColor = "#000000";
  private int mShadowOffset = 3;
  private boolean mAddOnMouseMove = false;

  /**
   * Holds the generated script; any setter that changes a substituted value sets this to null.
   */
  private String mCachedJs;


  /**
   *  Sets the number of milliseconds between when the user triggers the tooltip
   *  and when the tooltip appears.  Default delay is .5 seconds (500 ms).
   *
   *@param  inValue  the new delay value
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setDelay(int inValue) {
    // The cache is only cleared when the value actually changes, so setting the same delay again
    // keeps the cached script.
    if(inValue != mDelay) {
      mDelay = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the number of pixels from the cursor that tooltip begins when it opens
   *
   *@param  inValue  the new x offset value
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setXOffset(int inValue) {
    if(inValue != mXOffset) {
      mXOffset = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the number of pixels from the cursor that tooltip begins when it opens
   *
   *@param  inValue  the new y offset value
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setYOffset(int inValue) {
    if(inValue != mYOffset) {
      mYOffset = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the tooltip border appearance (syntax follows CSS like border).
   *
   *@param  inValue  the new border syntax, e.g. "1px ridge #666666"
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setBorder(String inValue) {
    if(null == inValue) {
      // Rejecting null keeps every string property non-null; otherwise mBorder + "" in generateJS
      // would put the text "null" into the script.
      throw new RuntimeException("The border cannot be set to null!");
    }
    if(!inValue.equals(mBorder)) {
      mBorder = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the font used for tooltips
   *
   *@param  inValue  the new font value, e.g. "arial,sans-serif"
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setFont(String inValue) {
    if(null == inValue) {
      throw new RuntimeException("The font cannot be set to null!");
    }
    if(!inValue.equals(mFont)) {
      mFont = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Font size used for tooltips. Note that a unit of measure marker (px, em,
   *  etc) is required!
   *
   *@param  inValue  the new font size value, e.g. "11px"
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setFontSize(String inValue) {
    if(null == inValue) {
      throw new RuntimeException("The font size cannot be set to null!");
    }
    if(!inValue.equals(mFontSize)) {
      mFontSize = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the color of tooltip font
   *
   *@param  inValue  the new font color value, e.g "#FFF000"
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setFontColor(String inValue) {
    if(null == inValue) {
      throw new RuntimeException("The font color cannot be set to null!");
    }
    if(!inValue.equals(mFontColor)) {
      mFontColor = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the background color for tooltip
   *
   *@param  inValue  the new background color value., e.g "#FFF000"
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setBackgroundColor(String inValue) {
    if(null == inValue) {
      throw new RuntimeException("The background color cannot be set to null!");
    }
    if(!inValue.equals(mBgColor)) {
      mBgColor = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the number of pixels betwen the tooltip text box's border edge and the
   *  text content.
   *
   *@param  inValue  the new padding value
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setPadding(int inValue) {
    if(inValue != mPadding) {
      mPadding = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the color for the shadow that appears below and to right of tooltip.
   *
   *@param  inValue  The new shadowColor value
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setShadowColor(String inValue) {
    if(null == inValue) {
      throw new RuntimeException("The shadow color cannot be set to null!");
    }
    if(!inValue.equals(mShadowColor)) {
      mShadowColor = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the maximum width of the tooltip
   *
   *@param  inValue  the new max width value
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setMaxWidth(int inValue) {
    if(inValue != mMaxWidth) {
      mMaxWidth = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets the number of pixels the shadow is offset from the tooltip.
   *
   *@param  inValue  The new shadowOffset value
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setShadowOffset(int inValue) {
    if(inValue != mShadowOffset) {
      mShadowOffset = inValue;
      mCachedJs = null;  // clear cache
    }
    return this;
  }


  /**
   *  Sets whether a mouse move handler is added in addition to the mouse over handler.
   *
   *@param  inValue  The new mouseMove value
   *@return          reference to self to allow for method chaining
   */
  public TooltipJS setMouseMove(boolean inValue) {
    // This flag is not substituted into the script, so the cache is left alone; it only affects
    // tags passed to addTooltip or addTitleTooltip after the call.
    mAddOnMouseMove = inValue;
    return this;
  }


  public void addTooltip(XMLNode inTag, String inValue) {
    // Line breaks become the two-character sequences \n and \r, so the text stays on one line
    // inside the handler.
    inValue = StringUtil.replaceAll(inValue, "\n", "\\n");
    inValue = StringUtil.replaceAll(inValue, "\r", "\\r");
    // Quotes become entities, e.g. It's becomes It&apos;s, because the text is placed inside a
    // single-quoted argument within an attribute value.
    inValue = StringUtil.replaceAll(inValue, "'", "&apos;");
    inValue = StringUtil.replaceAll(inValue, "\"", "&quot;");

    // SVG nodes get "evt" as the event argument name, and all other tags get "event".
    String eventName = (inTag instanceof SvgNode ? "evt" : "event");

    String currentValue = inTag.getAttributeValue(HTML.ONMOUSEOVER);
    // Any existing handler code is kept, with the tooltip call appended after a semicolon; calling
    // this twice on one tag adds two calls.
    inTag.setAttribute(HTML.ONMOUSEOVER, (currentValue != null ? (currentValue + ";") : "") + "showTooltip(" + eventName + ", '" + inValue + "');");

    if(mAddOnMouseMove) {
      currentValue = inTag.getAttributeValue(HTML.ONMOUSEMOVE);
      inTag.setAttribute(HTML.ONMOUSEMOVE, (currentValue != null ? (currentValue + ";") : "") + "moveTooltip(" + eventName + ");");
    }

    currentValue = inTag.getAttributeValue(HTML.ONMOUSEOUT);
    inTag.setAttribute(HTML.ONMOUSEOUT, (currentValue != null ? (currentValue + ";") : "") + "hideTooltip();");
  }


  /**
   * No tooltip text is embedded here; the handler is passed the element itself through "this".
   */
  public void addTitleTooltip(XMLNode inTag) {

    String currentValue = inTag.getAttributeValue(HTML.ONMOUSEOVER);
    inTag.setAttribute(HTML.ONMOUSEOVER, (currentValue != null ? (currentValue + ";") : "") + "showTitleTooltip(event, this)");

    if(mAddOnMouseMove) {
      currentValue = inTag.getAttributeValue(HTML.ONMOUSEMOVE);
      inTag.setAttribute(HTML.ONMOUSEMOVE, (currentValue != null ? (currentValue + ";") : "") + "moveTooltip(event)");
    }

    currentValue = inTag.getAttributeValue(HTML.ONMOUSEOUT);
    inTag.setAttribute(HTML.ONMOUSEOUT, (currentValue != null ? (currentValue + ";") : "") + "hideTitleTooltip()");
  }


  /**
   *  Gets the JavaScript used by the tooltip.
   *
   *@return    the JavaScript
   */
  public String generateJS() {
    // The script is rebuilt only after a setter has changed a value, and otherwise the cached copy
    // is returned.
    if(null == mCachedJs) {

      Map<String, String> tokenSubstitutionMap = new HashMap<String, String>();

      // Numeric properties are turned into text for substitution, e.g. the default delay becomes
      // "500".
      tokenSubstitutionMap.put("TOOLTIP_DELAY", mDelay + "");
      tokenSubstitutionMap.put("TOOLTIP_XOFFSET", mXOffset + "");
      tokenSubstitutionMap.put("TOOLTIP_YOFFSET", mYOffset + "");
      tokenSubstitutionMap.put("TOOLTIP_BORDER", mBorder + "");
      tokenSubstitutionMap.put("TOOLTIP_FONT", mFont + "");
      tokenSubstitutionMap.put("TOOLTIP_FONT_SIZE", mFontSize + "");
      tokenSubstitutionMap.put("TOOLTIP_FONT_COLOR", mFontColor + "");
      tokenSubstitutionMap.put("TOOLTIP_BGCOLOR", mBgColor + "");
      tokenSubstitutionMap.put("TOOLTIP_PADDING", mPadding + "");
      tokenSubstitutionMap.put("TOOLTIP_MAX_WIDTH", mMaxWidth + "");
      tokenSubstitutionMap.put("TOOLTIP_SHADOW_COLOR", mShadowColor + "");
      tokenSubstitutionMap.put("TOOLTIP_SHADOW_OFFSET", mShadowOffset + "");

      // Each map key is a token name in the tooltip.js resource, replaced with the current
      // property value.
      mCachedJs = JsUtil.getJSResourceAsString("tooltip.js", tokenSubstitutionMap);
    }

    return mCachedJs;
  }
}
