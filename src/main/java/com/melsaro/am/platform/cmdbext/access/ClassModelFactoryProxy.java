package com.melsaro.am.platform.cmdbext.access;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.util.session.BasicUserData;

/**
 * Gives the CMDB class model of a customer, found from a CMDB context or from the user session.
 */
public interface ClassModelFactoryProxy {

    /**
     * The class model of the customer that the context names.
     */
    public CmdbClassModel getClassModelByCmdbContext(CmdbContext cmdbContext);

    /**
     * The class model of the user's active customer.
     */
    public CmdbClassModel getClassModelByUserData(BasicUserData userData);
}
