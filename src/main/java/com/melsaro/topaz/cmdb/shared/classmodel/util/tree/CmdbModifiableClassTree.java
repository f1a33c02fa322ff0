/*
 * Class tree that can also grow by adding classes one at a time.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;

public interface CmdbModifiableClassTree extends CmdbClassTree {
	public void add(CmdbClass cmdbClass);

}
