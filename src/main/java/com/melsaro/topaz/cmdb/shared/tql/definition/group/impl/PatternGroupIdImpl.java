/*
 * Holds a group number checked against 1..9. Equality, hash and string form are all based on that
 * number alone.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

public class PatternGroupIdImpl extends CmdbBean implements PatternGroupId
{
    int _id;

    public PatternGroupIdImpl(int id)
    {
        setId(id);
    }

    public int getId()
    {
        return _id;
    }

    private void setId(int id)
    {
        // For example 0 or 10 throws, while 1 and 9 pass, since both bounds are inclusive.
        if ((id > MAX_GROUP_ID) || (id < MIN_GROUP_ID))
        {
            throw new IllegalArgumentException("Group id is not valid:" + id);
        }
        _id = id;
    }

    public boolean equals(Object other)
    {
        if(other == null)
            return false;
        // Only another PatternGroupIdImpl can be equal, so a different PatternGroupId
        // implementation with the same number is not.
        if (!(other instanceof PatternGroupIdImpl))
        {
            return false;
        }

        return(((PatternGroupIdImpl)other).getId() == getId());
    }

    /**
     * The hash is the number itself, consistent with equals, so ids work as HashMap keys in
     * PatternGroupsImpl.
     */
    public int hashCode()
    {
        return getId();
    }

    /**
     * Digest is not supported; calling it always throws UnsupportedOperationException.
     */
    public CmdbDigest getDigest()
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    /**
     * Gives just the number, e.g. "5", which the factory's error messages append.
     */
    public String toString()
    {
        return String.valueOf(getId());
    }
}
