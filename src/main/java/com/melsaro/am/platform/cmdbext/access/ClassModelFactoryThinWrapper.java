/*
 * Fetches the whole CMDB class model anew on each call by running a get-whole-class-model query,
 * either with a given CMDB context or with one built from the user's active customer ID and user
 * ID; no model is cached, so every call runs the query again.
 */
package com.melsaro.am.platform.cmdbext.access;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.util.session.BasicUserData;

/**
 * Reads the whole class model from the CMDB on each call; keeps no copy, so callers always see
 * the current model.
 */
public class ClassModelFactoryThinWrapper implements ClassModelFactoryProxy {

    /**
     * Package-visible; set as the caller application name of every context built from user data.
     */
    static final String CALLER_APPLICATION_NAME = "CMDB Extensions";

    private static final ClassModelFactoryThinWrapper _instance = new ClassModelFactoryThinWrapper();

    private ClassModelFactoryThinWrapper() {
    }

    public static ClassModelFactoryProxy getInstance() {
        return _instance;
    }

    public CmdbClassModel getClassModelByCmdbContext(CmdbContext cmdbContext) {
        ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel();
        // The query holds its own result, and a failed response comes out of execute as a
        // CmdbException, so getClassModel is read only after a successful run.
        CmdbApiFactoryThinWrapper.execute(query, cmdbContext);
        return query.getClassModel();
    }

    public CmdbClassModel getClassModelByUserData(BasicUserData userData) {
        CmdbContext cmdbContext = CmdbContextFactory.createCmdbContext(
                CmdbCustomerID.Factory.createCMDBCustomerID(userData.getActiveCustomerID()),
                userData.getUserID(), CALLER_APPLICATION_NAME);
        return getClassModelByCmdbContext(cmdbContext);
    }
}
