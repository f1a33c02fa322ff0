/*
 * Simple type "bytes" for byte[] values, carried as Base64 text via Base64Encoder in both
 * directions.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.common.impl.Base64Encoder;

import java.util.Map;

public class CmdbBytesType extends AbstractSimpleType{

    static Class byteArrayClass;

    /**
     * Registers the instance both by name and by its Java class, byte[], so lookups by either find
     * this type.
     */
    CmdbBytesType(Map cmdbSimpleTypesMap, Map cmdbSimpleTypesClassTypesMap) {
       this();
       cmdbSimpleTypesMap.put(getName(), this);
       cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }
    
    CmdbBytesType() {
       super("bytes", "bytes",
             "simple type",
             ((byteArrayClass == null)?(byteArrayClass = classForName("[B")):
                                           byteArrayClass));
    }
    
    protected void concreteAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
    
    public Object valueOf(String valueString) {    
        return Base64Encoder.toByteArray(valueString);
    }
    
    public String stringValue(Object obj) {    
    	// The empty default value renders as an empty string; any other value must be a byte[] or
    	// the cast throws.
    	if (CmdbConstants.ClassModel.Attribute.EmptyDefaultValue.equals(obj)) {
    		return ""; 
    	}        
        return Base64Encoder.toString((byte[]) obj);        
    } 
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // A failed class lookup becomes an Error rather than a checked exception, so
            // construction needs no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
