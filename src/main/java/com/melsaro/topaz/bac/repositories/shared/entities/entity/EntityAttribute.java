/*
 * Holds one attribute definition of an entity: a key, a default value, a type name, a required
 * flag and a correlator, set through its setters. clone builds a new instance field by field, and
 * toString writes the five values as one self-closing XML element whose names come from the
 * EntityClass constants.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.entity;

import com.melsaro.topaz.bac.repositories.shared.utils.XMLUtils;

import java.io.Serializable;

public class EntityAttribute implements Serializable
{
 
  public EntityAttribute()
  {
  }

  public String getKey()
  {
    return _key;
  }

  public void setKey(String key)
  {
    _key = key;
  }

  public String getDefVal()
  {
    return _defVal;
  }

  public void setDefVal(String defVal)
  {
    _defVal = defVal;
  }

  public String getType()
  {
    return _type;
  }

  public void setType(String type)
  {
    _type = type;
  }

  public boolean isMust()
  {
    return _must;
  }

  public void setMust(boolean must)
  {
    _must = must;
  }

  public String getCorrelator()
  {
    return _correlator;
  }

  public void setCorrelator(String correlator)
  {
    _correlator = correlator;
  }

  public Object clone()
  {
    // Every field is a String or a boolean, so copying the references gives the copy its own
    // values.
    EntityAttribute attr = new EntityAttribute();
    attr.setCorrelator(_correlator);
    attr.setDefVal(_defVal);
    attr.setKey(_key);
    attr.setMust(_must);
    attr.setType(_type);
    return attr;
  }
    
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<").append(EntityClass.ATTRIBUTE_ATTR).append(" ");
    sb.append(EntityClass.ATTRIBUTE_CORRELATOR_ATTR).append("=\"").append(_correlator).append("\" ");
    // Only the default value goes through XMLUtils.escapeForXML. The other values are appended as
    // they are, and a null one prints as "null".
    sb.append(EntityClass.ATTRIBUTE_DEFVAL_ATTR).append("=\"").append(XMLUtils.escapeForXML(_defVal)).append("\" ");
    sb.append(EntityClass.ATTRIBUTE_KEY_ATTR).append("=\"").append(_key).append("\" ");
    sb.append(EntityClass.ATTRIBUTE_MUST_ATTR).append("=\"").append(_must).append("\" ");
    // The element is closed here with "/>", so it has no body. The order of its XML attributes is
    // fixed: correlator, defaultValue, key, must, type.
    sb.append(EntityClass.ATTRIBUTE_TYPE_ATTR).append("=\"").append(_type).append("\"/>");
    
    return sb.toString();
  }

  private boolean _must;
  private String _correlator;
  private String _key;
  private String _defVal;
  private String _type;

}
