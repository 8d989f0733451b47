// Tooltips for HTML and SVG elements (com.dalvivex.javascript.TooltipJS).
// showTooltip(evt, text): text is HTML (quotes arrive as &apos; / &quot;).
// showTitleTooltip(evt, element): shows the element's title as text.
var tooltip_delay        = %%TOOLTIP_DELAY%%;
var tooltip_xOffset      = %%TOOLTIP_XOFFSET%%;
var tooltip_yOffset      = %%TOOLTIP_YOFFSET%%;
var tooltip_border       = '%%TOOLTIP_BORDER%%';
var tooltip_font         = '%%TOOLTIP_FONT%%';
var tooltip_fontSize     = '%%TOOLTIP_FONT_SIZE%%';
var tooltip_fontColor    = '%%TOOLTIP_FONT_COLOR%%';
var tooltip_bgColor      = '%%TOOLTIP_BGCOLOR%%';
var tooltip_padding      = %%TOOLTIP_PADDING%%;
var tooltip_maxWidth     = %%TOOLTIP_MAX_WIDTH%%;
var tooltip_shadowColor  = '%%TOOLTIP_SHADOW_COLOR%%';
var tooltip_shadowOffset = %%TOOLTIP_SHADOW_OFFSET%%;

var _tooltip_div = null;
var _tooltip_timeout = null;
var _tooltip_x = 0;
var _tooltip_y = 0;
var _tooltip_titleElement = null;
var _tooltip_titleValue = null;

//----------------------------------
function _tooltipGetDiv() {
  if (!_tooltip_div) {
    _tooltip_div = document.createElement('div');
    _tooltip_div.id = 'hfgTooltip';
    var s = _tooltip_div.style;
    s.position = 'absolute';
    s.zIndex = '10000';
    s.display = 'none';
    s.border = tooltip_border;
    s.fontFamily = tooltip_font;
    s.fontSize = tooltip_fontSize;
    s.color = tooltip_fontColor;
    s.backgroundColor = tooltip_bgColor;
    s.padding = tooltip_padding + 'px';
    s.maxWidth = tooltip_maxWidth + 'px';
    s.textAlign = 'left';
    s.pointerEvents = 'none';
    if (tooltip_shadowOffset > 0) {
      s.boxShadow = tooltip_shadowOffset + 'px ' + tooltip_shadowOffset + 'px 0 ' + tooltip_shadowColor;
    }
    document.body.appendChild(_tooltip_div);
  }
  return _tooltip_div;
}

//----------------------------------
function _tooltipRecordPosition(evt) {
  evt = evt || window.event;
  if (!evt) return;
  if (typeof evt.pageX == 'number') {
    _tooltip_x = evt.pageX;
    _tooltip_y = evt.pageY;
  }
  else if (typeof evt.clientX == 'number') {
    var doc = document.documentElement;
    _tooltip_x = evt.clientX + (window.pageXOffset || doc.scrollLeft || 0);
    _tooltip_y = evt.clientY + (window.pageYOffset || doc.scrollTop || 0);
  }
}

//----------------------------------
function _tooltipPosition() {
  if (!_tooltip_div) return;
  var doc = document.documentElement;
  var scrollX = window.pageXOffset || doc.scrollLeft || 0;
  var viewRight = scrollX + (window.innerWidth || doc.clientWidth);
  var x = _tooltip_x + tooltip_xOffset;
  var y = _tooltip_y + tooltip_yOffset;
  // Keep the tooltip inside the window on the right side.
  if (x + _tooltip_div.offsetWidth > viewRight) {
    x = Math.max(scrollX, viewRight - _tooltip_div.offsetWidth - tooltip_shadowOffset - 2);
  }
  _tooltip_div.style.left = x + 'px';
  _tooltip_div.style.top = y + 'px';
}

//----------------------------------
function _tooltipShowHTML(evt, html) {
  _tooltipRecordPosition(evt);
  if (_tooltip_timeout) {
    clearTimeout(_tooltip_timeout);
  }
  var div = _tooltipGetDiv();
  div.style.display = 'none';
  div.innerHTML = html.replace(/\r\n|\r|\n/g, '<br>');
  _tooltip_timeout = setTimeout(function() {
    _tooltip_timeout = null;
    div.style.visibility = 'hidden';
    div.style.display = 'block';
    _tooltipPosition();
    div.style.visibility = 'visible';
  }, tooltip_delay);
}

//----------------------------------
function showTooltip(evt, text) {
  _tooltipShowHTML(evt, (text == null ? '' : String(text)));
}

//----------------------------------
function moveTooltip(evt) {
  _tooltipRecordPosition(evt);
  if (_tooltip_div && _tooltip_div.style.display == 'block') {
    _tooltipPosition();
  }
}

//----------------------------------
function hideTooltip() {
  if (_tooltip_timeout) {
    clearTimeout(_tooltip_timeout);
    _tooltip_timeout = null;
  }
  if (_tooltip_div) {
    _tooltip_div.style.display = 'none';
  }
}

//----------------------------------
function showTitleTooltip(evt, element) {
  if (!element) return;
  var title = element.getAttribute('title');
  if (title != null) {
    // The title attribute is taken off while the tooltip shows, so the browser's own
    // tooltip does not show as well.
    _tooltip_titleElement = element;
    _tooltip_titleValue = title;
    element.removeAttribute('title');
  }
  else if (_tooltip_titleElement == element) {
    title = _tooltip_titleValue;
  }
  else {
    // An SVG element can carry its title as a <title> child.
    for (var child = element.firstChild; child; child = child.nextSibling) {
      if (child.nodeType == 1 && child.nodeName.toLowerCase() == 'title') {
        title = child.textContent;
        break;
      }
    }
  }
  if (!title) return;
  var html = title.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
  _tooltipShowHTML(evt, html);
}

//----------------------------------
function hideTitleTooltip() {
  hideTooltip();
  if (_tooltip_titleElement) {
    _tooltip_titleElement.setAttribute('title', _tooltip_titleValue);
    _tooltip_titleElement = null;
    _tooltip_titleValue = null;
  }
}
