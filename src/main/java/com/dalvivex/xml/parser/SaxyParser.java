/*
 * Parses XML from a character or byte stream with a hand-written, character-by-character state
 * machine and reports elements, text, CDATA and comments to SAX handlers, acting as both the
 * SAXParser and its own XMLReader. parse() pulls characters through nextChar(), which folds line
 * endings and tracks line and column, and switches on mState. Nested constructs push the current
 * state onto mStateStack and pop back to it when they finish. Open tag names sit on mTagStack,
 * which end tags are checked against. mDepth and the per-prefix namespace stacks tie each xmlns
 * declaration to the element that made it, and expandEntity resolves references from numeric
 * values, lookup tables, then the EntityResolver.
 */
package com.dalvivex.xml.parser;

import com.dalvivex.xml.Doctype;
import com.dalvivex.xml.XMLNamespace;

import java.io.IOException;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A lightweight, non-validating SAXParser that also acts as its own XMLReader.
 * <br>
 * Constraints
 * <ul>
 *	<li>It is not validating. It does not check the document against a DTD.</li>
 *	<li>It is not aware of XML schemas.</li>
 *	<li>It expects the input to be well formed XML. Malformed XML may not be detected.</li>
 *	<li>Namespace prefixes must be declared on the tag where they are used or on an enclosing tag.</li>
 *	<li>Default and prefixed namespaces are resolved for elements only. Attributes keep their prefix in
 * 		the name field.</li>
 *	<li>It is NOT thread safe. Don't call parse from multiple threads on the same instance.</li>
 *  <li>A single-quoted attribute value cannot contain an apostrophe.
 *      (<abc att='Boy's House'/>)</li>
 * </ul>
 *
 * <b>Features</b>
 * <br>
 * http://xml.org/sax/features/namespaces
 * http://xml.org/sax/features/namespace-prefixes
 *
 * <b>Properties</b>
 * <br>
 * http://xml.org/sax/properties/lexical-handler
 * ENTITY_EXPANSION_PROPERTY (controls whether entities are expanded)
 */
public class SaxyParser extends SAXParser implements org.xml.sax.XMLReader
{
	/** SAX2 extension property for enabling entity expansion (expand entities and return values via SAX events) **/
	public static final String ENTITY_EXPANSION_PROPERTY = "http://hairyfatguy.com/sax/properties/entity-expansion";
	
	/**
	 * Receives document, element and text events; parse() calls it without a null check, so it
	 * must be set before parsing.
	 */
	private ContentHandler mContentHandler;
	/**
	 * Receives only comment events, and is skipped when null.
	 */
	private LexicalHandler mLexicalHandler;
	private DTDHandler mDTDHandler;
	private ErrorHandler mErrHandler;
	private EntityResolver mEntityResolver;
	/**
	 * Set from the full "<!DOCTYPE ...>" text when a doctype is parsed; it is not reset at the
	 * start of parse, so it keeps the previous document's value until another doctype is read.
	 */
	private Doctype mDoctype;

	private boolean debug = false;

	/** The flag for whether to automatically expand entities **/
	private boolean mExpandEntities = true;

	/** The BufferedReader for reading in the document **/
	private java.io.BufferedReader mBufferedReader;

	/**
	 * Line starts at 1 and column at 0 for each parse; both only feed error messages.
	 */
	private int mLineCount;
	private int mColumn;
	/**
	 * True right after a '\r', so that a '\n' directly following it is swallowed rather than
	 * counted as a second line break.
	 */
	private boolean mEOL;
	/**
	 * Scratch space for skipEndTag, grown whenever an open tag name plus its '>' does not fit.
	 */
	private char mTempBuffer[] = new char[100];
	private int mState;
	/**
	 * Raw qualified names (prefix included) of the open elements, innermost on top; pushed by
	 * pushDepth and popped when the element closes.
	 */
	private java.util.Stack mTagStack;
	/**
	 * Boxed state values to return to when a nested construct (tag, entity, comment, CDATA)
	 * finishes.
	 */
	private java.util.Stack mStateStack;
	private int mDepth;	// The depth of the XML tree (for namespace support)
	/**
	 * Maps each declared prefix to a Stack of Namespace entries, innermost declaration on top; a
	 * prefix is removed once its stack empties.
	 */
	private java.util.Map mNamespaceMap;
	/**
	 * Default (unprefixed) namespace declarations, innermost on top; null until the first plain
	 * xmlns attribute of a parse.
	 */
	private java.util.Stack<Namespace> mDefaultNamespaceStack;

	private static final int INITIAL				= 0;
	private static final int IN_START_OF_TAG		= 1;
	private static final int IN_XML_DECLARATION		= 2;
	private static final int IN_DOCTYPE				= 3;
	private static final int IN_START_TAG			= 4;
	private static final int IN_END_TAG				= 5;
	private static final int IN_CONTENT				= 6;
	private static final int IN_ENTITY				= 7;
	private static final int IN_CDATA				= 8;
	private static final int IN_COMMENT				= 9;
	private static final int IN_EMPTY_TAG			= 10;
	private static final int IN_MIDDLE_OF_START_TAG = 11;
	private static final int IN_ATT_NAME			= 12;
	private static final int IN_ATT_VALUE			= 13;
	private static final int DONE					= 14;

	/**
	 * Compared against the int returned by nextChar.
	 */
	private static final int TAG_START = '<';
	private static final int TAG_END   = '>';
	private static final int ENTITY_START = '&';

	private static String XMLNS = "xmlns".intern();

	private static final String LEXICAL_HANDLER_PROPERTY = "http://xml.org/sax/properties/lexical-handler";

	public Doctype getDoctype() {
		return mDoctype;
	}

	public Parser getParser() throws SAXException
	{
		throw new SAXException("getParser() not supported. User getXMLReader().");
	}

	public XMLReader getXMLReader()
	{
		return this;
	}

	public boolean isNamespaceAware()
	{
		return true;
	}


	public boolean isValidating()
	{
		return false;
	}


	/**
	 * Only the lexical-handler and entity-expansion properties are accepted; any other name
	 * throws.
	 */
	public void setProperty(String inName, Object inValue)
		throws SAXNotRecognizedException
	{
		if (inName.equals(LEXICAL_HANDLER_PROPERTY))
		{
			setLexicalHandler((LexicalHandler) inValue);
		}
		else if (inName.equals(ENTITY_EXPANSION_PROPERTY))
		{
			// A String is parsed by Boolean, so "TRUE" or "true" enables expansion and "yes"
			// disables it; null or any other type enables it.
			Boolean value = Boolean.TRUE;
			if (inValue instanceof String)
			{
				value = new Boolean((String) inValue);
			}
			else if (inValue instanceof Boolean)
			{
				value = (Boolean) inValue;
			}
			mExpandEntities = value.booleanValue();
		}
		else
		{
			throw new SAXNotRecognizedException("Property '" + inName + "' not supported.");
		}
	}


	/**
	 * The entity flag is returned as a new Boolean each call.
	 */
	public Object getProperty(String inName)
		throws SAXNotRecognizedException
	{
		Object obj = null;

		if (inName.equals(LEXICAL_HANDLER_PROPERTY))
		{
			obj = getLexicalHandler();
		}
		else if (inName.equals(ENTITY_EXPANSION_PROPERTY))
		{
			obj = new Boolean(mExpandEntities);
		}
		else
		{
			throw new SAXNotRecognizedException("Property '" + inName + "' not supported.");
		}

		return obj;
	}


	public ContentHandler getContentHandler()
	{
		return mContentHandler;
	}


	public void setContentHandler(ContentHandler handler)
	{
		mContentHandler = handler;
	}


	public DTDHandler getDTDHandler()
	{
		return mDTDHandler;
	}


	public void setDTDHandler(DTDHandler handler)
	{
		mDTDHandler = handler;
	}


	public ErrorHandler getErrorHandler()
	{
		return mErrHandler;
	}


	public void setErrorHandler(ErrorHandler handler)
	{
		mErrHandler = handler;
	}


	public EntityResolver getEntityResolver()
	{
		return mEntityResolver;
	}


	public void setEntityResolver(EntityResolver resolver)
	{
		mEntityResolver = resolver;
	}


	public void setFeature(String inName, boolean inValue)
		throws SAXNotRecognizedException
	{
		// Both namespace features are accepted, but the value is ignored; getFeature always
		// reports namespaces on and namespace-prefixes off.
		if (inName.equals("http://xml.org/sax/features/namespaces")
			|| inName.equals("http://xml.org/sax/features/namespace-prefixes"))
;		else
		{
			throw new SAXNotRecognizedException("Feature '" + inName + "' not supported.");
		}
	}


	public boolean getFeature(String inName)
		throws SAXNotRecognizedException
	{
		boolean outValue = false;

		if (inName.equals("http://xml.org/sax/features/namespaces"))
		{
			outValue = true;
		}
		else if (inName.equals("http://xml.org/sax/features/namespace-prefixes"))
		{
			outValue = false;
		}
		else
		{
			throw new SAXNotRecognizedException("Feature '" + inName + "' not supported.");
		}

		return outValue;
	}


	public LexicalHandler getLexicalHandler()
	{
		return mLexicalHandler;
	}



	public void setLexicalHandler(LexicalHandler handler)
	{
		mLexicalHandler = handler;
	}


	/**
	 * The system id is wrapped with no stream, so parse(InputSource) opens it as a URL.
	 */
	public void parse(String inSystemId)
		throws SAXException, IOException
	{
		parse(new InputSource(inSystemId));
	}


	/**
	 * Returns the innermost default namespace currently in scope, looked up through XMLNamespace
	 * by its URI, or null when none is declared.
	 */
	public XMLNamespace getCurrentDefaultNamespace()
	{
		return mDefaultNamespaceStack != null && mDefaultNamespaceStack.size() > 0
			? XMLNamespace.getNamespace(mDefaultNamespaceStack.peek().getURI())
			: null;
	}


	/**
	 * Signals end of input from nextChar; parse catches it to leave its loop, so running out of
	 * characters is how every parse ends.
	 */
	private class EOFException extends RuntimeException
	{
	}


	private int nextChar() throws java.io.IOException
	{
		int c = mBufferedReader.read();

		if (c == -1)
		{
			throw new EOFException();
		}
		else if (c <= '\r')
		{
			// The '\n' of a "\r\n" pair was already counted with the '\r', so read past it.
			if (c == '\n' && mEOL)
			{
				mEOL = false;
				c = nextChar();
			}
			else if (c == '\n')
			{
				mLineCount++;
				mColumn = 0;
			}
			else if (c == '\r')
			{
				mEOL = true;
				c = '\n';
				mLineCount++;
				mColumn = 0;
			}
			else
			{
				// Other control characters up to '\r', such as tab, advance the column like
				// ordinary text.
				mEOL = false;
				mColumn++;
			}
		}
		else
		{
			mEOL = false;
			mColumn++;
		}
		return c;
	}


	/**
	 * One namespace declaration: its URI and the mDepth of the element that declared it, which
	 * popDepth compares to decide when it goes out of scope.
	 */
	private class Namespace
	{
		private String mURI;
		private int mTagLevel;


		public Namespace(String inURI, int inTagLevel)
		{
			mURI = inURI;
			mTagLevel = inTagLevel;
		}


		public String getURI()
		{
			return mURI;
		}


		public int getTagLevel()
		{
			return mTagLevel;
		}
	}


	/**
	 * Checks that the end tag being read names the innermost open element, consuming the name and
	 * its '>'; c is the first character after "</". The tag is not popped here; the caller does
	 * that.
	 */
	private void skipEndTag(int c) throws SAXException, IOException
	{
		String openTag = null;
		try
		{
			openTag = (String) mTagStack.peek();
		}
		catch (java.util.EmptyStackException e)
		{
			// No open tag to match: read the rest of the end tag for the error message
			StringBuffer extraEndTag = new StringBuffer().append((char) c);
			while ((c = nextChar()) != TAG_END)
			{
				extraEndTag.append((char) c);
			}

			throw new SAXException("End tag '" + extraEndTag + "' didn't have a matching start tag!");
		}

		// Reads length characters after c: the rest of the name plus the '>'. For "</ab>", c is
		// 'a', the read fills "b>", and the buffer holds "ab>". Whitespace before '>' therefore
		// fails the final check.
		int bytesToRead = openTag.length();
		if (mTempBuffer.length < bytesToRead + 1)
		{
			mTempBuffer = new char[bytesToRead + 1];
		}
		mTempBuffer[0] = (char) c;
		// Read the rest of the tag name and the closing '>' directly from the reader, which may
		// hand them over in more than one read
		int bytesRead = 0;
		int n;
		// These reads bypass nextChar, so an end of stream here raises a SAXException instead of
		// the EOFException that ends parsing.
		while (bytesRead < bytesToRead && (n = mBufferedReader.read(mTempBuffer, 1 + bytesRead, bytesToRead - bytesRead)) != -1)
		{
			bytesRead += n;
		}
		if (bytesRead != bytesToRead)
		{
			throw new SAXException("Expected end tag '" + openTag + "' but reached the end of the file.");
		}

		// Column is advanced by hand because nextChar was bypassed; line breaks inside the end tag
		// are not counted.
		mColumn += bytesToRead;

		if (!openTag.equals(new String(mTempBuffer, 0, openTag.length())))
		{
			throw new SAXException("Expected end tag '" + openTag + "' but found '"
				+ new String(mTempBuffer, 0, openTag.length()) + "' instead!"
				+ " Line: " + mLineCount + " Col: " + mColumn);
		}
		if (mTempBuffer[bytesToRead] != TAG_END)
		{
			throw new SAXException("Problem with end tag '" + mTempBuffer[bytesToRead]
				+ "'! Line: " + mLineCount + " Col: " + mColumn);
		}
	}

	@Override
	public void parse(org.xml.sax.InputSource source) throws org.xml.sax.SAXException, java.io.IOException
	{
		// A source with only a system id: open it as a URL and parse that stream
		if (source.getCharacterStream() == null && source.getByteStream() == null)
		{
			try (java.io.InputStream stream = new java.net.URL(source.getSystemId()).openStream())
			{
				InputSource opened = new InputSource(stream);
				opened.setSystemId(source.getSystemId());
				parse(opened);
			}
			return;
		}

		// All per-parse state is rebuilt here, so one instance can parse several documents one
		// after another.
		initNamespaceStructures();

		mStateStack = new java.util.Stack();
		mTagStack = new java.util.Stack();
		mDepth = 0;

		int c;
		XMLStringBuffer buffer = new XMLStringBuffer();
		XMLStringBuffer entity = new XMLStringBuffer();
		String tagName = null;
		String tagURI = null;
		String tagLocalName = null;
		AttributesImpl attributes = new AttributesImpl();
		String attName = null;
		mLineCount = 1;
		mColumn = 0;
		mEOL = false;
		int quoteChar = -1;

		// Get a reader for the source file
		try
		{
			// BufferedReader rejects a null reader with a NullPointerException, so a source
			// without a character stream falls through to its byte stream, decoded with the
			// platform default charset.
			mBufferedReader = new java.io.BufferedReader(source.getCharacterStream(), 8192);
		}
		catch (NullPointerException e)
		{
			mBufferedReader = new java.io.BufferedReader(
				new java.io.InputStreamReader(source.getByteStream()), 8192);
		}

		mContentHandler.startDocument();

		// One INITIAL is pushed for the document. With a single root element, popDepth pops one
		// extra state when depth returns to 0, and the root's end tag pops the last one, leaving
		// the stack empty and the state INITIAL.
		mState = INITIAL;
		pushState();

		try
		{
			parseLoop:
			while (mState != DONE)
			{
				// Each pass reads one character for the current state; states that loop internally
				// read more themselves before jumping back.
				c = nextChar();
				switch (mState)
				{
					case INITIAL :
						{
							while (true)
							{
								if (c == -1)
								{
									mState = DONE;
									continue parseLoop;
								}
								if (c == TAG_START)
								{
									// INITIAL is saved so the declaration, doctype, comment or
									// root element returns here when it ends.
									pushState();
									mState = IN_START_OF_TAG;
									continue parseLoop;
								}
								else if (!Character.isWhitespace((char) c))
								{
									throw new SAXException("Unexpected text outside of tags ("
										+ (char) c + ")!" + " Line: " + mLineCount + " Col: " + mColumn);
								}
								c = nextChar();
							}
						}
					case IN_START_OF_TAG :
						{
							if (c == '/')
							{
								// Drops the state pushed at this '<'; the state left by the
								// matching start tag is popped when the end tag finishes.
								popState();
								mState = IN_END_TAG;
								tagName = null;
								continue;
							}
							else if (c == '?')
							{
								mState = IN_XML_DECLARATION;
								continue;
							}
							else
							{
								// The first name character is kept; "!" here is how comments,
								// CDATA and the doctype are later recognized.
								mState = IN_START_TAG;
								tagName = null;
								// Clear the attributes of the previous tag
								attributes.clear();
								buffer.append((char) c);
								continue;
							}
						}
					case IN_XML_DECLARATION :
						{
							while (true)
							{
								// The declaration is read up to the first '>' and discarded.
								buffer.append((char) c);
								if (c == TAG_END)
								{
									popState(); // We don't do anything with the xml
												// declaration right now, so junk it
									if (mState == DONE)
									{
										mState = INITIAL;
									}
									buffer.clear();
									continue parseLoop;
								}
								c = nextChar();
							}
						}
					case IN_DOCTYPE :
						{
							while (true)
							{
								// Reads up to the first '>', so the doctype text is everything
								// from "<!DOCTYPE" to that character.
								buffer.append((char) c);
								if (c == TAG_END)
								{
									popState();
									if (mState == DONE)
									{
										mState = INITIAL;
									}
									mDoctype = Doctype.valueOf(buffer.toString());
									buffer.clear();
									continue parseLoop;
								}
								c = nextChar();
							}
						}
					case IN_START_TAG :
						{
							while (true)
							{
								if (Character.isWhitespace((char) c))
								{
									// Whitespace in an open tag is the delimiter for the tag name
									tagName = buffer.toString();
									// Depth is raised before attributes are read, so xmlns
									// attributes on this tag are recorded at this element's own
									// depth.
									pushDepth(tagName);
									buffer.clear();
									mState = IN_MIDDLE_OF_START_TAG;
									continue parseLoop;
								}
								if (c == TAG_END)
								{
									if (null == tagName)
									{
										tagName = buffer.toString();
									}
									pushDepth(tagName);
									// A tag with no attributes closes here and reports the
									// attributes cleared at IN_START_OF_TAG, which are empty.
									tagURI = getNamespaceURI(getNamespacePrefix(tagName));
									tagLocalName = getLocalName(tagName);
									mContentHandler.startElement(tagURI, tagLocalName, tagName, attributes);
									mState = IN_CONTENT;
									buffer.clear();
									continue parseLoop;
								}
								if (c == '/')
								// Check for a /> ending on an empty tag
								{
									// "<br/>" reaches here with buffer "br"; the '>' is checked in
									// IN_EMPTY_TAG.
									if (null == tagName)
									{
										tagName = buffer.toString();
									}
									pushDepth(tagName);
									mState = IN_EMPTY_TAG;
									continue parseLoop;
								}
								// For "<!--", buffer holds "!-" when the second '-' arrives; that
								// dash is not appended, so the comment buffer starts with "!-".
								if (c == '-' && buffer.toString().equals("!-"))
								{
									mState = IN_COMMENT;
									continue parseLoop;
								}
								// "<![CDATA[" is recognized on the '[' after "![CDATA", and the
								// buffer is cleared so only the section's text is collected.
								if (c == '[' && buffer.toString().equals("![CDATA"))
								{
									mState = IN_CDATA;
									buffer.clear();
									continue parseLoop;
								}
								// Rebuilds the literal prefix: buffer "!DOCTYP" plus '<' and 'E'
								// becomes "<!DOCTYPE", which IN_DOCTYPE extends to the closing
								// '>'.
								if (c == 'E' && buffer.toString().equals("!DOCTYP"))
								{
									mState = IN_DOCTYPE;
									buffer.prepend("<");
									buffer.append((char) c);
									continue parseLoop;
								}
								buffer.append((char) c);
								c = nextChar();
							}
						}
					case IN_END_TAG :
						{
							// c is the first character of the end tag's name.
							skipEndTag(c); // Make sure this end tag matches the top of the open tag stack
							// The URI is looked up for the popped tag while its namespaces are
							// still in scope.
							tagName = (String) mTagStack.pop();
							tagURI = getNamespaceURI(getNamespacePrefix(tagName));

							// Uses the tag popped from mTagStack, which skipEndTag has already
							// checked against this end tag.
							mContentHandler.endElement(tagURI, getLocalName(tagName), tagName);
							buffer.clear();
							// Namespaces declared on the closing element go out of scope only
							// after its URI has been resolved above.
							popDepth();
							popState();
							continue;
						}
					case IN_CONTENT :

						// Note that characters calls COULD be called repeatedly
						while (true)
						{
							// Text is flushed only when a tag starts, and whitespace-only runs
							// between tags are dropped. Entities append to the same buffer, so "a
							// &amp; b" gives a single characters call with "a & b".
							if (c == TAG_START)
							{
								pushState();
								mState = IN_START_OF_TAG;

								if (buffer.length() > 0)
								{
									if (buffer.hasNonwhitespaceContent())
									{
										mContentHandler.characters(buffer.getCharArray(), 0, buffer.length());
									}
									buffer.clear();
								}
								continue parseLoop;
							}
							if (c == ENTITY_START)
							{
								// The current state, content or attribute value, is saved so the
								// expanded text lands in the shared buffer of whichever one it
								// interrupted.
								pushState();
								mState = IN_ENTITY;
								entity.clear();
								continue parseLoop;
							}
							buffer.append((char) c);
							c = nextChar();
						}

					case IN_ENTITY :
						while (true)
						{
							if (c == ';')
							{
								// The '&' and ';' are never stored; an entity that cannot be
								// expanded is written back in its literal "&name;" form.
								String expandedEntity = expandEntity(entity.toString());
								buffer.append(
									(expandedEntity != null) ? expandedEntity : "&" + entity.toString() + ";");
								entity.clear();
								popState();
								continue parseLoop;
							}
							else if (Character.isWhitespace((char) c))
							{
								throw new SAXException("Character entity contains whitespace !? Line: "
									+ mLineCount + " Col: " + mColumn);
							}
							entity.append((char) c);
							c = nextChar();
						}

					case IN_CDATA :
						// Note that characters calls COULD be called repeatedly
						while (true)
						{
							// The section ends at the first '>' after "]]". Its text is always
							// reported, even when it is only whitespace.
							if (c == TAG_END && buffer.toString().endsWith("]]"))
							{
								// Chomp off the ]]
								buffer.setLength(buffer.length() - 2);
								mContentHandler.characters(buffer.getCharArray(), 0, buffer.length());
								popState();
								buffer.clear();
								continue parseLoop;
							}
							buffer.append((char) c);
							c = nextChar();
						}

					case IN_COMMENT :
						while (true)
						{
							// For "<!-- x -->" the buffer is "!- x --"; offset 2 and length minus
							// 4 strip both dash pairs and pass " x ".
							if (c == TAG_END && buffer.toString().endsWith("--"))
							{
								// Pass the comment text without the leading and trailing dashes
								if (mLexicalHandler != null) {
									mLexicalHandler.comment(buffer.getCharArray(), 2, buffer.length() - 4);
								}
								popState();
								buffer.clear();
								continue parseLoop;
							}
							buffer.append((char) c);
							c = nextChar();
						}

					case IN_EMPTY_TAG :
						// An empty tag reports the same attributes object to both events, and it
						// is cleared at the next start tag.
						if (c != TAG_END)
						{
							throw new SAXException("Expected '>' for tag <" + tagName + "/>" + " Line: " + mLineCount + " Col: " + mColumn);
						}

						tagURI = getNamespaceURI(getNamespacePrefix(tagName));
						tagLocalName = getLocalName(tagName);

						mContentHandler.startElement(tagURI, tagLocalName, tagName, attributes);
						mContentHandler.endElement(tagURI, tagLocalName, tagName);

						// Removes the name pushed by pushDepth when the '/' was seen.
						mTagStack.pop();

						buffer.clear();
						popDepth();
						popState();
						continue;

					case IN_MIDDLE_OF_START_TAG :
						while (true)
						{
							// Attributes collected so far, including xmlns ones, are passed with
							// the element.
							if (c == TAG_END)
							{
								tagURI = getNamespaceURI(getNamespacePrefix(tagName));
								tagLocalName = getLocalName(tagName);
								mContentHandler.startElement(tagURI, tagLocalName, tagName, attributes);
								buffer.clear();
								mState = IN_CONTENT;
								continue parseLoop;
							}
							else if (c == '/')
							{
								mState = IN_EMPTY_TAG;
								continue parseLoop;
							}
							else if (!Character.isWhitespace((char) c))
							{
								// The first attribute-name character is carried over into the
								// buffer.
								mState = IN_ATT_NAME;
								attName = null;
								buffer.append((char) c);
								continue parseLoop;
							}
							c = nextChar();
						}
					case IN_ATT_NAME :
						{
							while (true)
							{
								if (c == '=')
								{
									// Trimming removes whitespace before '='; whitespace after it
									// is skipped in IN_ATT_VALUE.
									attName = buffer.toString().trim();
									mState = IN_ATT_VALUE;
									buffer.clear();
									continue parseLoop;
								}
								buffer.append((char) c);
								c = nextChar();
							}
						}
					case IN_ATT_VALUE :
						{
							// -1 means the opening quote has not been read yet. It stays set
							// during an entity detour, so returning from IN_ENTITY resumes inside
							// the value.
							if (quoteChar == -1)
							{
								while (Character.isWhitespace((char) c))
								{
									c = nextChar();
								}
								if (c == '\"' || c == '\'')
								{
									quoteChar = c;
								}
								else
								{
									throw new SAXException("Improper attribute construction. Expected a quote character!");
								}
								c = nextChar();
							}
							while (true)
							{
								if (c == quoteChar)
								{
									String attValue = buffer.toString();

									// Namespace attributes are recorded before the element's
									// startElement, so they apply to the element's own name.
									if (attName.startsWith("xmlns:") || attName.equals(XMLNS))
									{
										extractNamespaceDeclaration(attName, attValue);
									}

									// Every attribute, xmlns ones included, is stored with an
									// empty URI and its full name as both local and qualified
									// name.
									attributes.addAttribute("", attName, attName, "CDATA", attValue);

									buffer.clear();
									quoteChar = -1;
									
									mState = IN_MIDDLE_OF_START_TAG;
									continue parseLoop;
								}
								if (c == ENTITY_START)
								{
									pushState();
									mState = IN_ENTITY;
									entity.clear();
									continue parseLoop;
								}
								// Attribute-value normalization: whitespace characters become spaces
								if ((" \r\n\t").indexOf(c) >= 0)
								{
									// nextChar has already turned '\r' into '\n', so each line
									// break becomes one space.
									buffer.append(' ');
								}
								else
								{
									buffer.append((char) c);
								}
								c = nextChar();
							}
						}
					default :
						break;
				}
			}
		}
		catch (EOFException e)
		{
		};

		// End of input inside an element leaves mDepth above 0; an unfinished comment, CDATA or
		// tag leaves some other state.
		if (mDepth != 0)
		{
			throw new SAXException("XML Document is not properly ended! Remaining depth= " + mDepth);
		}
		if (mState != INITIAL && mState != DONE)
		{
			throw new SAXException("Parser ended in bad state (" + mState + ")!");
		}

		// Called only after both checks pass.
		mContentHandler.endDocument();
	}


	private void debugMsg(String inMsg)
	{
		if (debug)
		{
			System.err.println(inMsg);
		}
	}


	/**
	 * Converts, if possible, an &amp;entity; reference.
	 */
	private String expandEntity(String inEntity) throws SAXException
	{
		// A null result makes the caller keep the literal reference.
		String expandedEntity = null;
		
		if (mExpandEntities) {
			// "#x41" is parsed as hexadecimal 0x41 and "#65" as decimal 65, both giving "A"; code
			// points above 0xFFFF become a surrogate pair.
			if (inEntity.startsWith("#")) {
				if (inEntity.charAt(1) == 'x') {
					expandedEntity = new String(Character.toChars(Integer.parseInt(inEntity.substring(2), 16)));
				} else {
					expandedEntity = new String(Character.toChars(Integer.parseInt(inEntity.substring(1))));
				}
			} else {

				// Named entities are tried against the three tables in order; a table result
				// starting with '#' is read as a decimal number and cast to a single char.
				expandedEntity = SpecialCharacterEntities.resolveEntity(inEntity);
				if (null == expandedEntity) {
					expandedEntity = Latin1Entities.getInstance().getNumericEntity(inEntity);
				}
				if (null == expandedEntity) {
					expandedEntity = SymbolEntities.getInstance().getNumericEntity(inEntity);
				}
				if (expandedEntity != null && expandedEntity.startsWith("#")) {
					expandedEntity = "" + (char) Integer.parseInt(expandedEntity.substring(1));
				}
			}

			if (null == expandedEntity && mEntityResolver != null) {
				java.io.InputStream inStream = null;
				try {
					// The entity name is passed as the system id, with a null public id.
					InputSource expandedEntitySource = mEntityResolver.resolveEntity(null, inEntity);

					// Only after every table has failed is the resolver tried. If the resolver
					// returns null the parse fails, but without a resolver the caller keeps the
					// literal text. A byte stream from the resolver is decoded with the platform
					// default charset, as parse() does.
					if (expandedEntitySource == null) {
						throw new org.xml.sax.SAXException("'" + inEntity + "' is not a recognized entity.");
					} else {
						inStream = expandedEntitySource.getByteStream();
						java.io.Reader reader = expandedEntitySource.getCharacterStream() != null
							? expandedEntitySource.getCharacterStream() : new java.io.InputStreamReader(inStream);
						StringBuffer entityBuffer = new StringBuffer();
						int c = 0;
						while ((c = reader.read()) != -1) {
							entityBuffer.append((char) c);
						}
						expandedEntity = entityBuffer.toString();
					}
				} catch (java.io.IOException e) {
					throw new org.xml.sax.SAXException(e);
				} finally {
					if (inStream != null)
						try {
							inStream.close();
						} catch (java.io.IOException e) {
						};
				}
			}
		}

		return expandedEntity;
	}


	private Attributes generateAttributeList(java.util.HashMap inAttributes)
	{
		String attType = "CDATA";
		AttributesImpl attList = new AttributesImpl();

		if (inAttributes != null)
		{
			java.util.Iterator iter = inAttributes.entrySet().iterator();
			java.util.Map.Entry att;
			while (iter.hasNext())
			{
				att = (java.util.Map.Entry) iter.next();
				attList.addAttribute("", (String) att.getKey(), (String) att.getKey(), attType,
					(String) att.getValue());
			}
		}
		return attList;
	}


	private void initNamespaceStructures()
	{
		// Forgets all namespace declarations from any earlier parse.
		mNamespaceMap = new java.util.HashMap();
		mDefaultNamespaceStack = null;
	}


	private void pushState()
	{
		// Every pushState is matched by a popState in the state that ends the construct.
		mStateStack.push(new Integer(mState));
	}


	private void popState()
	{
		mState = ((Integer) mStateStack.pop()).intValue();
	}


	private void pushDepth(String inTagName)
	{
		// The only place mDepth rises and a tag name is stored; each start tag reaches it exactly
		// once, whichever way the tag ends.
		mDepth++;
		mTagStack.push(inTagName);
	}


	/**
	 * Closes one element level: namespace declarations made at this depth or deeper are dropped
	 * before mDepth is decremented, and reaching depth 0 pops one more state as described in
	 * parse.
	 */
	private void popDepth() throws SAXException
	{
		if (mNamespaceMap.size() > 0)
		{
			// A copy of the keys is iterated because prefixes are removed from the map inside the
			// loop.
			Object[] prefixes = mNamespaceMap.keySet().toArray();
			for (int i = 0; i < prefixes.length; i++)
			{
				String prefix = (String) prefixes[i];
				java.util.Stack namespaceStack = (java.util.Stack) mNamespaceMap.get(prefix);
				Namespace namespace = (Namespace) namespaceStack.peek();
				// Only the top of each stack is examined, since declarations from outer elements
				// lie underneath it.
				if (namespace.getTagLevel() >= mDepth)
				{
					namespaceStack.pop();
					if (namespaceStack.size() == 0)
					{
						mNamespaceMap.remove(prefix);
					}
				}
			}
		}

		if (mDefaultNamespaceStack != null && mDefaultNamespaceStack.size() > 0)
		{
			Namespace namespace = mDefaultNamespaceStack.peek();
			if (namespace.getTagLevel() >= mDepth)
			{
				mDefaultNamespaceStack.pop();
			}
		}

		mDepth--;
		if (mDepth == 0)
			popState();
	}


	/**
	 * "xmlns:p" declares prefix p and plain "xmlns" a default namespace, each tagged with the
	 * current mDepth, which already counts the declaring element.
	 */
	private void extractNamespaceDeclaration(String inName, String inURI)
	{
		int index = inName.indexOf(":");
		if (index > 0)
		{
			String prefix = inName.substring(index + 1);
			java.util.Stack namespaceStack = (java.util.Stack) mNamespaceMap.get(prefix);

			if (null == namespaceStack)
			{
				namespaceStack = new java.util.Stack();
				mNamespaceMap.put(prefix, namespaceStack);
			}
			namespaceStack.push(new Namespace(inURI, mDepth));

			XMLNamespace.getNamespace(prefix, inURI);
		}
		else
		{
			if (null == mDefaultNamespaceStack)
			{
				mDefaultNamespaceStack = new java.util.Stack();
			}

			mDefaultNamespaceStack.push(new Namespace(inURI, mDepth));
			XMLNamespace.getNamespace(inURI);
		}
	}


	/**
	 * Looks up the innermost URI for the prefix; if the prefix is null or undeclared it falls back
	 * to the innermost default, then to "". So "p:x" with p undeclared and a default of "d"
	 * resolves to "d".
	 */
	@SuppressWarnings("unchecked")
	private String getNamespaceURI(String inPrefix)
	{
		String uri = null;

		if (inPrefix != null)
		{
			java.util.Stack namespaceStack = (java.util.Stack) mNamespaceMap.get(inPrefix);
			if (namespaceStack != null)
			{
				uri = ((Namespace) namespaceStack.peek()).getURI();
			}
		}

		if (null == uri && mDefaultNamespaceStack != null && mDefaultNamespaceStack.size()>0)
		{
			uri = mDefaultNamespaceStack.peek().getURI();
		}

		if (null == uri)
		{
			uri = "";
		}

		return uri;
	}


	/**
	 * Returns the text before the first colon, or null; a name starting with ':' has no prefix.
	 */
	private String getNamespacePrefix(String inValue)
	{
		String returnValue = null;

		int i = inValue.indexOf(":");
		if (i > 0)
		{
			returnValue = inValue.substring(0, i);
		}

		return returnValue;
	}


	/**
	 * Returns the text after the first colon, or the whole name when there is no prefix; "a:b:c"
	 * gives "b:c".
	 */
	private String getLocalName(String inValue)
	{
		String returnValue = inValue;

		int i = inValue.indexOf(":");
		if (i > 0)
		{
			returnValue = inValue.substring(i + 1);
		}

		return returnValue;
	}
}
