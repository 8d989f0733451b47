package com.dalvivex.bio.seq.format.feature;

/**
 * A named qualifier of a feature with an optional value.
 */
public class FeatureQualifierImpl
{
  private String mName;
  private String mValue;

  /**
   * The value starts null, meaning the qualifier has no value.
   */
  public FeatureQualifierImpl(String inName)
  {
    mName = inName;
  }

  public String name()
  {
    return mName;
  }

  /**
   * Returns this so calls can be chained.
   */
  public FeatureQualifierImpl setValue(String inValue)
  {
    mValue = inValue;
    return this;
  }

  public String getValue()
  {
    return mValue;
  }
}
