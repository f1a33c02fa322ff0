/*
 * Adds a URL setter to the read-only external resource type definition.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource;

public interface CmdbModifiableExternalResource extends CmdbExternalResource {

    void setURL(String url);

}
