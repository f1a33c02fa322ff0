package com.melsaro.topaz.noa.query;

import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.NOAException;

/**
* An interface defining the "contract" for a STM low resolution
* e.g. Min|Hour|Daily aggregation query generator
*
*/


public interface NOAQueryGenerator
{

	/**
	 * Returns the lookup-table queries for the task; unlike getAggrQueries it declares no
	 * NOAException.
	 */
	public NOAQuery[] getLookQueries( NOATask task );

	public NOAQuery[] getAggrQueries( NOATask task ) throws NOAException;
}
