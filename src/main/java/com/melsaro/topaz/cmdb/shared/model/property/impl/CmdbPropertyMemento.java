/*
 * Converts a property to and from XML by capturing its key, simple type and value in a
 * serializable snapshot, then rebuilding a property through CmdbPropertyFactory on the way back. A
 * snapshot built from a property holds one value form: an empty flag, a string value for scalar
 * and XML types, or a CmdbSimpleValuesList for string lists, integer lists and boolean
 * collections. Marshalling chooses elements with the isAtomic, isCdata and isList tests.
 * Unmarshalling reads them back in the same order, Key, Type, optional Value, EmptyValue and
 * ValueCData, then the value list, before getProperty maps the type to a factory call.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import java.io.IOException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;
import com.melsaro.topaz.cmdb.shared.common.impl.Base64Encoder;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.util.Date;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class CmdbPropertyMemento implements IUnmarshallable, IMarshallable
{
  /**
   * No-argument constructor reached through the JiBX newinstance method, which creates a blank
   * snapshot for unmarshalling to fill.
   */
  private CmdbPropertyMemento()
  {
    super();
  }

  public CmdbPropertyMemento( CmdbProperty property )
  {
    super();
    // Type is set before the value because setValueByType branches on getType().
    setType( property.getType() );
    setKey( property.getKey() );
    setValueByType( property );
  }

  /**
   * The empty test comes first, so no value or list is stored for empty properties. The boolean
   * branch also checks instanceof because a boolean property may hold either a single value or a
   * values collection.
   */
  private void setValueByType( CmdbProperty property )
  {
    if ( property.isValueEmpty() )
    {
      setEmpty( true );
    }
    else if ( CmdbSimpleTypes.CmdbStringList.equals( getType() ) )
    {
      CmdbPropertyValues valueList = ( CmdbPropertyValues )property.getValue();
      setValueList( new CmdbSimpleValuesList( valueList ) );
    }
    else if ( CmdbSimpleTypes.CmdbIntegerList.equals( getType() ) )
    {
      CmdbPropertyValues valueList = ( CmdbPropertyValues )property.getValue();
      setValueList( new CmdbSimpleValuesList( valueList ) );
    }
    else if ( CmdbSimpleTypes.CmdbBoolean.equals( getType() ) && property.getValue() instanceof CmdbPropertyValues )
    {
      CmdbPropertyValues valueList = ( CmdbPropertyValues )property.getValue();
      setValueList( new CmdbSimpleValuesList( valueList ) );
    }
    else
    {
      // Remaining types are stored as the string from the type's stringValue, which getProperty
      // later turns back into a typed value per type.
      setValue( getType().stringValue( property.getValue() ) );
    }
  }

  /**
   * Rebuilds the property by testing the type in turn: the empty flag wins over any stored value,
   * list types resolve their values list against the type, and scalar types parse the stored
   * string.
   */
  public CmdbProperty getProperty()
  {
    if ( isEmpty() )
    {
      return CmdbPropertyFactory.createEmptyProperty( getKey(), getType() );

    }
    if ( CmdbSimpleTypes.CmdbString.equals( getType() ) )
    {
      return CmdbPropertyFactory.createProperty( getKey(), ( String )getValue() );
    }
    if ( CmdbSimpleTypes.CmdbStringList.equals( getType() ) )
    {
      CmdbPropertyValues propertyValues = getValueList().getResolvedValues( getType() );
      return CmdbPropertyFactory.createProperty( getKey(), propertyValues );
    }
    if ( CmdbSimpleTypes.CmdbInteger.equals( getType() ) )
    {
      return CmdbPropertyFactory.createProperty( getKey(), ( Integer )getType().valueOf( ( String )getValue() ) );
    }
    if ( CmdbSimpleTypes.CmdbIntegerList.equals( getType() ) )
    {
      CmdbPropertyValues propertyValues = getValueList().getResolvedValues( getType() );
      return CmdbPropertyFactory.createProperty( getKey(), propertyValues );
    }
    if ( CmdbSimpleTypes.CmdbFloat.equals( getType() ) )
    {
      return CmdbPropertyFactory.createProperty( getKey(), ( Float )getType().valueOf( ( String )getValue() ) );
    }
    if ( CmdbSimpleTypes.CmdbDouble.equals( getType() ) )
    {
      return CmdbPropertyFactory.createProperty( getKey(), ( Double )getType().valueOf( ( String )getValue() ) );
    }
    if ( CmdbSimpleTypes.CmdbLong.equals( getType() ) )
    {
      return CmdbPropertyFactory.createProperty( getKey(), ( Long )getType().valueOf( ( String )getValue() ) );
    }
    if ( CmdbSimpleTypes.CmdbBoolean.equals( getType() ) )
    {
      // A boolean snapshot without a values list came from a single boolean, so it is parsed as a
      // scalar; otherwise the list is resolved into a boolean values collection.
      if ( getValueList() == null )
      {
        return CmdbPropertyFactory.createProperty( getKey(), ( Boolean )getType().valueOf( ( String )getValue() ) );
      }
      else
      {
        CmdbPropertyValues propertyValues = getValueList().getResolvedValues( getType() );
        return CmdbPropertyFactory.createProperty( getKey(), propertyValues );
      }
    }
    if ( CmdbSimpleTypes.CmdbDate.equals( getType() ) )
    {
      return CmdbPropertyFactory.createProperty( getKey(), ( Date )CmdbSimpleTypes.CmdbDate.valueOf( ( String )getValue() ) );
    }
    if ( CmdbSimpleTypes.CmdbXml.equals( getType() ) )
    {
      return CmdbPropertyFactory.createXmlProperty( getKey(), ( String )getType().valueOf( ( String )getValue() ) );
    }
    if ( CmdbSimpleTypes.CmdbBytes.equals( getType() ) )
    {
      // Bytes are decoded from Base64 text rather than through the type's valueOf.
      return CmdbPropertyFactory.createProperty( getKey(), Base64Encoder.toByteArray( ( String )getValue() ) );
    }
    // Reached for any type no branch above handles, such as one read from XML.
    throw new IllegalArgumentException( "JibX loaded an unsupported type = " + getType() + " Key=" + getKey() + " value=" + getValue() );
  }

  /**
   * isList, isAtomic and isCdata all return false for an empty snapshot. isAtomic is true only
   * when the other two are false, so a non-empty snapshot that is neither a list nor XML is
   * written as a plain Value element.
   */
  private boolean isList()
  {
    if ( isEmpty() )
    {
      return false;
    }
    // A values list with no entries does not count as a list.
    if ( getValueList() != null && getValueList().getValuesList().size() > 0 )
    {
      return true;
    }
    return false;
  }

  private boolean isAtomic()
  {
    if ( isEmpty())
    {
      return false;
    }
    return !isList() && !isCdata();
  }

  private boolean isCdata()
  {
    if ( isEmpty())
    {
      return false;
    }
    return CmdbSimpleTypes.CmdbXml.equals( getType() );
  }

  private CmdbSimpleType _type;
  private CmdbSimpleType getType()
  {
    return _type;
  }
  private void setType( Object type )
  {
    _type = ( CmdbSimpleType )type;
  }
  private String _key;
  private String getKey()
  {
    return _key;
  }
  private void setKey( Object key )
  {
    _key = ( String )key;
  }
  private Object _value;
  private Object getValue()
  {
    return _value;
  }
  private void setValue( Object value )
  {
    _value = value;
  }
  private CmdbSimpleValuesList _valueList;
  private CmdbSimpleValuesList getValueList()
  {
    return _valueList;
  }
  private void setValueList( CmdbSimpleValuesList valueList )
  {
    _valueList = valueList;
  }

  private void setValueListJibX( Object valueList )
  {
    setValueList((CmdbSimpleValuesList)valueList);
  }

  private boolean _isEmpty = false;
  private boolean isEmpty()
  {
    return _isEmpty;
  }

  /**
   * Returns the constant text for EmptyValue, which marshalling writes only when the snapshot is
   * empty.
   */
  private String jibXGetIsEmptyValue()
  {
    return "true";
  }
  private void setEmpty( boolean empty )
  {
    _isEmpty = empty;
  }
  private void setJibXEmpty( Object empty )
  {
    // Boolean.valueOf yields false for null or for any text other than true, ignoring case, so a
    // missing EmptyValue element leaves the snapshot non-empty.
    boolean isEmpty = Boolean.valueOf((String)empty).booleanValue();
    _isEmpty = isEmpty;
  }

  public static CmdbPropertyMemento JiBX_static_content_packages_binding_newinstance_1_0( UnmarshallingContext unmarshallingContext )
    throws JiBXException
  {
    return new CmdbPropertyMemento();
  }

  /**
   * Elements are read in the same order marshalling writes them, between a push and a pop of this
   * snapshot on the context.
   */
  public final void JiBX_static_content_packages_binding_unmarshal_1_0( UnmarshallingContext unmarshallingContext )
    throws JiBXException
  {
    unmarshallingContext.pushObject(this);
    setKey(unmarshallingContext.parseElementText(null,"Key"));
    setType(CmdbSimpleTypeSerializer.deserialize(unmarshallingContext.parseElementText(null,"Type")));
    setValue(unmarshallingContext.parseElementText(null,"Value",null));
    setJibXEmpty(unmarshallingContext.parseElementText(null,"EmptyValue",null));
    // A ValueCData element, written for XML types, replaces whatever Value text was read above.
    if(((IUnmarshallingContext)unmarshallingContext).isAt(null,"ValueCData"))
    {
      unmarshallingContext.parsePastStartTag(null,"ValueCData");
      setValue(unmarshallingContext.parseContentText());
      unmarshallingContext.parsePastEndTag(null,"ValueCData");
    }
    // The values list is set only when its unmarshaller reports the element present; otherwise it
    // is null, which getProperty uses to tell a single boolean from a boolean list.
    _valueList = (!((IUnmarshallingContext)unmarshallingContext).getUnmarshaller(25).isPresent(unmarshallingContext))? null : (CmdbSimpleValuesList)((IUnmarshallingContext)unmarshallingContext).getUnmarshaller(25).unmarshal(null,unmarshallingContext);
    unmarshallingContext.popObject();
  }

  public void unmarshal( IUnmarshallingContext unmarshallingContext )
    throws JiBXException
  {
    unmarshallingContext.getUnmarshaller(23).unmarshal(this,unmarshallingContext);
  }

  public final void JiBX_static_content_packages_binding_marshal_1_0( MarshallingContext marshallingContext )
    throws JiBXException
  {
    marshallingContext.pushObject(this);
    {
      final MarshallingContext mCtx0 = marshallingContext.element(0,"Key",getKey());
      final MarshallingContext mCtx1 = mCtx0.element(0,"Type",CmdbSimpleTypeSerializer.serialize(getType()));
      MarshallingContext mCtx2;
      // Value is written only for atomic snapshots, from the toString of the stored value.
      if ( isAtomic() )
      {
        mCtx2 = mCtx1.element(0,"Value", getValue().toString() );
      }
      else
      {
        mCtx2 = mCtx1;
      }
      MarshallingContext mCtx3;
      if ( isEmpty() )
      {
        mCtx3 = mCtx2.element(0,"EmptyValue", jibXGetIsEmptyValue() );
      }
      else
      {
        mCtx3 = mCtx2;
      }
      // XML values are written as CDATA inside ValueCData instead of as Value text; an IOException
      // while writing is rethrown as JiBXException.
      if (isCdata())
      {
        marshallingContext.startTag(0,"ValueCData");
        MarshallingContext mCtx6;
        try {
            mCtx6 = mCtx3.writeCData(getValue().toString());
        } catch (IOException e) {
            throw new JiBXException("Error writing CDATA content", e);
        }
        mCtx6.endTag(0,"ValueCData");
      }
      // The values list is marshalled last, after the scalar elements, matching the order
      // unmarshalling reads them.
      if(_valueList != null)
      {
        final CmdbSimpleValuesList _tmpform = _valueList;
        ((IMarshallingContext)marshallingContext).getMarshaller(25,"com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList").marshal(_tmpform,marshallingContext);
      }
    }
    marshallingContext.popObject();
  }

  public void marshal( IMarshallingContext marshallingContext )
    throws JiBXException
  {
    marshallingContext.getMarshaller(23,"com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento").marshal(this,marshallingContext);
  }

  /**
   * Returns the same binding index that marshal and unmarshal use to look up this class's
   * marshaller and unmarshaller.
   */
  public int JiBX_getIndex()
  {
    return 23;
  }

  // the JiBX binding factories this class belongs to
  public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

}
