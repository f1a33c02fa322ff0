/*
 * Filters a set of objects down to the properties that really change in the database. It groups
 * the input objects by type, and each group collects its objects plus the union of their property
 * keys as a read layout. The layout is then widened for attribute calculation, and each group's
 * stored objects are fetched by ID with that layout. Each incoming object is compared with its
 * stored copy, keeping only differing properties that are not calculated, plus any recalculated
 * attributes. Objects that have no such differences are dropped.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.base.ModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelDataUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObjectsUpdateManager extends AbstractModelDataUpdateManager
{
  /**
   * Input objects given to the constructor; may be null, in which case the result is an empty set.
   */
  private CmdbObjects _cmdbObjects;

  public ObjectsUpdateManager(ModelUpdateManager modelUpdateManager, CmdbObjects objectsToUpdate)
  {
    super(modelUpdateManager);
    setCmdbObjects(objectsToUpdate);
  }

  /**
   * Steps must run in this order: grouping builds the layouts, enrichment widens them, and only
   * then are the stored objects read with the full layout.
   */
  public CmdbObjects getObjectsForUpdate() {
    Map objectsToAccesDB = new HashMap();

    addObjectsToMap(objectsToAccesDB);

    enrichLayoutForAttributeCalculations(objectsToAccesDB);

    CmdbObjects objectsThatAreChanged = getObjectsWithoutFalseUpdates(objectsToAccesDB);

    return objectsThatAreChanged;
  }

  private void enrichLayoutForAttributeCalculations(Map objectsToAccesDB) {
    Iterator keyItr = objectsToAccesDB.keySet().iterator();
    while (keyItr.hasNext()) {
      String className = (String)keyItr.next();
      ObjectsDBInfo objectsDBInfo = (ObjectsDBInfo)objectsToAccesDB.get(className);

      // Adds the keys needed to compute calculated attributes for this class, so that the database
      // read below also returns them.
      getCalculateAttribute().enrichLayoutForClass(className, objectsDBInfo.getLayout());
    }
  }

  private CmdbObjects getObjectsWithoutFalseUpdates(Map objectsToAccesDB) {
    CmdbObjects objectsThatAreChanged = CmdbObjectFactory.createObjects();

	Set keys = objectsToAccesDB.keySet();
	Iterator keysItr = keys.iterator();
    while (keysItr.hasNext()) {
		String key = (String)keysItr.next();
		ObjectsDBInfo objectsDBInfo = (ObjectsDBInfo)objectsToAccesDB.get(key);
		CmdbObjects objectsToUpdate = objectsDBInfo.getObjects();
		// One database read per class. For example, objects of two types lead to two reads, each
		// using its own layout.
		CmdbObjects objectsFromDB = bringObjectsFromDB(objectsToUpdate, objectsDBInfo.getLayout());

		// Indexes the stored objects by ID for lookup; when nothing is found the map is empty but
		// not null, so the next step still runs and throws for the first object.
		Map objectsFromDBMap = buildMap(objectsFromDB);

		addObjectsThatWereChanged(objectsThatAreChanged, objectsToUpdate, objectsFromDBMap);
	}

    return objectsThatAreChanged;
  }

  /**
   * Returns the shared immutable empty map for null or empty input; callers only read from it.
   */
  private Map buildMap(CmdbObjects objects) {
    if ((objects == null) || (objects.size() == 0)) {
      return Collections.EMPTY_MAP;
    }

    Map objectsMap = new HashMap(objects.size());
    ReadOnlyIterator itr = objects.getObjectsIterator();
    while (itr.hasNext()) {
      CmdbObject object = (CmdbObject)itr.next();
      objectsMap.put(object.getID(), object);
    }

    return objectsMap;
  }

  private void addObjectsThatWereChanged(CmdbObjects objectsThatAreChanged, CmdbObjects objectsToUpdate, Map objectsFromDB) {
    if (objectsFromDB == null) {
      return;
    }

    ReadOnlyIterator itr = objectsToUpdate.getObjectsIterator();
    while (itr.hasNext())
    {
      CmdbObject objectToUpdate = (CmdbObject)itr.next();
      CmdbObject objectFromDB = (CmdbObject)objectsFromDB.get(objectToUpdate.getID());

      // Every incoming object must exist in the store, or the whole filtering fails with
      // ModelException.
      if (objectFromDB == null)
      {
        throw new ModelException("trying to remove false updates, there is no object in data base with id " + objectToUpdate.getID());
      }

      // A null result means no property changed, and the object is then left out.
      CmdbObject changedObject = buildChangedObject(objectToUpdate, objectFromDB);
      if (changedObject != null)
	  {
        objectsThatAreChanged.add(changedObject);
      }
    }
  }

  /**
   * Copies into object2 only the properties of object1 that it lacks, so object2's own values win.
   */
  private void merge1To2(CmdbObject object1, CmdbModifiableObject object2) {
    mergePropsToObject(object1.getPropertiesIterator(), object2);
  }

  // Adds only the properties the object doesn't already have
  private void mergePropsToObject(ReadOnlyIterator propsItr, CmdbModifiableObject object) {
    ReadOnlyIterator itr = propsItr;
    while (itr.hasNext()) {
	  CmdbProperty propObj1 = (CmdbProperty)itr.next();

	  if (object.getProperty(propObj1.getKey()) == null)
      {
        object.addOrUpdateProperty(propObj1);
      }
    }
  }

  // Returns an object holding only the non-calculated properties that differ from the DB, or null if none do
  private CmdbObject buildChangedObject(CmdbObject objectToUpdate, CmdbObject objectFromDB) {
    CmdbModifiableObject changedObject = null;

    ReadOnlyIterator itr = objectToUpdate.getPropertiesIterator();
    while (itr.hasNext())
    {
      CmdbProperty propToUpdate = (CmdbProperty)itr.next();
      CmdbProperty propFromDB = objectFromDB.getProperty(propToUpdate.getKey());

      // Example: incoming name=a and size=5 against stored name=a and size=4 reach this branch
      // only for size.
      if (!(arePropertyValuesSame(propToUpdate, propFromDB)))
      {
        CmdbClass cmdbClass = getModelUpdateManager().getSynchronizedClassModel().getClass(objectToUpdate.getType());
        CmdbAttribute cmdbAttribute = cmdbClass.getAttributeByName(propToUpdate.getKey());
        // Calculated attributes are never taken from the input, even when their values differ.
        if (!(cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE.getName())))
        {
          if (changedObject == null)
          {
            // Created on the first real difference, with only the ID and type, so it carries just
            // the changed properties.
            changedObject = CmdbObjectFactory.createModifiableObject(CmdbObjectFactory.createObject(objectToUpdate.getID(), objectToUpdate.getType()));
          }
          changedObject.addOrUpdateProperty(propToUpdate);
        }
      }
    }

    // Recalculation runs only when some property changed and the calculator asks for it.
    if ((changedObject != null) && (getCalculateAttribute().isCalculateRequired(changedObject)))
    {
      // Builds a full picture from the incoming values with the stored values filling the gaps, so
      // that the calculation sees every input it needs.
      CmdbModifiableObject objectForAttributeCalculation = CmdbObjectFactory.createModifiableObject(objectToUpdate);
      merge1To2(objectFromDB, objectForAttributeCalculation);
      CmdbProperties propsWithCalculatedAttributes = getCalculateAttribute().calculateAttributesOnUpdate(objectForAttributeCalculation);
      // Calculated results are added only where the changed object has no value, so an explicitly
      // changed property is not overwritten.
      mergePropsToObject(propsWithCalculatedAttributes.getPropertiesIterator(), changedObject);
    }

    return changedObject;
  }

  /**
   * Resolves the IDs to model objects first, then reads only the properties named in the layout.
   */
  private CmdbObjects bringObjectsFromDB(CmdbObjects objects, ElementSimpleLayout elementSimpleLayout) {
    ModelObjects modelObjects = convertObjectsToModelObjects(objects);
    return getModelUpdateManager().getDataModelDAO().getObjectsLayout(modelObjects, elementSimpleLayout);
  }

  private ModelObjects convertObjectsToModelObjects(CmdbObjects objects) {
    CmdbObjectIds objectIds = CmdbObjectIdsFactory.create();

    ReadOnlyIterator itr = objects.getObjectsIterator();
    while (itr.hasNext()) {
      CmdbObjectID objectID = ((CmdbObject)itr.next()).getID();
      objectIds.add(objectID);
    }

    ModelTopologyQueryGetObjectsByIDs getObjectsByIDs = new ModelTopologyQueryGetObjectsByIDs(objectIds);

    // Runs the ID lookup through the update manager; the result objects are read only after this
    // call.
    getModelUpdateManager().executeOperation(getObjectsByIDs);

    return getObjectsByIDs.getResultObjects();
  }

  /**
   * Groups by type name. A property key seen on any object of a class is read for all objects of
   * that class.
   */
  private void addObjectsToMap(Map objectsToAccesDB) {
    if (getCmdbObjects() != null)
	{
      ReadOnlyIterator objItr = getCmdbObjects().getObjectsIterator();
      while (objItr.hasNext())
      {
        CmdbObject object = (CmdbObject)objItr.next();
        ObjectsDBInfo objectsDBInfo = getObjectsDBInfo(object.getType(), objectsToAccesDB);
        objectsDBInfo.getObjects().add(object);

        ReadOnlyIterator propItr = object.getPropertiesIterator();
        while (propItr.hasNext()) {
          CmdbProperty prop = (CmdbProperty)propItr.next();
          objectsDBInfo.getLayout().addKey(prop.getKey());
        }
      }
    }
  }

  /**
   * Returns the group for the class, creating and registering an empty one on first use.
   */
  private ObjectsDBInfo getObjectsDBInfo(String className, Map objectsToAccesDB) {
    ObjectsDBInfo objectsDBInfo = (ObjectsDBInfo)objectsToAccesDB.get(className);
    if (objectsDBInfo == null)
    {
      objectsDBInfo = ObjectsDBInfoFactory.create();
      objectsToAccesDB.put(className, objectsDBInfo);
    }
    return objectsDBInfo;
  }

  private CmdbObjects getCmdbObjects()
  {
    return this._cmdbObjects;
  }

  private void setCmdbObjects(CmdbObjects cmdbObjects)
  {
    this._cmdbObjects = cmdbObjects;
  }
}
