package com.melsaro.topaz.cmdb.shared.tql.change;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * The class represents tql notification data object.
 *
 */
public interface TqlNotificationData extends TqlNotificationChangesBulk, CmdbChange {

    /**
     * Method returns the version id of a change that was performed on a given pattern.
     */

    public CmdbVersion getVersion();

    /**
     * Method returns the pattern ID.
     */

    public CmdbPatternID getPatternId();


    /**
     * @return pattern object that was defined in TQL query.
     */
    public Pattern getPattern();

}
