/*
 * Marks a container of class groups and adds nothing to BasicContainer.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

public interface CmdbClassGroups extends BasicContainer
{
}
