/*
 * Builds a browser popup ("hoverboard") that opens beside an HTML tag, shows HTML returned by a
 * caller-supplied JavaScript function, and closes when the pointer leaves both the tag and the
 * popup. The setters and activateViaOnClick fill the fields. addHoverboard rewrites a tag's event
 * and class attributes. generateCSS and generateJS turn the current field values into literal text
 * for the page head. Because values are copied into that text when it is generated, settings must
 * be made before generateCSS or generateJS runs. mViaOnClick should also have the same value when
 * addHoverboard and generateJS run, so the attribute used and the delay emitted match.
 */
package com.dalvivex.javascript;

import com.dalvivex.html.HTML;
import com.dalvivex.html.HTMLTag;
import com.dalvivex.util.ColorUtil;

import java.awt.Color;

public class HoverboardMaker
{
  /**
   * When mViaOnClick is true, generateJS writes 0 instead of this value.
   */
  private int    mDelay;        // amount of time (ms) before showing the popup
  /**
   * Added to the parent tag's left page position to give the popup's left edge.
   */
  private int    mXOffset;
  /**
   * Not added to the popup's first top position, which is the parent's bottom edge; it is used
   * only when the popup is flipped above the parent for lack of room below.
   */
  private int    mYOffset;
  /**
   * Pixel width given to the outer popup div before content is added; it is later replaced with
   * the measured width.
   */
  private int    mWidth;
  private String mBorder;
  private String mFont;
  private String mFontSize;
  private String mFontColor;
  /**
   * Rendered through ColorUtil.colorToHex with a '#' added here, and used three times: in the CSS
   * hover rule, in the popup background, and as the highlight on the parent tag.
   */
  private Color  mBgColor;
  private int    mPadding;
  private String mShadowColor;
  /**
   * A value of 0 or below stops generateJS from emitting both the shadow variables and the shadow
   * div.
   */
  private int    mShadowWidth;
  /**
   * Chooses which attribute addHoverboard writes (onclick or onmouseover) and whether generateJS
   * emits a zero delay.
   */
  private boolean mViaOnClick;


  /**
   * The defaults are provided.
   */
  public HoverboardMaker()
  {
    // set defaults
    mDelay        = 500;
    mXOffset      = 10;
    mYOffset      = 20;
    mWidth        = 300;
    mBorder       = "1px ridge #cccccc";
    mFont         = "arial,sans-serif";
    mFontSize     = "11px";
    mFontColor    = "#006600";
    mBgColor      = Color.decode("#cccccc");
    mPadding      = 3;
    mShadowColor  = "#000000";
    mShadowWidth  = 0; // indicates no shadow
    mViaOnClick   = true;
  }

  /**
   * If true, then the HoverBoard will not be triggered via an onMouseOver() event because the user would
   * not be able to highlight the HoverBoard area to copy & paste. Instead, the HoverBoard will be triggered
   * via an onClick() event, so the delay will not be used.
   *
   * @param inValue whether to trigger the HoverBoard via onClick
   */
  public void activateViaOnClick(boolean inValue)
  {
    mViaOnClick = inValue;
  }

  public void setDelay(int inValue)
  {
    mDelay = inValue;
  }

  public void setXOffset(int inValue)
  {
    mXOffset = inValue;
  }

  public void setYOffset(int inValue)
  {
    mYOffset = inValue;
  }

  public void setWidth(int inValue)
  {
    mWidth = inValue;
  }

  public void setBorder(String inValue)
  {
    mBorder = inValue;
  }

  public void setFont(String inValue)
  {
    mFont = inValue;
  }

  public void setFontSize(String inValue)
  {
    mFontSize = inValue;
  }

  public void setFontColor(String inValue)
  {
    mFontColor = inValue;
  }

  public void setBackgroundColor(Color inValue)
  {
    mBgColor = inValue;
  }

  public void setPadding(int inValue)
  {
    mPadding = inValue;
  }

  public void setShadowColor(String inValue)
  {
    mShadowColor = inValue;
  }

  public void setShadowWidth(int inValue)
  {
    mShadowWidth = inValue;
  }

  /**
   * Associates the HoverBoard aspect with the specified HTMLTag. It is possible that the HTMLTag be
   * triggered via and onMouseOver() event.
   *
   * @param inTag The tag to associate the HoverBoard with.
   * @param inJSMethodForContent The JavaScript method to call. This JavaScript method is responsible for
   *                             returning the proper HTML content for the Hoverboard.
   */
  public void addHoverboard(HTMLTag inTag, String inJSMethodForContent)
  {
    // append the HoverBoard call to the end of the current attribute value
    String currentValue = inTag.getAttributeValue((mViaOnClick ? HTML.ONCLICK : HTML.ONMOUSEOVER));
    // The same test chooses the attribute both to read and to write, so an existing handler is
    // kept. For example, onclick "track()" with method getTip becomes
    // "track();showHoverboard(event, getTip)". Calling this twice on one tag appends the call
    // twice.
    inTag.setAttribute((mViaOnClick ? HTML.ONCLICK : HTML.ONMOUSEOVER),
                       (currentValue != null ? currentValue + ";" : "")
                       + "showHoverboard(event, " + inJSMethodForContent + ")");

    // A space is appended so existing classes stay, e.g. "link" becomes "link hoverboard", which
    // is the class the rule from generateCSS selects.
    currentValue = inTag.getAttributeValue(HTML.CLASS);
    inTag.setAttribute(HTML.CLASS, (currentValue != null ? currentValue + " " : "") + "hoverboard");
  }


  /**
   * Generates the CSS that should be added to the header of the HTML.
   *
   * @return The CSS as a string that is suitable for output.
   */
  public String generateCSS()
  {
    StringBuffer css = new StringBuffer();
    // Emits a single rule that gives any tag with the hoverboard class the popup background colour
    // while the pointer is over it.
    css.append(".hoverboard:hover {\n"
               + "   background-color: #" + ColorUtil.colorToHex(mBgColor) + ";\n"
               + "   }\n\n");

    return css.toString();
  }


  /**
   * Generates the JavaScript to power this feature.
   *
   * @return The JavaScript as a string that is suitable for output.
   */
  public String generateJS()
  {
    // Every generated line goes through line(), which adds the newline.
    StringBuffer js = new StringBuffer();

    // JavaScript
    line(js, "var hoverboard_delay       = " + (mViaOnClick ? 0 : mDelay) + ";");
    // The border and font texts land inside single-quoted JS strings as is, so they must not
    // contain a single quote or a backslash.
    line(js, "var hoverboard_border      = '" + mBorder + "';");
    line(js, "var hoverboard_xOffset     = " + mXOffset + ";");
    line(js, "var hoverboard_yOffset     = " + mYOffset + ";");
    line(js, "var hoverboard_width       = " + mWidth + ";");
    line(js, "var hoverboard_font        = '" + mFont + "';");
    line(js, "var hoverboard_fontSize    = '" + mFontSize + "';");
    line(js, "var hoverboard_fontColor   = '" + mFontColor + "';");
    line(js, "var hoverboard_bgColor     = '#" + ColorUtil.colorToHex(mBgColor) + "';");
    line(js, "var hoverboard_padding     = " + mPadding + ";");

    // The shadow block in initHoverboard is guarded by the same test, so the script never refers
    // to these variables unless they are declared.
    if (mShadowWidth > 0)
    {
      line(js, "var hoverboard_shadowColor = '" + mShadowColor + "';");
      line(js, "var hoverboard_shadowWidth = " + mShadowWidth + ";");
    }

    line(js, "");
    line(js, "");
    // These globals are the state shared by showHoverboard, initHoverboard, positionHoverboard and
    // destroyHoverboard; only one popup exists at a time.
    line(js, "var _hoverboard;");
    line(js, "var _hoverboard_timeout;");
    line(js, "var _hoverboard_text;");
    line(js, "var _hoverboard_eventX;");
    line(js, "var _hoverboard_eventY;");
    line(js, "var _hoverboard_width;");
    line(js, "var _hoverboard_height;");
    line(js, "var _hoverboard_parent;");
    line(js, "var _hoverboard_content;");
    line(js, "var _hoverboard_content_method;");

    line(js, "");

    line(js, "//----------------------------------");
    line(js, "function isSupported() {");
    line(js, "  return (Boolean(document.getElementsByTagName)");
    line(js, "          && Boolean(document.getElementById));");
    line(js, "}");

    line(js, "//----------------------------------");
    line(js, "function showHoverboard(event, content_method) {");
    // While _hoverboard_parent is set, a popup is pending or shown, so further triggers are
    // ignored until destroyHoverboard clears it.
    line(js, "  if (!isSupported() || _hoverboard_parent) return;");
    line(js, "");
    line(js, "  event = event || window.event || window.Event;");
    line(js, "  _hoverboard_parent = event.originalTarget || event.srcElement;");
    // The inline background is cached so destroyHoverboard can restore it after initHoverboard
    // highlights the parent.
    line(js, "  _hoverboard_parent._bgColor_cache = _hoverboard_parent.style.backgroundColor;");
    line(js, "  _hoverboard_content_method = content_method;");
    // The popup is built only after the timer fires. With a delay of 0 (onClick mode), it is still
    // built after the current event finishes.
    line(js, "  _hoverboard_timeout = setTimeout('initHoverboard()', hoverboard_delay);");
    line(js, "}");

    line(js, "//----------------------------------");
    line(js, "function initHoverboard() {");
    line(js, "  // Check to see if there is content for this srcElement");
    // The content method receives the parent element and returns an HTML string. A falsy result,
    // such as null or an empty string, goes through destroyHoverboard, which clears
    // _hoverboard_parent so a later trigger can work again.
    line(js, "  _hoverboard_content = _hoverboard_content_method(_hoverboard_parent)");
    line(js, "  if (!_hoverboard_content) {");
    line(js, "    destroyHoverboard();");
    line(js, "    return;");
    line(js, "  }");
    line(js, "");
    line(js, "  // Hoverboard");
    line(js, "  _hoverboard = document.createElement('div');");
    // The div stays hidden while it is filled, measured and positioned, so it never shows at its
    // default place.
    line(js, "  _hoverboard.style.visibility='hidden';");
    line(js, "  _hoverboard.style.position='absolute';");
    line(js, "  _hoverboard.style.width=hoverboard_width + 'px';");
    line(js, "");
    line(js, "  _hoverboard_parent.appendChild(_hoverboard);");
    line(js, "");

    // Shadow?
    if (mShadowWidth > 0)
    {
      // The shadow is a full-size block shifted right and down by the shadow width; the content
      // div appended after it is drawn above it.
      line(js, "  // Shadow Div");
      line(js, "  var shadowDiv = document.createElement('div');");
      line(js, "  shadowDiv.style.position = 'absolute';");
      line(js, "  shadowDiv.style.display  = 'block';");
      line(js, "  shadowDiv.style.backgroundColor = hoverboard_shadowColor;");
      line(js, "  shadowDiv.style.width  = '100%';");
      line(js, "  shadowDiv.style.height = '100%';");
      line(js, "  shadowDiv.style.left   = hoverboard_shadowWidth + 'px';");
      line(js, "  shadowDiv.style.top    = hoverboard_shadowWidth + 'px';");
      line(js, "");
      line(js, "  // Opacity");
      line(js, "  if (shadowDiv.style.MozOpacity) shadowDiv.style.MozOpacity=0.75;");
      line(js, "  else if (shadowDiv.style.filter) shadowDiv.style.filter='alpha(opacity=85)';");
      line(js, "");
      line(js, "  _hoverboard.appendChild(shadowDiv);");
      line(js, "");
    }

    line(js, "  // Content Div");
    line(js, "  var contentDiv = document.createElement('div');");
    // Relative positioning keeps the content in normal flow, which gives the outer div the height
    // measured below, and stacks it over the absolute shadow.
    line(js, "  contentDiv.style.position        = 'relative';");
    line(js, "  contentDiv.style.display         = 'block';");
    line(js, "  contentDiv.style.border          = hoverboard_border;");
    line(js, "  contentDiv.style.padding         = hoverboard_padding + 'px';");
    line(js, "  contentDiv.style.backgroundColor = hoverboard_bgColor;");
    line(js, "  contentDiv.style.color           = hoverboard_fontColor;");
    line(js, "  contentDiv.style.fontFamily      = hoverboard_font;");
    line(js, "  contentDiv.style.fontSize        = hoverboard_fontSize;");
    line(js, "  _hoverboard.appendChild(contentDiv);");
    line(js, "");
    // When ranges are available, the HTML string is parsed into a fragment and appended. Otherwise
    // it is set through innerHTML inside a one-cell table, with closing tags written as "<\/" so
    // they cannot end an enclosing script element.
    line(js, "  if (document.createRange) {");
    line(js, "    // Gecko & KHTML flavors should be able to handle this.");
    line(js, "    var range = document.createRange();");
    line(js, "    range.setStartBefore(contentDiv);");
    line(js, "    var domfrag = range.createContextualFragment(_hoverboard_content);");
    line(js, "    contentDiv.appendChild(domfrag);");
    line(js, "  }");
    line(js, "  else {");
    line(js, "    contentDiv.innerHTML = '<table><tr><td>' ");
    line(js, "                           + _hoverboard_content");
    line(js, "                           + '<\\/td><\\/tr><\\/table>';");
    line(js, "  }");
    line(js, "");
    // Measured only after the content is inserted. pixelHeight is tried first, then offsetHeight,
    // else 0; width is measured the same way.
    line(js, "  _hoverboard_height = (_hoverboard.pixelHeight ? _hoverboard.pixelHeight :");
    line(js, "                                            _hoverboard.offsetHeight ? _hoverboard.offsetHeight : 0);");
    line(js, "  _hoverboard_width  = (_hoverboard.pixelWidth ? _hoverboard.pixelWidth :");
    line(js, "                                           _hoverboard.offsetWidth ? _hoverboard.offsetWidth : 0);");
    line(js, "");
    // Replaces the configured width with the measured pixel width, so the limits in
    // positionHoverboard use the real size.
    line(js, "  if (_hoverboard.style.width) {");
    line(js, "     _hoverboard.style.width = _hoverboard_width + 'px';");
    line(js, "  }");
    line(js, "");
    // Positioning happens before the popup is made visible.
    line(js, "  positionHoverboard();");
    line(js, "  _hoverboard_parent.style.backgroundColor = '#" + ColorUtil.colorToHex(mBgColor) + "';");
    line(js, "  _hoverboard.style.visibility='visible';");
    line(js, "");
    // The page's own mouseout handler, or a no-op, is saved so destroyHoverboard can put it back.
    line(js, "  _hoverboard_parent._onmouseout_cache = _hoverboard_parent.onmouseout || function() {};");
    // The parent's page box is found by summing offsetLeft/offsetTop up the offsetParent chain. If
    // the pointer is still inside the parent, nothing happens. Otherwise the popup's box is
    // checked the same way, and the popup is destroyed only if the pointer is outside both, so
    // moving from the tag onto the popup keeps it open.
    line(js, "  _hoverboard_parent.onmouseout = function(event) {");
    line(js, "    if (_hoverboard) {");
    line(js, "      event = event || window.event || window.Event;");
    line(js, "      var x = event.pageX || event.clientX || 0;");
    line(js, "      var y = event.pageY || event.clientY || 0;");
    line(js, "      // Safari has a problem with onmouseout() being called while still within the parent's rectangle.");
    line(js, "      var offsetTrail = _hoverboard_parent;");
    line(js, "      var offsetLeft = 0;");
    line(js, "      var offsetTop = 0;");
    line(js, "      while (offsetTrail) {");
    line(js, "        offsetLeft += offsetTrail.offsetLeft;");
    line(js, "        offsetTop += offsetTrail.offsetTop;");
    line(js, "        offsetTrail = offsetTrail.offsetParent;");
    line(js, "      }");
    line(js, "      if (x >= offsetLeft && x <= offsetLeft + _hoverboard_parent.offsetWidth");
    line(js, "          && y >= offsetTop && y <= offsetTop + _hoverboard_parent.offsetHeight)");
    line(js, "      {");
    line(js, "        // Still inside the parent.");
    line(js, "        return true;");
    line(js, "      }");
    line(js, "      offsetTrail = _hoverboard;");
    line(js, "      offsetLeft = 0;");
    line(js, "      offsetTop = 0;");
    line(js, "      while (offsetTrail) {");
    line(js, "        offsetLeft += offsetTrail.offsetLeft;");
    line(js, "        offsetTop += offsetTrail.offsetTop;");
    line(js, "        offsetTrail = offsetTrail.offsetParent;");
    line(js, "      }");
    // The strict comparisons mean a pointer exactly on the popup's edge counts as outside.
    line(js, "      if (x <= offsetLeft || x >= offsetLeft + _hoverboard_width");
    line(js, "          || y <= offsetTop || y >= offsetTop + _hoverboard_height)");
    line(js, "      {");
    line(js, "         destroyHoverboard(event);");
    line(js, "      }");
    line(js, "    }");
    // If no popup exists, destroyHoverboard still runs so the parent's colour and handler are
    // restored.
    line(js, "    else {");
    line(js, "      destroyHoverboard(event);");
    line(js, "    }");
    line(js, "    return true;");
    line(js, "  }");
    line(js, "}");

    line(js, "//----------------------------------");
    // The order matters. The pending timer is cancelled, the popup is removed, the background and
    // mouseout handler are restored, the restored handler is run with the same event, and
    // _hoverboard_parent is cleared last, which lets showHoverboard open a new popup.
    line(js, "function destroyHoverboard(event) {");
    line(js, "  if (!isSupported()) return;");
    line(js, "");
    line(js, "  if (_hoverboard_timeout) {");
    line(js, "    clearTimeout(_hoverboard_timeout);");
    line(js, "  }");
    line(js, "");
    line(js, "  if (_hoverboard) {");
    line(js, "    _hoverboard_parent.removeChild(_hoverboard);");
    line(js, "    _hoverboard = null;");
    line(js, "  }");
    line(js, "");
    line(js, "  if (_hoverboard_parent) {");
    line(js, "    _hoverboard_parent.style.backgroundColor = _hoverboard_parent._bgColor_cache;");
    line(js, "    if (_hoverboard_parent._onmouseout_cache) {");
    line(js, "       _hoverboard_parent.onmouseout = _hoverboard_parent._onmouseout_cache;");
    line(js, "       _hoverboard_parent.onmouseout(event);");
    line(js, "     }");
    line(js, "    _hoverboard_parent = null;");
    line(js, "  }");
    line(js, "");
    line(js, "}");

    line(js, "//----------------------------------");
    // The popup's first position is the parent's left plus hoverboard_xOffset and the parent's
    // bottom edge. Example: parent at left 100, top 600, height 20 gives x=110, y=620. With window
    // height 700, no scroll and popup height 100, yLimit is 600. Since 620 > 600 and yOffset is
    // 20, y becomes 620-20-20-100=480, which is kept.
    line(js, "function positionHoverboard() {");
    line(js, "  var offsetTrail = _hoverboard_parent;");
    line(js, "  var offsetLeft = 0;");
    line(js, "  var offsetTop = 0;");
    line(js, "  while (offsetTrail) {");
    line(js, "    offsetLeft += offsetTrail.offsetLeft;");
    line(js, "    offsetTop += offsetTrail.offsetTop;");
    line(js, "    offsetTrail = offsetTrail.offsetParent;");
    line(js, "  }");
    line(js, "  var x = offsetLeft + hoverboard_xOffset;");
    line(js, "  var y = offsetTop + _hoverboard_parent.offsetHeight;");
    // In standards mode the viewport sizes come from documentElement; in quirks mode they come
    // from body.
    line(js, "  var body = document.compatMode && document.compatMode != 'BackCompat' ? document.documentElement : document.body? document.body : null;");
    line(js, "");
    line(js, "  if (_hoverboard) {");
    // When both body.clientWidth and innerWidth are non-zero, the larger one is used; height is
    // chosen the same way.
    line(js, "    var windowWidth = 0;");
    line(js, "    if (body.clientWidth) {");
    line(js, "      if (window.innerWidth) {");
    line(js, "        windowWidth = Math.max(body.clientWidth, window.innerWidth);");
    line(js, "      }");
    line(js, "      else {");
    line(js, "        windowWidth = body.clientWidth;");
    line(js, "      }");
    line(js, "    }");
    line(js, "    else {");
    line(js, "      windowWidth = window.innerWidth;");
    line(js, "    }");
    line(js, "");
    line(js, "    var windowHeight = 0;");
    line(js, "    if (body.clientHeight) {");
    line(js, "      if (window.innerHeight) {");
    line(js, "        windowHeight = Math.max(body.clientHeight, window.innerHeight);");
    line(js, "      }");
    line(js, "      else {");
    line(js, "        windowHeight = body.clientHeight;");
    line(js, "      }");
    line(js, "    }");
    line(js, "    else {");
    line(js, "      windowHeight = window.innerHeight;");
    line(js, "    }");
    line(js, "");
    // Keeps the popup's right edge 10px inside the visible area, counting horizontal scroll.
    // Example: window width 800, no scroll, popup width 300 gives xLimit 490.
    line(js, "    var xLimit = windowWidth");
    line(js, "                 + (window.pageXOffset ? window.pageXOffset : body.scrollLeft ? body.scrollLeft : 0)");
    line(js, "                 - _hoverboard_width - 10;");
    line(js, "");
    line(js, "    var yLimit = windowHeight");
    line(js, "                 + (window.pageYOffset ? window.pageYOffset : body.scrollTop ? body.scrollTop : 0)");
    line(js, "                 - _hoverboard_height;");
    line(js, "");
    line(js, "    if (x > xLimit) x = xLimit;");
    line(js, "");
    // The flip only applies with a positive yOffset. If the flipped y is still below yLimit, it is
    // clamped to yLimit.
    line(js, "    if (y > yLimit) {");
    line(js, "      if (hoverboard_yOffset > 0) {");
    line(js, "        // Flip display to above the cursor");
    line(js, "        y = y - hoverboard_yOffset - hoverboard_yOffset - _hoverboard_height;");
    line(js, "      }");
    line(js, "      if (y > yLimit) y = yLimit;");
    line(js, "    }");
    line(js, "");
    line(js, "    _hoverboard.style.left = x + 'px';");
    line(js, "    _hoverboard.style.top  = y + 'px';");
    line(js, "  }");
    line(js, "}");

    return js.toString();
  }

  /**
   * Helper method for some nice & neat generating code.
   */
  private static void line(StringBuffer inBuffer, String inLine)
  {
    // A call with an empty string adds just a newline, which gives the blank lines in the output.
    inBuffer.append(inLine + "\n");
  }
}
