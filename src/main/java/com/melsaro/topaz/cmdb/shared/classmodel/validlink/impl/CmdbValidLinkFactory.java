/*
 * Builds valid links and valid-link containers from the package-private implementations and hands
 * them out by interface. Read-only single links are copied and passed through the class model
 * cache. The factory also loads the implementation Class objects by name on first request and
 * keeps them in static fields.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

public final class CmdbValidLinkFactory {
  public static CmdbModifiableValidLink createValidLink(String linkClassName,String end1ClassName,String end2ClassName) {
    return new CmdbModifiableValidLinkImpl(linkClassName,end1ClassName,end2ClassName);
  }

  public static CmdbValidLink createReadOnlyValidLink(CmdbValidLinkImpl cmdbValidLink) {
    // The argument is copied into a new CmdbValidLinkImpl first. The caller gets whatever the
    // cache's obtainObject returns for that copy, which is cast to CmdbValidLink.
    return (CmdbValidLink) CmdbClassModelCache.getInstance().obtainObject(new CmdbValidLinkImpl(cmdbValidLink));
  }

  public static CmdbModifiableValidLinks createValidLinks() {
    return new CmdbModifiableValidLinksImpl();
  }

  /**
   * Copies an existing container into a new modifiable one through the CmdbValidLinksImpl copy
   * constructor.
   */
  public static CmdbModifiableValidLinks createValidLinks(CmdbValidLinks validLinks) {
    return new CmdbModifiableValidLinksImpl(validLinks);
  }

  public static Class getCmdbValidLinkImplClass(){
    // Loaded by name on the first call and cached. A missing class surfaces as
    // NoClassDefFoundError from classForName.
    return cmdbValidLinkImplClass == null ? (cmdbValidLinkImplClass = classForName("com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkImpl")) : cmdbValidLinkImplClass;
  }

  public static Class getCmdbValidLinksImplClass(){
    return cmdbValidLinksImplClass == null ? (cmdbValidLinksImplClass = classForName("com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinksImpl")) : cmdbValidLinksImplClass;
  }

  static Class cmdbValidLinkImplClass;
  static Class cmdbValidLinksImplClass;

  /**
   * Same conversion as in BindingUtil: the checked ClassNotFoundException becomes
   * NoClassDefFoundError, so the getters need no throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
