/*
 * Holds the ordered, growable list of changes that makes up a class model diff set. Changes are
 * added one at a time or copied from another instance, and callers read them back in insertion
 * order through a read-only iterator. Membership relies on each change's equals, and clone yields
 * a copy whose list can change independently.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

class ClassModelDiffsImpl
    implements ClassModelDiffs
{
    /**
     * Always an ArrayList, which clone relies on when it casts.
     */
    private List _changes;

    public ClassModelDiffsImpl()
    {
        setChanges(new ArrayList(20));
    }

    public ClassModelDiffsImpl(CmdbChange cmdbChange)
    {
        // Sized for a single entry, since this constructor adds exactly one.
        setChanges(new ArrayList(1));
        add(cmdbChange);
    }

    /**
     * Duplicates are accepted; only null is refused.
     */
    public void add(CmdbChange change)
    {
        if (change == null)
        {
            throw new IllegalArgumentException("Attempt to add 'null' change to CmdbChanges");
        }

        getChanges().add(change);
    }

    /**
     * The argument must be a ClassModelDiffsImpl, so any other non-empty CmdbChanges
     * implementation causes a ClassCastException. Its changes are appended after the current ones.
     */
    public void addAll(CmdbChanges changes)
    {
        if ((changes == null) || changes.isEmpty())
        {
            throw new IllegalArgumentException(new StringBuffer().append("Attempt to add '").append(changes).append("' change to CmdbChanges").toString());
        }

        ClassModelDiffsImpl cmdbChanges = (ClassModelDiffsImpl)changes;
        getChanges().addAll(cmdbChanges._changes);
    }

    public boolean contains(CmdbChange change)
    {
        return getChanges().contains(change);
    }

    public ReadOnlyIterator getChangesIterator()
    {
        return new ReadOnlyIteratorImpl(getChanges().iterator());
    }

    public void clear()
    {
        getChanges().clear();
    }

    public boolean isEmpty()
    {
        return getChanges().isEmpty();
    }

    public int size()
    {
        return getChanges().size();
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        ClassModelDiffsImpl cmdbChangesImpl = (ClassModelDiffsImpl) super.clone();
        // ArrayList.clone copies the list but shares the change objects, so adding to the clone
        // leaves this instance's list untouched.
        cmdbChangesImpl.setChanges((List) ((ArrayList)getChanges()).clone());
        return cmdbChangesImpl;
    }

    private List getChanges()
    {
        return _changes;
    }

    private void setChanges(List changes)
    {
        this._changes = changes;
    }
}
