package com.melsaro.am.admin.viewtraverse.customOrdering;

import java.io.Serializable;
import java.util.List;

/**
 * Implementations are Serializable, so the whole ordering map travels with the model; the List
 * contents should stay serializable for that to hold.
 */
public interface CustomOrderingModel extends Serializable {
  /**
   *Get the symbol Ids of the children of the given parent in the ordering model.
   * The order of symbol IDs in the returned list is consistent with the custom order.
   * null is returned if ordering is not given for the children of the specified parent.
   * @param parentSymbolId: Symbol ID of the specified parent.
   * @return: List of the symbol IDs of the children of the specified parent.
   */
  public List getLayer(String parentSymbolId);
  
  /**
   * Set ordering of the children of the given parent.
   * @param parentSymbolId: Symbol ID of the specified parent.
   * @param childrenSymbolIds: List of the symbol IDs of the children of the specified parent,
   * in the desired order.
   */
  public void setLayer(String parentSymbolId, List childrenSymbolIds);

  /**
   * Clear ordering for all nodes in the main model.
   */
  public void clearOrderingInView();

  /**
   * Clear ordering for all nodes in the subtree rooted at the given parent.
   * The specified parent itself is cleared as well.
   * @param parentSymbolId: Symbol ID of the specified parent.
   */
  public void clearOrderingInSubtree(String parentSymbolId);

  /**
   * Clear ordering for all children of the given parent.
   * @param parentSymbolId: Symbol ID of the specified parent.
   */
  public void clearOrderingInLayer(String parentSymbolId);

  /**
   * Export ordering model to an XML string
   */
  public String toXmlString();

}
