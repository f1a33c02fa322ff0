package com.melsaro.sitescope.ems.core.probe.config;

import com.melsaro.sitescope.ems.core.probe.eventop.fields.MapDoubleFieldOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.fields.MapFieldOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.fields.MapIntFieldOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.fields.MapLongFieldOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.fields.MapStringFieldOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.fields.MapUintFieldOperation;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;

import java.util.HashMap;

/**
 * This class is used for holding all kinds of types that we support. 
 * Class is singleton that helps to create a proper field operation by field's type.
 * 
 *
 */
public class EmsFieldTypes {
    
    /**
     * Factory for one field type; each registered type maps to one creator instance.
     */
    private interface AbstractFieldMapCreator {
        MapFieldOperation create(String outName, AbstractCompiledExpression expr);
    }
    
    private static class StringFieldMapCreator implements AbstractFieldMapCreator {
        public MapFieldOperation create(String outName, AbstractCompiledExpression expr) {
            return new MapStringFieldOperation(outName, expr);
        }
    }
    private static class UintFieldMapCreator implements AbstractFieldMapCreator {
        public MapFieldOperation create(String outName, AbstractCompiledExpression expr) {
            return new MapUintFieldOperation(outName, expr);
        }
    }
    
    private static class IntFieldMapCreator implements AbstractFieldMapCreator {
        public MapFieldOperation create(String outName, AbstractCompiledExpression expr) {
            return new MapIntFieldOperation(outName, expr);
        }
    }
    
    private static class DoubleFieldMapCreator implements AbstractFieldMapCreator {
        public MapFieldOperation create(String outName, AbstractCompiledExpression expr) {
            return new MapDoubleFieldOperation(outName, expr);
        }
    }
    
    private static class LONGFieldMapCreator implements AbstractFieldMapCreator {
        public MapFieldOperation create(String outName, AbstractCompiledExpression expr) {
            return new MapLongFieldOperation(outName, expr);
        }
    }
    
    
    /**
     * Keys are upper-case type names, so lookups must upper-case the type first.
     */
    private final HashMap typeMappers_ = new HashMap();
    private static Object lock_s_ = new Object();
    private static EmsFieldTypes instance_s_ = null;
    /**
     * Severity ids step by 10 from 0 to 50; any other id is reported as "Unknown".
     */
    private static final HashMap severitNames_s_ = new HashMap();
    
    static {
        severitNames_s_.put(new Integer(0), "Unknown");
        severitNames_s_.put(new Integer(10), "Informational");
        severitNames_s_.put(new Integer(20), "Warning");
        severitNames_s_.put(new Integer(30), "Minor");
        severitNames_s_.put(new Integer(40), "Major");
        severitNames_s_.put(new Integer(50), "Critical");
    }
    
    public static final String STRING_TYPE = "STRING";
    public static final String UINT_TYPE = "UINT";
    public static final String INT_TYPE = "INT";
    public static final String DOUBLE_TYPE = "DOUBLE";
    public static final String LONG_TYPE = "LONG";
    
    /**
     * Return {@link EmsFieldTypes} singleton instance
     * 
     * @return - instance of this class
     */
    public static EmsFieldTypes getInstance() {
        // Double-checked lazy creation: the outer test skips locking once the instance exists, and
        // the inner test stops two threads that both passed the first test from creating two
        // instances.
        if(null == instance_s_) {
            synchronized (lock_s_) {
                if(null == instance_s_) {
                    instance_s_ = new EmsFieldTypes();
                }
            }
        }
        return instance_s_;
    }
    
    /**
     * Ctor
     */
    protected EmsFieldTypes() {
        initTypeMappers();
    }
    
    /**
     * Create and return {@link MapFieldOperation} for required typeName.
     * 
     * @param fieldName - output field name
     * @param fieldType - type as it is defined in the ini file
     * @param expr - compiled expression for this field value.
     * 
     * @return - {@link MapFieldOperation} for required field type and compiled expression.
     * 
     * @throws CompilationError
     */
    public MapFieldOperation crateFieldMapper(String fieldName, String fieldType, AbstractCompiledExpression expr) throws CompilationError {
        MapFieldOperation op = null;
        // Null name, type or expression is reported as a compilation error rather than a
        // NullPointerException.
        if(null == fieldName || null == fieldType || null == expr) {
            throw new CompilationError(-1, "null are not allowed");
        }
        // Type names are matched case-insensitively, so "double" and "DOUBLE" select the same
        // creator.
        AbstractFieldMapCreator c = (AbstractFieldMapCreator)typeMappers_.get(fieldType.toUpperCase());
        if(null != c) {
            op = c.create(fieldName, expr);
        }
        else {
            // Only STRING, UINT, INT, DOUBLE and LONG are accepted; anything else fails
            // compilation.
            throw new CompilationError(-1, "Unsupported field type " + fieldType);
        }
        return op;
    }
    
    /**
     * Return severity name for specified severity id. Unknown id is returned for unknown severity.
     * 
     * @param severityId - severity id
     * 
     * @return - severity name for specified severity id. Unknown id is returned for unknown 
     * severity.
     */
    public String getTopazSeverityName(Integer severityId) {
        // A null id and an id that is not in the table both fall through to "Unknown".
        String rc = (null != severityId) ? (String)severitNames_s_.get(severityId) : null;
        rc = (null == rc) ? "Unknown" : rc;
        return rc;
    }
    
    private void initTypeMappers() {
        typeMappers_.put(STRING_TYPE, new StringFieldMapCreator());
        typeMappers_.put(UINT_TYPE, new UintFieldMapCreator());
        typeMappers_.put(INT_TYPE, new IntFieldMapCreator());
        typeMappers_.put(DOUBLE_TYPE, new DoubleFieldMapCreator());
        typeMappers_.put(LONG_TYPE, new LONGFieldMapCreator());
    }
}
