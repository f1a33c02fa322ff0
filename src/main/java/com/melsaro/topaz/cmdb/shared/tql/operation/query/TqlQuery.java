package com.melsaro.topaz.cmdb.shared.tql.operation.query;

import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * An abstract query on the SubsystemManager. 
 * The query is a stateful object, containing the following 
 * aspects from the query domain:
 * <ul>
 * <li>Input data - to be transferred to the SubsystemManager.
 * <li>SubsystemManager method execution.
 * <li>Output data - to be transferred from the SubsystemManager.
 * </ul>
 * After the query creation, the initiator should execute the query on the 
 * SubsystemManager. 
 * 
 *
 */
public interface TqlQuery extends CmdbQuery
{
	
}
