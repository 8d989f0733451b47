package com.dalvivex.svg;

import com.dalvivex.xml.XMLNode;

/**
 * Marks an XML node as an SVG element. Script helpers such as TooltipJS use it to name the event
 * variable of handler attributes "evt", as SVG does.
 */
public interface SvgNode extends XMLNode
{
}
