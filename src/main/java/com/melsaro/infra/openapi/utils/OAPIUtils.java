/*
 * Turns Variant cells into plain Java values. getAsDouble and variantToString both go through
 * variantToObject, so an empty cell is null there, an error for getAsDouble and "" as text.
 */
package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.xdr_utils.Variant;

/**
 * Conversions of the Variant cells of query data.
 */
public class OAPIUtils {

    /** The Java value of a cell (Integer, Long, Double, String, Boolean ...), null for an empty one. */
    public static Object variantToObject(Variant variant) {
        // A null reference and an empty variant are treated alike, so callers never see a selector
        // lookup on a missing cell.
        if (variant == null || variant.isEmpty()) {
            return null;
        }
        // The selector picks the Java wrapper: the long and u_long cases give Integer, the hyper
        // cases Long, both char cases Byte, and the short cases Short.
        switch (variant.get_selector()) {
        case Variant.as_bool_selected: return Boolean.valueOf(variant.get_as_bool());
        case Variant.as_char_selected: return new Byte(variant.get_as_char());
        case Variant.as_u_char_selected: return new Byte(variant.get_as_u_char());
        case Variant.as_int_selected: return new Integer(variant.get_as_int());
        case Variant.as_u_int_selected: return new Integer(variant.get_as_u_int());
        case Variant.as_short_selected: return new Short(variant.get_as_short());
        case Variant.as_u_short_selected: return new Short(variant.get_as_u_short());
        case Variant.as_long_selected: return new Integer(variant.get_as_long());
        case Variant.as_u_long_selected: return new Integer(variant.get_as_u_long());
        case Variant.as_hyper_selected: return new Long(variant.get_as_hyper());
        case Variant.as_u_hyper_selected: return new Long(variant.get_as_u_hyper());
        case Variant.as_float_selected: return new Float(variant.get_as_float());
        case Variant.as_double_selected: return new Double(variant.get_as_double());
        case Variant.as_string_selected: return variant.get_as_string();
        case Variant.as_mblob_selected: return variant.get_as_mblob();
        case Variant.as_variant_array_selected: return variant.get_as_variant_array();
        case Variant.as_prop_bag_selected: return variant.get_as_prop_bag();
        // Any selector not listed above is read as a property-bag array.
        default: return variant.get_as_prop_bag_array();
        }
    }

    /** The numeric value of a cell as double. */
    public static double getAsDouble(Variant variant) {
        // A Boolean or String cell is not a Number, so it ends in the exception, as does an empty
        // cell ("Not a numeric value: null").
        Object value = variantToObject(variant);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        throw new IllegalArgumentException("Not a numeric value: " + value);
    }

    /** The cell as text; an empty cell gives "". */
    public static String variantToString(Variant variant) {
        Object value = variantToObject(variant);
        return value == null ? "" : value.toString();
    }
}
