/*
 * Marks a method parameter that refers to a class attribute, exposing only the attribute's name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param;

public interface CmdbAttributeParam extends CmdbParam {

    String getAttributeName();
}
