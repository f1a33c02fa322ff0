/*
 * Builds array types from a non-array base type and a nesting depth. It caches one instance per
 * base and depth, so equal array types are the same object and can be compared with ==. Each cache
 * maps depth to type and is seeded with depth 0 as the base type itself. That seed lets
 * getElementType step down from depth 1 to the plain base type.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.types;

import java.util.HashMap;
import java.util.Map;

public class ArrayType extends Type {

    /**
     * Per-base caches keyed by Integer depth; any base other than INTEGER, DOUBLE or BOOLEAN
     * shares the string table.
     */
    private static final Map intArrays = new HashMap();
    private static final Map boolArrays = new HashMap();
    private static final Map stringArrays = new HashMap();
    private static final Map doubleArrays = new HashMap();
    
    static {
        intArrays.put(new Integer(0), INTEGER);
        boolArrays.put(new Integer(0), BOOLEAN);
        doubleArrays.put(new Integer(0), DOUBLE);        
        stringArrays.put(new Integer(0), STRING);        
    }

    /**
     * The inherited name becomes the base name followed by one "[]" per level, so depth 2 appends
     * "[][]".
     */
    private ArrayType(Type baseType, int depth) {
        super(baseType.toString());
        this.baseType = baseType;
        for (int i = 0; i < depth; i++) {
            name = name + "[]";
        }
        this.depth = depth;
    }

    public static Type getType(Type baseType, int depth) {
        if (baseType.isArrayType()) {
            throw new IllegalArgumentException(
                "Cannot define and array of arrays. use depth instead");
        }
        if (depth < 1) {
            throw new IllegalArgumentException(
                "The depth value must be positive");
        }
        return uncheckedGetType(baseType, depth);
    }

    private static Type uncheckedGetType(Type baseType, int depth) {
        if (baseType == INTEGER) {
            return getType(baseType, intArrays, depth);
        }
        if (baseType == DOUBLE) {
            return getType(baseType, doubleArrays, depth);
        }
        if (baseType == BOOLEAN) {
            return getType(baseType, boolArrays, depth);
        }
        return getType(baseType, stringArrays, depth);
    }

    private static Type getType(Type baseType, Map arrays, int depth) {
        Type t = (Type) arrays.get(new Integer(depth));
        if (t == null) {
            t = new ArrayType(baseType, depth);
            arrays.put(new Integer(depth), t);
        }
        return t;
    }

    /**
     * Steps one level down through the same cache: a depth-2 type gives the depth-1 instance, and
     * depth 1 gives the base type stored at entry 0.
     */
    public Type getElementType() {
        return uncheckedGetType(baseType, depth - 1);
    }

    public boolean isArrayType() {
        return true;
    }
    
    private Type baseType;
    private int depth;

}
