/*
 * Static entry points for creating parameter objects without exposing the package-private
 * implementation classes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbAttributeParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbModifiableParams;

public class CmdbParamFactory {

    public static CmdbAttributeParam createAttributeParam(String attributeName) {
        // Passes the name through without validation, so null or "" is accepted here.
        return new CmdbAttributeParamImpl(attributeName);
    }

    public static CmdbModifiableParams createParams() {
        return new CmdbModifiableParamsImpl();
    }
}
