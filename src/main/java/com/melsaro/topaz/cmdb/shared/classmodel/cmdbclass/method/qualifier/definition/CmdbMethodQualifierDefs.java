/*
 * Holds shared qualifier definition constants; METHOD_CONFIRMATION is built once, with its name
 * also used as its display name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition;

public interface CmdbMethodQualifierDefs
{

    CmdbMethodQualifierDef METHOD_CONFIRMATION = new CmdbMethodQualifierDefImpl("METHOD_CONFIRMATION", "METHOD_CONFIRMATION", "defines whether method should be confirmed before execution");


}
