/*
 * Writable form of TqlResultCount, taking object and link result entries one at a time.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;

public interface TqlModifiableResultCount extends TqlResultCount {
	
	public void addObjectEntry(ResultEntry resultEntry);
	public void addLinkEntry(ResultEntry resultEntry);
}
