package com.melsaro.optane.core.frec;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that embodies a single FrecRecord. <br>
 */
public class CFrecRecord implements Serializable {
    /**
     * Two views of the same attributes: this map is keyed by upper-cased name, and the list below
     * keeps them in order for index access. Both must hold the same CFRecAttribute objects and the
     * same count, and the mutators compare the sizes afterwards.
     */
    private Map m_Name2ValueRecord = null;

    /**
     * Order is first-insertion order; overwriting an existing name keeps its slot.
     */
    private List m_Index2ValueRecord = null;

    public CFrecRecord() {
        m_Name2ValueRecord = new HashMap();
        m_Index2ValueRecord = new ArrayList();
    }

    /*
     * Sets the value of an exising item or will add a new
     */
    public void setValue(String attributeName, Object value) throws CTdFrecException {
        String attrName = attributeName.toUpperCase(); // convert to uppercase
        CFRecAttribute attr = new CFRecAttribute(attrName, value);

        // put returns the previous attribute for the name. That is how a new name (appended to the
        // list) is told apart from an existing one (replaced in place, so its index and printed
        // position stay the same).
        Object oldObj = m_Name2ValueRecord.put(attrName, attr);

        if (oldObj == null) //new obj
        {
            m_Index2ValueRecord.add(attr);
        }
        else //overwrite
        {
            // By the invariant the name is present in the list, so this scan finds it.
            int attrIndex = getAttributeIndex(attrName);

            m_Index2ValueRecord.set(attrIndex, attr);
        }

        // When this throws, the change has already been applied to both views.
        if (m_Name2ValueRecord.size() != m_Index2ValueRecord.size()) {
            throw new CTdFrecException("Inconsistency in frec size");
        }
    }

    void assertValidity() throws CTdFrecException {
        if (m_Name2ValueRecord.size() != m_Index2ValueRecord.size()) {
            throw new CTdFrecException("Inconsistency in frec size");
        }
    }

    /*
     * Sets the value of an exising item by index
     */
    public void setItem(int index, String attributeName, Object value) throws CTdFrecException {
        String attrName = attributeName.toUpperCase(); // convert to uppercase
        // Unlike setValue, the value is stored as its string, and a null value throws
        // NullPointerException.
        CFRecAttribute attr = new CFRecAttribute(attrName, value.toString());

        // attributeName should be the name already at index. A different, new name leaves the old
        // map entry in place, so the map grows while the list does not, and the check below
        // throws. index must be 0..size()-1, as List.set requires.
        m_Name2ValueRecord.put(attrName, attr);
        m_Index2ValueRecord.set(index, attr);

        if (m_Name2ValueRecord.size() != m_Index2ValueRecord.size()) {
            throw new CTdFrecException("Inconsistency in frec size");
        }
    }

    /*
     * clear current record
     */
    public void clear() {
        m_Name2ValueRecord.clear();
        m_Index2ValueRecord.clear();
    }

    /*
     *  get attribute object
     */
    public Object getAttribute(String attributeName) {
        // The name is looked up exactly as given, not upper-cased, so callers pass it in upper
        // case. A stored null value also returns null.
        CFRecAttribute attr = (CFRecAttribute) (m_Name2ValueRecord.get(attributeName));

        if (attr == null) {
            return null;
        }

        return attr.m_AttributeValue;
    }

    public Object getMustAttribute(String attributeName) throws CTdFrecException {
        Object attrValue = getAttribute(attributeName);

        // A present attribute with a null value counts as missing here.
        if (attrValue == null) {
            throw new CTdFrecException("Missing frec attribute '" + attributeName + "'");
        }

        return attrValue;
    }

    public IFileRec getNestedFRec(String attributeName) {
        // Throws ClassCastException when the stored value is not an IFileRec.
        return (IFileRec) getAttribute(attributeName);
    }

    public IFileRec getMustNestedFRec(String attributeName) throws CTdFrecException {
        return (IFileRec) getMustAttribute(attributeName);
    }

    /*
     *  getValue
     */
    public String getValue(String attributeName) {
        String attrName = attributeName.toUpperCase(); // convert to uppercase
        CFRecAttribute attr = (CFRecAttribute) (m_Name2ValueRecord.get(attrName));

        if (attr == null || attr.m_AttributeValue == null) {
            // A missing attribute and an empty value both give ""; attributeExists tells them
            // apart.
            return "";
        }
        return attr.m_AttributeValue.toString();
    }

    /*
     * Get value of the given attribute<br><br>
     *
     * @param attributeName attribute name
     * @return attribute value as string
     * @throws CTdFrecException if the attributeName does not exists in the frec
     */
    public String getMustValue(String attributeName) throws CTdFrecException {
        String attrName = attributeName.toUpperCase();

        // The existence check comes first so that an existing empty value returns "" while a
        // missing one throws.
        if (!attributeExists(attrName)) {
            throw new CTdFrecException("Missing frec attribute '" + attrName + "'");
        }

        return getValue(attrName);
    }

    /**
     * getValue
     */
    public String getValue(int index) {
        // index must be 0..size()-1, because ArrayList.get throws IndexOutOfBoundsException
        // otherwise.
        CFRecAttribute attr = (CFRecAttribute) (m_Index2ValueRecord.get(index));

        if (attr == null || attr.m_AttributeValue == null) {
            return "";
        }
        return attr.m_AttributeValue.toString();
    }

    /**
     * returns an object of the given class
     * i.e. returns an object of type valueClass that was
     * constructed with a String.
     */
    public Object getObject(String attributeName, Class valueClass) throws CTdFrecException {
        String attrName = attributeName.toUpperCase(); // convert to uppercase
        CFRecAttribute attr = (CFRecAttribute) (m_Name2ValueRecord.get(attrName));

        if (attr == null) {
            return null;
        }

        return castValueToClass(attr.m_AttributeValue, valueClass);
    }

    /*
     * Get value of the given attribute as an object of the given class<br><br>
     *
     * @param attributeName attribute name
     * @param valueClass expected class of the value
     * @return attribute value as an object of valueClass
     * @throws CTdFrecException if the attributeName does not exists in the frec
     */
    public Object getMustObject(String attributeName, Class valueClass) throws CTdFrecException {
        String attrName = attributeName.toUpperCase();

        if (!attributeExists(attrName)) {
            throw new CTdFrecException("Missing frec attribute '" + attrName + "'");
        }

        return getObject(attrName, valueClass);
    }

    /**
     * returns an object of the given class
     * i.e. returns an object of type valueClass that was
     * constructed with a String.
     */
    public Object getObject(int index, Class valueClass) throws CTdFrecException {
        CFRecAttribute attr = (CFRecAttribute) (m_Index2ValueRecord.get(index));

        if (attr == null) {
            return null;
        }

        return castValueToClass(attr.m_AttributeValue, valueClass);
    }

    /**
     * Class objects are cached on first use by the lookups below. Access is unsynchronized, but a
     * race only repeats the lookup.
     */
    static Class integerClass;
    static Class stringClass;

    /**
     * getNumber
     */
    public int getNumber(String attributeName) throws CTdFrecException {
        String attrName = attributeName.toUpperCase(); // convert to uppercase

        // A missing or blank value gives 0, and text Integer cannot parse throws CTdFrecException.
        // Example: " 42 " is trimmed and yields 42.
        Integer intValue = (Integer) getObject(attrName, (integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass);

        if (intValue == null) {
            return 0;
        }

        return intValue.intValue();
    }

    /*
     * Get numeric value of the given attribute<br><br>
     *
     * @param attributeName attribute name
     * @return attribute value as int
     * @throws CTdFrecException if the attributeName does not exists in the frec
     */
    public int getMustNumber(String attributeName) throws CTdFrecException {
        String attrName = attributeName.toUpperCase();

        if (!attributeExists(attrName)) {
            throw new CTdFrecException("Missing frec attribute '" + attrName + "'");
        }

        return getNumber(attrName);
    }

    /**
     * getNumber
     */
    public int getNumber(int index) throws CTdFrecException {
        // Unlike the name form, a blank value makes getObject return null, and unboxing it throws
        // NullPointerException.
        int objValue = ((Integer) getObject(index, (integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass)).intValue();
        return objValue;
    }

    /**
     * Validate and cast a given inpObject to the expectedClass
     */
    private Object castValueToClass(Object rawObjValue, Class expectedClass) throws CTdFrecException {
        // A value already of the target type is returned as stored, with no string round trip.
        if (rawObjValue == null || expectedClass.isInstance(rawObjValue)) {
            return rawObjValue;
        }

        String stringRawValue = null;

        if (rawObjValue instanceof String) {
            stringRawValue = (String) rawObjValue;
        } else {
            stringRawValue = rawObjValue.toString();
        }

        // A target that String is assignable to (String or a supertype) gets the text untrimmed;
        // only other types see it trimmed.
        if (expectedClass.isAssignableFrom((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass)) {
            // object is a string class - just return the raw string
            return stringRawValue;
        }

        stringRawValue = stringRawValue.trim();

        // Blank text means no value rather than a failed conversion.
        if (stringRawValue.length() == 0) {
            return null;
        }

        Constructor stringConstr = null;

        try {
            Class[] arInpClass = { ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass) };
            // The target is built through its public one-String constructor, e.g. Integer("42") or
            // Long("7").
            stringConstr = expectedClass.getConstructor(arInpClass);
        } catch (NoSuchMethodException nsme) {
            throw new CTdFrecException("Cannot cast value '" + stringRawValue + "' to type '" + expectedClass.getName() + "' : class does not have public constructor accepting a String", nsme);
        }

        try {
            Object[] arConstrArgs = { stringRawValue };
            // Any failure inside the constructor, such as NumberFormatException for "4x", comes
            // out as CTdFrecException.
            Object realObjValue = stringConstr.newInstance(arConstrArgs);
            return realObjValue;
        } catch (Exception e) {
            throw new CTdFrecException("Failed to cast value '" + stringRawValue + "' to type '" + expectedClass.getName() + "'");
        }
    }

    public long getMustLong(String attributeName) throws CTdFrecException {
        String attrName = attributeName.toUpperCase(); // convert to uppercase
        String tmp = getMustValue(attrName);

        // The text is not trimmed here. So " 5" or "5x" throws NumberFormatException rather than
        // CTdFrecException; only an empty value gives 0.
        if (tmp.length() > 0) {
            return Long.parseLong(tmp);
        } else {
            return 0;
        }
    }

    /**
     * Parses the same way as getMustLong: empty gives 0, and other non-numeric text throws
     * NumberFormatException.
     */
    public long getLong(int index) {
        String tmp = getValue(index);

        if (tmp.length() > 0) {
            return Long.parseLong(tmp);
        } else {
            return 0;
        }
    }

    /**
     * getLong
     */
    public long getLong(String attributeName) {
        String attrName = attributeName.toUpperCase(); // convert to uppercase
        String tmp = getValue(attrName);

        if (tmp.length() > 0) {
            return Long.parseLong(tmp);
        } else {
            return 0;
        }
    }

    /*
     * Get a value of Boolean type by attribute offset<br><br>
     *
     * @param index offset to the attribute
     * @return true if value is "Y" or "TRUE" else false
     */
    public boolean getBoolean(int index) {
        String tmp = getValue(index).trim();
        if (tmp.length() > 0) {
            // True for "true" in any case or for "Y"/"y"; "yes" and "1" give false.
            return (Boolean.valueOf(tmp).booleanValue() || tmp.equalsIgnoreCase("Y"));
        } else {
            return false;
        }
    }

    /*
     * Get a value of Boolean type by attribute name<br><br>
     *
     * @param attributeName attribute name
     * @return true if value is "Y" or "TRUE" else false
     */
    public boolean getBoolean(String attributeName) {
        String attrName = attributeName.toUpperCase(); // convert to uppercase
        String tmp = getValue(attrName).trim();

        if (tmp.length() > 0) {
            return (Boolean.valueOf(tmp).booleanValue() || tmp.equalsIgnoreCase("Y"));
        } else {
            return false;
        }
    }

    /*
     * Get name of an atrribute by a given index<br><br>
     *
     * @param index attribute offset
     * @return attribute name
     */
    public String getAttrName(int index) {
        CFRecAttribute attr = (CFRecAttribute) (m_Index2ValueRecord.get(index));

        if (attr == null) {
            return "";
        }
        return attr.m_AttributeName;
    }

    /*
     * Check whether an attribute with the specified name exist in the frec
     *
     * @param attributeName attribute name
     * @return true/false
     */
    public boolean attributeExists(String attributeName) {
        String attrName = attributeName.toUpperCase(); // convert to uppercase

        return m_Name2ValueRecord.containsKey(attrName);
    }

    /*
     * Get attribute offset by its name
     *
     * @param attributeName attribute name
     * @return index value, -1 if cant find the attribute
     */

    public int getAttributeIndex(String attributeName) {
        String attrName = attributeName.toUpperCase(); // convert to uppercase

        // Linear scan in list order, so the cost grows with the attribute count. Returns -1 when
        // the name is absent.
        for (int i = 0; i < m_Index2ValueRecord.size(); i++) {
            CFRecAttribute attr = (CFRecAttribute) (m_Index2ValueRecord.get(i));

            if (attr != null) {
                if (attr.m_AttributeName.equalsIgnoreCase(attrName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the unchecked IllegalStateException because this method declares no checked exception.
     */
    public int size() {
        if (m_Name2ValueRecord.size() != m_Index2ValueRecord.size()) {
            throw new IllegalStateException("Inconsistency in frec size");
        }

        return m_Name2ValueRecord.size();
    }

    public void removeItem(String attrName) throws CTdFrecException {
        int index = getAttributeIndex(attrName);

        // An absent name leaves the record unchanged.
        if (index >= 0) {
            Object removed1 = m_Index2ValueRecord.remove(index);
            Object removed2 = m_Name2ValueRecord.remove(attrName.toUpperCase());

            // The same CFRecAttribute object must come out of both views, and the identity
            // comparison checks that.
            if (removed1 != removed2) {
                throw new CTdFrecException("Inconsistency in frec");
            }
        }

        if (m_Name2ValueRecord.size() != m_Index2ValueRecord.size()) {
            throw new CTdFrecException("Inconsistency in frec size");
        }
    }

    public void removeItem(int index) throws CTdFrecException {
        if (index >= 0) {
            // Negative indexes are ignored. An index at or past size() makes getAttrName throw
            // IndexOutOfBoundsException.
            String attrName = getAttrName(index);

            if (attrName != null) {
                Object removed1 = m_Index2ValueRecord.remove(index);
                Object removed2 = m_Name2ValueRecord.remove(attrName.toUpperCase());

                if (removed1 != removed2) {
                    throw new CTdFrecException("Inconsistency in frec");
                }
            }
        }

        if (m_Name2ValueRecord.size() != m_Index2ValueRecord.size()) {
            throw new CTdFrecException("Inconsistency in frec size");
        }
    }

    public String toString() {
        StringBuffer tmpBuffer = new StringBuffer(512);

        appendCFrecRecordToStringBuffer(tmpBuffer);

        return tmpBuffer.toString();
    }

    void appendCFrecRecordToStringBuffer(StringBuffer appendedSB) {
        // An empty record prints as nothing, not as "{}".
        if (size() == 0) {
            return;
        }

        StringBuffer tmpBuffer = appendedSB;

        // Output is {, then NAME:value pairs separated by comma plus CRLF, then }. Example: A=1
        // and B="x y" give {CRLF A:1,CRLF B:"x y" CRLF} with no spaces.
        tmpBuffer.append("{\r\n");

        for (int i = 0; i < m_Index2ValueRecord.size(); i++) {
            CFRecAttribute attr = (CFRecAttribute) (m_Index2ValueRecord.get(i));
            String attrName = attr.m_AttributeName;
            Object objValue = attr.m_AttributeValue;
            String value = null;

            if (objValue != null) {
                value = objValue.toString();
            } else {
                // A null value prints as an empty value.
                value = "";
            }

            if (i != 0) {
                tmpBuffer.append(",\r\n");
            }
            tmpBuffer.append(attrName);
            tmpBuffer.append(":");
            tmpBuffer.append(treatValue(value));
        }
        tmpBuffer.append("\r\n}");
    }

    /**
     * Any of these, or a control or non-ASCII character, makes the value quoted.
     */
    private static final String SPECIAL_CHARS = " \t\n\r,:{}\\\"";

    /* this method will create a meaningful value .for example: <br>
     * 1. if the value is of length 0 then it returns "".<br>
     * 2. if the value has a quote or backslash then it adds backslash
     *    before to be able to distinguish. <br>
     * 3. if any of the following chars is found: {' ', '\t', '\n', '\r', ',', ':', '{', '}','\\','"'},
     *     or a control or non-ASCII char, then the caller gets the value wrapped in double quotes.
     */

    private String treatValue(String value) {
        // An empty value never enters the loop and comes back as an empty string, unquoted.
        StringCharacterIterator charIter = new StringCharacterIterator(value);
        StringBuffer tmpBuffer = new StringBuffer();
        char currentChar = charIter.current();
        boolean bHasSpecialChars = false;
        int base = 0;
        int charIndx = 0;
        boolean found = false;

        while (currentChar != CharacterIterator.DONE) {
            // A backslash or quote gets a backslash put before it, matching the escapes
            // CFrecStringIterator undoes inside quotes. The text so far is flushed and base moves
            // to the escaped character, which is copied with the next flush.
            if (currentChar == '\\' || currentChar == '"') {
                found = true;
            }

            if ((currentChar > '\u007F') || (currentChar < ' ') || (SPECIAL_CHARS.indexOf(currentChar) != -1)) {
                bHasSpecialChars = true;
            }

            if (found) {
                tmpBuffer.append(value.substring(base, charIndx));
                tmpBuffer.append("\\");

                base = charIndx;

                found = false;
            }

            currentChar = charIter.next();
            charIndx++;
        }

        // base stays 0 when the first character was escaped. Backslash and quote are both special,
        // though, so that case never takes this shortcut.
        if ((base == 0) && !bHasSpecialChars) {
            return value;
        }

        tmpBuffer.append(value.substring(base));

        // Example: a"b becomes a\"b, and since the quote is special the result is "a\"b".
        if (bHasSpecialChars) {
            tmpBuffer.insert(0, '"').append('"');
        }

        return tmpBuffer
            .toString();
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing core class means a broken runtime, so it is raised as an Error, not a
            // checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
