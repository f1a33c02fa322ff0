/*
 * Converts between CMDB properties and plain Java values in both directions. Getters pass each
 * property through isPropertyValid and return null whenever it is null, holds no value, or has a
 * simple type other than the one asked for; list getters copy values into a fresh array.
 * createProperty overloads build a typed property from a value and fall back to an empty property
 * of the matching type when the value is null, or for arrays also empty. So a value written as an
 * empty array reads back as null.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbIntegerPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class PropertyAnalyzer {

    


    //Get
    public static Integer getPropertyIntegerValue(CmdbProperty property)
    {
        Integer value=null;
        
        // No conversion happens between numeric types: a property of type CmdbLong has a different
        // type name, so this returns null for it rather than an Integer.
        if( isPropertyValid(property, CmdbSimpleTypes.CmdbInteger) )
        {
            value=(Integer)property.getValue();
            
        }
        
        return value;
    }
    
    public static Long getPropertyLongValue(CmdbProperty property)
    {
        Long value=null;
        
        if( isPropertyValid(property, CmdbSimpleTypes.CmdbLong) )
        {
            value=(Long)property.getValue();
            
        }
        
        return value;
    }
    
    public static String getPropertyStringValue(CmdbProperty property)
    {
        String value=null;
        
        if( isPropertyValid(property, CmdbSimpleTypes.CmdbString) )
        {
            value=(String)property.getValue();
            
        }
        
        return value;
    }
    
    public static Boolean getPropertyBooleanValue(CmdbProperty property)
    {
        Boolean value=null;
        
        if( isPropertyValid(property, CmdbSimpleTypes.CmdbBoolean) )
        {
            value=(Boolean)property.getValue();
            
        }
        
        
        return value;
    }
    
    public static Integer[] getPropertyIntegerListValue(CmdbProperty property)
    {
        Integer[] integerArray=null;
        
        // The array length comes from size(), and the iterator fills it in order, with i advanced
        // by the for update.
        if( isPropertyValid(property, CmdbSimpleTypes.CmdbIntegerList) )
        {
            CmdbPropertyValues integerValues=(CmdbPropertyValues)property.getValue();
            
                // A null values object leaves the result null, the same as an invalid property.
                if( integerValues!=null )
                {
                    int size=integerValues.size();
                    integerArray=new Integer[size];
                    int i=0;
                    
                    for( ReadOnlyIterator roi=integerValues.valuesIterator(); roi.hasNext(); i++ )
                    {
                        integerArray[i]=(Integer)roi.next();
                    }
                    
                }
        }
        
        
        return integerArray;
    }
    
    /**
     * Mirrors getPropertyIntegerListValue for CmdbStringList properties, casting each element to
     * String.
     */
    public static String[] getPropertyStringListValue(CmdbProperty property)
    {
        String[] stringArray=null;
        if( isPropertyValid(property, CmdbSimpleTypes.CmdbStringList) )
        {
            CmdbPropertyValues stringValues=(CmdbPropertyValues)property.getValue();
            
                if( stringValues!=null )
                {
                    int size=stringValues.size();
                    stringArray=new String[size];
                    int i=0;
                    
                    for( ReadOnlyIterator roi=stringValues.valuesIterator(); roi.hasNext(); i++ )
                    {
                        stringArray[i]=(String)roi.next();
                    }
                    
                }
        }
        
        return stringArray;
    }
    
    private static boolean isPropertyValid(CmdbProperty property, CmdbSimpleType type)
    {
        boolean valid=true;
        
        // Checks in order: missing property, empty value, then a type mismatch found by comparing
        // the names of the expected simple type and the property's type. The null and emptiness
        // guards repeated inside the later clauses change nothing, since || stops at the first
        // true clause.
        if( property==null ||
            (property!=null && property.isValueEmpty()) ||
            (property!=null && !property.isValueEmpty() && !type.getName().equals((property.getType()).getName())) )
        {
            valid=false;
        }
        
        return valid;
    }
    
    
    
    
    
    
    //Create
    
    public static CmdbProperty createProperty(String propertyName, String propertyValue)
    {
        // A bare null second argument does not compile against these overloads, since String,
        // Integer, Boolean, Long and both array types all accept it. Callers pass a typed null,
        // such as (String) null, to get an empty CmdbString property.
        CmdbProperty property=null;
        
        if( propertyValue!=null )
        {
            property=CmdbPropertyFactory.createProperty( propertyName, propertyValue ) ;
        }
        else
        {
            property=CmdbPropertyFactory.createEmptyProperty(propertyName, CmdbSimpleTypes.CmdbString);
        }
        
        return property;
    }
    
    public static CmdbProperty createProperty(String propertyName, Integer propertyValue)
    {
        CmdbProperty property=null;
        
        if( propertyValue!=null )
        {
            // Each non-null scalar goes to the CmdbPropertyFactory.createProperty overload for its
            // own wrapper type.
            property=CmdbPropertyFactory.createProperty( propertyName, propertyValue ) ;
        }
        else
        {
            property=CmdbPropertyFactory.createEmptyProperty(propertyName, CmdbSimpleTypes.CmdbInteger);
        }
        
        return property;
    }
    
    public static CmdbProperty createProperty(String propertyName, Boolean propertyValue)
    {
        CmdbProperty property=null;
        
        if( propertyValue!=null )
        {
            property=CmdbPropertyFactory.createProperty( propertyName, propertyValue ) ;
        }
        else
        {
            property=CmdbPropertyFactory.createEmptyProperty(propertyName, CmdbSimpleTypes.CmdbBoolean);
        }
        
        return property;
    }
    
    public static CmdbProperty createProperty(String propertyName, Long propertyValue)
    {
        CmdbProperty property=null;
        
        if( propertyValue!=null )
        {
            property=CmdbPropertyFactory.createProperty( propertyName, propertyValue ) ;
        }
        else
        {
            property=CmdbPropertyFactory.createEmptyProperty(propertyName, CmdbSimpleTypes.CmdbLong);
        }
        
        return property;
    }
    
    public static CmdbProperty createProperty(String propertyName, Integer[] propertyValue)
    {
        CmdbProperty property=null;
        
        // Both null and a zero-length array give an empty CmdbIntegerList property. For example,
        // new Integer[]{3, 7} adds 3 then 7 to a CmdbIntegerPropertyValues before wrapping it.
        if( propertyValue!=null && propertyValue.length>0 )
        {
            CmdbIntegerPropertyValues values=CmdbPropertyValuesFactory.createCmdbIntegerPropertyValues();
            for( int i=0; i<propertyValue.length;i++ )
            {
                values.add(propertyValue[i]);
            }
            property=CmdbPropertyFactory.createProperty( propertyName, values ) ;
        }
        else
        {
            property=CmdbPropertyFactory.createEmptyProperty(propertyName, CmdbSimpleTypes.CmdbIntegerList);
        }
        
        return property;
    }
    
    public static CmdbProperty createProperty(String propertyName, String[] propertyValue)
    {
        CmdbProperty property=null;
        
        // Same rule for strings: an empty array is stored as an empty CmdbStringList, which
        // getPropertyStringListValue then returns as null.
        if( propertyValue!=null && propertyValue.length>0 )
        {
            CmdbStringPropertyValues values=CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
            for( int i=0; i<propertyValue.length;i++ )
            {
                values.add(propertyValue[i]);
            }
            property=CmdbPropertyFactory.createProperty( propertyName, values ) ;
        }
        else
        {
            property=CmdbPropertyFactory.createEmptyProperty(propertyName, CmdbSimpleTypes.CmdbStringList);
        }
        
        return property;
    }
}
