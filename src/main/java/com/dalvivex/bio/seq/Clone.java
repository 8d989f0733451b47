package com.dalvivex.bio.seq;

/**
 * Equality, hashing and ordering all derive from toString, so they stay consistent. Changing
 * toString changes all three.
 */
public class Clone implements Comparable<Clone>
{
  private String mName;
  private String mSubcloneName;

  public Clone(String inName)
  {
    mName = inName;
  }

  public String toString()
  {
    return name() + (getSubcloneName() != null ? (" (" + getSubcloneName() + ")") : "");
  }

  /** Returns the name of the clone */
  public String name()
  {
    return mName;
  }

  /** Sets the subclone name  */
  public Clone setSubcloneName(String inValue)
  {
    mSubcloneName = inValue;
    return this;
  }

  /** Returns the subclone name  */
  public String getSubcloneName()
  {
    return mSubcloneName;
  }

  /** Returns a hash code based on the string representation of this object */
  public int hashCode()
  {
    // E.g. name "A" with subclone "B" and a Clone named "A (B)" without a subclone print alike, so
    // they are equal and share a hash.
    return toString().hashCode();
  }

  /** Compares this object with the given object */
  public boolean equals(Object inObj2)
  {
    boolean result = false;
    if(inObj2 != null && inObj2 instanceof Clone)
    {
      result = 0 == compareTo((Clone)inObj2);
    }
    return result;
  }

  /** Compares this object with the given <code>Clone</code> by their string representations; returns a negative value if this one sorts before it, a positive value if after it, or 0 if they are equal */
  public int compareTo(Clone inObj2)
  {
    return this.toString().compareTo(inObj2.toString());
  }
}
