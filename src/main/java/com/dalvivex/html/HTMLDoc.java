package com.dalvivex.html;

import java.io.IOException;
import java.io.Writer;

/**
 * An HTML document: an <code>html</code> root element holding a body.
 */
public class HTMLDoc
{
	private HTML mRoot;

	public HTMLDoc() {
		mRoot = new HTML();
		// This creates the body up front, so the output always contains one.
		mRoot.getBody();
	}

	public HTMLTag getRootNode() {
		return mRoot;
	}

	/**
	 * Writes the doctype and the document. The writer is flushed but not closed.
	 */
	public void toHTML(Writer inWriter) throws IOException {
		inWriter.write("<!DOCTYPE html>\n");
		mRoot.toHTML(inWriter);
		inWriter.write("\n");
		// The flush sends buffered output; closing the writer is left to the caller.
		inWriter.flush();
	}
}
