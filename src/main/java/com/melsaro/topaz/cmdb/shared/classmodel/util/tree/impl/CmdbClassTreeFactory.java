/*
 * Public entry for building a class tree: returns a modifiable tree that holds only the given root
 * class, to be grown with add.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.tree.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbModifiableClassTree;

public class CmdbClassTreeFactory {

	public static CmdbModifiableClassTree create(CmdbClass root) {
		return  new CmdbModifiableClassTreeImpl(root);
	}

}
