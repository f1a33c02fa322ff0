/*
 * Result entry that can be asked whether it holds a given link id.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

public interface LinkResultEntry extends ResultEntry {
    public boolean contains(CmdbLinkID id);
}
