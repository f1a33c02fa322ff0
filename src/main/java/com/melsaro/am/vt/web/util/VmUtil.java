package com.melsaro.am.vt.web.util;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.ViewManagerApiFactory;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

public class VmUtil {
    private static Log log = LogFactory.getEasyLog(VmUtil.class);
    
    /**
     * Returns all the views.
     * 
     * @param session http session
     * @return BacViewModel[]
     */
    public static BacViewModel[] getAllViews(String context, Application[] appArray, TopazOperation operation, HttpSession session) {
        // Every failure is logged and turned into a null result, so callers must handle null as
        // well as an empty array.
        try {
            ViewManagerAPI viewManagerAPI = ViewManagerApiFactory.createViewManagerAPI();
            
            BacViewModel[] result = null;
            // A null application array means the views are not restricted by application.
            if (appArray != null) {
                result = viewManagerAPI.getAllViews(context, appArray, operation, session);
            } else {
                result = viewManagerAPI.getAllViews(context, operation, session);
            }
            
            return result;
        } catch (Throwable th) {
            log.error("Failed retrieving all views from View Manager.", th);
            return null;
        }
    }
    
    public static BacViewModel[] getAllViews(String context, TopazOperation operation, HttpSession session) {
        return getAllViews(context, (Application[]) null, operation, session);
    }
    
    /**
     * Performs seeking for application assignment.
     * 
     * @param models array of BacViewModel
     * @param appName application id
     * @param session http session object
     * @return filtered BacViewModel[] array
     */
    public static BacViewModel[] filterByAppAssignment(BacViewModel[] models, String appName, HttpSession session) {
        // Makes one View Manager call per view, so the cost grows with the number of models; a
        // null models array throws.
        List filtered = new ArrayList();
        for (int i = 0; i < models.length; i++) {
            BacViewModel model = models[i];
            boolean assignmented;
            assignmented = isViewAssignedToApp(model.getId(), appName, session);
            if (assignmented) {
                filtered.add(model);
            }
        }
        return (BacViewModel[]) filtered.toArray(new BacViewModel[0]);
    }
    
    /**
     * Performes query to ViewManager finding out application assignment. In case of any
     * exception, method considers that the view is not assigned.
     * 
     * @param viewId id of the view
     * @param appName application id
     * @return boolean
     */
    public static boolean isViewAssignedToApp(String viewId, String appName, HttpSession session) {
        try {
            ViewManagerAPI viewManagerAPI = ViewManagerApiFactory.createViewManagerAPI();
            BacViewModel model = viewManagerAPI.getBacViewModel(viewId, session);
            Application[] appsAssigned = model.getAssignedApps();
            List assignmentList = Arrays.asList(appsAssigned);
            // Works by equality on a newly built Application, so it depends on Application
            // equality being based on the name.
            boolean flag = assignmentList.contains(new Application(appName));
            return flag;
        } catch (Throwable th) {
            log.error("Failed to query view manager for application assigment. view id = " + viewId + ", application id = " + appName + ".", th);
        }
        return false;
    }
    
    /**
     * To get the viewid from a given view name
     * 
     * @param viewName, the name of view
     * @param context, the context of view
     * @param session, http session
     * @return return the id of view
     */
    public static String getViewId(String viewName, String context, HttpSession session) {
        ViewManagerAPI viewManagerAPI = null;
        
        String viewId = null;
        
        try {
            viewManagerAPI = ViewManagerApiFactory.createViewManagerAPI();
            viewId = viewManagerAPI.getBacViewId(viewName, context, session);
        } catch (Throwable th) {
            log.error("Failed to query view id for view name = " + viewName + ", context = " + context, th);
        } finally {
            // The API is released even when the lookup failed; a failure to release is only logged
            // at debug level.
            if (viewManagerAPI != null) {
                try {
                    viewManagerAPI.removeApi();
                } catch (ViewManagerException vme) {
                    log.debug("Fail to remove viewManagerApi", vme);
                }
            }
        }
        
        return viewId;
    }
    
    public static String getDefaultViewId(HttpSession session) {
        String defViewId = null;
        // Returns null when the property is unset or the view cannot be resolved in the "VM"
        // context.
        String defName = VTUtils.getProperty("viewtraverse.default.view.name", null);
        if (defName != null) {
            defViewId = VmUtil.getViewId(defName, "VM", session);
        }
        return defViewId;
    }
}
