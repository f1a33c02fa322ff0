/*
 * Defines a typed list definition that can test whether a value is present, iterate its entries
 * and report its size.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbList extends CmdbTypeDef
{
    public boolean hasValue(Object value);

    public ReadOnlyIterator getValuesIterator();

    public int getSize();

}
