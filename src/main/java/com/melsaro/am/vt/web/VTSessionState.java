package com.melsaro.am.vt.web;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewManager;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsManager;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.vt.web.contextMenu.ContextMenuHandler;
import com.melsaro.am.vt.web.contextMenu.DefaultContextMenuHandler;
import com.melsaro.am.vt.web.exceptions.VTWebException;
import com.melsaro.am.vt.web.filters.DefaultVTPresentationFilter;
import com.melsaro.am.vt.web.filters.VTPresentationFilter;
import com.melsaro.am.vt.web.util.AmCommon;
import com.melsaro.am.vt.web.util.VmUtil;
import com.melsaro.am.vt.web.util.VtUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class serves as a Data Transfer Object (DTO) that holds all the data for a specified
 * ViewTraverse instance during a session.
 * For data transfer between this object's fields and a getter\setter pair is used.
 *
 * NOTE : All the values are retrieved while getInstance is invoked , and are not auto refreshed.
 * It is the responsibility of the calling object to make sure that the calls to getInstance are done when relevant
 * changes occur.
 *
 **/
public class VTSessionState implements Serializable {

    /**
     * The logger.
     */
    private static final Log log = LogFactory.getEasyLog(VTSessionState.class);

    /** Constant value for session key prefix.*/
    private static final String SESSION_KEY_PREFIX = "VTSessionState_";

    /** Constant value for Map of VTSessionState s stored in the session.*/
    private static final String SESSION_VT_WEB_KEY = "VTSessionState";

    /** vtid. */
    private String vtId;
    /** view id. */
    private String viewId;
    /** view name. */
    private String viewName;
    /** View manager context. */
    private String viewManagerContext;
    /** view manager application.*/
    private Application[] viewManagerApplications = null;
    /** View manager topaz operation. */
    private TopazOperation viewManagerTopazOperation;
    /** enable properties menu item. */
    private boolean enablePropertiesMenuItem;
    /** enable neighbors menu item.*/
    private boolean enableNeighborsMenuItem;
    /** enable locate menu item. */
    private boolean enableLocateMenuItem;
    /** presentation mode. */
    private String presentationMode;
    /** Display virtual root. */
    private boolean displayVirtualRoot;

    /** Root symbol id. */
    private String rootSymbolId;

    /** last changes checking time. */
    private double lastChangesCheckingTime = 0.0;

    /** immediate children count. */
    private int immediateChildrenCount = 0;
    /** maximal children count. */
    private int maximalChildrenCount = 0;

    /** presentation filter. */
    private VTPresentationFilter presentationFilter;
    /** context menu handler. */
    private ContextMenuHandler contextMenuHandler;

    /** Tool tip type.*/
    private String tooltipType;

    /** To contains the ToolTipsEnabled states */
    private boolean bTooltipEnabled = true;
    
    /**
     * vtContext - specifies the context from which VT is open
     */
    private String vtContext = Constants.HA_VT;
    
    /** HttpSession. */
    private HttpSession session;

    /**
     * Default presentation mode.
     */
    private static final String DEFAULT_PRESENATION_MODE = Constants.PRESENTATION_RELATIONS;

    /**
     * Constructor.
     */
    private VTSessionState() {
    }

    /**
     * A static method getInstance, that in a thread safe manner returns the singular instance associated with the
     * provided id.
     * The provided id identifies the registered Lazy tree / Select Tree component that will be bound to the
     * VTSessionState.
     *
     * @param request the current request
     * @param id the Lazy tree id or the SelectTree id.
     * @return the singular instance associated with the provided id
     */
    public static VTSessionState getInstance(HttpServletRequest request, String id) {
        // A null request or id yields null rather than an exception, so every caller must check
        // the result before using it.
        if (request == null) {
            log.debug("getInstance(HttpServletRequest request, String id) failed due to parameter request=null.");
            return null;
        }//end if
        if (id == null) {
            log.debug("getInstance(HttpServletRequest request, String id) failed due to parameter id=null");
            return null;
        }//end if

        HttpSession session = request.getSession();
        VTSessionState vtSessionState = null;
        // The map key is the prefix followed by the id, for example "VTSessionState_vt_navigator".
        // clearState(request, id) builds the same key, so both must keep the same format.
        String sessionKey = new StringBuffer().append(SESSION_KEY_PREFIX).append(id).toString();
        Map vtWebSessionMap = (Map) session.getAttribute(SESSION_VT_WEB_KEY);

        // Creating the shared map is done under the session lock so that two concurrent requests
        // in one session cannot each install their own map. Without the lock, one request's state
        // could be lost. The read before the block is overwritten here.
        synchronized (session) {
            vtWebSessionMap = (Map) session.getAttribute(SESSION_VT_WEB_KEY);
            if (vtWebSessionMap == null) {
                vtWebSessionMap = new HashMap();
                // The map is wrapped as synchronized because get and put below run outside the
                // session lock. Two threads can still both find no entry and each create a state;
                // the later put wins.
                vtWebSessionMap = Collections.synchronizedMap(vtWebSessionMap);
                session.setAttribute(SESSION_VT_WEB_KEY, vtWebSessionMap);
            }//end if
        }//end synchronized

        vtSessionState = (VTSessionState) vtWebSessionMap.get(sessionKey);
        // if the SessionState is not contained in the list - create new one
        if (vtSessionState == null) {
            // A new state starts with the relations presentation mode, the children limits read
            // from settings, and a checking time of "now". No view id, view name or root symbol is
            // set until setViewId runs.
            vtSessionState = new VTSessionState();
            vtSessionState.setSession(session);
            vtSessionState.setVtId(id);
            // This must precede any setViewId call, because setViewId parses this mode to build
            // the tree.
            vtSessionState.setPresentationMode(DEFAULT_PRESENATION_MODE);
            vtSessionState.retrieveChildrenCountLimits();
            double lastChangesCheckingTime = AmCommon.getCurrentTime();
            vtSessionState.setLastChangesCheckingTime(lastChangesCheckingTime);
            vtWebSessionMap.put(sessionKey, vtSessionState);
        }//end if

        return vtSessionState;
    }//end method getInstance

    /**
     * Clear all the VTSessionState s in the session.
     * @param request The request.
     */
    public static void clearState(HttpServletRequest request) {
        if (request == null) {
            log.debug("clearState(HttpServletRequest request) failed due to parameter request=null.");
            return;
        }//end if
        HttpSession session = request.getSession();
        // Drops every VT state of this session at once; the next getInstance rebuilds the map.
        session.removeAttribute(SESSION_VT_WEB_KEY);
        return;
    }//end clearState

    /**
     * Clear the VTSessionState with the specified id in the session.
     * @param request The request.
     * @param id The vtId.
     */
    public static void clearState(HttpServletRequest request, String id) {
        if (request == null) {
            log.debug("clearState(HttpServletRequest request, String id) failed due to parameter request=null.");
            return;
        }//end if
        if (id == null) {
            log.debug("getInstance(HttpServletRequest request, String id) failed due to parameter id=null");
            return;
        }//end if

        HttpSession session = request.getSession();
        Map vtWebSessionMap = (Map) session.getAttribute(SESSION_VT_WEB_KEY);
        String sessionKey = new StringBuffer().append(SESSION_KEY_PREFIX).append(id).toString();
        if (vtWebSessionMap != null) {
            // Removing an id that has no entry does nothing. A missing map is skipped too, since
            // it means no state was ever created.
            vtWebSessionMap.remove(sessionKey);
        }//end if
        return;
    }//end clearState

    /**
     * Returns the vtId.
     * @return the vtId.
     */
    public String getVtId() {
        return vtId;
    }//end getVtId

    /**
     * Sets the vtId.
     * @param vtId The vtId.
     */
    private void setVtId(String vtId) {
        this.vtId = vtId;
    }//end setVtId

    /**
     * Returns the lazy tree id derived from the vtId.
     *
     * @return the lazy tree id
     */
    public String getLazyTreeId() {
        return VTWebHelper.vtIdTolazyTreeId(getVtId());
    }//end getLazyTreeId

    /**
     * Returns the viewId.
     * @return the viewId.
     */
    public String getViewId() {
        return viewId;
    }//end getViewId

    /**
     * Set the current vt viewId.
     * @param viewId The viewId.
     */
    public void setViewId(String viewId) {
        log.debug(new StringBuffer().append("Start: setViewId(viewId=").append(viewId).append("). vtId=")
                .append(vtId).toString());
        // A null or empty view id changes nothing and keeps the previous view, name and root.
        if ((viewId != null) && (viewId.length() > 0)) {
            try {
                VTViewManager vtViewManager = VTViewsManager.getVTViewManager(session, vtId);
                VTIDWrapper viewVtIdWrapper = VTIDWrapperFactory.restore(viewId);
                // The view manager is switched first. this.viewId is assigned only after setView
                // returns, so a view that is not found or fails leaves the old id in place.
                vtViewManager.setView(viewVtIdWrapper);
                this.viewId = viewId;

                // Only the navigator instance stores the view as the user's last view. A failure
                // to store it is logged and does not undo the view change.
                if (Constants.VT_NAVIGATOR_ID.equals(vtId)) {
                    try {
                        AmCommon.setUserProp(getSession(), Constants.USER_LAST_VIEW_ID, viewId);
                    } catch (VTWebException ex) {
                        log.error("View Traverse Failed to save the last user's view due to problems in UsersTBP", ex);
                    }//end catch
                }//end if

                viewName = vtViewManager.getView().getName();

                // Get the root: the first visible node of the tree
                VTTree vtTree = vtViewManager.getTreeView(VTWebHelper.parsePresentationMode(getPresentationMode()));

                // Asks for at most one root starting at index 0, honouring the virtual-root flag,
                // so the root symbol is the first node shown.
                Iterator firstVisibleRootIterator =
                        VtUtil.getRoots(vtTree, isDisplayVirtualRoot(), 0, 1);

                // If the tree has no visible root, rootSymbolId keeps its earlier value and is not
                // cleared.
                if (firstVisibleRootIterator.hasNext()) {
                    VTNode firstVisibleRoot = (VTNode) firstVisibleRootIterator.next();
                    if (firstVisibleRoot != null) {
                        setRootSymbolId(firstVisibleRoot.getSymbolID().getWrappedAsString());
                    }//end if
                }//end if
                log.debug(new StringBuffer().append("End successfully: setViewId(viewId=").append(viewId)
                        .append("). vtId=").append(vtId).append(", viewName=").append(viewName).toString());
            } catch (VTViewNotFoundException ex) {
                log.debug(new StringBuffer().append("Failed to set view. view id = ").append(viewId)
                        .append(" was not found").toString(), ex);
            } catch (VTException ex) {
                log.error(new StringBuffer().append("Failed to set view. view id = ").append(viewId).toString(), ex);
            } catch (Throwable t) {
                log.error(new StringBuffer().append("Failed to set view. view id = ").append(viewId).toString(), t);
            }//end catch
        } else {
            log.debug(new StringBuffer().append("End successfully: setViewId(viewId=").append(viewId)
                    .append("). vtId=").append(vtId).toString());
        }//end else

    }//end setViewId

    /**
     * Reset View Id.
     */
    public void resetViewId() {
        this.viewId = null;
    }//end resetViewId

    /**
     * Returns the viewName.
     * @return the viewName.
     */
    public String getViewName() {
        return viewName;
    }//end getViewName

    /**
     * Returns the presentationMode.
     * @return the presentationMode.
     */
    public String getPresentationMode() {
        return presentationMode;
    }//end getPresentationMode

    /**
     * Gets the whole context.
     * @return the whole context.
     */
    public String getViewManagerContext() {
        return viewManagerContext;
    }//end getViewManagerContext

    /**
     * Sets the whole context.
     * @param viewManagerContext the whole context.
     */
    public void setViewManagerContext(String viewManagerContext) {
        // The view is reset only when an existing context changes to a different value. The first
        // assignment from null, or setting the same value again, keeps the current view.
        if ((this.viewManagerContext != null) && !this.viewManagerContext.equals(viewManagerContext)) {
            VTViewManager vtViewManager = VtUtil.getVTViewManager(this.vtId, this.session);
            if (vtViewManager != null) {
                vtViewManager.resetView();
            }//end if
            resetViewId();
        }
        this.viewManagerContext = viewManagerContext;
    }//end setViewManagerContext

    /**
     * This method sets a single view manager application.
     * @param viewManagerApplication the application name.
     */
    public void setViewManagerApplication(String viewManagerApplication) {
        // A null or empty name clears the applications, so getViews falls back to the lookup
        // without applications.
        if ((viewManagerApplication != null) && (viewManagerApplication.length() > 0)) {
            this.viewManagerApplications = new Application[1];
            this.viewManagerApplications[0] = new Application(viewManagerApplication);
        } else {
            this.viewManagerApplications = null;
        }//end if
    }//end setViewManagerApplication

    /**
     * This method returns the view manager applications.
     * @return the view manager applications.
     */
    public Application[] getViewManagerApplications() {
        return viewManagerApplications;
    }//end getViewManagerApplications

    /**
     * This method returns the applications list.
     * @return the application list.
     */
    public List getViewManagerApplicationList() {
        // Returns null, not an empty list, when no applications are set.
        List appList = null;
        if (viewManagerApplications != null) {
            appList = new LinkedList();
            for (int i = 0; i < viewManagerApplications.length; i++) {
                Application viewManagerApplication = viewManagerApplications[i];
                appList.add(viewManagerApplication.getName());
            }//end for
        }//end if
        return appList;
    }//end getViewManagerApplicationList

    /**
     * This method sets the applications list.
     * @param viewManagerApplicationList the application list.
     */
    public void setVmApplications(List viewManagerApplicationList) {
        // An empty list is treated like null, so the field is never a zero-length array.
        if ((viewManagerApplicationList == null) || (viewManagerApplicationList.size() == 0)) {
            this.viewManagerApplications = null;
        } else {
            viewManagerApplications = new Application[viewManagerApplicationList.size()];
            for (int i = 0; i < viewManagerApplicationList.size(); i++) {
                viewManagerApplications[i] = new Application((String) viewManagerApplicationList.get(i));
            }//end for
        }//end else
    }//end setVmApplications

    /**
     * This method returns the ViewManager operation.
     * @return the ViewManager operation.
     */
    public TopazOperation getViewManagerTopazOperation() {
        // Defaults lazily to VIEW, so this getter never returns null even after the setter is
        // given null.
        if (viewManagerTopazOperation == null) {
            viewManagerTopazOperation = TopazOperation.VIEW;
        }//end if

        return viewManagerTopazOperation;
    }//end getViewManagerTopazOperation

    /**
     * This method sets the ViewManager operation.
     * @param viewManagerTopazOperation the ViewManager operation.
     */
    public void setViewManagerTopazOperation(TopazOperation viewManagerTopazOperation) {
        this.viewManagerTopazOperation = viewManagerTopazOperation;
    }//end setViewManagerTopazOperation

    /**
     * Sets the presentationMode.
     * @param presentationMode The presentationMode.
     */
    public void setPresentationMode(String presentationMode) {
        // Only the two presentation constants are accepted. Anything else, null included, is
        // logged and then throws, leaving the previous mode unchanged.
        if (!Constants.PRESENTATION_RELATIONS.equals(presentationMode)
                && !Constants.PRESENTATION_CLASSES.equals(presentationMode)) {
            log.error(new StringBuffer()
                    .append("Invalid presentation Mode")
                    .append(presentationMode).toString());
            throw new RuntimeException(new StringBuffer().append("Invalid presentation mode ")
                    .append(presentationMode).toString());
        }//end if

        this.presentationMode = presentationMode;
    }//end setPresentationMode

    /**
     * A flag that is true if and only if the tree's root is "Virtual Root".
     * @return true if and only if display virtual root
     */
    public boolean isDisplayVirtualRoot() {
        return displayVirtualRoot;
    }//end isDisplayVirtualRoot

    /**
     * Sets the displayVirtualRoot.
     *
     * @param displayVirtualRoot The displayVirtualRoot.
     */
    public void setDisplayVirtualRoot(boolean displayVirtualRoot) {
        this.displayVirtualRoot = displayVirtualRoot;
    }//end setDisplayVirtualRoot

    /**
     * Returns the registered VTPresentationFilter.
     *
     * @return The registered VTPresentationFilter. If there is no one registered
     * the DefaultVTPresentationFilter is used.
     */
    public VTPresentationFilter getPresentationFilter() {
        // Installs the default filter lazily on first access, so this getter never returns null.
        if (presentationFilter == null) {
            presentationFilter = new DefaultVTPresentationFilter();
        }//end if

        return presentationFilter;
    }//end getPresentationFilter

    /**
     * Register a custom VTPresentationFilter over the default VTPresentationFilter.
     *
     * @param presentationFilter The presentationFilter to set.
     */
    public void setPresentationFilter(VTPresentationFilter presentationFilter) {
        this.presentationFilter = presentationFilter;
    }//end setPresentationFilter

    /**
     * The invocation of the method returns ContextMenuHandler to be used when constructing the context menu for the
     * node.
     *
     * @return the ContextMenuHandler will be used when constructing the context menu for the node.
     */
    public ContextMenuHandler getContextMenuHandler() {
        // Same lazy default as the presentation filter: a missing handler is replaced with
        // DefaultContextMenuHandler.
        if (contextMenuHandler == null) {
            setContextMenuHandler(new DefaultContextMenuHandler());
        }//end if

        return contextMenuHandler;
    }//end getContextMenuHandler

    /**
     * Register a custom ContextMenuHandler over the default ContextMenuHandler.
     *
     * @param contextMenuHandler The contextMenuHandler.
     */
    public void setContextMenuHandler(ContextMenuHandler contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }//end setContextMenuHandler

    /**
     * Gets the Session.
     *
     * @return Returns the session.
     */
    public HttpSession getSession() {
        return session;
    }//end getSession

    /**
     * Sets the session.
     * @param session The session to set.
     */
    private void setSession(HttpSession session) {
        this.session = session;
    }//end setSession

    /**
     * Returns the immediateChildrenCount.
     * @return the immediateChildrenCount.
     */
    public int getImmediateChildrenCount() {
        return immediateChildrenCount;
    }//end getImmediateChildrenCount

    /**
     * Returns the maximalChildrenCount.
     * @return the maximalChildrenCount.
     */
    public int getMaximalChildrenCount() {
        return maximalChildrenCount;
    }//end getMaximalChildrenCount

    /**
     * @return the enablePropertiesMenuItem
     */
    public boolean isEnablePropertiesMenuItem() {
        return enablePropertiesMenuItem;
    }

    /**
     * @param enablePropertiesMenuItem the enablePropertiesMenuItem to set
     */
    public void setEnablePropertiesMenuItem(boolean enablePropertiesMenuItem) {
        this.enablePropertiesMenuItem = enablePropertiesMenuItem;
    }

    /**
     * @return the enableNeighborsMenuItem
     */
    public boolean isEnableNeighborsMenuItem() {
        return enableNeighborsMenuItem;
    }

    /**
     * @param enableNeighborsMenuItem the enableNeighborsMenuItem to set
     */
    public void setEnableNeighborsMenuItem(boolean enableNeighborsMenuItem) {
        this.enableNeighborsMenuItem = enableNeighborsMenuItem;
    }

    /**
     * @return the enableLocateMenuItem
     */
    public boolean isEnableLocateMenuItem() {
        return enableLocateMenuItem;
    }

    /**
     * @param enableLocateMenuItem the enableLocateMenuItem to set
     */
    public void setEnableLocateMenuItem(boolean enableLocateMenuItem) {
        this.enableLocateMenuItem = enableLocateMenuItem;
    }

    /**
     * Used to retrieve the immediateChildrenCount and the maximalChildrenCount of lazy tree from TopazSettings.
     */
    public void retrieveChildrenCountLimits() {
        // Both limits are read per active customer from the ViewExplorer settings context.
        String topazSettings_vt_contextName = "ViewExplorer";
        String topazSettings_immediateChildrenCount_settingName = "vt.immediateChildrenCount";
        String topazSettings_maximalChildrenCount_settingName = "vt.maximalChildrenCount";
        try {
            SettingsTBP settingsTBP = SettingsFactory.create();

            SessionUserData sessionUserData = AmCommon.getSessionUserData(this.getSession());
            // Without user data in the session, both limits keep their current values, which are 0
            // for a new state.
            if (null != sessionUserData) {
                int customerId = sessionUserData.getActiveCustomerID();
                String immediateChildrenCountString = settingsTBP.getVariable(topazSettings_vt_contextName,
                        topazSettings_immediateChildrenCount_settingName, customerId);
                String maximalChildrenCountString = settingsTBP.getVariable(topazSettings_vt_contextName,
                        topazSettings_maximalChildrenCount_settingName, customerId);

                // A non-numeric setting throws NumberFormatException, which the catch below logs.
                // If the first parse succeeds and the second fails, only the immediate count
                // changes.
                this.immediateChildrenCount = Integer.parseInt(immediateChildrenCountString);
                this.maximalChildrenCount = Integer.parseInt(maximalChildrenCountString);
            } else {
                log.error("Couldn't retrieve vt.immediateChildrenCount and vt.maximalChildrenCount "
                        + "from TopazSettings since user_settings attribute was "
                        + "not found in the session");
            }//end else
        } catch (Exception e) {
            log.error("Couldn't retrieve vt.immediateChildrenCount and vt.maximalChildrenCount "
                    + "from TopazSettings",
                    e);
        }//end catch

        // Verify that immediateChildrenCount is never greater than maximalChildrenCount.
        if (this.immediateChildrenCount > this.maximalChildrenCount) {
            this.immediateChildrenCount = maximalChildrenCount;
        }//end if

    }//end retrieveChildrenCountLimits

    /**
     * Returns the rootSymbolId.<br>
     *
     * When the view is set, the rootSymbolId is set to the first visible
     * root node of the tree.<br>
     *
     * @return the rootSymbolId.
     */
    public String getRootSymbolId() {
        return rootSymbolId;
    }//end getRootSymbolId

    /**
     * Sets the rootSymbolId.<br>
     *
     * When the view is set, the rootSymbolId is set to the first visible
     * root node of the tree.<br>
     *
     * @param rootSymbolId The rootSymbolId.
     */
    public void setRootSymbolId(String rootSymbolId) {
        this.rootSymbolId = rootSymbolId;
    }//end setRootSymbolId

    /**
     * Returns viewIds and matching viewNames.
     * @return the viewIds and matching viewNames.
     */
    public ViewList getViews() {
        ViewList viewList = new ViewList();
        List viewIds = new ArrayList();
        List viewNames = new ArrayList();
        Set viewIdsSet = new HashSet();
        BacViewModel[] bacViewModels;
        // The applications-filtered lookup is used only when at least one application is set;
        // otherwise views are listed for the context alone.
        if ((viewManagerApplications != null) && (viewManagerApplications.length > 0)) {
            bacViewModels = VmUtil.getAllViews(viewManagerContext, viewManagerApplications,
                    getViewManagerTopazOperation(), session);
        } else {
            bacViewModels =
                    VmUtil
                    .getAllViews(viewManagerContext, getViewManagerTopazOperation(),
                            session);
        }//end else


        if (bacViewModels != null) {
            for (int i = 0; i < bacViewModels.length; i++) {
                BacViewModel bacViewModel = bacViewModels[i];
                viewIds.add(bacViewModel.getId());
                // A set of ids is kept beside the ordered lists so the membership check below is a
                // hash lookup. The lists keep the source order and any duplicates.
                viewIdsSet.add(bacViewModel.getId());
                viewNames.add(bacViewModel.getName());
            }//end for
        }//end if

        // Check if the current viewId is exist in the views , if not ,
        // clean the viewId;
        if ((viewId != null) && !viewIdsSet.contains(viewId)) {
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("The current view id ").append(viewId)
                        .append(" was not found in the user views")
                        .toString());
            }//end if

            resetViewId();
        }//end if

        viewList.setViewIds(viewIds);
        viewList.setViewNames(viewNames);
        return viewList;
    }//end getViews

    /**
     * Returns the lastChangesCheckingTime.
     * @return the lastChangesCheckingTime.
     */
    public double getLastChangesCheckingTime() {
        return lastChangesCheckingTime;
    }//end getLastChangesCheckingTime

    /**
     * Sets the lastChangesCheckingTime.
     * @param lastChangesCheckingTime The lastChangesCheckingTime.
     */
    public void setLastChangesCheckingTime(double lastChangesCheckingTime) {
        this.lastChangesCheckingTime = lastChangesCheckingTime;
    }//end setLastChangesCheckingTime

    /**
     * @return the tool tip type
     */
    public String getTooltipType() {
        return tooltipType;
    }

    /**
     * @param tooltipType
     */
    public void setTooltipType(String tooltipType) {
        this.tooltipType = tooltipType;
        // Only the exact "none" value disables tooltips; null or any other string enables them.
        if(Constants.TOOLTIP_TYPE_NONE.equals(tooltipType)){
            this.bTooltipEnabled = false;
        }
        else{
            this.bTooltipEnabled = true;
        }
    }
    
    /**
     * @return true if the TooltipsEnabled
     */
    public boolean isTooltipEnabled(){
        return this.bTooltipEnabled;
    }

    public String getVtContext() {
        return vtContext;
    }

    public void setVtContext(String vtContext) {
        this.vtContext = vtContext;
    }
    
    /**
     * @return The string representation of this object.
     */
    public String toString() {
        // The session and tooltip fields are left out of this text.
        StringBuffer sb = new StringBuffer();
        sb.append("VTSessionState{");
        sb.append("vtId='").append(vtId).append("'");
        sb.append(", viewId='").append(viewId).append("'");
        sb.append(", viewName='").append(viewName).append("'");
        sb.append(", viewManagerContext='").append(viewManagerContext).append("'");
        sb.append(", viewManagerApplications=")
                .append(viewManagerApplications == null ? null : Arrays.asList(viewManagerApplications));
        sb.append(", viewManagerTopazOperation=").append(viewManagerTopazOperation);
        sb.append(", enablePropertiesMenuItem=").append(enablePropertiesMenuItem);
        sb.append(", enableNeighborsMenuItem=").append(enableNeighborsMenuItem);
        sb.append(", enableLocateMenuItem=").append(enableLocateMenuItem);
        sb.append(", presentationMode='").append(presentationMode).append("'");
        sb.append(", displayVirtualRoot=").append(displayVirtualRoot);
        sb.append(", rootSymbolId='").append(rootSymbolId).append("'");
        sb.append(", lastChangesCheckingTime=").append(lastChangesCheckingTime);
        sb.append(", immediateChildrenCount=").append(immediateChildrenCount);
        sb.append(", maximalChildrenCount=").append(maximalChildrenCount);
        sb.append(", presentationFilter=").append(presentationFilter);
        sb.append(", contextMenuHandler=").append(contextMenuHandler);
        sb.append(", vtContext='").append(vtContext).append("'");
        sb.append("}");
        return sb.toString();
    }//end toString
}//end VTSessionState
