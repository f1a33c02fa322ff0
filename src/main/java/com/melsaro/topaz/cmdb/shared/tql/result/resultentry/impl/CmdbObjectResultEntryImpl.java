/*
 * Holds the objects found for one pattern element in a CmdbObjects set that is never null: a null
 * argument is replaced by a new empty set from CmdbObjectFactory. clone gives the copy its own set
 * holding the same object instances, so later changes to either entry stay apart. Equality and
 * hash combine the element number's int value with the object set.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbObjectResultEntryImpl extends AbstractResultEntry implements CmdbObjectResultEntry,
        Cloneable {

    private CmdbObjects _resultObjects;


    CmdbObjectResultEntryImpl(PatternElementNumber elementNumber) {
        this(elementNumber, null);
    }

    CmdbObjectResultEntryImpl(PatternElementNumber elementNumber, CmdbObjects objects) {
        super(elementNumber);
        // The one-argument constructor passes null here, which is what gives a new entry its empty
        // set.
        if (objects == null) {
            setResultObjects(CmdbObjectFactory.createObjects());
        } else {
            setResultObjects(objects);
        }
    }

    public CmdbObjects getObjects() {
        return getResultObjects();
    }

    public boolean contains(CmdbObjectID objectID) {
        return getObjects().contains(objectID);
    }

    public Object clone() throws CloneNotSupportedException {
        CmdbObjectResultEntryImpl clonedEntry = (CmdbObjectResultEntryImpl) super.clone();
        // super.clone leaves the copy pointing at this entry's set; swapping in a copied set keeps
        // the two entries apart.
        CmdbObjects objects = copyObjects();
        clonedEntry.setResultObjects(objects);
        return clonedEntry;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Any CmdbObjectResultEntry can match, including a modifiable subclass, as long as number
        // and objects agree.
        if (!(obj instanceof CmdbObjectResultEntry)) {
            return false;
        }

        CmdbObjectResultEntry other = (CmdbObjectResultEntry) obj;
        // Compares the int values, so separate PatternElementNumber objects with the same number
        // still count as equal.
        if (this.getElementNumber().getNumber() != other.getElementNumber().getNumber()) {
            return false;
        }
        return this.getObjects().equals(other.getObjects());
    }

    public int hashCode() {
        int hashCode = 0;
        // Uses the same two inputs as equals. Example: number 2 with objects hashing to 5 gives
        // 2*29 + 5*29 = 58 + 145 = 203.
        hashCode += getElementNumber().getNumber() * 29;
        hashCode += getObjects().hashCode() * 29;
        return hashCode;
    }

    public int size(){
        return getResultObjects().size();
    }

    /**
     * Copies only the set: the new set receives the same object instances, not copies of them.
     */
    private CmdbObjects copyObjects() {
        CmdbObjects objects = CmdbObjectFactory.createObjects();

        ReadOnlyIterator iter = getResultObjects().getObjectsIterator();
        while (iter.hasNext()) {
            CmdbObject object = (CmdbObject) iter.next();
            objects.add(object);
        }

        return objects;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        // The count follows the base text's '@' directly, then each object is written on its own
        // line.
        sb.append(size()).append("\n");
        
        ReadOnlyIterator iter = getObjects().getObjectsIterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString()).append("\n");
        }

        return sb.toString();
    }

    protected CmdbObjects getResultObjects() {
        return _resultObjects;
    }

    /**
     * Refusing null lets contains, size and the other methods use the set without checking it.
     */
    protected void setResultObjects(CmdbObjects resultObjects) {
        if (resultObjects == null) {
            throw new IllegalArgumentException("Result objects was null.");
        }
        _resultObjects = resultObjects;
    }

}
