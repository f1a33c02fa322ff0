/*
 * Converts between XDR Variant values and plain Java objects. variantToJava widens every integer
 * kind to Long and both floating kinds to Double, wraps blobs in Binary, and passes arrays and
 * property bags through unchanged. The two createVariant methods go the other way: one picks the
 * variant kind from the Java class of the value, the other from an explicit selector number that
 * uses the same numbering as variantToJava. A value read with variantToJava and written back with
 * its original selector keeps its variant kind, while the single-argument form may choose a
 * different kind.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import com.melsaro.am.platform.processing.ble.Binary;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.infra.xdr_utils.prop_bag_array;
import com.melsaro.infra.xdr_utils.variant_array;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VariantUtil {
    /**
     * Dispatches on the selector numbers 0 to 17. Any other selector returns null instead of
     * throwing, so callers must handle null.
     */
    public static final Object variantToJava(Variant variant) {
        switch (variant.get_selector()) {
            case 0:
                return variant.get_as_bool() ? Boolean.TRUE : Boolean.FALSE;
            case 1:
                return new Long(variant.get_as_char());
            case 2:
                return new Long(variant.get_as_u_char());
            case 3:
                return new Long(variant.get_as_int());
            case 4:
                return new Long(variant.get_as_u_int());
            case 5:
                return new Long(variant.get_as_short());
            case 6:
                return new Long(variant.get_as_u_short());
            case 7:
                return new Long(variant.get_as_long());
            case 8:
                return new Long(variant.get_as_u_long());
            case 9:
                return new Long(variant.get_as_hyper());
            case 10:
                return new Long(variant.get_as_u_hyper());
            case 11:
                // Float is widened to Double, so callers only ever see one floating-point type.
                return new Double(variant.get_as_float());
            case 12:
                return new Double(variant.get_as_double());
            case 13:
                return variant.get_as_string();
            case 14:
                return new Binary(variant.get_as_mblob());
            case 15:
                return variant.get_as_variant_array();
            case 16:
                return variant.get_as_prop_bag();
            case 17:
                return variant.get_as_prop_bag_array();

            default:
                return null;
        }
    }

    /**
     * Checks the value's class in a fixed order, and the first match wins. A class not listed
     * falls to the final branch and is stored as its toString text, so a Character 'x' becomes the
     * string "x". A null argument also reaches that branch, and its toString call throws
     * NullPointerException.
     */
    public static Variant createVariant(Object val) {
        Variant variant;
        variant = new Variant();
        if (val instanceof String) {
            variant.set_as_string((String)val);
            
        } else if (val instanceof Long) {
            // The Java classes map to different-named variant kinds: Long goes to hyper, Integer
            // to long, Short to int and Byte to char.
            variant.set_as_hyper((Long)val);
            
        } else if (val instanceof Integer) {
            variant.set_as_long((Integer)val);
            
        } else if (val instanceof Short) {
            variant.set_as_int((Short)val);
            
        } else if (val instanceof Byte) {
            variant.set_as_char((Byte)val);
            
        } else if (val instanceof Double) {
            variant.set_as_double((Double)val);
            
        } else if (val instanceof Float) {
            variant.set_as_float((Float)val);
            
        } else if (val instanceof Boolean) {
            variant.set_as_bool((Boolean)val);
            
        } else if (val instanceof Binary) {
            variant.set_as_mblob(((Binary)val).getBytes());
            
        } else if (val instanceof List) {
            List list;
            variant_array array;
            int i;

            list = (List)val;
            array = new variant_array();
            for (i = 0; i < list.size(); i++) {
                array.add(createVariant(list.get(i)));
            }
            variant.set_as_variant_array(array);
            
        } else if (val instanceof Map) {
            Map map;
            PropertyBag bag;
            Iterator keys;

            map = (Map)val;
            bag = new PropertyBag();
            keys = map.keySet().iterator();
            while (keys.hasNext()) {
                String key;
                Object value;
    
                key = (String)keys.next();
                value = map.get(key);
                if (value instanceof Variant) {
                    bag.set(key, (Variant)value);
                } else {
                    bag.set(key, createVariant(value));
                }
            }
            variant.set_as_prop_bag(bag);
            
        } else {
            variant.set_as_string(val.toString());
        }

        return variant;
    }

    /**
     * xdrType uses the numbering of variantToJava, and val must have the Java type that
     * variantToJava returns for that number. That means Long for 1 to 10, Double for 11 and 12,
     * and the matching class for the rest; any other type throws ClassCastException.
     */
    public static Variant createVariant(Object val, int xdrType) {
        Variant variant;

        variant = new Variant();
        switch (xdrType) {
            case 0:
                variant.set_as_bool((Boolean)val);
                break;
                
            case 1:
                // byteValue keeps only the low eight bits. For example, a Long of 300 is stored as
                // 44.
                variant.set_as_char(((Long)val).byteValue());
                break;
                
            case 2:
                variant.set_as_u_char(((Long)val).byteValue());
                break;
                
            case 3:
                variant.set_as_int(((Long)val).intValue());
                break;
                
            case 4:
                variant.set_as_u_int(((Long)val).intValue());
                break;
                
            case 5:
                variant.set_as_short(((Long)val).shortValue());
                break;
                
            case 6:
                variant.set_as_u_short(((Long)val).shortValue());
                break;
                
            case 7:
                // intValue keeps only the low 32 bits, so 4294967297L is stored as 1.
                variant.set_as_long(((Long)val).intValue());
                break;
                
            case 8:
                variant.set_as_u_long(((Long)val).intValue());
                break;
                
            case 9:
                variant.set_as_hyper((Long)val);
                break;
                
            case 10:
                variant.set_as_u_hyper((Long)val);
                break;
                
            case 11:
                // The Double is narrowed to float, so precision beyond float range or digits is
                // lost.
                variant.set_as_float(((Double)val).floatValue());
                break;
                
            case 12:
                variant.set_as_double((Double)val);
                break;
                
            case 13:
                variant.set_as_string((String)val);
                break;
                
            case 14:
                variant.set_as_mblob(((Binary)val).getBytes());
                break;
                
            case 15:
                variant.set_as_variant_array((variant_array)val);
                break;
                
            case 16:
                variant.set_as_prop_bag((PropertyBag)val);
                break;
                
            case 17: 
                variant.set_as_prop_bag_array((prop_bag_array)val);
                break;
                
            default:
                throw new IllegalArgumentException("unknown xdr type: " + xdrType);
        }

        return variant;
    }
}
