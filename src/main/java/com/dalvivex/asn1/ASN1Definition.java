package com.dalvivex.asn1;

import java.util.HashMap;
import java.util.Map;

/**
 <p>One node of a parsed ASN.1 module: a type assignment, or a component
 (alternative) inside one. Built by the ASN1ModuleParser.</p>
 */
public class ASN1Definition
{
  /* =========================================================================

    Member Variables

   ========================================================================= */

  private String         mLabel;
  /**
   * Null for a type assignment; toString joins the labels of the parent chain.
   */
  private ASN1Definition mParent;
  private String         mTypeName;
  private String         mCollectionFieldTypeName;
  /**
   * Keyed by the context tag number of a component, or by its position when it is untagged.
   */
  private Map<Integer, ASN1Definition> mFields = new HashMap<Integer, ASN1Definition>();
  /**
   * Maps each number of an ENUMERATED or named INTEGER to its name.
   */
  private Map<Integer, String> mEnumeratedValues = new HashMap<Integer, String>();

  /* =========================================================================

    Construction

   ========================================================================= */

  ASN1Definition(String inLabel, ASN1Definition inParent)
  {
    mLabel  = inLabel;
    mParent = inParent;
  }

  /* =========================================================================

    Public Methods

   ========================================================================= */

  /**
   @return  The type name of a type assignment, or the identifier of a component.
   */
  public String getLabel()
  {
    return mLabel;
  }

  /**
   @return  The type as written: a built-in type name, CHOICE or a defined type name.
   */
  public String getTypeName()
  {
    return mTypeName;
  }

  /**
   @return  "CHOICE" for a CHOICE, the element type of a SEQUENCE OF or SET OF, else null.
   */
  public String getCollectionFieldTypeName()
  {
    return mCollectionFieldTypeName;
  }

  /**
   @return  The enclosing definition, or null for a type assignment.
   */
  public ASN1Definition getParentDefinition()
  {
    return mParent;
  }

  /**
   @param inIndex  The context tag number [n] of a component or alternative.
   @return  The component or alternative with that tag, or null if there is none.
   */
  public ASN1Definition getField(int inIndex)
  {
    return mFields.get(inIndex);
  }

  /**
   @param inValue  A number of an ENUMERATED or named INTEGER.
   @return  The name given to the number, or null if it has none.
   */
  public String getEnumeratedValue(int inValue)
  {
    return mEnumeratedValues.get(inValue);
  }

  @Override
  public String toString()
  {
    // Labels from the type assignment down, joined by dots. For example, component "id" of type
    // "Msg" gives "Msg.id".
    return (mParent != null ? mParent + "." : "") + mLabel;
  }

  /* =========================================================================

    Building (ASN1ModuleParser)

   ========================================================================= */

  void setTypeName(String inValue)
  {
    mTypeName = inValue;
  }

  void setCollectionFieldTypeName(String inValue)
  {
    mCollectionFieldTypeName = inValue;
  }

  boolean hasField(int inIndex)
  {
    return mFields.containsKey(inIndex);
  }

  void addField(int inIndex, ASN1Definition inField)
  {
    // An existing index is replaced without warning, so the parser checks hasField first to keep
    // indexes unique.
    mFields.put(inIndex, inField);
  }

  void addEnumeratedValue(int inValue, String inName)
  {
    mEnumeratedValues.put(inValue, inName);
  }
}
