package com.melsaro.optane.core.frec;

import java.io.Serializable;

/**
 * This class represents a single FREC attribute.
 *
 * As the structure of a FREC structure is an open-ended (similar to XML), the FREC tokens are not predefined
 * and the only way to compare pieces of data inside this structure is by their name (or index in order of appearance).
 * A single FREC attribute is a pair consisting:
 * name and associated value. The name of the attribute is a non-zero length string, the values can be of two
 * kinds: scalar and nested FRec structures.
 *
 * For example, here is the hierarchical representation of the FREC structure:
 * 1
 * - name1 = value1
 * - nest = {
 * -- anyName1 = anyValue1
 * -- anyName2 = {...)
 * }.
 * The {nest ...} attribute holds the nested FREC structure while all the rest hold the scalar values. The scalar values
 * are always string representations of some data types, primary among them and the most commonly used are: numbers,
 * strings and dates (with the corresponding formatting).
 */
class CFRecAttribute implements Serializable {

    public String m_AttributeName = null;

    public Object m_AttributeValue = null;

    /**
     * The constructor of the pair
     * @param attributeName The attribute name. Cannot be null or zero length string
     * @param objValue The attribute value
     */
    CFRecAttribute(String attributeName, Object objValue) {
        // Names are the only key for finding and comparing attributes, so null and empty names are
        // rejected here. This is the one check the class makes.
        if (attributeName == null || attributeName.length() == 0) {
            throw new IllegalArgumentException("Invalid empty attribute name");
        }
        
        m_AttributeName = attributeName;
        // The value is stored as given with no check, so it may be null or any object.
        m_AttributeValue = objValue;
    }
}
