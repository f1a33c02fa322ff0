/*
 * Extends the bulk contract with records whose action is add-or-update for objects and links, or
 * add, update or ignore for links.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

public interface ModelUpdateOptimisticBulk extends ModelUpdateBulk{
    
    public void addAddedOrUpdatedObject(CmdbObject cmdbObject);
    
    public void addAddedOrUpdatedLink(CmdbLink cmdbLink);

    public void addAddedUpdateOrIgnoreLink(CmdbLink cmdbLink);
}
