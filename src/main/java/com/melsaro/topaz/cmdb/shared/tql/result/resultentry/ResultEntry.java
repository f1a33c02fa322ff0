/*
 * Common base of result entries: each belongs to one pattern element number, reports a size and
 * can be cloned.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.Serializable;

public interface ResultEntry extends Serializable, Cloneable {
       public PatternElementNumber getElementNumber();
       /**
        * Redeclared as public so callers outside the class can clone entries through this
        * interface.
        */
       public Object clone() throws CloneNotSupportedException;
       public int size();
}
