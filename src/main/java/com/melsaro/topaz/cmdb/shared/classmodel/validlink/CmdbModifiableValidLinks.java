/*
 * Valid-link container with add and remove, plus a read-only view of it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink;

public interface CmdbModifiableValidLinks extends CmdbValidLinks {
  CmdbValidLinks getReadOnlyValidLinks();

  void add(CmdbValidLink validLink);

  boolean remove(CmdbValidLink validLink);
}
