/*
 * Base for diffs about one valid link, which is null-checked at construction.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

abstract class AbstractClassModelValidLinkDiff extends AbstractClassModelDiff
{
  private CmdbValidLink _validLink;

  AbstractClassModelValidLinkDiff(CmdbValidLink validLink)
  {
    setValidLink(validLink);
  }

  protected CmdbValidLink getValidLink()
  {
    return this._validLink;
  }
  /**
   * Protected rather than private, so subclasses may replace the link later; the same null check
   * still applies, keeping getValidLink non-null.
   */
  protected void setValidLink(CmdbValidLink validLink) {
    if (validLink == null) {
      throw new IllegalArgumentException("validLink was null.");
    }
    this._validLink = validLink;
  }
}
