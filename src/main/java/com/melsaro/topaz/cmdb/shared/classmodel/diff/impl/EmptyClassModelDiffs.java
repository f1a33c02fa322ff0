/*
 * Provides one shared, permanently empty diff set. Queries report no changes, and add and addAll
 * throw UnsupportedOperationException. clear has nothing to remove, and clone returns the same
 * instance because there is no state to copy.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public class EmptyClassModelDiffs
    implements ClassModelDiffs
{
    //the singleton instance
    private static final ClassModelDiffs _theInstance = new EmptyClassModelDiffs();

    public static ClassModelDiffs getInstance()
    {
        return _theInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private EmptyClassModelDiffs()
    {
    }

    public int size()
    {
        return 0;
    }

    public void add(CmdbChange change)
    {
        throw new UnsupportedOperationException();
    }

    public void addAll(CmdbChanges changes)
    {
        throw new UnsupportedOperationException();
    }

    public boolean contains(CmdbChange change)
    {
        return false;
    }

    public ReadOnlyIterator getChangesIterator()
    {
        return EmptyIterator.getInstance();
    }

    /**
     * Does nothing and does not throw, so callers can clear any ClassModelDiffs without first
     * checking its type.
     */
    public void clear()
    {

    }

    public boolean isEmpty()
    {
        return true;
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        return this;
    }
}
