package com.dalvivex.asn1;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 <p>Reads the text of an ASN.1 module and keeps its type assignments as
 ASN1Definitions, for use by the Asn1BinarySAXParser.</p>

 <p>Covered: an optional module header (<code>M DEFINITIONS ... ::= BEGIN ... END</code>,
 IMPORTS and EXPORTS are skipped), type assignments <code>Name ::= Type</code> where Type is
 SEQUENCE, SET or CHOICE with components (tagged <code>[n]</code>; an untagged component
 takes its position), SEQUENCE OF / SET OF, ENUMERATED and INTEGER with named numbers,
 the built-in types and references to other types. Tags, IMPLICIT / EXPLICIT, constraints,
 OPTIONAL, DEFAULT values, extension markers and value assignments are read over.</p>
 */
public class ASN1ModuleParser
{
  /* =========================================================================

    Member Variables

   ========================================================================= */

  private Map<String, ASN1Definition> mDefinitions = new LinkedHashMap<String, ASN1Definition>();
  /**
   * Runs in step with mLines: mLines.get(k) is the line on which token k starts, and error()
   * relies on both lists having the same length.
   */
  private List<String>  mTokens = new ArrayList<String>();
  private List<Integer> mLines  = new ArrayList<Integer>();
  /**
   * Index of the next token to read. It stays 0 when the text has no BEGIN.
   */
  private int           mPos;

  /* =========================================================================

    Construction

   ========================================================================= */

  /**
   <p>Reads and parses the module in the given file (UTF-8).</p>
   @param inFile  The ASN.1 module file.
   @exception IOException  If the file cannot be read or its text is not understood.
   */
  public ASN1ModuleParser(File inFile) throws IOException
  {
    // The file is closed even when parsing throws.
    try (Reader reader = new InputStreamReader(new FileInputStream(inFile), StandardCharsets.UTF_8))
    {
      parse(reader);
    }
  }

  /**
   <p>Reads and parses the whole module text from the given reader.</p>
   @param inReader  The reader supplying the ASN.1 module text.
   @exception IOException  If the text cannot be read or is not understood.
   */
  public ASN1ModuleParser(Reader inReader) throws IOException
  {
    parse(inReader);
  }

  /* =========================================================================

    Public Methods

   ========================================================================= */

  /**
   <p>Returns the type assignment of the given name.</p>
   @param inTypeName  A type name; may be null.
   @return  The definition, or null if the module assigns no type of that name
            (built-in names such as INTEGER or CHOICE included).
   */
  public ASN1Definition getDefinition(String inTypeName)
  {
    return null == inTypeName ? null : mDefinitions.get(inTypeName);
  }

  /* =========================================================================

    Tokenizing

   ========================================================================= */

  private void parse(Reader inReader) throws IOException
  {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[8192];
    int count;
    while ((count = inReader.read(buffer)) >= 0)
    {
      text.append(buffer, 0, count);
    }

    // The whole text is split into tokens before parsing, so peek() can look one token ahead.
    tokenize(text.toString());
    parseModule();
  }

  private void tokenize(String inText)
  {
    int line = 1;
    int i = 0;
    int length = inText.length();

    while (i < length)
    {
      char c = inText.charAt(i);
      int start = i;

      // Only '\n' counts a line. In "\r\n" the '\r' is plain whitespace, so the pair counts once.
      if (c == '\n')
      {
        line++;
        i++;
      }
      else if (Character.isWhitespace(c))
      {
        i++;
      }
      else if (inText.startsWith("--", i))
      {
        // A comment ends at the end of the line or at the next "--".
        i += 2;
        while (i < length && inText.charAt(i) != '\n' && !inText.startsWith("--", i))
        {
          i++;
        }
        // The comment stopped at "--", so that marker is skipped too. A newline is left in place
        // so the line count still sees it.
        if (i < length && inText.charAt(i) != '\n')
        {
          i += 2;
        }
      }
      else if (inText.startsWith("/*", i))
      {
        int end = inText.indexOf("*/", i + 2);
        end = end < 0 ? length : end + 2;
        for (; i < end; i++)
        {
          if (inText.charAt(i) == '\n')
          {
            line++;
          }
        }
      }
      else
      {
        if (Character.isLetter(c))
        {
          i++;
          // A hyphen stays in a word only when a letter or digit follows it, so "RELATIVE-OID" is
          // one token while "a--x" splits before the comment.
          while (i < length && (Character.isLetterOrDigit(inText.charAt(i))
                                || (inText.charAt(i) == '-' && i + 1 < length && Character.isLetterOrDigit(inText.charAt(i + 1)))))
          {
            i++;
          }
        }
        else if (Character.isDigit(c) || (c == '-' && i + 1 < length && Character.isDigit(inText.charAt(i + 1))))
        {
          i++;
          while (i < length && Character.isDigit(inText.charAt(i)))
          {
            i++;
          }
        }
        else if (c == '"' || c == '\'')
        {
          // A character string, or a 'bstring'B / 'hstring'H
          int end = inText.indexOf(c, i + 1);
          // A string with no closing quote runs to the end of the text.
          i = end < 0 ? length : end + 1;
          // The B or H after a quoted literal is kept with it, so 'FF'H is one token.
          if (c == '\'' && i < length && Character.isLetter(inText.charAt(i)))
          {
            i++;
          }
        }
        else if (inText.startsWith("::=", i) || inText.startsWith("...", i))
        {
          i += 3;
        }
        else if (inText.startsWith("..", i))
        {
          i += 2;
        }
        else
        {
          i++;
        }

        mTokens.add(inText.substring(start, i));
        mLines.add(line);
      }
    }
  }

  /* =========================================================================

    Parsing

   ========================================================================= */

  private void parseModule() throws IOException
  {
    // Read over the module header, up to BEGIN.
    if (mTokens.contains("BEGIN"))
    {
      // Tokens before the first BEGIN (the module header) are ignored.
      mPos = mTokens.indexOf("BEGIN") + 1;
    }

    while (mPos < mTokens.size())
    {
      String token = next();

      if (token.equals("END"))
      {
        // Another module may follow.
        while (mPos < mTokens.size() && !next().equals("BEGIN"))
        {
        }
      }
      else if (token.equals("IMPORTS") || token.equals("EXPORTS"))
      {
        // With no ";" this ends in the end-of-text error from next().
        while (!next().equals(";"))
        {
        }
      }
      else if (isIdentifier(token) && "::=".equals(peek()))
      {
        if (!Character.isUpperCase(token.charAt(0)))
        {
          throw error("A type name must start with an upper-case letter: " + token);
        }
        if (mDefinitions.containsKey(token))
        {
          throw error("The type " + token + " is defined twice");
        }

        // Consumes the "::=".
        next();
        ASN1Definition def = new ASN1Definition(token, null);
        parseType(def);
        // Stored only after the type has been read. The LinkedHashMap keeps the order of the
        // module.
        mDefinitions.put(token, def);
      }
      else if (isIdentifier(token) && Character.isLowerCase(token.charAt(0)))
      {
        // A value assignment: name Type ::= value
        while (!next().equals("::="))
        {
        }
        // Only the value is read over. The "::=" was consumed by the loop above.
        skipValue();
      }
      else
      {
        // Steps back so the error reports the line of the offending token.
        mPos--;
        throw error("Unexpected " + token);
      }
    }
  }

  /**
   <p>Reads a type into the definition.</p>
   @return  The number of a leading context tag [n], or -1 if there is none.
   */
  private int parseType(ASN1Definition inDef) throws IOException
  {
    int tagNumber = -1;

    if ("[".equals(peek()))
    {
      next();
      String token = next();
      // A class keyword comes before the tag number. Only a context tag [n] is returned;
      // [APPLICATION n] gives -1.
      boolean context = !(token.equals("UNIVERSAL") || token.equals("APPLICATION") || token.equals("PRIVATE"));
      int number = parseNumber(context ? token : next());
      expect("]");
      tagNumber = context ? number : -1;

      if ("IMPLICIT".equals(peek()) || "EXPLICIT".equals(peek()))
      {
        next();
      }
    }

    String type = next();

    if (type.equals("SEQUENCE") || type.equals("SET"))
    {
      inDef.setTypeName(type);
      skipConstraints();

      // Covers the form SEQUENCE SIZE (1..10) OF, where SIZE is written without brackets.
      if ("SIZE".equals(peek()))
      {
        next();
        skipConstraints();
      }

      if ("OF".equals(peek()))
      {
        next();
        if (isIdentifier(peek()) && Character.isLowerCase(peek().charAt(0)))
        {
          // SEQUENCE OF name Type
          next();
        }
        // The element gets the collection's label and parent. Only its type name is kept.
        ASN1Definition element = new ASN1Definition(inDef.getLabel(), inDef);
        parseType(element);
        inDef.setCollectionFieldTypeName(element.getTypeName());
      }
      else
      {
        parseComponents(inDef);
      }
    }
    else if (type.equals("CHOICE"))
    {
      inDef.setTypeName(type);
      // "CHOICE" in the collection field marks a CHOICE for getCollectionFieldTypeName.
      inDef.setCollectionFieldTypeName(type);
      parseComponents(inDef);
    }
    else if (type.equals("ENUMERATED"))
    {
      inDef.setTypeName(type);
      // true: numbers are optional for ENUMERATED. INTEGER and BIT STRING require "(n)" after
      // every name.
      parseNamedNumbers(inDef, true);
    }
    else if (type.equals("INTEGER") || (type.equals("BIT") && "STRING".equals(peek())))
    {
      if (type.equals("BIT"))
      {
        // Two-word names are stored with one space, matching the spelling in ASN1Type's universal
        // names.
        type += " " + next();
      }
      inDef.setTypeName(type);

      if ("{".equals(peek()))
      {
        parseNamedNumbers(inDef, false);
      }
    }
    else if ((type.equals("OCTET") && "STRING".equals(peek())) || (type.equals("CHARACTER") && "STRING".equals(peek()))
             || (type.equals("OBJECT") && "IDENTIFIER".equals(peek())) || (type.equals("EMBEDDED") && "PDV".equals(peek())))
    {
      inDef.setTypeName(type + " " + next());
    }
    else if (isIdentifier(type) && Character.isUpperCase(type.charAt(0)))
    {
      // A built-in type name, or a reference to another type.
      inDef.setTypeName(type);
    }
    else
    {
      mPos--;
      throw error("A type was expected for " + inDef.getLabel() + ", found " + type);
    }

    // Reads over trailing constraints, e.g. INTEGER (0..255).
    skipConstraints();
    return tagNumber;
  }

  private void parseComponents(ASN1Definition inDef) throws IOException
  {
    expect("{");
    // Counts only named components, not "..." or COMPONENTS OF. In "a [5] INTEGER, b BOOLEAN", a
    // gets index 5 and b gets index 1.
    int position = 0;

    while (!"}".equals(peek()))
    {
      String token = next();

      if (token.equals("..."))
      {
        if ("!".equals(peek()))
        {
          next();
          skipValue();
        }
      }
      else if (token.equals("COMPONENTS"))
      {
        expect("OF");
        // The type after COMPONENTS OF is read and dropped; its components are not added here.
        parseType(new ASN1Definition(inDef.getLabel(), inDef));
      }
      else if (isIdentifier(token) && Character.isLowerCase(token.charAt(0)))
      {
        ASN1Definition field = new ASN1Definition(token, inDef);
        int tagNumber = parseType(field);
        int index = tagNumber >= 0 ? tagNumber : position;

        // Tags and positions share one index space. In "a [1] X, b Y", b also gets index 1, so
        // this throws.
        if (inDef.hasField(index))
        {
          throw error("Two components of " + inDef.getLabel() + " have the index " + index);
        }
        inDef.addField(index, field);
        position++;

        if ("OPTIONAL".equals(peek()))
        {
          next();
        }
        else if ("DEFAULT".equals(peek()))
        {
          next();
          skipValue();
        }
      }
      else
      {
        mPos--;
        throw error("A component of " + inDef.getLabel() + " was expected, found " + token);
      }

      if (!"}".equals(peek()))
      {
        expect(",");
      }
    }

    // Consumes the "}".
    next();
  }

  private void parseNamedNumbers(ASN1Definition inDef, boolean inEnumerated) throws IOException
  {
    expect("{");
    // items keeps the order written, with null for a name that has no number. byNumber holds the
    // explicit numbers first, so the numbers filled in later avoid them.
    Map<String, Integer> items = new LinkedHashMap<String, Integer>();
    Map<Integer, String> byNumber = new HashMap<Integer, String>();

    while (!"}".equals(peek()))
    {
      String name = next();

      if (!name.equals("..."))
      {
        if (!isIdentifier(name) || !Character.isLowerCase(name.charAt(0)))
        {
          mPos--;
          throw error("A named number of " + inDef.getLabel() + " was expected, found " + name);
        }

        Integer number = null;
        if ("(".equals(peek()) || !inEnumerated)
        {
          // For INTEGER and BIT STRING a missing "(" throws here.
          expect("(");
          number = parseNumber(next());
          expect(")");

          if (byNumber.containsKey(number))
          {
            throw error("The number " + number + " of " + inDef.getLabel() + " is named twice");
          }
          byNumber.put(number, name);
        }
        items.put(name, number);
      }

      if (!"}".equals(peek()))
      {
        expect(",");
      }
    }
    next();

    // Enumerations without a number take the lowest numbers not used yet.
    int free = 0;
    for (Map.Entry<String, Integer> item : items.entrySet())
    {
      Integer number = item.getValue();
      if (null == number)
      {
        while (byNumber.containsKey(free))
        {
          free++;
        }
        number = free;
        byNumber.put(number, item.getKey());
      }
      inDef.addEnumeratedValue(number, item.getKey());
    }
  }

  /* =========================================================================

    Helpers

   ========================================================================= */

  private String peek()
  {
    // Returns null at the end of the text. Callers write "x".equals(peek()), so the end of the
    // text just fails the test.
    return mPos < mTokens.size() ? mTokens.get(mPos) : null;
  }

  private String next() throws IOException
  {
    // Throws instead of returning null, so loops that wait for a token end with an error at the
    // end of the text.
    if (mPos >= mTokens.size())
    {
      throw error("Unexpected end of the module text");
    }

    return mTokens.get(mPos++);
  }

  private void expect(String inToken) throws IOException
  {
    if (!inToken.equals(peek()))
    {
      throw error(inToken + " was expected, found " + (null == peek() ? "the end of the text" : peek()));
    }

    mPos++;
  }

  private int parseNumber(String inToken) throws IOException
  {
    try
    {
      // Accepts the leading '-' kept by the tokenizer. Values outside the int range fail like
      // non-numbers.
      return Integer.parseInt(inToken);
    }
    catch (NumberFormatException e)
    {
      // Steps back to the token that next() already consumed, so the error shows its line.
      mPos--;
      throw error("A number was expected, found " + inToken);
    }
  }

  /** Reads over parenthesized constraints. */
  private void skipConstraints() throws IOException
  {
    while ("(".equals(peek()))
    {
      skipBalanced("(", ")");
    }
  }

  /** Reads over a value: one token, or a braced value. */
  private void skipValue() throws IOException
  {
    if ("{".equals(peek()))
    {
      skipBalanced("{", "}");
    }
    else
    {
      next();
    }
  }

  private void skipBalanced(String inOpen, String inClose) throws IOException
  {
    int depth = 0;

    do
    {
      String token = next();
      // Counts only the given bracket pair; other brackets are plain tokens. The first token must
      // be inOpen, or the loop stops after that one token.
      depth += token.equals(inOpen) ? 1 : token.equals(inClose) ? -1 : 0;
    }
    while (depth > 0);
  }

  private static boolean isIdentifier(String inToken)
  {
    // Tokens are never empty, because the tokenizer always advances at least one character. Null
    // comes from peek() at the end of the text.
    return inToken != null && Character.isLetter(inToken.charAt(0));
  }

  private IOException error(String inMessage)
  {
    // At the end of the text mPos is past the last token, so the line of the last token is used.
    // With no tokens at all, the line is 1.
    int line = mLines.isEmpty() ? 1 : mLines.get(Math.min(mPos, mLines.size() - 1));
    return new IOException("ASN.1 module, line " + line + ": " + inMessage + "!");
  }
}
