/*
 * Filter that accepts element numbers which are safe to diff member by member.
 */
package com.melsaro.topaz.cmdb.server.tql.result.utils;

import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

public interface TqlResultValidateDiff extends CmdbFilter {
}
