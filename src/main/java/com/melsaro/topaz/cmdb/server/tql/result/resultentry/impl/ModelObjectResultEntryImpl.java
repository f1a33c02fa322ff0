/*
 * Holds the set of model objects matched for one pattern element of a query result, keyed by the
 * element number kept in the base entry. The constructors and clone set the container only through
 * setResultObjects, which refuses null, so the other methods use it without null checks. Bulk
 * adds, single removals and ID lookups go straight to the ModelObjects container.
 */
package com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.AbstractResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ModelObjectResultEntryImpl extends AbstractResultEntry implements ModelObjectResultEntry
{
    private ModelObjects _resultObjects; // Contains all objects for the entry

    ModelObjectResultEntryImpl(PatternElementNumber elementNumber)
    {
        this(elementNumber, null);
    }

    /**
     * A null objects argument becomes a fresh empty container from ModelObjectFactory. Otherwise
     * the caller's container is stored by reference, so changes made through it show in this
     * entry.
     */
    ModelObjectResultEntryImpl(PatternElementNumber elementNumber, ModelObjects objects)
    {
        super(elementNumber);

        if(objects == null)
        {
            setResultObjects(ModelObjectFactory.create());
        }
        else
        {
            setResultObjects(objects);
        }
    }

    public ModelObjects getObjects()
    {
        return getResultObjects();
    }

    public boolean contains(CmdbObjectID objectID)
    {
        return getResultObjects().containsID(objectID);
    }

    /**
     * The clone gets a new container filled with the same object references, so later adds or
     * removes on either entry do not reach the other.
     */
    public Object clone() throws CloneNotSupportedException
    {
        ModelObjectResultEntryImpl clonedEntry = (ModelObjectResultEntryImpl)super.clone();
        ModelObjects objects = copyObjects();

        clonedEntry.setResultObjects(objects);
        return clonedEntry;
    }

    /**
     * Works against any ModelObjectResultEntry. Entries match when their element numbers are
     * numerically equal and their object sets compare equal.
     */
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        else if(!(obj instanceof ModelObjectResultEntry))
        {
            return false;
        }
        else
        {
            ModelObjectResultEntry other = (ModelObjectResultEntry)obj;

            if(getElementNumber().getNumber() != other.getElementNumber().getNumber())
            {
                return false;
            }

            return getObjects().equals(other.getObjects());
        }
    }

    /**
     * Uses the same two inputs as equals, so equal entries keep equal hash codes.
     */
    public int hashCode()
    {
        int hashCode = 0;

        hashCode += (29 * getElementNumber().getNumber());
        hashCode += (29 * getObjects().hashCode());

        // Constants used are just primes
        return hashCode;
    }

    public int size()
    {
        return getResultObjects().size();
    }

    // Will copy the objects from the current set of ModelObjectss and return a
    // new set
    private ModelObjects copyObjects()
    {
        ModelObjects objects = ModelObjectFactory.create();
        ReadOnlyIterator iter = getResultObjects().getObjectsIterator();

        while(iter.hasNext())
        {
            ModelObject object = (ModelObject)iter.next();
            objects.add(object);
        }

        return objects;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // The output is the base entry text, then the object count, then each object on its own
        // line.
        sb.append(super.toString()).append(size()).append("\n");

        ReadOnlyIterator iter = getObjects().getObjectsIterator();

        while(iter.hasNext())
        {
            sb.append(iter.next().toString()).append("\n");
        }

        return sb.toString();
    }

    public void add(ModelObject object)
    {
        getResultObjects().add(object);
    }

    /**
     * The whole set is handed to the container's own bulk add rather than being looped over here.
     */
    public void add(ModelObjects objects)
    {
        getResultObjects().add(objects);
    }

    /**
     * The call is delegated without a prior containment check, so the outcome for an ID not in the
     * set is decided by ModelObjects.remove.
     */
    public void remove(CmdbObjectID objectID)
    {
        getResultObjects().remove(objectID);
    }


    protected ModelObjects getResultObjects()
    {
        return _resultObjects;
    }

    /**
     * Refusing null keeps the container present for every other method.
     */
    protected void setResultObjects(ModelObjects resultObjects)
    {
        if(resultObjects == null)
        {
            throw new IllegalArgumentException("Result objects was null.");
        }

        _resultObjects = resultObjects;
    }
}
