package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;

/**
 * Modifiable interface for Cmdb method.
 */
public interface CmdbModifiableMethod extends CmdbMethod, ClassModelModifiableVisualisableEntity {

    /**
     * Sets the type of the method. <p/> @param type the type of the method
     */
    public void setType(String type);

    /**
     * Adds the param to the methods parameters. <p/> @param param a CmdbParam object.
     */
    public void addParam(CmdbParam param);

    /**
     * Removes the CmdbParam object matched by the given param from the methods
     * parameters. <p/> @param param a CmdbParam object to remove. <p/> @return true if
     * the param has been removed.
     */
    public boolean remove(CmdbParam param);

    /**
     * Sets the command for calculation. <p/> @param command the command of the method
     */
    public void setCommand(String command);

    /**
     * Adds the given method qualifier to the list of method qualifiers. <p/> @param
     * qualifier a CmdbMethodQualifier object to add.
     */
    public void addQualifier(CmdbMethodQualifier qualifier);

    /**
     * Removes the method qualifier matched by the given qualifier object from the method
     * qualifiers of the method. <p/> @param qualifier a CmdbMethodQualifier object to
     * remove. <p/> @return true if the qualifier has been removed.
     */
    public boolean removeQualifier(CmdbMethodQualifier qualifier);
}
