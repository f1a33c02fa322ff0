/*
 * Link result entry that can change after creation: single links or a whole CmdbLinks set can be
 * added, and links removed by id.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

public interface CmdbLinkModifiableResultEntry extends CmdbLinkResultEntry {
    public void add(CmdbLink cmdbLink);
    public void add(CmdbLinks cmdbLinks);
    public void remove(CmdbLinkID cmdbLinkID);
}
