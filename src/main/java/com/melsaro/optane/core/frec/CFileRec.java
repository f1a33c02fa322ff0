package com.melsaro.optane.core.frec;

import com.melsaro.optane.core.CTdRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * The <code>CFileRec</code> class implements the {@link IFileRec} interface.<br>
 * It represents FileRec protocol implementation in Java.
 * </p>
 * <p>
 * The <code>CFileRec</code> class defines methods, which easily access and modify information on the FREC protocol.
 * An object can be created with an existing string-represented frec or browsed (bidirectionally) using index iterator built into the object
 * </p>
 * <p>
 * Here is a list of some of the methods:<br>
 * - Add, delete, modify attributes and values<br>
 * - Search for a particular value<br>
 * - Retrieve values<br>
 * - Compare between two records with selective attribute filter<br>
 * - String representation of the whole object<br>
 * </p>
 * @see IFileRec
 */

public final class CFileRec implements IFileRec, Serializable {

	/**
	 * Creates an empty FREC file record.
     * @throws CTdFrecException In case of frec parsing failure
	 */
	public CFileRec() throws CTdFrecException {
		initialize();
	}

	/**
	 * Constructs the FREC file record with string representation of the frec file
	 * @param frecString The string representation of the frec
     * @throws CTdFrecException In case of frec parsing failure
	 */
	public CFileRec(String frecString) throws CTdFrecException {
		initialize();
		openForRead(frecString);
	}

	//
	// Records Collection API
	//
	/**
	 * Returns the {@link Iterator} over the records of the file.
	 * 
	 * @return Iterator over the records of the frec
	 */
	public Iterator records() {
		return m_Records.iterator();
	}

	/**
	 * This method compares between two frec structures taking into account all available attributes of the frec objects
     *
	 * @param frec the second frec to compare with
	 * @return true if frecs are equal
     * @throws CTdFrecException In case of comparison failure
	 */
	public boolean compareFrec(IFileRec frec) throws CTdFrecException {
		return compareFrec(frec, null, null);
	}

	/**
	 * This method compares between two frec structures taking into account all available attributes of the frec objects
     *
	 * @param frec the second frec to compare with
	 * @param attributeNameForSort The attribute name to sort records by before comparison.
     * Does not sort the given name records if name is null or zero length or not valid frec name.
	 * @return true if frecs are equal
     * @throws CTdFrecException In case of comparison failure
	 */
	public boolean compareFrec(IFileRec frec, String attributeNameForSort)
			throws CTdFrecException {
		return compareFrec(frec, null, attributeNameForSort);
	}

	/**
	 * This method compares between two frec structures taking into account only those attributes, which do not included into the Set
     *
	 * @param frec the second frec to compare with
	 * @param excludeAttributesSet the set of Strings, which are the names of attributes, which shouldn't be compared.
	 * @return true if frecs are equal
     * @throws CTdFrecException In case of comparison failure
	 */
	public boolean compareFrec(IFileRec frec, Set excludeAttributesSet)
			throws CTdFrecException {
		return compareFrec(frec, excludeAttributesSet, null);
	}

	/**
	 * This method compares between two frec structures taking into account only those attributes, which do not included into the Set
     *
	 * @param frec the second frec to compare with
	 * @param excludeAttributesSet the set of Strings, which are the names of attributes, which shouldn't be compared.
	 * @param attributeNameForSort The attribute name to sort records by before comparison.
        Does not sort the given name records if name is null or zero length or not valid frec name.
	 * @return true if frecs are equal
     * @throws CTdFrecException In case of comparison failure
	 */
	public boolean compareFrec(IFileRec frec, Set excludeAttributesSet,
			String attributeNameForSort) throws CTdFrecException {

		// Compare copies so that sorting and positioning leave both originals untouched
		CFileRec f1 = new CFileRec(this.toString());
		// The argument may be any IFileRec implementation, because only its toString output is
		// used. A parse failure surfaces as CTdFrecException.
		CFileRec f2 = new CFileRec(frec.toString());

		return f1.compareFrecInternal(f2, excludeAttributesSet,
				attributeNameForSort);
	}

	private boolean compareFrecInternal(IFileRec frec,
			Set excludeAttributesSet, String attributeNameForSort)
			throws CTdFrecException {

            // Compare the number of records first
            if (getNumberOfRecords() != frec.getNumberOfRecords()) {
                // Record counts must match before any attribute is looked at.
                return false;
            }

            try {
                // Sort records by attribute if required in order to ensure records comparison
                if ((attributeNameForSort != null)
                        && (attributeNameForSort.length() > 0)) {
                    // Each side decides on its own whether to sort, from its first record only, so
                    // one side may be sorted while the other is not. Without a sort name, records
                    // are paired strictly by position.
                    sortRecordsByAttribute(attributeNameForSort);
                    frec.sortRecordsByAttribute(attributeNameForSort);
                }

                // Records are paired by index, so after the optional sort, record i of this frec
                // is compared only with record i of the other.
                for (int recIndex = 0; recIndex < getNumberOfRecords(); recIndex++) {
                    // Compare the number of attributes
                    moveToRecord(recIndex);
                    frec.moveToRecord(recIndex);

                    // Excluded attributes still count here, so two records that differ only by an
                    // excluded attribute present on one side are unequal.
                    if (getNumberOfAttributes() != frec.getNumberOfAttributes()) {
                        return false;
                    }

                    // Compare the attributes between themselves
                    for (int attrIndex = 0; attrIndex < getNumberOfAttributes(); attrIndex++) {
                        // Attributes are matched by name, not by position. The name at this index
                        // is looked up anywhere in the other record, so attribute order inside a
                        // record does not affect the result.
                        String attrName = getAttributeName(attrIndex);
                        // Compare all attributes if the Set is NULL
                        // or the attribute does not belong the Set !!!
                        if ((excludeAttributesSet != null) && (excludeAttributesSet.contains(attrName))) {
                            continue;
                        }
                        // Check if frec has the current attribute too
                        else if (!frec.attributeExists(attrName)) {
                            // A name missing from the other record is a mismatch even when the
                            // counts matched.
                            return false;
                        }

                        String attrValue1 = getValue(attrIndex);
                        String attrValue2 = frec.getValue(attrName);

                        // Check if the values are frec and compare them as frec
                        if ((attrValue1.length() > 0) && (attrValue2.length() > 0)
                                && CFrecUtile.isFrec(attrValue1) && CFrecUtile.isFrec(attrValue2)) {
                            // An empty value is never parsed as a nested frec here, whatever
                            // isFrec reports for it, because of the length checks above.
                            IFileRec subfrec1 = new CFileRec(attrValue1);
                            IFileRec subfrec2 = new CFileRec(attrValue2);

                            // The recursion passes the same exclusion set and sort name, so both
                            // apply at every nesting level. Each level builds fresh copies again
                            // through the public compareFrec.
                            if (!subfrec1.compareFrec(subfrec2,
                                    excludeAttributesSet, attributeNameForSort)) {
                                return false;
                            }
                        }
                        else if (((CFrecUtile.isFrec(attrValue1)) && (attrValue1.length() > 0))
                                || ((CFrecUtile.isFrec(attrValue2)) && (attrValue2.length() > 0))) {
                            // If a value of one of the frec objects is frec and another is not
                            return false;
                        } else if (!attrValue1.equals(attrValue2)) {
                            // In case of string comparison, perform equality check
                            System.out.println("Difference:\n Value1:\n"
                                    + attrValue1 + "\n Value2: \n"
                                    + attrValue2);

                            // Only scalar mismatches are printed to standard output. Count, name
                            // and nested mismatches return false silently.
                            return false;
                        }
                    }
                }

                return true;
            } catch (CTdFrecException tdfe) {
                // Only CTdFrecException is wrapped. A CTdRuntimeException thrown by the records
                // comparator during sorting passes through this method unchanged.
                throw new CTdFrecException("FREC comparison failed", tdfe);
            }
	}

	/**
	 * This method compares between the frec structure and the one given as string.
	 * All available attributes of the frec object are taken into comparison
     *
	 * @param frecString The frec as string to compare with
	 * @return true if frecs are equal
     * @throws CTdFrecException In case of comparison failure
	 */
	public boolean compareFrec(String frecString) throws CTdFrecException {
		return compareFrec(frecString, null);
	}

	/**
	 * This method compares between the frec structure and the one given as string.
	 * Only those attributes, which do not included into the Set, are taken into comparison
     *
	 * @param frecString the frec as the String to compare with
	 * @param excludeAttributesSet the set of Strings, which are the names
	 * of attributes, which shouldn't be compared.
	 * @return true if frecs are equal
     * @throws CTdFrecException In case of comparison failure
	 */
	public boolean compareFrec(String frecString, Set excludeAttributesSet)
			throws CTdFrecException {
		// A string that CFrecUtile.isFrec rejects gives false instead of a parse exception.
		if (!CFrecUtile.isFrec(frecString)) {
			return false;
		}

		IFileRec frec = new CFileRec(frecString);

		return compareFrec(frec, excludeAttributesSet);
	}

	/**
	 * Method which indicates if the record after the current position exists
	 * @return true if there is a next record
	 */
	public boolean hasNext() {
		// At index -1 with at least one record this is true, and the next move lands on record 0.
		// On an empty frec it is false, since -1 < -1 does not hold.
		return ((m_CurrentRecordIndex < m_Records.size() - 1));
	}

	/**
	 * Method which indicates if the record before the current position exists
	 * @return true if there is a previous record
	 */
	public boolean hasPrevious() {
		// Index 0 and the before-first state (-1) both report no previous record.
		return ((m_CurrentRecordIndex > 0) && (m_CurrentRecordIndex < m_Records.size()));
	}

	/**
	 * Moves to the next record of the frec
     * @throws CTdFrecException if there is no next record
	 */
	public void moveToNextRecord() throws CTdFrecException {
		if (!hasNext()) {
			throw new CTdFrecException("Out of boundaries");
		}
		
		// The index is incremented first, then the record at the new index becomes current.
		m_CurrentRecord = ((CFrecRecord) m_Records.get(++m_CurrentRecordIndex));
	}

	/**
	 * Moves to the previous record of the frec
     * @throws CTdFrecException if there is no previous record
	 */
	public void moveToPreviousRecord() throws CTdFrecException {
		if (!hasPrevious()) {
			throw new CTdFrecException("Out of boundaries");
		}
		
		m_CurrentRecord = ((CFrecRecord) m_Records.get(--m_CurrentRecordIndex));
	}

	/**
	 * Moves directly to the specified record of the frec
     * @param recNumber The index of record to go to
     * @throws CTdFrecException Failed positioning. Valid index values are from 0 to
     * the frec size-1. If the index is negative set the 'current record' of frec to null
	 */
	public void moveToRecord(int recNumber) throws CTdFrecException {
		// A negative number puts the cursor before the first record, so the next getter call
		// advances to record 0.
		if (recNumber < 0) {
			m_CurrentRecordIndex = -1;
			m_CurrentRecord = null;
		} else {
			m_CurrentRecordIndex = recNumber;
			// There is no upper bound check here. An index at or past the size makes ArrayList.get
			// throw IndexOutOfBoundsException, not CTdFrecException.
			m_CurrentRecord = ((CFrecRecord) m_Records.get(m_CurrentRecordIndex));
		}
	}

	/**
	 * Adds a new empty record to the frec
	 * @return The record number
     * @throws CTdFrecException In case of record addition failure
	 */
	public int addNewRecord() throws CTdFrecException {
		CFrecRecord newRecord = new CFrecRecord();
		m_Records.add(newRecord);
		// The new record is appended at the end and becomes current, so following setValue calls
		// fill it.
		m_CurrentRecordIndex = m_Records.size() - 1;
		m_CurrentRecord = newRecord;

		return m_CurrentRecordIndex;
	}

	/**
	 * Adds a new record(s) to the frec
	 * @param frec The frec with records to add to the current one
     * @throws CTdFrecException In case of addition failure
	 */
	public void addRecords(IFileRec frec) throws CTdFrecException {
		int curSize = m_Records.size();
		// ArrayList.addAll copies references, so afterwards both frecs hold the same record
		// objects, and a change made through one is seen through the other. The cast fails with
		// ClassCastException for any IFileRec that is not a CFileRec. The current record and its
		// index are left as they were.
		m_Records.addAll(((CFileRec) frec).m_Records);

		if (curSize + frec.getNumberOfRecords() != m_Records.size()) {
			throw new CTdFrecException("In Frec was '" + curSize
					+ "' records, added '" + frec.getNumberOfRecords()
					+ "' records, result is '" + m_Records.size() + "' records");
		}

		assertValidity();
	}

	/**
	 * Adds a new record(s) to the frec
	 * @param frecStr The frec string with records to add to the current one
     * @throws CTdFrecException In case of addition failure
	 */
	public void addRecords(String frecStr) throws CTdFrecException {
		// The temporary frec is discarded after its records are appended, so this overload leaves
		// no records shared.
		IFileRec frec = new CFileRec();
		frec.openForRead(frecStr);
		addRecords(frec);

		assertValidity();
	}

	/**
	 * Frees up the current record
	 */
	public void freeCurrentRecord() {
		// Needs a current record. Unlike the getters, this does not advance to the first record,
		// so before any positioning m_CurrentRecord is null and this throws NullPointerException.
		m_CurrentRecord.clear();
	}

	/**
	 * Returns the current record index
	 *
	 * @return The current record index
	 */
	public int getCurrentRecordIndex() {
		return m_CurrentRecordIndex;
	}

	/**
	 * Returns the string representation of the current record of the FRec.
	 * 
	 * @return The string representation of the FRec
     * @throws CTdFrecException In case of string representation obtaining failure
	 */
	public String recAsString() throws CTdFrecException {
		// Same precondition as freeCurrentRecord: a record must be current.
		return m_CurrentRecord.toString();
	}
	
	/**
	 * Changes the value of an existing attribute or creates a new one
	 * @param attrName The name of the attribute to change or create. The attribute can be nested, in case if its name is used for the nested record creation.
	 * @param value The new value of the attribute
     * @throws CTdFrecException In case of failure
	 */
	public void setValue(String attrName, Object value) throws CTdFrecException {
		// A record is created only when the frec is empty. If records exist but none is current,
		// as right after openForRead, the cursor moves to the first record, as the getters do.
		if (getNumberOfRecords() == 0) {
			addNewRecord();
		} else if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		m_CurrentRecord.setValue(attrName, value);
		assertValidity();
	}

	/**
	 * Adds a item to the current record of the FRec. If the item exists - it's value will be changed.
	 * @param attrName The name of the item to add.
	 * @param value the value of the item. Can be a scalar value or a nested FRec
     * @throws CTdFrecException if failed to add item
	 */
	public void addItem(String attrName, Object value) throws CTdFrecException {
		// Same behaviour as setValue: an existing name is overwritten, and an empty frec gets its
		// first record.
		setValue(attrName, value);
		assertValidity();
	}

	/**
	 * Adds a item to the current record of the FRec. If the item exists - it's value will be changed.
	 * @param attrName The name of the item to add.
	 * @param value the integer value of the item. Will be converted during the insertion to the String representation.
     * @throws CTdFrecException if failed to add item
	 */
	public void addItem(String attrName, int value) throws CTdFrecException {
		setValue(attrName, new Integer(value));
		assertValidity();
	}

	/**
	 * Adds a item to the current record of the FRec. If the item exists - it's value will be changed.
	 * @param attrName The name of the item to add. The attribute name should be non-null and the length must be more than zero.
	 * @param value the long value of the item. Will be converted during the insertion to the String representation.
     * @throws CTdFrecException if failed to add item
	 */
	public void addItem(String attrName, long value) throws CTdFrecException {
		setValue(attrName, new Long(value));
		assertValidity();
	}

	/**
	 * Records are written one after another in list order, so an empty frec gives an empty string.
	 * Any exception turns into a null return, and callers that reparse this output, such as
	 * compareFrec, then receive null.
	 */
	public String toString() {
		try {
			StringBuffer retValBuffer = new StringBuffer();

			Iterator iter = m_Records.iterator();
			while (iter.hasNext()) {
				CFrecRecord currentRec = (CFrecRecord) iter.next();
				currentRec.appendCFrecRecordToStringBuffer(retValBuffer);
			}
			String retVal = retValBuffer.toString();
			return retVal;

		} catch (Exception e) {
				return null;
		}
	} // end of toString //

	//
	//	 Reading tools
	//

	/***********************************************************************************************************
	 * Opens the Frec Record for read
	 * @param stringStream The data to parse into the FRec record
     * @throws CTdFrecException if frec parsing failed
	 ***********************************************************************************************************/
	public void openForRead(String stringStream) throws CTdFrecException {
            // Reading replaces any content, because initialize clears the earlier records and the
            // cursor.
            initialize();
            m_ParsedString = stringStream;
            CFrecStringIterator frecStringIterator = new CFrecStringIterator(
                            m_ParsedString);
            CFrecRecord currentRecord = null;
            // readRecord returns null at the end of input, and records are kept in the order read.
            while ((currentRecord = frecStringIterator.readRecord()) != null) {
                m_Records.add(currentRecord);
            }

            // The cursor is left before the first record, so the first getter call moves to record
            // 0.
            m_CurrentRecordIndex = -1;

            assertValidity();
	}

	//
	// Getter operations
	//

	/**
	 * This method receives a nested frec structure by it's parent name.
	 * 
	 * The method gets a fileRec object by the attribute name only if the value of the attribute is nested FREC.
	 * The name should contain a name of the nested name without the '{' '}' symbols.
	 * 
	 * @param attributeName The Attribute name  without the '{' '}' symbols which contains nested frec
	 * @return The fileRec object or Null if there is such attribute but it is not of a FREC type.
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public IFileRec getNestedFRec(String attributeName) throws CTdFrecException {
		// Every getter below positions lazily: with no current record it calls moveToNextRecord,
		// which from the before-first state lands on record 0. On an empty frec that move throws
		// CTdFrecException "Out of boundaries", so no getter returns a value for an empty frec.
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getNestedFRec(attributeName);
	}
	/**
	 * This method gets a nested frec structure by it's parent name.
	 * The difference from {@link CFileRec#getNestedFRec(String)} is in obligation of the nested FRec structure existence inside the FRec structure.
	 * 
	 * On the contrary with {@link CFileRec#getNestedFRec(String)} the method will throw an exception if the requested unit does not exist.
     *
	 * @param attributeName The Attribute name  without the '{' '}' symbols which contains nested frec
	 * @return The fileRec object or Null if there is such attribute but it is not of a FREC type.
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public IFileRec getMustNestedFRec(String attributeName)
			throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getMustNestedFRec(attributeName);
	}
	/**
	 * This method gets a value of the attribute by the name.
	 * In case of nested frec, the string representation of the frec will be returned
     *
	 * @param attrName The name of the attribute which value should be returned
	 * @return The value of the attribute or null if there is no such attribute
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public String getValue(
			String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getValue(attrName);
	}

	/**
	 * This method gets the value of the attribute by the attribute name.
	 * The difference from {@link CFileRec#getValue(String)} is in obligation of attribute existence within FREC.
	 * Upon the contrary with {@link CFileRec#getValue(String)} the method will throw an exception if the requested unit does not exist.
     *
	 * @param attrName The name of attribute to find
	 * @return The value of the attribute in string representation
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public String getMustValue(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getMustValue(attrName);
	}

	/**
	 * This method gets an object of the given class from the frec structure.
	 * The object will be created on the base of it's string representation in the frec structure.
     *
	 * @param attrName The name of the attribute, which object should be returned
	 * @param valueClass The class of the object, which should be retuned
	 * @return The new object of the given class
     * @throws CTdFrecException If the attribute does not exist or the name value is not capable to create such object
	 */
	public Object getObject(String attrName, Class valueClass)
			throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getObject(attrName, valueClass);
	}

	/**
	 * This method gets an object of the given class from the frec structure.
	 * The object will be created on the base of it's string representation in the frec structure.
     *
	 * The difference from {@link CFileRec#getObject(String, Class)} is in obligation of attribute existence within FREC.
	 * Upon the contrary with {@link CFileRec#getObject(String, Class)} the method will throw an exception if the requested unit does not exist.
     *
	 * @param attrName The name of the attribute, which object should be returned
	 * @param valueClass The class of the object, which should be retuned
	 * @return The new object of the given class
     * @throws CTdFrecException If the attribute does not exist or the name value is not capable to create such object
	 */
	public Object getMustObject(String attrName, Class valueClass)
			throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getMustObject(attrName, valueClass);
	}

	/**
	 * Gets a value of the attribute by it's index.
     *
	 * @param index The index of the attribute. The index can be between 0 and the {@link CFileRec#getNumberOfAttributes()} -1
	 * @return The value of the attribute
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public String getValue(int index) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getValue(index);
	}

	/**
	 * Gets a object of the class valueClass from a value of the attribute by it's index.
     *
	 * @param index The index of the attribute. The index can be between 0 and the {@link CFileRec#getNumberOfAttributes()} -1
	 * @param valueClass The class of the new object to create from the value of attribute. Must have the constructor with the String parameter
	 * @return The new created object
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public Object getObject(int index, Class valueClass)
			throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getObject(index, valueClass);
	}

	/**
	 * Gets an int value of the attribute by the attribute name.
	 * If the name value does not contain an integer or the value of
	 * the attribute is nested frec the exception will be thrown.
     *
	 * @param attrName The name of the attribute value of which should be returned
	 * @return The value of the attribute in int representation
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public int getNumber(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getNumber(attrName);
	}

	/**
	 * Another getter with returns int. All the details from {@link CFileRec#getNumber(String attrName)} apply.
	 * In case if the attribute does not exist, the exception will be thrown.
     *
	 * @param attrName The name of the attribute value of which should be returned
	 * @return The value of the attribute in int representation
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public int getMustNumber(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getMustNumber(attrName);
	}

	/**
	 * Gets an int value of the attribute by the attribute index.
     *
	 * @param index The index of the attribute value of which should be returned
	 * @return The value of the attribute in int representation
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public int getNumber(int index) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getNumber(index);
	}

	/**
	 * Gets the long value of the attribute by the attribute name.
     *
	 * @param attrName The name of attribute to get
	 * @return The long value of the attribute
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public long getMustLong(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getMustLong(attrName);
	}

	/**
	 * Gets the long value of the attribute by the attribute index.
     *
	 * @param index The index of the attribute
	 * @return The long representation if the value can be converted to the
     * long
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public long getLong(int index) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getLong(index);
	}

	/**
	 * Gets the long value of the attribute by the attribute name.
     *
	 * @param attrName The name of the attribute
	 * @return The long value of the attribute
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public long getLong(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getLong(attrName);
	}

	/**
	 * Gets a boolean value of the attribute by the attribute name.
     *
	 * @param attrName The name of the attribute , value of which should be returned
	 * @return The boolean value of the attribute
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public boolean getBoolean(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getBoolean(attrName);
	}

	/**
	 * Gets a boolean value of the attribute by the attribute index.
     *
	 * @param index The index of the attribute value of which should be returned
	 * @return The boolean value of the attribute
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public boolean getBoolean(int index) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getBoolean(index);
	}

	/**
	 * This method gets a name of the attribute by it's index. It will throw an
	 * exception if the index value is less than zero or greater than the
	 * number 'index of the last record'
     *
	 * @param index The index of the attribute name of which should be returned
	 * @return The attribute name or an exception if the index value is greater than (index of last record + 1)
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public String getAttributeName(int index) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getAttrName(index);

	}

	/**
	 * Method which finds out whether the attribute with the name exists in the
	 * FRec
     *
	 * @param attrName The name of the attribute to find
	 * @return true if the attribute exists in the current record
     * @throws CTdFrecException if the frec does not contain necessary record
	 */
	public boolean attributeExists(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.attributeExists(attrName);
	}

	/**
	 * Method which finds an index of the attribute with the name in the FRec.
     *
	 * @param attrName The name of the attribute to find
	 * @return The index of the attribute
     * @throws CTdFrecException if the frec does not contain necessary record
     */
	public int getAttributeIndex(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.getAttributeIndex(attrName);
	}

	/**
	 * Gets the number of attributes in a _current_ record of FRec.
     *
	 * @return The number of attributes on success
     * @throws CTdFrecException if failed to get number of attributes
	 */
	public int getNumberOfAttributes() throws CTdFrecException {
		// On an empty frec this throws rather than returning 0, through the lazy move.
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		return m_CurrentRecord.size();
	}

	/**
	 * Gets the number of records in the FRec.
     *
	 * @return The number of records
	 */
	public int getNumberOfRecords() {
		// Guards the state before initialize has run. Both constructors create the list.
		if (m_Records == null) {
			return 0;
		} else {
			return m_Records.size();
		}
	}

	/**
	 * Removes the item from the record by it's name
	 * @param attrName The name of the item to remove
     * @throws CTdFrecException In case of problems
	 */
	public void removeItem(String attrName) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		m_CurrentRecord.removeItem(attrName);

		assertValidity();
	} // of removeItem //

	/**
	 * Removes the item from the record by it's index.
	 * Throws exception if the index is invalid or the FRec structure is corrupted.
     *
	 * @param index The index of the item to remove.
     * @throws CTdFrecException In case of problems
	 */
	public void removeItem(int index) throws CTdFrecException {
		if (m_CurrentRecord == null) {
			moveToNextRecord();
		}

		m_CurrentRecord.removeItem(index);

		assertValidity();
	} // of removeItem //

	/**
	 * Sorts the records of the CFileRec by the values of some attributes
     *
	 * @param attrName The attribute name to do the sort by
     * @throws CTdFrecException in case if failed to sort records
	 */
	public void sortRecordsByAttribute(String attrName) throws CTdFrecException {
		// Sorting is skipped silently for an empty name, for zero or one record, and when the
		// current record lacks the attribute; record 0 is used if none is current. Other records
		// are not checked here.
		if ((attrName == null) || (attrName.length() <= 0)) {
			return;
		}

		if (getNumberOfRecords() <= 1) {
			return;
		}
		if (attributeExists(attrName) == false) {
			return;
		}
		// Collections.sort is stable, so records equal by this attribute keep their relative
		// order. The current record object stays current, but m_CurrentRecordIndex is not updated.
		// Reposition with moveToRecord after sorting, as compareFrecInternal does.
		Collections.sort(m_Records, new CFrecRecordsComparator(attrName));
	}

	//
	// PRIVATE METHODS
	//

	private void initialize() throws CTdFrecException {
		if (m_Records == null) {
			// 30 is only the initial capacity; the list grows past it.
			m_Records = new ArrayList(30);
		} else {
			// The same list object is reused when openForRead calls this on an existing frec.
			m_Records.clear();
		}

		m_ParsedString = null;
		m_CurrentRecord = null;
		m_CurrentRecordIndex = -1;
		assertValidity();
	} // of initialize //

	private void assertValidity() throws CTdFrecException {
	}

	/***********************************************************************************
	 * Compares two records of frec by the asked attribute. Records that both miss the
	 * attribute are equal; if only one of them misses it, the comparison fails.
     *
	 ***********************************************************************************/
	private class CFrecRecordsComparator implements Comparator {
		private String m_attributeOfTheComparedValue = null; // the name of the attribute of the frec record

		/**
		 * Constructor of the records comparator
		 * 
		 * @param attribute The attribute name of the records to sort by
		 */
		public CFrecRecordsComparator(String attribute) {
			m_attributeOfTheComparedValue = attribute;
		}

		/**
		 * Performs comparison of the two frec records
         *
		 * @param frec1 first frec record, must be a CFrecRecord object
		 * @param frec2 second frec record, must be a CFrecRecord object
		 * @return 0 if both records do not have the asked attribute, otherwise the string comparison of the attribute values
		 */
		public int compare(Object frec1, Object frec2) {
			try {
				if ((((CFrecRecord) frec1)
						.attributeExists(m_attributeOfTheComparedValue) == false)
						&& (((CFrecRecord) frec2)
								.attributeExists(m_attributeOfTheComparedValue) == false)) {
					// Records that both lack the attribute compare equal, so the stable sort keeps
					// their relative order.
					return 0;
				} else if (((((CFrecRecord) frec1)
						.attributeExists(m_attributeOfTheComparedValue)) && (((CFrecRecord) frec2)
						.attributeExists(m_attributeOfTheComparedValue) == false))
						|| ((((CFrecRecord) frec1)
								.attributeExists(m_attributeOfTheComparedValue) == false) && (((CFrecRecord) frec2)
								.attributeExists(m_attributeOfTheComparedValue)))) {
					// Records with mixed presence of the attribute cannot be ordered. This is
					// caught below and rethrown as CTdRuntimeException, which Collections.sort
					// passes to the caller of sortRecordsByAttribute.
					throw new IllegalArgumentException(
							"Given frec records cannot be compared");
				}

				String value1 = ((CFrecRecord) frec1)
						.getMustValue(m_attributeOfTheComparedValue);
				String value2 = ((CFrecRecord) frec2)
						.getMustValue(m_attributeOfTheComparedValue);

				// Plain String.compareTo is case-sensitive and lexicographic, so "B" sorts before
				// "a" and "10" before "9".
				return value1.compareTo(value2);
			} catch (Exception e) {
				// The original exception is not attached, so only this message reaches the caller.
				// It must be unchecked, because Comparator.compare declares no checked exceptions.
				throw new CTdRuntimeException(
						"Failed to compare frec recordss by '"
								+ m_attributeOfTheComparedValue
								+ "' attribute");
			}
		}
	}

	//
	// PRIVATE DATA
	//
	private ArrayList m_Records = null;

	private String m_ParsedString;

	// Current status variables
	private int m_CurrentRecordIndex = -1;

	/**
	 * Null means no record is selected, and the getters then call moveToNextRecord.
	 */
	private CFrecRecord m_CurrentRecord = null;

}
