package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;

/**
 * The patterns (TQL definitions) of one customer, reachable by pattern name.
 */
public interface TqlDefinitions extends MementoList {

    /**
     * Name the definitions are stored under, as class of their root object and as key in the
     * memento repository.
     */
    String TQL_DEFINITIONS = "TqlDefinitionsImpl";

    /**
     * The pattern of the given name, or null.
     */
    Pattern get(Object patternName);

    /**
     * Removes the pattern of the given name; false when there is none.
     */
    boolean remove(Object patternName);

    /**
     * Id of the one customer whose patterns these are.
     */
    String getPatternsCustomerID();
}
