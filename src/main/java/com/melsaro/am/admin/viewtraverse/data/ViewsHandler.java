package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModel;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Provides an abstraction for retrieving the View element data. 
 * 
 */
public interface ViewsHandler
{
    /**
     * The VM context string used with BAC views
     */
    static final String VM_CONTEXT = "VM";
    
    

    /**
     * Retrieve from BAC data manager a list of VTView objects representing all the views that are accessible by the 
     * calling user.
     * 
     * @param    session        the http session
     * @param    apps           the applications for which the user will receive all of the views that
     *                          are related to the applications
     * @param    viewsContext   the context of the requested views (e.g. ViewsHandler.VM_CONTEXT)
     * 
     * @return                  List of VTView objects.
     * 
     * @throws VTDataProviderException   Failure in fetching the data
     */
    List getBACViews(HttpSession session, Application[] apps, String viewsContext) throws VTDataProviderException;

    /**
     * Retrieves from BAC data manager a VTView object that represents complete information about 
     * the specified view.
     * 
     * @param    session        the http session
     * @param    viewID         the unique ID of the BAC view whose definition is requested
     * 
     * @return                  VTView object representing complete information about the specified view.
     * 
     * @throws VTDataProviderException   Failure in fetching the data
     */
    VTView getBacView(HttpSession session, String viewID) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Check if a BAC view exists with the ID of the given view.
     * 
     * @param    view           the VTView element
     * @param    session        the http session
     * 
     * @return                  boolean
     * 
     * @throws VTDataProviderException   Failure in fetching the data
     */
    boolean viewExists(VTView view, HttpSession session) throws VTDataProviderException;
    
    /** 
     * Get the ID of the folders view. This view contains all folders throughout the folders hierarchy tree.
     * 
     * @param    session        the http session
     * 
     * @return                  VTIDWrapper object representing the ID of the folders View.
     * 
     * @throws VTViewNotFoundException   The folders view wasn't found
     */
    VTIDWrapper getFoldersViewID(HttpSession session) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Get the MAM views that represent the given BAC view.
     * 
     * @param    view           the VTView element
     *
     * @return                  List holding the tree view and the graph view of the given view.
     * 
     * @throws VTDataProviderException   Failure in fetching the data
     */
    List getMAMViews(VTView view) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Get the ordering model of the view
     * 
     * @param    session        The http session
     * @param    viewID         The view ID from which to load the ordering model
     * 
     * @return                  CustomOrderingModel representing the ordering model that is stored in the advanced property 'vm_orderingModel'. 
     * 
     * @throws VTDataProviderException    Failure in fetching the data
     * @throws VTViewNotFoundException    View not found
     */
    CustomOrderingModel getOrderingModel(HttpSession session, String viewID) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * Save the ordering model of the view
     * 
     * @param    session            The http session
     * @param    viewID             The view ID
     * @param    orderingModel      The CustomOrderingModel of the view
     * 
     * @throws VTDataProviderException     Failure in fetching the data
     * @throws VTViewNotFoundException     View not found or could not be updated
     */
    void storeOrderingModel(HttpSession session, String viewID, CustomOrderingModel orderingModel) throws VTDataProviderException, VTViewNotFoundException;
    
    /**
     * This method should clean up the ViewsHandler and remove it from the system.
     * Calling any method on the ViewsHandler instance after the 'remove' 
     * method is called, is not permitted.
     */
    void remove();
    
}
