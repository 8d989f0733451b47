package com.dalvivex.html;

import com.dalvivex.xml.XMLNode;

/**
 * A node of an HTML tree.
 */
public interface HTMLNode extends XMLNode
{
}
