/*
 * A path that can be grown by adding objects and links after it is created.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.path;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

public interface ModifiablePath extends CmdbPath{

    public void addObject(CmdbObject cmdbObject);

    public void addLink(CmdbLink cmdbLink);
}
