/*
 * Implements ViewsHandler on top of a view manager API: each method that needs the API first calls
 * checkAPI, which creates it lazily and keeps it in a field. It then fetches BAC view models
 * through it and turns them into VTView, VTIDWrapper or CustomOrderingModel results. View manager
 * failures are rethrown as VTDataProviderException or VTViewNotFoundException, depending on the
 * method. The ordering model is kept as an XML string in one advanced property of the view model.
 * remove releases the API and clears the field, so a later checkAPI would create a new one.
 */
package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.ViewManagerApiFactory;
import com.melsaro.am.admin.viewmanager.exceptions.UnpermittedBacViewOperationException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerApiCreateException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModel;
import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModelFactory;
import com.melsaro.am.admin.viewtraverse.element.VTDetailedView;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.element.VTViewFactory;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Default implementation of {@link ViewsHandler}.
 *
 */
public class ViewsHandlerImpl implements ViewsHandler
{
    /**
     * this is the advanced property in bac view that stores the ordering model 
     */
    private static final String ORDERING_MODEL_KEY = "vm_orderingModel";
    
    /**
     * Null until the first checkAPI call, and null again after remove.
     */
    private ViewManagerAPI _vmAPI;
    

    
    public List getBACViews(HttpSession session, Application[] applications, String viewsContext) throws VTDataProviderException
    {
        List views = new ArrayList();
        checkAPI();
        try
        {        
            BacViewModel[] bacViews = null;
            // A null applications array selects the overload that asks for all views of the
            // context; otherwise only views tied to those applications are requested. Both ask
            // with VIEW permission for the session.
            if (applications == null)
            {
                bacViews = _vmAPI.getAllViews(viewsContext, TopazOperation.VIEW, session);
            }
            else
            {
                bacViews = _vmAPI.getAllViews(viewsContext, applications, TopazOperation.VIEW, session);
            }
            
            // A null array from the API counts as no views, so the result is an empty list, not a
            // failure.
            for (int i = 0; bacViews != null && i < bacViews.length; i++)
            {
                VTView view = VTViewFactory.getInstance().create(bacViews[i]);
                views.add(view);
            }
        }
        catch (ViewManagerException e)
        {
            throw new VTDataProviderException("Failed to get BAC views from the view manager", e);
        }
        
        return views;
    }

    public VTView getBacView(HttpSession session, String viewID) throws VTDataProviderException, VTViewNotFoundException
    {
        checkAPI();
        try
        {
            BacViewModel bvm = _vmAPI.getBacViewModel(viewID, session);
            // A missing model, an authorization failure and any other view manager error all
            // surface as VTViewNotFoundException. Here VTDataProviderException comes only from
            // checkAPI.
            if (bvm == null)
            {
                throw new VTViewNotFoundException("The requested view (ID = " + viewID + ") could not be fetched");
            }
            VTView view = VTViewFactory.getInstance().create(bvm);
            return view;
        }
        catch (UnpermittedBacViewOperationException e)
        {
            throw new VTViewNotFoundException("The requested view (ID = " + viewID + ") either is not authorized for the caller", e);
        }
        catch (ViewManagerException e)
        {
            throw new VTViewNotFoundException("The requested view (ID = " + viewID + ") could not be fetched", e);
        }
    }
    
    public boolean viewExists(VTView view, HttpSession session) throws VTDataProviderException
    {
        checkAPI();
        try
        {
            // The view ID is sent as its wrapped string; a null view fails before the API is
            // reached.
            boolean exists = _vmAPI.isBacViewExist(view.getID().getWrappedAsString(), session);
            return exists;
        }
        catch (ViewManagerException e)
        {
            throw new VTDataProviderException("Could not check whether a BAC view exists", e);
        }
    }

    public VTIDWrapper getFoldersViewID(HttpSession session) throws VTDataProviderException, VTViewNotFoundException
    {
        checkAPI();
        try
        {
            // The folders view is always looked up in the VM context, and the returned string is
            // restored into a VTIDWrapper.
            String id = _vmAPI.getFoldersBacViewId(ViewsHandler.VM_CONTEXT, session);
            return VTIDWrapperFactory.restore(id);
        }
        catch (ViewManagerException e)
        {
            throw new VTViewNotFoundException("The folders view ID could not be fetched", e);
        }
    }

    public List getMAMViews(VTView view) throws VTDataProviderException, VTViewNotFoundException
    {
        List mamViews = new ArrayList(2);
        // Does not use the API. The cast means the view must be a VTDetailedView, or a
        // ClassCastException results. The list always holds two entries: tree view first, graph
        // view second.
        VTDetailedView dtView = (VTDetailedView)view;
        mamViews.add(dtView.getTreeView());
        mamViews.add(dtView.getGraphView());
        return mamViews;
    }
    
    public void remove()
    {
        if (_vmAPI != null)
        {
            try
            {
                // A release failure is ignored, so the field is still cleared below.
                _vmAPI.removeApi();    
            }
            catch (ViewManagerException e)
            {
                // No handling required.
            }
            _vmAPI = null;
        }
        
    }

    private void checkAPI() throws VTDataProviderException
    {
        try
        {
            if (_vmAPI  == null)
            {
                // Creation happens only while the field is null; after success the same API is
                // reused until remove.
                _vmAPI = ViewManagerApiFactory.createViewManagerAPI();
            } 
        }
        catch (ViewManagerApiCreateException e)
        {
            throw new VTDataProviderException("Failed to get view manager API", e);
        }
    }

    public CustomOrderingModel getOrderingModel(HttpSession session, String viewID) throws VTDataProviderException, VTViewNotFoundException
    {
        checkAPI();
        try
        {
            BacViewModel bvm = _vmAPI.getBacViewModel(viewID, session);
            if (bvm == null)
            {
                throw new VTViewNotFoundException("The requested view (ID = " + viewID + ") could not be fetched");
            }

            // The stored string is passed unchanged to the factory, which decides how a missing
            // property is handled.
            String orderingModelString = bvm.getAdvancedProperty(ORDERING_MODEL_KEY);

            CustomOrderingModel orderingModel = CustomOrderingModelFactory.create(orderingModelString);
            
            return orderingModel;
        }
        catch (UnpermittedBacViewOperationException e)
        {
            throw new VTViewNotFoundException("The requested view (ID = " + viewID + ") either is not authorized for the caller", e);
        }
        catch (ViewManagerException e)
        {
            throw new VTViewNotFoundException("The requested view (ID = " + viewID + ") could not be fetched", e);
        }
    }

    public void storeOrderingModel(HttpSession session, String viewID, CustomOrderingModel orderingModel) throws VTDataProviderException, VTViewNotFoundException
    {
        checkAPI();
        try
        {
            BacViewModel bvm = _vmAPI.getBacViewModel(viewID, session);
            if (bvm == null)
            {
                throw new VTViewNotFoundException("The requested view (ID = " + viewID + ") could not be fetched");
            }
            // Serialized to XML under the same key that getOrderingModel reads, so the two methods
            // round-trip through this property.
            bvm.setAdvancedProperty(ORDERING_MODEL_KEY, orderingModel.toXmlString());
            //update view in BAC
            String folderId = _vmAPI.getFolderId(bvm.getId(), session);
            // The view's folder ID is fetched and passed with the modified model when the view is
            // written back.
            _vmAPI.updateBacView(bvm, folderId, true, session);
        }
        catch (ViewManagerException e)
        {
            // There is no separate authorization catch here, so any ViewManagerException from the
            // lookup, the folder query or the update becomes VTViewNotFoundException.
            throw new VTViewNotFoundException("Failed in updating bac view model. (View ID = " + viewID + ")", e);    
        }
        
    }

}
