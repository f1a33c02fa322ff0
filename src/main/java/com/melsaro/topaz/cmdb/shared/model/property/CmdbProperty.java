/*
 * One keyed, typed property value that can be digested and that reports whether its value is empty
 * or a default.
 */
package com.melsaro.topaz.cmdb.shared.model.property;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.digest.Digestible;

public interface CmdbProperty extends Digestible {
    public String getKey();

    public Object getValue();

    public CmdbType getType();

    public boolean isValueEmpty();
    
    public boolean hasDefaultValue();
}
