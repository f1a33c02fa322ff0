/*
 * Wraps another CMDB object and presents it with every default-valued property hidden, while ID,
 * type, digest, equality, hash code and string form pass straight through to the wrapped object.
 * Each call to get the properties builds a new filtering iterator around the wrapped object's own
 * iterator, using one shared filter. The presence check and the count both walk that iterator. The
 * single-property lookup applies the same default-value test directly.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl.FilterIteratorFactory;

import java.io.ObjectStreamException;

/**
 * the filter wrap the cmdb object. This filter is the default value filter of properties. In other words 
 * the filter hides properties with default values: such properties are filtered out when the
 * object's properties are retrieved.
 *
 */
class CmdbObjectWithDefaultPropertyValuesFilterImpl extends AbstractCmdbImmutableBean implements CmdbObject {
    /**
     * The wrapped object is only read, and every answer here is derived from it at call time, so
     * later changes in it show through.
     */
    private CmdbObject _object;

    public CmdbObjectWithDefaultPropertyValuesFilterImpl(CmdbObject object) {
        _object = object;
    }

    public CmdbObjectID getID() {
        return _object.getID();
    }

    public String getType() {
        return _object.getType();
    }

    public ReadOnlyIterator getPropertiesIterator() {
        // A new filtering iterator is built on each call, so callers may iterate repeatedly and
        // independently.
        CmdbFilterIterator filterIterator = FilterIteratorFactory.createReadOnlyFilterIterator(_object.getPropertiesIterator());
        filterIterator.addFilter(getDefaultValuesPropFilter());
        return filterIterator;
    }

    private CmdbFilter getDefaultValuesPropFilter() {
        return _defaultValuesPropFilter;
    }

    public CmdbProperty getProperty(String key) {
        CmdbProperty prop = _object.getProperty(key);
        // A default-valued property is reported as null, the same as a missing key, so callers
        // cannot tell the two apart.
        if (prop != null && prop.hasDefaultValue()) {
            prop = null;
        }

        return prop;
    }

    public boolean hasProperties() {
        // True only when at least one property passes the filter; an object whose properties all
        // have default values reports none.
        return getPropertiesIterator().hasNext();
    }

    public int getPropertiesAmount() {
        // Counts by walking the filtered iterator, so the cost grows with the wrapped object's
        // property count; for example, three properties with one default-valued gives 2.
        ReadOnlyIterator it = getPropertiesIterator();
        int count = 0;
        while (it.hasNext()) {
            it.next();
            count++;
        }
        return count;
    }

    public CmdbDigest getDigest() {
        return _object.getDigest();
    }

    protected Object doReadResolve() throws ObjectStreamException {
        return this;
    }

    public int hashCode() {
        return _object.hashCode();
    }

    public boolean equals(Object obj) {
        // Comparison is delegated to the wrapped object with the argument as given, and hashCode
        // above delegates likewise, so two wrappers hash alike whenever their wrapped objects do.
        return _object.equals(obj);
    }

    public String toString() {
        return _object.toString();
    }

    /**
    * The Filter cause the filtered iterator to find only properties with non default values.
    */
    private static class DefaultValuePropertiesFilter implements CmdbFilter {
        public boolean filter(Object object) {

            // Any element that is not a CmdbProperty is dropped from the iteration.
            if (!(object instanceof CmdbProperty)) {
                return false;
            }

            if (((CmdbProperty) object).hasDefaultValue()) {
                return false;
            }

            return true;
        }
    }

    /**
     * The filter holds no state, so one instance is shared by all wrappers.
     */
    private static final CmdbFilter _defaultValuesPropFilter = new DefaultValuePropertiesFilter();

}
