package com.melsaro.topaz.cmdb.shared.classmodel.validlink;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Container of valid links.
 * All methods that change this list should be available only on modifiable instances.
 */
public interface CmdbValidLinks extends BasicContainer {

  /**
   * returns the ValidLink for the given link class and end classes.
   */
  CmdbValidLink getValidLink(String linkClassName,String end1ClassName,String end2ClassName);

  /**
   * Takes the same three names as getValidLink.
   */
  boolean hasValidLink(String linkClassName,String end1ClassName,String end2ClassName);



}
