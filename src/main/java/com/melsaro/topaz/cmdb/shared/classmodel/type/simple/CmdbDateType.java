/*
 * Simple type "date" for java.util.Date values, parsed and formatted through the one shared
 * SIMPLE_DATE_FORMAT. Each use of that formatter locks on it, so concurrent valueOf and
 * stringValue calls across threads run one at a time.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class CmdbDateType extends AbstractSimpleType{
    
    /**
     * One shared SimpleDateFormat, which is not thread-safe, so every use locks on it. Its
     * pattern has two-digit milliseconds after a colon, for example "2020.01.31 13:45:07:123".
     * Changing the pattern changes both parsing and formatting.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT =
        new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SS");
    
    static Class dateClass;
    
    /**
     * Registers by name and by java.util.Date, so a Date value can be mapped back to this type.
     */
    CmdbDateType(Map cmdbSimpleTypesMap, Map cmdbSimpleTypesClassTypesMap) {
       this();
       cmdbSimpleTypesMap.put(getName(), this);
       cmdbSimpleTypesClassTypesMap.put(getJavaClass(), this);
    }
    
    CmdbDateType() {
       super("date", "date number", "simple type",
                ((dateClass == null) ? (dateClass = classForName("java.util.Date")) :
                                        dateClass));
    }
    
    public Object valueOf(String valueString) {
        
        try {
            synchronized (SIMPLE_DATE_FORMAT) {
                // SimpleDateFormat.parse reads from the start of the string and can ignore
                // trailing text, so input need not match the pattern to its end.
                return SIMPLE_DATE_FORMAT.parse(valueString);
            }
        }
        catch (ParseException e) {            
            // The checked ParseException is rethrown unchecked, keeping the input text and the
            // cause.
            throw new IllegalArgumentException("Unable to create instance of class java.util.Date from " +
                         "the given '" + valueString + "' string due to an exception: " +
                          e.getMessage(), e);
        }
    }

    protected void concreteAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }
    
    public String stringValue(Object obj) {          
        synchronized (SIMPLE_DATE_FORMAT) {
            // A non-Date argument throws ClassCastException.
            return SIMPLE_DATE_FORMAT.format((Date) obj);
        }
    } 
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
