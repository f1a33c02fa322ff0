package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.util.session.BasicUserData;

/**
 * Represents a node found in a search, which was not added to any view.
 * 
 */
public class VTSearchResultNode
{
   /**
    * A search result node holds only its view, its name and its ID, and it is not a VTNode.
    */
   private VTView          _view;
   private String          _name;
    
   private VTIDWrapper     _id;

   /**
    * Construct a search result from a data provided by the search.
    * 
    * @param view the node's view
    * @param cmdbObj the node returned by the search
    * @param userData the user data
    */
   VTSearchResultNode (VTView view, CmdbObject cmdbObj, BasicUserData userData) {
      _view = view;
      _id = VTIDWrapperFactory.restore(cmdbObj.getID().toString());
      // Uses the same naming rule as VTNodeImpl: the display label, then the display name of the
      // class, then the type name.
      _name = VTNodeImpl.getName(userData, cmdbObj);
   } // constructor
   
   /**
    * Copy ctor of VTNode
    * 
    * @param view a view
    * @param node a node
    */
   VTSearchResultNode (VTView view, VTNode node)
   { 
      _view  = view;
      // Copies the node's ID, which VTNodeImpl gives as the symbol ID.
      _id    = node.getID();
      _name  = node.getName();
   } // copy-ctor


   /**
    * Returns the view which this result node belong to.
    * 
    * @return view (can be null)
    */
   public VTView getView ()
   {
      return _view;
   } // getView

   /**
    * Returns node's ID.
    * 
    * @return node's ID
    */
   public VTIDWrapper getID ()
   {
      return _id;
   } // getID

   /**
    * Returns node's name
    * 
    * @return The node's name if any, otherwise it may return node's type as a string.
    */
   public String getName ()
   {
      return _name;
   } // getName
   
} // VTSearchResultNode
