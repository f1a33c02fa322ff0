package com.melsaro.am.vt.web.filters;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Base filter that makes every node selectable and none hidden; subclasses override one method
 * each.
 */
public class DefaultVTPresentationFilter implements VTPresentationFilter {

  /**
  *
  * The default filer return true for all the ui nodes
  */
  public boolean [] isSelectable (List uiNodes,String vTId, HttpServletRequest httpServletRequest){

      if (uiNodes == null){
          return null;
      }
      // A null list gives null, an empty list gives an empty array.
      boolean [] result = new boolean[uiNodes.size()];
      for (int index=0; index<result.length; index++){
          result[index] = true;
      }
      return result;
  }
  
  /**
  *
  * By default no node is hidden from the tree
  */
  public boolean [] isHidden (List uiNodes,String vTId, HttpServletRequest httpServletRequest){
      if (uiNodes == null){
          return null;
      }
      // A new boolean array starts all false, so no node is hidden without an explicit loop.
      boolean [] result = new boolean[uiNodes.size()];
      return result;
  }

}
