/*
 * Declares a value list that holds CmdbPatternID values. It has typed add and remove, and its bulk
 * add accepts only another list of the same kind.
 */
package com.melsaro.topaz.cmdb.shared.model.property.value;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public interface CmdbPatternIDPropertyValues extends CmdbPropertyValues {
    boolean add(CmdbPatternID value);

    boolean remove(CmdbPatternID value);

    boolean addAll(CmdbPatternIDPropertyValues values);
}
