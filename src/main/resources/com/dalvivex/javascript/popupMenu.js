// Popup menus (com.dalvivex.javascript.PopupMenuJS).
// displayMenu(event, menuObj) shows the menu described by
//   {'config': {'pin': '0' or '1', 'title': html}, 'content': [['link', html], ['divider'], ['divider', html]]}
// near the event. An unpinned menu closes when the mouse leaves it; a pinned one stays open
// until its close box is clicked or another menu opens. A click outside closes either.
var _hfgMenu_div = null;
var _hfgMenu_closeTimeout = null;
var _hfgMenu_pinned = false;
var _hfgMenu_lastX = 0;
var _hfgMenu_lastY = 0;

//----------------------------------
function _hfgMenuGetDiv() {
  if (!_hfgMenu_div) {
    _hfgMenu_div = document.createElement('div');
    _hfgMenu_div.className = 'hfgPopupMenu';
    _hfgMenu_div.onmouseover = function() {
      _hfgMenuCancelClose();
    };
    _hfgMenu_div.onmouseout = function(e) {
      e = e || window.event;
      var to = e.relatedTarget || e.toElement;
      if (!_hfgMenu_pinned && !_hfgMenuContains(to)) {
        _hfgMenu_closeTimeout = setTimeout(hideMenu, 300);
      }
    };
    document.body.appendChild(_hfgMenu_div);

    document.addEventListener('mousedown', function(e) {
      if (_hfgMenu_div.style.display == 'block' && !_hfgMenuContains(e.target)) {
        hideMenu();
      }
    }, false);
    document.addEventListener('mousemove', function(e) {
      _hfgMenu_lastX = e.pageX;
      _hfgMenu_lastY = e.pageY;
    }, false);
  }
  return _hfgMenu_div;
}

//----------------------------------
function _hfgMenuContains(node) {
  while (node) {
    if (node == _hfgMenu_div) return true;
    node = node.parentNode;
  }
  return false;
}

//----------------------------------
function _hfgMenuCancelClose() {
  if (_hfgMenu_closeTimeout) {
    clearTimeout(_hfgMenu_closeTimeout);
    _hfgMenu_closeTimeout = null;
  }
}

//----------------------------------
function hideMenu() {
  _hfgMenuCancelClose();
  if (_hfgMenu_div) {
    _hfgMenu_div.style.display = 'none';
  }
}

//----------------------------------
function displayMenu(event, menuObj) {
  if (!document.getElementById || !menuObj) return false;
  event = event || window.event;

  var div = _hfgMenuGetDiv();
  _hfgMenuCancelClose();

  var config = menuObj.config || {};
  _hfgMenu_pinned = (config.pin == '1');

  var html = '';
  if (config.title || _hfgMenu_pinned) {
    html += '<div class="hfgPopupMenuHeader">';
    if (_hfgMenu_pinned) {
      html += '<span class="hfgPopupMenuClose" title="Close" onclick="hideMenu()">&#215;<\/span>';
    }
    html += (config.title || '&nbsp;') + '<\/div>';
  }

  var content = menuObj.content || [];
  for (var i = 0; i < content.length; i++) {
    var entry = content[i];
    if (entry[0] == 'link') {
      html += entry[1];
    }
    else if (entry[0] == 'divider') {
      html += '<div class="hfgPopupMenuDivider">' + (entry.length > 1 ? entry[1] : '') + '<\/div>';
    }
  }
  div.innerHTML = html;

  // Place the menu at the pointer, kept inside the window.
  var x = _hfgMenu_lastX;
  var y = _hfgMenu_lastY;
  if (event && typeof event.pageX == 'number') {
    x = event.pageX;
    y = event.pageY;
  }
  div.style.visibility = 'hidden';
  div.style.display = 'block';
  var doc = document.documentElement;
  var scrollX = window.pageXOffset || doc.scrollLeft || 0;
  var scrollY = window.pageYOffset || doc.scrollTop || 0;
  var right = scrollX + (window.innerWidth || doc.clientWidth);
  var bottom = scrollY + (window.innerHeight || doc.clientHeight);
  x = x - 5;
  y = y - 5;
  if (x + div.offsetWidth > right) x = right - div.offsetWidth - 4;
  if (y + div.offsetHeight > bottom) y = bottom - div.offsetHeight - 4;
  div.style.left = Math.max(scrollX, x) + 'px';
  div.style.top = Math.max(scrollY, y) + 'px';
  div.style.visibility = 'visible';

  if (event && event.stopPropagation) {
    event.stopPropagation();
  }
  return false;
}
