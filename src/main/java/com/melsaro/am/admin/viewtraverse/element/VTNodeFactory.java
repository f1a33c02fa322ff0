package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewtraverse.data.VSHNode;
import com.melsaro.am.admin.viewtraverse.helper.VTLimitedFactory;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTNodeType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.util.session.BasicUserData;

/**
 * A factory for creating VTNode objects. This class is a singleton.
 * 
 */
public class VTNodeFactory extends VTLimitedFactory {
    
    /**
     * Created eagerly; getInstance passes this instance to doGetInstance.
     */
    private static VTNodeFactory _factory = new VTNodeFactory();
    /**
     * Prefixed to a class name to form the symbol ID of a CLASS node; for example, a class named
     * "host" gets the symbol ID "VTCLASS-host".
     */
    private static final String CLASS_ID_PREFIX = "VTCLASS-";

    
    /**
     * Returns an instance of this factory.
     * 
     * @return an instance of this factory
     */
    public static VTNodeFactory getInstance() {
        
        return ((VTNodeFactory)doGetInstance(_factory));

    } // getInstance
    

    /**
     * Returns the string used as a prefix for the ID of a node of type CLASS.
     * 
     * @return the prefix for the ID of a node of type CLASS
     */
    public String getClassNodeNamePrefix() {
        
        return CLASS_ID_PREFIX;

    } // getClassNodeNamePrefix
    
    
    /**
     * Creates a node from a node returned by the data provider.
     * 
     * @param vshNode
     *            the node returned by the data provider
     * @param nodeType the node type
     * @param view
     *            the view to which the node belongs
     * @return A new VTNode.
     */
    public VTNode create(VSHNode vshNode, VTNodeType nodeType, VTView view) {
        
        return new VTNodeImpl(vshNode, nodeType, view);
    }


    /**
     * Creates a node from a CMDB object.
     * 
     * @param cmdbObj
     *            the node returned by the data provider
     * @param nodeType the node type
     * @param userData
     *            the user data
     * @return A new VTNode.
     */
    public VTNode create(CmdbObject cmdbObj, VTNodeType nodeType, BasicUserData userData) {
        
        return new VTNodeImpl(cmdbObj, nodeType, userData);
    }

    /**
     * Creates a search result node.
     * 
     * @param view
     *            the view to which the node belongs
     * @param cmdbObj
     *            the node returned by the data provider
     * @param userData
     *            the user data
     * @return A new VTSearchResultNode.
     */
    public VTSearchResultNode create(VTView view, CmdbObject cmdbObj, BasicUserData userData) {
        
        return new VTSearchResultNode(view, cmdbObj, userData);
    }

 
    /**
     * Creates a node which is a copy of another node with the specified view.
     * 
     * @param view
     *            a view
     * @param node
     *            a node
     * @return a node which is a copy of another node
     */
    public VTNode create(VTView view, VTNode node) {
        
        return new VTNodeImpl(view, node);

    } // create
    
    
    /**
     * Creates a node of type CLASS.
     * 
     * @param cmdbClass
     *            the class
     * @param nodeType
     *            the type
     * @param numberOfChildren
     *            the number of children
     * @return a new node
     */
    public VTNode create(CmdbClass cmdbClass, VTNodeType nodeType, int numberOfChildren) {
        
        return new VTNodeImpl(cmdbClass, nodeType, numberOfChildren);

    } // create

    
    /**
     * Creates a node.
     * 
     * @param id
     *            The ID
     * @param name
     *            The label
     * @param nodeType
     *            the node type
     * @param icon
     *            the icon
     * @param nChildren
     *            the number of children
     * @return a new node
     */
    public VTNode create(VTIDWrapper id, String name, VTNodeType nodeType, String icon, int nChildren) {
        
        return new VTNodeImpl(id, name, nodeType, icon, nChildren);

    } // create

    public VTNodeNameComparator createNameComparator() {
    	return new VTNodeNameComparator();
    }

    /**
     * generate proper label and icon for truncate node
     * 
     * @param numberOfHiddenNodes number of nodes that were not read from the server.
     * 
     * This method doesn't throw any exceptions, it's just a wrapper for the VTNodeImpl type of Constructor.
     * When the Constructor fails, it will return null, otherwise it will return the newly created node.
     * 
     * @return truncate node
     */
    public VTNode createTruncateNode(int numberOfHiddenNodes) {
        VTNode result = null;
        try {
            // Any exception thrown by the constructor or by the static setup of VTNodeImpl is
            // swallowed, so callers must check for a null result.
            result = new VTNodeImpl(VTNodeType.TRUNCATE, numberOfHiddenNodes);
        } catch (Exception e) {
            result = null;
        } // try-catch
        return result;
    } // createTruncateNode

    /**
     * generate proper label and icon for search error node
     * 
     * @param view the view on which the search was run
     * @return search error node, or null if it could not be created
     */
    public VTNode createSearchErrorNode(VTView view) {
        VTNode result = null;
        try {
            // As with the truncate node, a failure here gives null and no exception.
            result = new VTNodeImpl(VTNodeType.SEARCH_ERROR, view);
        } catch (Exception e) {
            result = null;
        } // try-catch
        return result;
    } // createSearchErrorNode

    
} // VTNodeFactory
