package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewtraverse.helper.VTLimitedFactory;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

/**
 * A factory for creating VTView objects. This class is a singleton.
 * 
 */
public class VTViewFactory extends VTLimitedFactory {
    
    /**
     * The single instance is created when the class is loaded, and getInstance always passes it to
     * doGetInstance.
     */
    private static VTViewFactory _factory = new VTViewFactory();
    
    /**
     * Returns an instance of this factory.
     * 
     * @return an instance of this factory
     */
    public static VTViewFactory getInstance() {
        
        return ((VTViewFactory)doGetInstance(_factory));

    } // getInstance
    

    /**
     * Creates a new VTView object.
     * 
     * @param id
     *            the ID of the view
     * @param tqlId
     *            the id of the wrapped view
     * @param viewName
     *            the name of the view
     * @param type
     *            the view type
     * @return a VTView object
     */
    public VTView create(VTIDWrapper id, VTIDWrapper tqlId, String viewName, VTViewType type) {
        
        // The ID and the wrapped view ID may be the same wrapper; the mock handler passes the same
        // ID for both.
        return new VTViewImpl(id, tqlId, viewName, type);

    } // create

    
    /**
     * Creates a new VTView object from a view model.
     * 
     * @param bvm
     *            the view model
     * @return a VTView object
     */
    public VTView create(BacViewModel bvm) {
        
        // All the view's fields come from the view model.
        return new VTViewImpl(bvm);
        
    } // create

} // VTViewFactory
