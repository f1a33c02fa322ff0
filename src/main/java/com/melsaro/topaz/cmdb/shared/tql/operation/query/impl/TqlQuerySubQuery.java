/*
 * Declares one call that runs against a result utils manager and returns an untyped value.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;

interface TqlQuerySubQuery
{
	Object execute(TqlResultUtilsManager manager);
}
