/*
 * Holds a pattern's label and description as two settable strings; equals, hashCode and toString
 * read them through the getters.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDescription;

import java.io.Serializable;

/**
 * The label and description of a pattern.
 */
class PatternDescriptionImpl implements PatternDescription, Serializable
{
  private String _label;
  private String _description;

  PatternDescriptionImpl(String label, String description)
  {
    setLabel(label);
    setDescription(description);
  }

  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    _label = label;
  }

  public String getDescription()
  {
    return _description;
  }

  public void setDescription(String description)
  {
    _description = description;
  }

  /**
   * Equal to any PatternDescription, of this class or another, whose label and description match;
   * either value may be null on both sides.
   */
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof PatternDescription)) {
      return false;
    }
    PatternDescription other = (PatternDescription) obj;
    return equal(getLabel(), other.getLabel()) && equal(getDescription(), other.getDescription());
  }

  private static boolean equal(Object first, Object second)
  {
    return (first == null) ? second == null : first.equals(second);
  }

  /**
   * Computes 29 * label hash + description hash, with a null counting as 0, so both null gives 0;
   * the setters change it, so editing a description changes its hash.
   */
  public int hashCode()
  {
    return 29 * ((getLabel() == null) ? 0 : getLabel().hashCode()) + ((getDescription() == null) ? 0 : getDescription().hashCode());
  }

  public String toString()
  {
    return "[label=" + getLabel() + ", description=" + getDescription() + "]";
  }
}
