package com.melsaro.am.admin.viewmanagerui;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.ViewManagerApiFactory;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerApiCreateException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.session.BasicUserData;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Represents the session state of the viewManager.
 * This class is used as a holder for all the variable and objects that are required
 * while a single user navigates through the viewMagager accrued the web pages.
 * <p/>
 * When the session is closed or ended - the session will be removed and all the variable state
 * will be GC.
 */
public class WebSessionState implements Serializable, HttpSessionBindingListener
{

    /**
     * A reference for the Business logic API
     * this variable is transient, because it is removed from the session state when the session closes
     */
    protected transient ViewManagerAPI m_viewManagerAPI = null;

    // keeps the name of the grid folder that is selected in the tree
    protected String m_selectedFolderId = null;

    // during a single session only a single view may be edit at a time
    // the object is saved here, and is use by various working window
    protected BacViewModel m_bacView = null;

    // During manage Instance View the state the user is currently viewing is saved in here
    protected InstanceViewState m_instanceViewState = null;

    // A reference to the BacView that display the views folders
    // keep this val because several actions on the list display requires its value
    protected String m_foldersBacViewId = null;

    // reference of the CmdbHandler instance that is used to get information of the CIs
    // this variable is transient, because it is removed from the session state when the session closes
    protected transient CmdbHandler m_cmdbHandler = null;

    // This message will be displayed and the top of the screen,
    // messages deliver the outcome of an action executed by the viewManager bean
    // or other purpose
    protected VmMessage m_displayMessage = null;

    // User data that resides in the session
    protected BasicUserData m_basicUserData = null;

    // Define if to allow the user to add new BacView
    protected boolean m_bIsAddBacViewAllowed = false;



    /**
     * During runtime the variable will be locate in the session,
     * so that every new session will have access to it.
     */
    public static final String WEB_SEESION_STATE_ATTR = "__VM_WebSessionState";

    private static final Log m_log = LogFactory.getEasyLog(WebSessionState.class);

    /**
     * The static lock makes the check-then-set on the session attribute atomic across all
     * requests, so each session receives exactly one state object. The lock is global and not per
     * session, so every caller is serialized through it.
     */
    public static synchronized WebSessionState getInstance(HttpServletRequest request)
    {
        if (request.getSession().getAttribute(WEB_SEESION_STATE_ATTR) == null)
        {
            // Binding the new object to the session triggers valueBound. Later removal or session
            // expiry triggers valueUnbound, which releases the held objects.
            request.getSession().setAttribute(WEB_SEESION_STATE_ATTR, new WebSessionState());
        }
        return (WebSessionState) request.getSession().getAttribute(WEB_SEESION_STATE_ATTR);

    }

    private WebSessionState()
    {

    }

    /**
     * Set the active folder of the viewManager.
     * During user navigation between different screens the folder that the user is currently using
     * is holded so we can synchronize the display of the data and information to be according to the folder
     * and hierarchy.
     *
     * @param strFolderId
     */
    public void setSelectedFolder(String strFolderId)
    {
        m_selectedFolderId = strFolderId;
    }

    /**
     * Gets the currently active folder of the viewer manager in the session.
     *
     * @return currently active fodler as Id so we can get the view object from the API
     */
    public String getSelectedFolder()
    {
        return m_selectedFolderId;
    }

    /**
     * sets the currently active view.
     *
     * @param bacView
     */
    public void setBacViewModel(BacViewModel bacView)
    {
        m_bacView = bacView;
    }

    /**
     * @return the activeView object
     */
    public BacViewModel getBacViewModel()
    {
        return m_bacView;
    }

    /**
     * @param viewManagerAPI
     */
    public void setViewManagerAPI(ViewManagerAPI viewManagerAPI)
    {
        m_viewManagerAPI = viewManagerAPI;
    }

    public boolean isViewManagerCreated()
    {
        boolean bRetVal = false;
        if (m_viewManagerAPI != null)
        {
            bRetVal = true;
        }
        return bRetVal;
    }

    public ViewManagerAPI getViewManagerAPI()
    {
        // the api is created lazily, once per session state
        if (m_viewManagerAPI == null)
        {
            try
            {
                // When creation fails, the error is only logged and null is returned. Callers must
                // then handle a null API. The next call tries to create it again.
                m_viewManagerAPI = ViewManagerApiFactory.createViewManagerAPI();
            } catch (ViewManagerApiCreateException ex)
            {
                m_log.error("Can not create m_viewManagerAPI", ex);
            }
        }

        return m_viewManagerAPI;
    }

    /**
     * Removes all the local objects that were constructed during runtime.
     * these object are generally used by the session state objects.
     */
    public void removeObjects()
    {
        if (m_viewManagerAPI != null)
        {
            try
            {
                // Clearing the reference happens even if removal throws, so a later
                // getViewManagerAPI call always builds a fresh API.
                m_viewManagerAPI.removeApi();
            }catch (ViewManagerException ex)
            {
                // this is invoked when the remove api failed
                // we can ignore this failure
                m_log.debug("Fail to remove the ViewManagerAPI", ex);
            }
            m_viewManagerAPI = null;
        }

        // The selected folder, folders view id, message, user data and CMDB handler are kept, so
        // the session continues with its navigation context.
        m_bacView = null;
        m_instanceViewState = null;
    }

    /**
     * Instance view state is held as part of the session state,
     * so that user-modifications will be stored and handled consistently.
     *
     * @return the current instancState object
     */
    public InstanceViewState getInstanceViewState()
    {
        if (m_instanceViewState == null)
        {
            // This is created on first access, so callers never receive null from this getter.
            m_instanceViewState = new InstanceViewState();
        }
        return m_instanceViewState;

    }

    public void setInstanceViewState(InstanceViewState instanceState)
    {
        m_instanceViewState = instanceState;
    }

    /*
     * HttpSessionBindingListener
     */

    /**
     * Called when this class is attached the to the session
     */
    public void valueBound(HttpSessionBindingEvent httpSessionBindingEvent)
    {
        if (m_log.isDebugEnabled())
        {
            m_log.debug("Got valueBound event");
        }
    }

    /**
     * When this class is detached from the session make sure we clear the held objects
     */
    public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent)
    {
        if (m_log.isDebugEnabled())
        {
            m_log.debug("Got valueUnbound event");
        }

        removeObjects();

    }

    /**
     * This class is used to retrieve data that relates to the CI (Configuration Items)
     *
     * @return the CmdbHandler of this session, created on first use
     */
    public CmdbHandler getCmdbHandler()
    {
        if (m_cmdbHandler == null)
        {
            // This is built from whatever user data is set at that moment. If setBasicUserData is
            // called later, the handler created earlier is not updated.
            m_cmdbHandler = new CmdbHandler(m_basicUserData);
        }
        return m_cmdbHandler;

    }

    public String getFoldersBacViewId()
    {
        return m_foldersBacViewId;
    }

    public void setFoldersBacViewId(String foldersBacViewId)
    {
        m_foldersBacViewId = foldersBacViewId;
    }

    public VmMessage getDisplayMessage()
    {
        // Reading consumes the message, so a second call in the same request returns null. The
        // isHas methods do not consume it and should be checked first.
        VmMessage message = m_displayMessage;

        // force a message to be displayed only for a single display
        m_displayMessage = null;

        return message;
    }

    public void setDisplayMessage(VmMessage displayMessage)
    {
        m_displayMessage = displayMessage;
    }


    public boolean isHasMessage()
    {
        // These two checks are mutually exclusive and both are false when no message is pending.
        return (m_displayMessage != null && m_displayMessage.isError() == false);
    }


    public boolean isHasErrorMessage()
    {
        return (m_displayMessage != null && m_displayMessage.isError());
    }

    public void setBasicUserData(BasicUserData basicUserData)
    {
        m_basicUserData = basicUserData;
    }

    public boolean isAddBacViewAllowed()
    {
        return m_bIsAddBacViewAllowed;
    }

    public void setAddBacViewAllowed(boolean bIsAllowed)
    {
        m_bIsAddBacViewAllowed = bIsAllowed;
    }

}
