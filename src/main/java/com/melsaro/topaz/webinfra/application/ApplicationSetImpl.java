/*
 * Loads every application configured for one flavor from the XML files in the applications
 * subdirectory of the configuration directory. Each file's first Application element names an
 * implementation class, which is created by reflection, initialized from that element and indexed
 * by id. The applications are then sorted by their order value, and the set-wide resource bundle
 * is loaded, flavor-specific first. The currently selected application is kept per user in the
 * HTTP session, not in this object.
 */
package com.melsaro.topaz.webinfra.application;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.resource.ResourceScope;
import com.melsaro.topaz.webinfra.resource.ResourceScopeImpl;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApplicationSetImpl implements ApplicationSet{
    private ResourceBundle m_applSetResource = null;
    private Application [] m_applications;
    /**
     * Maps application id to instance for getApplicationById.
     */
    private HashMap m_id2Application = new HashMap();

    /**
     * topaz flavor name
     */
    private String m_topazFlavorName = null;

    private static Log CAT = LogFactory.getEasyLog(ApplicationSetImpl.class);

    public ApplicationSetImpl(String topazFlavorName) {

        m_topazFlavorName = topazFlavorName;

        String topazConfDir = TopazConfiguration.getTopazConfigurationDir();

        // The flavor is lower-cased for the directory name; flavor "Foo" reads from
        // applications/foo.
        String applicationDirPath = topazConfDir+File.separator+"applications"+File.separator+topazFlavorName.toLowerCase();
        File applicDir = new File(applicationDirPath);
        ArrayList applicationsArray = new ArrayList();

        if (!applicDir.exists()){
            CAT.error("can't find applications configuration directory than must be under:"+topazConfDir+"/applications/"+topazFlavorName.toLowerCase());
            // Returning here leaves the application array and the set resource null;
            // getDefaultApplication checks for the null array.
            return;
        }

        File [] appls = applicDir.listFiles();
        Document applConfigDoc = null;
        String applID=null;
        String applResourceName=null;
        String applImplClass=null;
        Element application = null;
        ResourceScope applSetResScope = new ResourceScopeImpl();
        applSetResScope.setFlavor(topazFlavorName);


        for (int i = 0; i < appls.length; i++) {
            if (!appls[i].getName().endsWith(".xml")) continue;
            applConfigDoc = XMLUtil.parseXMLFile(appls[i].getAbsolutePath(),null);
            // Only the first Application element in each file is used.
            application = (Element)applConfigDoc.getElementsByTagName("Application").item(0);//get the first Application
            applID = application.getAttribute("id");
            applImplClass = application.getAttribute("implClassName");

            Application appToAdd = null;
            try{
                // The class needs a public no-argument constructor; if loading or creating it
                // fails, the file is logged and skipped, so it is in neither the array nor the
                // map.
                appToAdd = (Application)Class.forName(applImplClass).newInstance();
            } catch(Exception e){
                CAT.error("can't create application:"+applID,e);
                continue;
            }
            // Runs outside the try block, so an exception from initFromXML ends the constructor.
            appToAdd.initFromXML(application,topazFlavorName);

            applicationsArray.add(appToAdd);
            CAT.debug("ApplicationSet::new application bound:"+applID+" resource base name:"+applResourceName);
            // If two files share an id, the map keeps the later one, while both stay in the array.
            m_id2Application.put(applID, appToAdd);
        }

        m_applications = new Application [applicationsArray.size()];
        applicationsArray.toArray(m_applications);

        // Sorting uses each element's compareTo, so the elements must be Comparable
        // (ApplicationBase is). The result is ascending by order, and equal orders keep the
        // directory listing order.
        Arrays.sort(m_applications);
        //load application set resource
        try { // try to load with flavor first
            m_applSetResource = ResourceBundle.getBundle(APPLICATION_SET_RESOURCE+"_"+topazFlavorName, Locale.getDefault());
        } catch (Exception e) { // then without flavor - default application resource
            m_applSetResource = ResourceBundle.getBundle(APPLICATION_SET_RESOURCE , Locale.getDefault());
        }

        CAT.debug("ApplicationSet::application set resource bound:"+m_applSetResource);
    }
    
    public String getTopazFlavorName() {
        return m_topazFlavorName;
    }

    public ResourceBundle getResource() {
        return m_applSetResource;
    }

    public Application getDefaultApplication(SessionUserData user) {
        if (m_applications==null || m_applications.length==0) return null;

        // Returns the first application in sorted order that the user can both see and run, so the
        // lowest order value wins.
        for (int i=0; i< m_applications.length; i++) {
            Application appl = m_applications[i];
            if (appl.isVisible(user) && appl.isAllowedToRun(user))
                return appl;
        }

        CAT.warn("No default application found."+
                "This may be installation or license problem");
        return null;
    }

    public Application getApplicationById(String applicationId) {
        // Returns null for an unknown id.
        return (Application)m_id2Application.get(applicationId);
    }

    public Application[] getApplications() {
        return m_applications;
    }

    public Application getSelectedApplication(HttpSession session) {
        // Session-scoped, so each user has their own selection; returns null until
        // setSelectedApplication has been called in that session.
        return (Application)(session.getAttribute(SELECTED_APPLICATION ));
    }

    public void setSelectedApplication(Application app, HttpSession session) {
        session.setAttribute(SELECTED_APPLICATION , app);
    }

    public String getName() {
        return m_applSetResource.getString("application.name");
    }

    public String getLogoImagePath() {
        return m_applSetResource.getString("application.logo");
    }

    public String getLogoImageAlt() {
        return m_applSetResource.getString("application.logo.alt");
    }
}
