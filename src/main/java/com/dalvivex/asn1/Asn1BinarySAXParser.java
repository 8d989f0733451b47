package com.dalvivex.asn1;

import com.dalvivex.asn1.type.ASN1Boolean;
import com.dalvivex.asn1.type.ASN1ContextSpecific;
import com.dalvivex.asn1.type.ASN1EndOfContent;
import com.dalvivex.asn1.type.ASN1Enumerated;
import com.dalvivex.asn1.type.ASN1Integer;
import com.dalvivex.asn1.type.ASN1OctetString;
import com.dalvivex.asn1.type.ASN1Type;
import com.dalvivex.exception.UnimplementedMethodException;
import com.dalvivex.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Stack;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 <p>The Asn1BinarySAXParser reads BER-encoded ASN.1 data and sends SAX events
 to a content handler, so that the ASN.1 data can be processed as XML.</p>

 <p>Element names are built from the labels of the ASN.1 definitions resolved
 while parsing, using the root definition and the module parser.</p>
 */
public class Asn1BinarySAXParser
{
  /* =========================================================================

    Member Variables

   ========================================================================= */

  private ASN1Definition mDefinition;
  private ContentHandler mContentHandler;
  private ErrorHandler   mErrHandler;
  private ASN1ModuleParser mModuleParser;
  private Stack<ASN1StackTraceElement> mStack;
  private int mCurrentFieldIndex = 0;

  /* =========================================================================

    Configuration

   ========================================================================= */

  /**
   <p>Set the root definition-- this is the definition that can properly identify
   the first element found in the stream.</p>
   @param inValue
   @return  Returns a reference to this parser instance, so method calls can be chained.
   */
  public Asn1BinarySAXParser setRootDefinition(ASN1Definition inValue)
  {
    mDefinition = inValue;
    return this;
  }

  /**
   <p>Sets the Asn1ModuleParser which will be used to locate definitions for fields by type name.</p>
   @param inValue  The ASN1ModuleParser instance to use.
   */
  public void setASN1ModuleParser(ASN1ModuleParser inValue)
  {
    mModuleParser = inValue;
  }

  /**
   <p>Parse the specified file-- send events to the content handler.</p>
   @param inFile  The file to parse.
   @exception IOException
   @exception SAXException
   */
  public void parse(File inFile) throws IOException, SAXException
  {
    // A null file and a missing file both fail as IOException before any stream is opened, so no
    // SAX event is sent for them.
    if (null == inFile)
    {
      throw new IOException("No file was specified!");
    }
    else if (!inFile.exists())
    {
      throw new IOException("The file " + StringUtil.singleQuote(inFile.getPath()) + " doesn't exist!");
    }
    else
    {
      InputStream stream = null;

      try
      {
        stream = new FileInputStream(inFile);
        parse(stream);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // The try block throws only IOException and SAXException, so rethrowing the caught
        // Exception still fits this method's throws clause.
        throw e;
      }
      finally
      {
        if (stream != null)
        {
          stream.close();
          stream = null;
        }
      }
    }
  }

  /* =========================================================================

    Logic

   ========================================================================= */

  private void handleEndOfContentTag(BERInputStream inBERStream) throws IOException, SAXException
  {
    String tagURI  = "";
    // Each end-of-contents must match an open indefinite-length element; Stack.pop throws
    // EmptyStackException if nothing is open.
    ASN1StackTraceElement ste = mStack.pop();

    // Close all auto-pop elements, then the element this EOC belongs to
    while (ste != null && ste.getAutoPop())
    {
      if (ste.getXMLTagName() != null)
      {
        String tagName = ste.getXMLTagName();
        mContentHandler.endElement(tagURI,tagName,tagName);
      }

      ste = mStack.pop();
    }

    // After the loop, ste is the first entry without auto-pop, which is the element that was
    // opened with the indefinite length.
    if (ste.getXMLTagName() != null)
    {
      String tagName = ste.getXMLTagName();
      mContentHandler.endElement(tagURI,tagName,tagName);
    }

    // Set this to a negative, since we just closed an element
    mCurrentFieldIndex = -1;
    // The length is going to be zero-- read it to use it up and advance our input stream correctly
    inBERStream.readLength();
  }

  /**
   <p>Parse the input stream, sending events to the content handler.
   We reference definitions trying to keep things themed, using XML tag names
   from the definitions and using values from the definitions based on the parameters
   discovered at runtime.</p>
  @param inStream  The input stream to parse.
  @exception IOException
  @exception SAXException
  */
  public void parse(InputStream inStream) throws IOException, SAXException
  {
    if (null == mContentHandler)
    {
      throw new SAXException("No ContentHandler specified!");
    }
    else
    {
      // A fresh stack per call lets one parser instance parse several inputs in turn.
      mStack             = new Stack<ASN1StackTraceElement>();
      // A field index of -1 means no field is selected, so the next element takes the label of the
      // current definition.
      mCurrentFieldIndex = -1;
      ASN1Definition  def  = null;
      String tagName       = null;
      String tagURI        = "";
      AttributesImpl attributes = new AttributesImpl();
      BERInputStream berStream  = new BERInputStream(inStream);
      ASN1Type type        = null;

      mContentHandler.startDocument();

      // Read the incoming file and generate events.
      long typeCount = 0;
      // readType returns null at end of stream, which ends the document.
      while ((type = berStream.readType()) != null)
      {
        typeCount += 1L;
        attributes.clear();

        if (type instanceof ASN1EndOfContent)
        {
          this.handleEndOfContentTag(berStream);
          continue;
        }

        // Resolve the current definition.
        def = 0 == mStack.size() ? mDefinition : mStack.peek().getDefinition();
        tagName = def.getLabel();

        if (type instanceof ASN1ContextSpecific)
        {
          tagName = null;

          // Nested context-specific tags with a known field index get a wrapper element named
          // enclosing label + "_" + field label. It is auto-popped, so the end-of-contents closes
          // it together with its owner.
          if (mStack.peek().getType() instanceof ASN1ContextSpecific && mCurrentFieldIndex >= 0)
          {
            // Writes the tag named after the enclosing C.S. Type's definition followed by the
            // next field's label.  This provides uniqueness and recognition to us and other parsers.
            tagName = def.getLabel();
            def     = def.getField(mCurrentFieldIndex);

            if (null == def)
            {
              throw new SAXException("No def for field #" + mCurrentFieldIndex + " of " + mStack.peek().getDefinition());
            }

            tagName = tagName + "_" + def.getLabel();
            tagName = this.transformTagName(tagName, def);

            // We automatically need to pop this tag-- no complaining...
            mStack.add(new ASN1StackTraceElement(def,mStack.peek().getType(),mCurrentFieldIndex,tagName).setAutoPop(true));
            mContentHandler.startElement(tagURI,tagName,tagName,attributes);
            tagName = null;
          }

          // Read the field number from the byte we encountered
          mCurrentFieldIndex = type.getTypeNumber();
          ASN1Definition constructedTypeDef = mModuleParser.getDefinition(def.getTypeName());

          if (constructedTypeDef != null)
          {
            // We found the definition-- use it for this turn through the loop.
            def       = constructedTypeDef;
            tagName   = def.getLabel();
            tagName   = this.transformTagName(tagName, def);

            // We automatically need to pop this tag-- no complaining...
            mStack.add(new ASN1StackTraceElement(def,type,mCurrentFieldIndex,tagName).setAutoPop(true));
            mContentHandler.startElement(tagURI,tagName,tagName,attributes);
            tagName = null;
          }

          // CHOICE and universal element types have no module definition of their own, so they get
          // "<label>_E". Any other element type is looked up by name and must exist.
          if (def.getCollectionFieldTypeName() != null)
          {
            if (def.getCollectionFieldTypeName().equals("CHOICE") ||
                ASN1Type.isUniversalTypeName(def.getCollectionFieldTypeName()))
            {
              tagName = def.getLabel() + "_E";
            }
            else
            {
              ASN1Definition collectionTypeDef = mModuleParser.getDefinition(def.getCollectionFieldTypeName());

              if (null == collectionTypeDef)
              {
                throw new RuntimeException("No ASN definition found for " + StringUtil.singleQuote(def.getCollectionFieldTypeName()) + "!");
              }

              def     = collectionTypeDef;
              tagName = def.getLabel();
            }
          }
        }
        else
        {
          if (mCurrentFieldIndex >= 0)
          {
            // Get the constructed type-- if we have one.
            ASN1Definition constructedTypeDef = mModuleParser.getDefinition(def.getTypeName());

            // Before we get lost, record the top tag name.
            if (constructedTypeDef != null)
            {
              def       = constructedTypeDef;
              tagName   = def.getLabel();
              tagName   = this.transformTagName(tagName, def);

              // We automatically need to pop this tag-- no complaining...
              mStack.add(new ASN1StackTraceElement(def,type,mCurrentFieldIndex,tagName).setAutoPop(true));
              mContentHandler.startElement(tagURI,tagName,tagName,attributes);
            }

            if (def.getCollectionFieldTypeName() != null)
            {
              if (def.getCollectionFieldTypeName().equals("CHOICE"))
              {
                // The current field is a CHOICE-- we need the nesting to make things readable, unique, and parsable again.
                tagName = def.getLabel() + "_E";
                // For a CHOICE, the field index picks the alternative.
                def     = def.getField(mCurrentFieldIndex);

                if (null == def)
                {
                  throw new SAXException("No def for field #" + mCurrentFieldIndex + " of " + mStack.peek().getDefinition());
                }

                tagName = tagName + "_" + def.getLabel();
              }
              else if (ASN1Type.isUniversalTypeName(def.getCollectionFieldTypeName()))
              {
                tagName = def.getParentDefinition().getLabel() + "_" + def.getLabel() + "_E";
              }
              else
              {
                ASN1Definition collectionTypeDef = mModuleParser.getDefinition(def.getCollectionFieldTypeName());

                if (null == collectionTypeDef)
                {
                  throw new RuntimeException("No ASN definition found for " + StringUtil.singleQuote(def.getCollectionFieldTypeName()) + "!");
                }

                def     = collectionTypeDef;
                tagName = def.getLabel();
                // This needs nulled out, so we don't resolve a field from this collection.
                mCurrentFieldIndex = -1;
              }

            }
            else
            {
              if (def.getParentDefinition() != null)
              {
                // The name is built as parent label, definition label and field label, for example
                // "Msg_Header_id".
                tagName = def.getParentDefinition().getLabel() + "_" + def.getLabel();
              }

              // We're at the level we need to work with-- get the underlying field's definition.
              def = def.getField(mCurrentFieldIndex);

              if (null == def)
              {
                throw new SAXException("No def for field #" + mCurrentFieldIndex + " of " + mStack.peek().getDefinition());
              }

              tagName = tagName + "_" + def.getLabel();

              // Handle what happens when we have a constructed type thrown into a weakly-defined type.
              constructedTypeDef = mModuleParser.getDefinition(def.getTypeName());

              // A field whose type is itself a module definition is opened as an auto-pop element.
              // Its type definition then becomes the definition for this element.
              if (constructedTypeDef != null)
              {
                tagName   = this.transformTagName(tagName, def);

                // We need to put this on the stack, open it, and then update the sub-def and tag artifacts
                mStack.add(new ASN1StackTraceElement(def,type,mCurrentFieldIndex,tagName).setAutoPop(true));
                mContentHandler.startElement(tagURI,tagName,tagName,attributes);

                def     = constructedTypeDef;
                tagName = def.getLabel();
              }
            }
          }
          else if (def.getCollectionFieldTypeName() != null && typeCount > 1L)
          {
            if (def.getCollectionFieldTypeName().equals("CHOICE") ||
                ASN1Type.isUniversalTypeName(def.getCollectionFieldTypeName()))
            {
              tagName = def.getLabel() + "_E";
            }
            else
            {
              ASN1Definition collectionTypeDef = mModuleParser.getDefinition(def.getCollectionFieldTypeName());

              if (null == collectionTypeDef)
              {
                throw new RuntimeException("No ASN definition found for " + StringUtil.singleQuote(def.getCollectionFieldTypeName()) + "!");
              }

              def     = collectionTypeDef;
              tagName = def.getLabel();
            }

            // This needs nulled out, so we don't resolve a field from this collection.
            mCurrentFieldIndex = -1;
          }
        }

        // A lower-case first letter marks a field label, not a type name, so it is qualified. For
        // example, "count" under "Header" becomes "Header_count_E".
        if (tagName != null && Character.isLowerCase(tagName.charAt(0)))
        {
          // Lower case means we won't be resolving this type uniquely.
          tagName = def.getParentDefinition().getLabel() + "_" + tagName + "_E";
        }

        // Every element name passes through this hook. tagName can still be null here when no name
        // was produced.
        tagName   = this.transformTagName(tagName, def);

        // Get ready to read the rest of the type...
        ASN1StackTraceElement ste = new ASN1StackTraceElement(def,type,mCurrentFieldIndex,tagName);
        mStack.add(ste);

        // Read out the content for the type.  An indefinite length is returned as -1.
        int length = berStream.readLength();

        if (length >= 0)
        {
          byte[] value = berStream.readValue(length);

          // Write the content...
          String stringValue = null;
          String attributeValue = null;

          if (type instanceof ASN1Enumerated)
          {
            // If this is a single byte, just use it directly...
            int intValue = length == 1 ? value[0] : new BigInteger(value).intValue();
            attributeValue = def.getEnumeratedValue(intValue);
            attributes.addAttribute("","value","value","CDATA",attributeValue);
          }
          else if (type instanceof ASN1Integer)
          {
            // Read the big integer value, then check and see if an enumerated value exists.
            BigInteger bigIntValue = new BigInteger(value);
            stringValue = bigIntValue.toString();
            // The lookup uses the low 32 bits, while the element text keeps the full decimal
            // value.
            String enumValue = def.getEnumeratedValue(bigIntValue.intValue());

            if (enumValue != null)
            {
              attributeValue = enumValue;
              attributes.addAttribute("","value","value","CDATA",attributeValue);
            }
          }
          else if (type instanceof ASN1OctetString)
          {
            stringValue = this.decodeOctetString(value,def);
          }
          else if (type instanceof ASN1Boolean)
          {
            // Any non-zero octet reads as true, as BER allows.
            attributeValue = value[0] == 0 ? "false" : "true";
            attributes.addAttribute("","value","value","CDATA",attributeValue);
          }
          else
          {
            // Remaining primitive types are decoded with the platform default charset.
            stringValue = new String(value);
          }

          // SAX takes attributes at startElement, so the value attribute must be added before this
          // call.
          mContentHandler.startElement(tagURI,tagName,tagName,attributes);

          if (stringValue != null)
          {
            mContentHandler.characters(stringValue.toCharArray(),0,stringValue.length());
            // Values written only as an attribute (ENUMERATED, BOOLEAN, INTEGER without text) are
            // not passed to observeValue.
            this.observeValue(stringValue, def);
          }

          // Only primitive elements close here; constructed ones stay open and on the stack until
          // an end-of-contents pops them.
          if (type.isPrimitive())
          {
            mContentHandler.endElement(tagURI,tagName,tagName);
            mStack.pop();
          }
        }
        else if (StringUtil.isSet(tagName))
        {
          mContentHandler.startElement(tagURI,tagName,tagName,attributes);
        }
      }

      mContentHandler.endDocument();
    }
  }

  /* =========================================================================

    SAX Compliance

   ========================================================================= */

  public ContentHandler getContentHandler()
  {
    return mContentHandler;
  }

  public void setContentHandler(ContentHandler inHandler)
  {
    mContentHandler = inHandler;
  }


  public ErrorHandler getErrorHandler()
  {
    return mErrHandler;
  }


  public void setErrorHandler(ErrorHandler inHandler)
  {
    mErrHandler = inHandler;
  }

  /* =========================================================================

    XML Transformation Methods

   ========================================================================= */

  /**
  <p>This method must be overridden by extending classes.  It is possible
  that classes may want to display the value of an integer or display
  the hex bytes associated with a value.  This method allows for the
  class to program these transformations if they'd like.  It is called
  for each OCTET STRING value that is read.</p>
  @param inBytes        The bytes of the octet string value.
  @param inDefinition   The ASN definition associated with the current value.
  @return  The string to write as the element's content.
  */
  protected String decodeOctetString(byte[] inBytes, ASN1Definition inDefinition)
  {
    // Any input holding an OCTET STRING fails unless a subclass overrides this.
    throw new UnimplementedMethodException("decodeOctetString() needs to be implemented by an extending class!");
  }

  /**
   <p>May be overridden to observe the string value written for an element.</p>
   @param inValue  The current element's string value.
   @param inDefinition  The current element's definition.
   */
  protected void observeValue(String inValue, ASN1Definition inDefinition)
  {
    // For subclass use-- do nothing by default.
  }

  /**
   <p>May be overloaded to append certain artifacts to element names based on parser design.</p>
   @param inTagName  The current tag name for the element.
   @param inDef      The ASN definition for the current element.
   */
  protected String transformTagName(String inTagName, ASN1Definition inDef)
  {
    // Subclasses must accept a null inTagName, because parse passes one when no name was resolved.
    return inTagName;
  }
}
