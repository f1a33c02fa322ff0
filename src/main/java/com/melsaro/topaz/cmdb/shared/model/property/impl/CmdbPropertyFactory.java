/*
 * Builds property instances for each supported value kind and passes each new object to
 * obtainObject of a factory instance, which returns the object callers receive. Scalar overloads
 * pick the implementation class by the Java type of the value. The values overload picks it by the
 * values interface and turns empty collections into empty properties of a matching type.
 * Default-value decorators go through a separate factory instance from ordinary properties, and
 * property lists are created directly without obtainObject.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbBooleanPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import java.util.Date;

/**
 * This class lets you create instances of CmdbProperty
 * Follow these links to learn more
 * @link CmdbProperty
 * @link CmdbImmutableBeanFactory
 */
public class CmdbPropertyFactory extends CmdbImmutableBeanFactory
{

  /**
   * Factory instance used for every property here except default-value decorators, including empty
   * properties and those passed to obtainProperty.
   */
  private final static CmdbPropertyFactory _propertiesInstance = new CmdbPropertyFactory();
  /**
   * Separate instance used only by createPropertyWithDefaultValue, so decorators pass through
   * their own obtainObject calls.
   */
  private final static CmdbPropertyFactory _defaultPropertyInstance = new CmdbPropertyFactory();

 /**
   * Creates an instance of CmdbProperty with default value.
   * @param prop initializes the default value by referencing this property
   * @return the created default property value 
   */
  public static CmdbProperty createPropertyWithDefaultValue(CmdbProperty prop)
 {
    // The given property is first wrapped in a default-value decorator, and it is the decorator
    // that is handed to obtainObject.
    return (CmdbProperty) _defaultPropertyInstance.obtainObject( new PropertyWithDefaultValueDecoratorImpl(prop) );
 }

  /**
   * Creates an instance of CmdbProperty of a certain type
   * @param key - identifies property within its scope.
   * @param value - defines a value the property is holding.
   * @see CmdbProperty
   * @return instance of CmdbProperty
   */
  public static CmdbProperty createProperty( String key, String value )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbStringPropertyImpl( key, value ) );
  }

  public static CmdbProperty createProperty( String key, Integer value )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbIntegerPropertyImpl( key, value ) );
  }

  public static CmdbProperty createProperty( String key, Float value )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbFloatPropertyImpl( key, value ) );
  }

  public static CmdbProperty createProperty( String key, Boolean value )
  {
    // Unboxes the Boolean first, so a null value throws NullPointerException here rather than
    // producing a property.
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbBooleanPropertyImpl( key, value.booleanValue() ) );
  }

  public static CmdbProperty createProperty( String key, Date value )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbDatePropertyImpl( key, value ) );
  }

  public static CmdbProperty createProperty( String key, Long value )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbLongPropertyImpl( key, value ) );
  }

  public static CmdbProperty createProperty( String key, Double value )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbDoublePropertyImpl( key, value ) );
  }

  public static CmdbProperty createXmlProperty( String key, String value )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbXmlPropertyImpl( key, value ) );
  }

  public static CmdbProperty createProperty( String key, byte value[] )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbBytesPropertyImpl( key, value ) );
  }

  public static CmdbProperty createEmptyProperty( String key, CmdbType type )
  {
    return ( CmdbProperty )_propertiesInstance.obtainObject( new EmptyCmdbPropertyImpl( key, type ) );
  }

  public static CmdbProperty createProperty( String key, CmdbPropertyValues values )
  {
    // Null is refused with a pointer to createEmptyProperty, since an empty property needs an
    // explicit type that a null collection cannot supply.
    if ( values == null )
    {
      throw new IllegalArgumentException( "Attempt to create property [key=" + key + "] with null values" +
                                          ", In order to create empty property use: " +
                                          "public static CmdbProperty createEmptyProperty(String key, CmdbType type) method." );
    }
    // The instanceof checks run string, then boolean, then integer, so a values object
    // implementing several of these interfaces is handled by the first match.
    if ( values instanceof CmdbStringPropertyValues )
    {
      if ( values.isEmpty() )
      {
        return createEmptyProperty( key, CmdbSimpleTypes.CmdbStringList );
      }
      else
      {
        return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbStringsPropertyImpl( key, ( CmdbStringPropertyValues ) values ) );
      }
    }
    else if ( values instanceof CmdbBooleanPropertyValues )
    {
      // An empty boolean collection becomes an empty property of the scalar boolean type, not a
      // list type, unlike the string and integer branches.
      if ( values.isEmpty() )
      {
        return createEmptyProperty( key, CmdbSimpleTypes.CmdbBoolean );
      }
      else
      {
        return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbBooleansPropertyImpl( key, ( CmdbBooleanPropertyValues ) values ) );
      }
    }
    else if ( values instanceof CmdbIntegerPropertyValues )
    {
      if ( values.isEmpty() )
      {
        return createEmptyProperty( key, CmdbSimpleTypes.CmdbIntegerList );
      }
      else
      {
        return ( CmdbProperty )_propertiesInstance.obtainObject( new CmdbIntegersPropertyImpl( key, ( CmdbIntegerPropertyValues ) values ) );
      }
    }
    else
    {
      // Any other CmdbPropertyValues implementation is rejected, so a new values kind needs its
      // own branch above.
      throw new IllegalArgumentException( "Attempt to set properties' value [class=" + values.getClass() + ", " + values.toString() + "] " +
                                          "which isn't instance of class CmdbPropertyValues" );
    }
  }

  public static CmdbProperties createProperties()
  {
    // Returns a fresh mutable list on each call; it is not passed through obtainObject.
    return new CmdbPropertiesImpl();
  }

  public static final CmdbProperty obtainProperty( CmdbProperty property )
  {
    // The cast throws ClassCastException for a property that does not extend
    // AbstractCmdbImmutableBean.
    return ( CmdbProperty )_propertiesInstance.obtainObject( ( AbstractCmdbImmutableBean ) property );

  }
}
