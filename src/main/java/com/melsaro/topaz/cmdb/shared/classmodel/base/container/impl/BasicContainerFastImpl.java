/*
 * Keeps named class model entities in the inherited list and adds a map keyed by name, so name
 * lookups avoid the list scan of the base class. Every mutating override changes both the list and
 * the index, while lookups read only the index. getMapContainer creates the index lazily and fills
 * it from the list, which also covers instances whose transient field is still null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.map.impl.ConcurrentReaderHashMap;

import java.util.HashMap;
import java.util.Map;

public abstract class BasicContainerFastImpl extends BasicContainerImpl {

    /**
     * Name-to-entity index mirroring the list; it stays null until getMapContainer first builds
     * it.
     */
    transient private Map _mapContainer;

    public BasicContainerFastImpl() {
    }

    public BasicContainerFastImpl(BasicContainer basicContainer) {
        this();
        deepCopy(basicContainer);
    }

    private Map createMapContainer() {
        return new ConcurrentReaderHashMap();
    }

    // The name index is transient, so it is rebuilt from the list on first access.
    private synchronized Map getMapContainer() {
        if (_mapContainer == null) {
            // The new map is stored before it is filled because initMapContainer itself calls
            // getMapContainer; with the field still null, that call would start another build and
            // recurse without end.
            setMapContainer(createMapContainer());
            initMapContainer();
        }
        return _mapContainer;
    }

    private void setMapContainer(Map container) {
        _mapContainer = container;
    }

    /**
     * remove
     *
     * @param name String
     * @return ClassModelNamedEntity
     */
    protected ClassModelNamedEntity remove(String name) {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name is null or empty !!!");

        // For an unknown name the map returns null, and super.remove(null) then removes nothing
        // unless the list holds a null element. The call resolves to the remove(Object) overload
        // because removedObject is typed as an entity.
        ClassModelNamedEntity removedObject = (ClassModelNamedEntity) getMapContainer().remove(name);
        super.remove(removedObject);

        return removedObject;
    }

    /**
     * remove
     *
     * @param obj Object
     * @return boolean
     */
    protected boolean remove(Object obj) {
        // obj must be a ClassModelNamedEntity: any other type fails the cast and null fails on
        // getName, both before the list is touched.
        getMapContainer().remove(((ClassModelNamedEntity)obj).getName());
        return super.remove(obj);
    }

    /**
     * removeAll
     */
    protected void removeAll() {
        super.removeAll();
        getMapContainer().clear();
    }

    /**
     * updateByName
     * not thread safe. This method should be called under lock, if needed
     *
     * @param name String
     * @param obj  Object
     */
    protected boolean updateByName(String name, Object obj) {
        // Puts into the index only when the list was updated, so an unknown name stays out of both.
        boolean updated = super.updateByName(name, obj);
        if (updated)
            getMapContainer().put(name, obj);

        return updated;
    }

    /**
     * getEntityByName
     *
     * @param name String
     * @return ClassModelNamedEntity
     */
    protected ClassModelNamedEntity getEntityByName(String name) {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name is null or empty !!!");

        return (ClassModelNamedEntity)getMapContainer().get(name);
    }

    protected boolean hasEntityByName(String name) {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name is null or empty !!!");

        return getMapContainer().containsKey(name);
    }

    /**
     * add
     *
     * @param obj Object
     */
    protected void add(Object obj) {
        super.add(obj);
        // A second entity with the same name is appended to the list but replaces the first in the
        // index, so getEntityByName then returns the later one.
        getMapContainer().put(((ClassModelNamedEntity)obj).getName(), obj);
    }

    protected void addWithNullCheck(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException("object is null !!!");
        // Calls this.add rather than super.addWithNullCheck, because the base method writes
        // straight to the list and would leave the entity out of the index.
        this.add(obj);
    }

    private void initMapContainer() {
        ReadOnlyIterator itr = getIterator();
        while (itr.hasNext()) {
            ClassModelNamedEntity entity = (ClassModelNamedEntity)itr.next();
            getMapContainer().put(entity.getName(), entity);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        BasicContainerFastImpl basicContainerFastImpl = (BasicContainerFastImpl) super.clone();
        basicContainerFastImpl.setMapContainer(cloneMapContainer(this));
        return basicContainerFastImpl;
    }

    private HashMap cloneMapContainer(BasicContainerFastImpl container) {
        return (HashMap)((HashMap) container.getMapContainer()).clone();
    }
}
