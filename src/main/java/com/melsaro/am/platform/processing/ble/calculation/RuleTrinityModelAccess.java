/*
 * Lets a rule look up nodes and special nodes by logical ID, and read the context ID, current
 * time, data time window and freshRepository flag.
 */
package com.melsaro.am.platform.processing.ble.calculation;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface RuleTrinityModelAccess
{

	TrinityContextID getID();

	RuleSpecialNode getSpecialNode(CmdbObjectID logicalID);

	RuleNode getNode(CmdbObjectID logicalID);

	long getCurrentTime();

	long getDataStartTime();

	long getDataEndTime();

	boolean freshRepository();
}
