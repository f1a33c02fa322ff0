package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;

/**
 * Read Only interface for Cmdb method.
 */
public interface CmdbMethod extends ClassModelVisualisableEntity {

    /**
     * Returns the type of the method. <p/> @return the type of the method
     */
    public String getType();

    /**
     * Returns the parameters of the method. <p/> @return the parameters of the
     * method
     */
    public CmdbParams getParams();

    /**
     * Returns the command for calculation. <p/> @return the command of the method
     */
    public String getCommand();

    /**
     * Returns the method qualifiers of the method. <p/> @return the method
     * qualifiers of the method.
     */
    public CmdbMethodQualifiers getMethodQualifiers();
}
