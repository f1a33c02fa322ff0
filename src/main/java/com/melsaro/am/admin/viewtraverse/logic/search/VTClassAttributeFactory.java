/*
 * Builds VTClassAttribute views for CMDB attributes through one shared factory instance obtained
 * with getInstance. Attributes the view cannot represent come back as null rather than as an
 * exception.
 */
package com.melsaro.am.admin.viewtraverse.logic.search;

import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.helper.VTRelectedLimitedFactory;
import com.melsaro.am.platform.cmdbext.processing.ClassInputProcessor;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.util.session.BasicUserData;

/**
 * Factory for VTClassAttribute.
 *
 */
public class VTClassAttributeFactory extends VTRelectedLimitedFactory
{
    private static VTClassAttributeFactory _factory = new VTClassAttributeFactory();

    public static VTClassAttributeFactory getInstance()
    {
        // The shared static instance is passed to the inherited doGetInstance, and the result is
        // cast back to this type.
        return (VTClassAttributeFactory) doGetInstance(_factory);
    }

    /**
     * Returns null when the implementation constructor throws VTException, which happens for a
     * hidden, encrypted or static qualifier or for a type with no relation list, so callers must
     * check for null before use.
     */
    public VTClassAttribute create(CmdbClassModel classModel, CmdbClass cmdbClass, CmdbAttribute cmdbAttr, ClassInputProcessor processor, BasicUserData cmdbUser)
    {
        try
        {
            return new VTClassAttributeImpl(classModel,cmdbClass,cmdbAttr,processor,cmdbUser);
        }
        catch (VTException e)
        {
            // Unsupported or hidden attribute
            return null;
        }
    }
}
