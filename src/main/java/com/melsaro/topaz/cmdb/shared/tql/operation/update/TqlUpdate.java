/*
 * Marks TQL updates as CmdbUpdate operations without adding members.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update;

import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

public interface TqlUpdate extends CmdbUpdate
{
}
