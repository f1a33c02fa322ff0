/*
 * Modifiable valid link whose state lives in CmdbValidLinkImpl. Its setters and change-management
 * setters only forward to the superclass and make those writes public. Multiplicities cannot be
 * changed through it, and read-only copies are produced by CmdbValidLinkFactory.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.constraints.multiplicity.CmdbMultiplicity;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;

class CmdbModifiableValidLinkImpl extends CmdbValidLinkImpl implements CmdbModifiableValidLink {
  CmdbModifiableValidLinkImpl() { //Package visibility only. users must use CmdbValidLinkFactory
    super();
  }

  CmdbModifiableValidLinkImpl(String linkClassName,String end1ClassName,String end2ClassName) { //Package visibility only. users must use CmdbValidLinkFactory
    super(linkClassName,end1ClassName,end2ClassName);
  }

  public void setLinkClassName(String cmdbClassName)
  {
  	super.setLinkClassName(cmdbClassName);
  }
  public void setEnd1ClassName(String cmdbClassName)
  {
  	super.setEnd1ClassName(cmdbClassName);
  }
  public void setEnd2ClassName(String cmdbClassName)
  {
  	super.setEnd2ClassName(cmdbClassName);
  }
	/**
	 * Always throws, so the multiplicities stay whatever the superclass holds; no path through
	 * this class changes them.
	 */
	public void setEnd1Multiplicity(CmdbMultiplicity end1Multiplicity) {
	  throw new UnsupportedOperationException();
	}

	public void setEnd2Multiplicity(CmdbMultiplicity end2Multiplicity) {
	  throw new UnsupportedOperationException();
	}

  /**
   * The factory copies this link into a new CmdbValidLinkImpl and returns whatever the class model
   * cache's obtainObject gives back for that copy.
   */
  public ClassModelEntity getDeepReadOnlyCopy() {
    return CmdbValidLinkFactory.createReadOnlyValidLink(this);
  }

  /**
   * These overrides exist only to expose the superclass's change-management setters through the
   * modifiable entity interface.
   */
  public void setCreatedByFactory(Boolean createdByFactory) {
    super.setCreatedByFactory(createdByFactory);
  }

  public void setDeepCreatedByFactory(Boolean createdByFactory) {
    super.setDeepCreatedByFactory(createdByFactory);
  }

  public void setModifiedByUser(Boolean modifiedByUser) {
    super.setModifiedByUser(modifiedByUser);
  }
}
