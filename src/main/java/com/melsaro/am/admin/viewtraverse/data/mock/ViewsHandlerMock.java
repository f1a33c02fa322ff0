package com.melsaro.am.admin.viewtraverse.data.mock;

import com.melsaro.am.admin.viewtraverse.data.ViewsHandlerImpl;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.element.VTViewFactory;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElement;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElementsList;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * This class serves as a mock implementation of the Views Handler. It connects to files with
 * mock data rather than to the actual Views Provider.
 * 
 */
public class ViewsHandlerMock extends ViewsHandlerImpl {
    
    /**
     * Holds the views built by the most recent createViews call; each call replaces this list with
     * a new one.
     */
    private List _views; // a list of VTViews
    /**
     * The logger is created from the class object held in viewsHandlerMockClass, which is looked
     * up by name the first time and kept in that field afterwards.
     */
    private static Category category = Log4jCategoryFactory.getInstance(ViewsHandlerMock.viewsHandlerMockClass == null
                    ? (ViewsHandlerMock.viewsHandlerMockClass = classForName("com.melsaro.am.admin.viewtraverse.data.mock.ViewsHandlerMock")) : ViewsHandlerMock.viewsHandlerMockClass);

    
    /**
     * Constructor
     * 
     */
    public ViewsHandlerMock() {
        
        super();
        // The views are loaded once when the handler is created, and loaded again on every lookup.
        createViews(); // create the list of views
    }

   
    /**
     * This method creates views by reading them from an XML file.
     */
    private void createViews() {
        
        XMLWrapper xml = null;
        // A new list is made before anything can fail, so a load or parse error leaves the handler
        // with an empty list rather than a null one.
        _views = new LinkedList(); // the list of views
        XMLWrapperElement rootElement;
        try {
            // If the mock file cannot be loaded, the error is logged and the empty list stays in
            // place.
            xml = VTUtils.loadXMLForMock("MockViews");
            rootElement = null;
        } catch (VTException exception) {
            category.error("XML document could not be loaded - No views are available", exception);
            return;
        }

        // extract the list of views from the XML
        try {
            
            rootElement = xml.getRootXMLWrapperElement();
            
            // if the xml is empty
            if (rootElement == null) {
                category.error("No views are available");
                return;
            }
            
            // for each view node...
            XMLWrapperElementsList list = rootElement.getChildElements();
            
            for (int i = 0; i < list.getLength(); i++) {
                XMLWrapperElement currentElement = list.getItem(i);
                
                // Child elements whose name is not "view" are skipped without any error.
                if (currentElement.getElementName().equals("view")) {
                    String viewID = currentElement.getAttributeValue("id");
                    String viewName = currentElement.getAttributeValue("name");
                    String viewType = currentElement.getAttributeValue("type");
                    
                    // The id attribute is used both as the view ID and as the wrapped view ID.
                    VTIDWrapper id = VTIDWrapperFactory.restore(viewID);
                    // The type attribute must be a decimal integer; a missing or non-numeric value
                    // makes parseInt throw NumberFormatException, which the XMLWrapperException
                    // handler below does not catch.
                    VTView bacView = VTViewFactory.getInstance().create(id, id, viewName, VTViewType.restore(Integer.
                                            parseInt(viewType)));
                    _views.add(bacView); // add the view to the list
                } // if
            } // for
        } // try
        catch (XMLWrapperException exception) {
            // Views added before the failing element remain in the list.
            category.error("An exception was throws while building views", exception);
        } // catch

    } // createViews

    
    /**
     * Returns a list of CMDB View beans for the specified application.
     * 
     * @param session
     *            an HTTP session
     * @param application
     *            the name of the application whose views will be returned
     * @return a non null list of CMDB Views beans
     * @throws VTDataProviderException
     *             an error occurred in getting the data from the data provider
     */
    public List getBACViews(HttpSession session, String application) throws VTDataProviderException {
        
        // The list is rebuilt from the file on each call, so the returned list is a new one each
        // time and reflects the current contents of the file.
        createViews();
        
        return _views; // the list of views

    } // getBACViews

    
    /**
     * Returns a CMDB View bean for the view represented by the specified id.
     * 
     * @param session
     *            an HTTP session
     * @param viewID
     *            the ID of the view to be returned
     * @return an CMDB View bean for the view represented by the specified id, or null if none matches
     * @throws VTDataProviderException
     *             an error occurred in trying to get the data from the data provider
     * @throws VTViewNotFoundException
     *             the view represented by the specified id was not found on the server
     */
    public VTView getBacView(HttpSession session, String viewID) throws VTDataProviderException, VTViewNotFoundException {
        
        VTView view = null;
        createViews();
        
        // iterate over the views to find the one with the specified view id
        Iterator iter = _views.iterator();
        
        while (iter.hasNext()) {
            view = (VTView)iter.next();
            
            // The requested ID is compared with the view ID as a string, and the first view that
            // matches is returned.
            if (view.getID().getWrappedAsString().equals(viewID))
                return view;
            else
                view = null;
            
        }
         
        // No matching view gives null; VTViewNotFoundException is never thrown here.
        return view;

    } // getBacView

    
    /**
     * Returns the ID of the dummy "Folders" view. This view is used to create a pseudo view folder in which the user
     * selects the startup view
     * 
     * @param session
     *            an HTTP session
     * @return the ID of the dummy "Folders" view
     * @throws VTDataProviderException
     *             an error occurred in trying to get the data from the data provider
     * @throws VTViewNotFoundException
     *             the view was not found on the server
     */
    public VTIDWrapper getFoldersViewID(HttpSession session) throws VTDataProviderException, VTViewNotFoundException {
        
        // The Folders view ID is always restored from an empty string.
        return VTIDWrapperFactory.restore("");

    } // getFoldersViewID
    
    
     /**
      * If the class is not found, the checked exception is rethrown as NoClassDefFoundError so it
      * can be used in the static initializer.
      */
     static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class viewsHandlerMockClass;


} // ViewsHandlerMock
