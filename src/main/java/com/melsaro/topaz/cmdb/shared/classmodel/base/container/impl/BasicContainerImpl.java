/*
 * Stores class model entities in an ArrayList and implements the read side of BasicContainer over
 * it, with protected add, remove, update and name lookups for subclasses. The name-based methods
 * scan the list and cast each element to ClassModelNamedEntity, so those paths need named
 * elements. Copy constructors go through deepCopy, clone gives each copy its own list, and equals
 * and hashCode depend on element order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class BasicContainerImpl implements BasicContainer {

    /**
     * Holds the elements in insertion order until sort is called; every other member reads or
     * changes this list.
     */
    private ArrayList _container;

    public BasicContainerImpl() {
        setContainer(new ArrayList());
    }

    public BasicContainerImpl(BasicContainer basicContainer) {
        this();
        deepCopy(basicContainer);
    }

    public String toString() {
        return getContainer().toString();
    }

    /**
     * deepCopy
     *
     * @param basicContainer BasicContainer
     */
    void deepCopy(BasicContainer basicContainer) {
        // A null source leaves the container empty instead of failing.
        if(basicContainer == null) return;

        ReadOnlyIterator iterator = basicContainer.getIterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            // ClassModelEntity elements are replaced by their deep read-only copies, and any other
            // object is added as the same reference. add is overridable, so a subclass such as the
            // name-indexed one also indexes each copied element.
            if (obj instanceof ClassModelEntity)
                this.add((((ClassModelEntity) obj).getDeepReadOnlyCopy()));
            else
                this.add(obj);
        }
    }

    /**
     * getIterator
     *
     * @return ReadOnlyIterator
     */
    public ReadOnlyIterator getIterator() {
        // Wraps the live list iterator, not a copy of the list.
        return new ReadOnlyIteratorImpl(getContainer().iterator());
    }

    /**
     * getSize
     *
     * @return int
     */
    public int getSize() {
        return getContainer().size();
    }

    /**
     * isEmpty
     *
     * @return <code>true</code> if this collection contains no elements; otherwise,
     *         <code>false</code>
     */
    public boolean isEmpty() {
        return getContainer().isEmpty();
    }

    /**
     * contains
     *
     * @param object Object
     * @return <code>true</code> if this collection contains the specified object; otherwise, otherwise, <code>false</code>
     */
    public boolean contains(Object object) {
        return getContainer().contains(object);
    }

    protected Iterator getContainerIterator() {
        return getContainer().iterator();
    }

    /**
     * remove
     *
     * @param name String
     * @return ClassModelNamedEntity
     */
    protected ClassModelNamedEntity remove(String name) {
        // Scans linearly and removes only the first entity whose name equals name, returning it,
        // or returns null when none matches.
        Iterator itr = getContainerIterator();
        while (itr.hasNext()) {
            ClassModelNamedEntity namedEntity = (ClassModelNamedEntity) itr.next();
            if (namedEntity.getName().equals(name)) {
                itr.remove();
                return namedEntity;
            }
        }

        return null;
    }

    /**
     * updateByName
     *
     * @param name String
     * @param obj  Object
     */
    protected boolean updateByName(String name, Object obj) {
        List container = getContainer();
        // Replaces only the first match and keeps its position. For example, with names [A, B, A],
        // updateByName("A", x) gives [x, B, A] and returns true, while an unknown name leaves the
        // list unchanged and returns false.
        for (int i = 0; i < getContainer().size(); i++) {
            if (((ClassModelNamedEntity) container.get(i)).getName().equals(name)) {
                container.set(i, obj);
                return true;
            }
        }
        return false;
    }

    protected void removeAll() {
        getContainer().clear();
    }

    /**
     * getEntityByName
     *
     * @param name String
     * @return ClassModelNamedEntity
     */
    protected ClassModelNamedEntity getEntityByName(String name) {
        // Both name lookups reject null and empty names before scanning, and they match with
        // String.equals, so matching is case-sensitive.
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name is null or empty !!!");

        ReadOnlyIterator itr = getIterator();
        while (itr.hasNext()) {
            ClassModelNamedEntity entity = (ClassModelNamedEntity) itr.next();
            if (entity.getName().equals(name)) return entity;
        }
        return null;
    }

    protected boolean hasEntityByName(String name) {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name is null or empty !!!");

        ReadOnlyIterator itr = getIterator();
        while (itr.hasNext()) {
            ClassModelNamedEntity entity = (ClassModelNamedEntity) itr.next();
            if (entity.getName().equals(name)) return true;
        }
        return false;
    }

    List getContainer() {
        return _container;
    }

    /**
     * add
     *
     * @param obj Object
     */
    protected void add(Object obj) {
        getContainer().add(obj);
    }

    /**
     * add
     *
     * @param obj Object
     */
    protected void addWithNullCheck(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException("object is null !!!");
        // Unlike add, this rejects null. It writes to the list directly, so any subclass override
        // of add is not run.
        getContainer().add(obj);
    }

    protected boolean remove(Object obj) {
        return getContainer().remove(obj);
    }

    protected void sort(Comparator comparator) {
        // Reorders the list in place, so iteration order, equals and hashCode all follow the new
        // order afterwards.
        Collections.sort(getContainer(), comparator);
    }

    private void setContainer(ArrayList container) {
        _container = container;
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone at first shares this list. Giving it
        // a cloned ArrayList lets the two containers change independently, although the elements
        // themselves stay shared.
        BasicContainerImpl basicContainerImpl = (BasicContainerImpl) super.clone();
        basicContainerImpl.setContainer(cloneContainer(this));
        return basicContainerImpl;
    }

    /**
     * equals
     * <p/>
     * Compares the elements of both containers in iteration order.
     * A <code>null</code> reference is considered equal to an empty container.
     *
     * @param object the reference object with which to compare.
     * @return <code>true</code> if this object is equal to the argument;
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
        if(this == object) return true;

        if(object == null) {
            if(this.getSize() == 0)
                return true;
            else
                return false;
        }

        if(!(object instanceof BasicContainer))
            return false;

        BasicContainer basicContainer = (BasicContainer)object;

        // The argument may be any BasicContainer, not only this class, so the comparison goes
        // through both iterators rather than the lists.
        return isEqualData(getIterator(), basicContainer.getIterator());
    }

    /**
     * hashCode
     *
     * @return the hash code of the underlying element list.
     */
    public int hashCode() {
        // Derived from the list, so two containers with the same elements in the same order hash
        // alike.
        return getContainer().hashCode();
    }


    private ArrayList cloneContainer(BasicContainerImpl container) {
        return (ArrayList) ((ArrayList) container.getContainer()).clone();
    }

    /**
     * method isEqualData
     *
     * @param itr1
     * @param itr2
     * @return boolean
     */
    private boolean isEqualData(ReadOnlyIterator itr1, ReadOnlyIterator itr2) {
        // Walks both iterators in step. For example, [a, b] against [a] returns false at b when
        // the second iterator runs out, and [a] against [a, b] returns false at the check after
        // the loop.
        while (itr1.hasNext()) {
            Object obj1 = itr1.next();
            if (!itr2.hasNext())
                return false;

            Object obj2 = itr2.next();
            if (!obj1.equals(obj2))
                return false;
        }
        if (itr2.hasNext())
            return false;

        return true;
    }
}
