package com.melsaro.optane.core.frec;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

/**
 * Frec interface.<br>
 */
public interface IFileRec extends Serializable {
    Iterator records();

    void openForRead(String fileName) throws CTdFrecException;

    boolean compareFrec(String fileName) throws CTdFrecException;

    boolean compareFrec(IFileRec frec) throws CTdFrecException;

    boolean compareFrec(IFileRec frec, String fileName) throws CTdFrecException;

    boolean compareFrec(String fileName, Set excludedAttributes) throws CTdFrecException;

    boolean compareFrec(IFileRec frec, Set excludedAttributes) throws CTdFrecException;

    boolean compareFrec(IFileRec frec, Set excludedAttributes, String fileName) throws CTdFrecException;

    boolean hasNext();

    boolean hasPrevious();

    void moveToNextRecord() throws CTdFrecException;

    void moveToPreviousRecord() throws CTdFrecException;

    void moveToRecord(int index) throws CTdFrecException;

    String recAsString() throws CTdFrecException;
    
    /**
     * CFrecRecord stores a nested frec as an attribute whose value is an IFileRec and returns it
     * cast, so any other value type fails with ClassCastException.
     */
    IFileRec getNestedFRec(String attributeName) throws CTdFrecException;
    
    IFileRec getMustNestedFRec(String attributeName) throws CTdFrecException;

    /**
     * Get value of the given attribute<br><br>
     *
     * @param attributeName attribute name
     * @return attribute value as string
     * @throws CTdFrecException
     */
    String getValue(String attributeName) throws CTdFrecException;

    /**
     * Index-based accessors take offsets from 0 to getNumberOfAttributes() - 1; CFrecRecord keeps
     * them in first-insertion order, and frecToProperties walks them that way.
     */
    String getValue(int index) throws CTdFrecException;

    /**
     * returns an object of the given class
     * i.e. returns an object of type objectClass that was
     * constructed with a String.
     */
    Object getObject(String attributeName, Class objectClass) throws CTdFrecException;

    Object getObject(int index, Class objectClass) throws CTdFrecException;

    /**
     * The Must variants throw CTdFrecException for an absent attribute, where the plain ones
     * return a default ("", 0 or null in CFrecRecord).
     */
    Object getMustObject(String attributeName, Class objectClass) throws CTdFrecException;

    String getMustValue(String attributeName) throws CTdFrecException;

    /**
     * In CFrecRecord a missing or blank value gives 0, and unparsable text throws
     * CTdFrecException.
     */
    int getNumber(String attributeName) throws CTdFrecException;

    int getMustNumber(String attributeName) throws CTdFrecException;

    int getNumber(int index) throws CTdFrecException;

    /**
     * In CFrecRecord the long getters do not trim, and unparsable text throws the unchecked
     * NumberFormatException.
     */
    long getMustLong(String attributeName) throws CTdFrecException;

    long getLong(int index) throws CTdFrecException;

    long getLong(String attributeName) throws CTdFrecException;

    /**
     * Get a value of Boolean type by attribute name<br><br>
     *
     * @param attributeName attribute name
     * @return true if value is "Y" or "TRUE" else false
     * @throws CTdFrecException
     */
    boolean getBoolean(String attributeName) throws CTdFrecException;

    /**
     * Get a value of Boolean type by attribute offset<br><br>
     *
     * @param index offset to the attribute
     * @return true if value is "Y" or "TRUE" else false
     * @throws CTdFrecException
     */
    boolean getBoolean(int index) throws CTdFrecException;

    /**
     * Sets the specified attribute value in the record<br><br>
     *
     * @param attributeName attribute name
     * @param value   value to set
     * @throws CTdFrecException
     */
    void setValue(String attributeName, Object value) throws CTdFrecException;

    /**
     * Retrieves the name of an atrribute with the given offset<br><br>
     *
     * @param index attribute offset
     * @return attribute name
     * @throws CTdFrecException
     * @see #getAttributeIndex
     */
    String getAttributeName(int index) throws CTdFrecException;

    /**
     * Check whether an attribute with the specified name exist in the frec
     *
     * @param attributeName attribute name
     * @return true/false
     */
    boolean attributeExists(String attributeName) throws CTdFrecException;

    /**
     * Get attribute offset by its name
     *
     * @param attributeName attribute name
     * @return index value
     * @throws CTdFrecException
     * @see #getAttributeName
     */
    int getAttributeIndex(String attributeName) throws CTdFrecException;

    /**
     * Add an attribute pair with numeric value.
     * @param attrName attribute name
     * @param attrValue numeric value of the attribute
     */
    void addItem(String attrName, int attrValue) throws CTdFrecException;

    /**
     * Add an attribute pair with numeric value.
     * @param attrName attribute name
     * @param attrValue numeric value of the attribute
     */
    void addItem(String attrName, long attrValue) throws CTdFrecException;

    /**
     * Set new attribute. If the attribute exists, the old value will be erased
     * the value must be an object whose class:<br>
     *  1. has a constructor with one argument of type string <br>
     *  2. has a meaningful toString representation<br>
     *
     * @param attrName attribute name
     * @param attrValue attribute value
     * @throws CTdFrecException
     */

    void addItem(String attrName, Object attrValue) throws CTdFrecException;

    /**
     *  remove all items whose name is attrName
     */
    void removeItem(String attrName) throws CTdFrecException;

    /**
     * Remove attribute by offset number from 0 to n
     */
    void removeItem(int index) throws CTdFrecException;

    int getNumberOfAttributes() throws CTdFrecException;

    int getNumberOfRecords();

    /**
     * stringsHashTableToFrec calls this before adding items, so the items go into the record it
     * creates.
     */
    int addNewRecord() throws CTdFrecException;

    void freeCurrentRecord();

    int getCurrentRecordIndex();

    void addRecords(IFileRec frec) throws CTdFrecException;

    void addRecords(String fileName) throws CTdFrecException;

    void sortRecordsByAttribute(String attributeName) throws CTdFrecException;
}
