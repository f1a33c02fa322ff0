package com.melsaro.topaz.cmdb.shared.tql.change;

/**
 * The class implements interface that allows to manage data changes from notification and adds bulk pattern changes
 */

public interface TqlNotificationModifiableData extends TqlNotificationChangesBulk{

    /**
     * Adds bulk pattern changes
     */
    void append(TqlNotificationChangesBulk data);

    /**
     * Returns changes data number
     */
    int size();

    /**
     * Clears changes data
     */
    void clear();
    
}
