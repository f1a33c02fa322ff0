package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewtraverse.data.VSHNode;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTNodeType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.util.session.BasicUserData;

/**
 * Represents a CMDB node
 * 
 */
class VTNodeImpl implements VTNode{
    
    /**
     * Class type given to every node that represents a CMDB class.
     */
    private static final String CLASS_TYPE = "CLASS";
    private static final String LABEL_SUFFIX = "";

    private VTIDWrapper _symbolID; // the ID of the node in the view that contains the node
    private VTIDWrapper _systemID; // the ID of the node in the CMDB
    private String _name; // the visual label of the node
    private String _icon; // the icon of the node
    private VTClassWrapper _classType; // the type of the node
    private VTNodeType _nodeType; // the node type
    private int _numberOfChildren; // the number of children of this node
    private VTView _view;
    
    // label, icon and ID of the truncate node
    private static String _truncateNodeLabel;
    private static String _truncateNodeIcon;
    private static VTIDWrapper _truncateNodeID;

    // label, icon and ID of the search error node
    private static String _searchErrorNodeLabel;
    private static String _searchErrorNodeIcon;
    private static VTIDWrapper _searchErrorNodeID;
    
    // initialize static variables
    static {
        // truncate node:
        String nodeID = null;
        // The labels, icons and IDs of the special nodes are read once, when the class is loaded,
        // and are shared by every truncate and search error node. Changing the properties later
        // does not affect them.
        _truncateNodeLabel = VTUtils.getProperty("viewtraverse.truncate.node.label", "Truncated");
        _truncateNodeIcon = VTUtils.getProperty("viewtraverse.truncate.node.icon", "");
        // When the property is not set, the truncate node and the search error node both get the
        // ID "0", so they compare as equal to each other.
        nodeID = VTUtils.getProperty("viewtraverse.truncate.node.id", "0");
        _truncateNodeID = VTIDWrapperFactory.restore(nodeID);
        
        // search error node:
        _searchErrorNodeLabel = VTUtils.getProperty("viewtraverse.search_error.node.label", "Search failed");
        _searchErrorNodeIcon = VTUtils.getProperty("viewtraverse.search_error.node.icon", "");
        nodeID = VTUtils.getProperty("viewtraverse.search_error.node.id", "0");
        _searchErrorNodeID = VTIDWrapperFactory.restore(nodeID);
    } // static init
    
    
    /**
     * Constructor
     * 
     * @param vshNode
     *            the node returned by the data provider
     * @param nodeType the type of the node
     * @param view
     *            the node's view
     */
    public VTNodeImpl(VSHNode vshNode, VTNodeType nodeType, VTView view) {
        
        _symbolID = vshNode.getSymbolId(); // the id returned
        _systemID = vshNode.getObjectId(); // same as the object's id
        _name = vshNode.getLabel(); // the node's name
        _classType = vshNode.getClassType(); // the node's type
        _nodeType = nodeType; // the type from the factory
        _icon = vshNode.getIcon(); // the icon returned
        _numberOfChildren = vshNode.getChildCount(); // the number of children
        _view = view; // store the node's view
        
    } // VTNodeImpl
    
    /**
     * Constructor for a node without a view.
     * 
     * @param cmdbObj
     *            the node returned by the data provider
     * @param nodeType the node type
     * @param userData
     *            the user data
     */
    public VTNodeImpl(CmdbObject cmdbObj, VTNodeType nodeType, BasicUserData userData) {
        // Passes a null view, so getView returns null for nodes built this way.
        this(null, cmdbObj, nodeType, userData);
    } // VTNodeImpl
    
    /**
     * Constructor
     * 
     * @param view
     *            the node's view
     * @param cmdbObj
     *            the node returned by the data provider
     * @param nodeType the node type
     * @param userData
     *            the user data
     */
    public VTNodeImpl(VTView view, CmdbObject cmdbObj, VTNodeType nodeType, BasicUserData userData) {
        String id;
        String classType;

        id = cmdbObj.getID().toString(); // the id returned
        // A missing or empty property gives an empty string, never null.
        classType = getCmdbProperty(cmdbObj, "root_class");

        _symbolID = VTIDWrapperFactory.restore(id); // the id returned
        // For CMDB objects, the symbol ID and the system ID are the same wrapper.
        _systemID = _symbolID; // same as the object's id
        _name = getName(userData, cmdbObj); // the node's name
        _classType = VTClassWrapperFactory.getInstance().create(classType); // store the cmdb class
        _nodeType = nodeType; // the type from the factory
        _icon = getCmdbProperty(cmdbObj, "BODY_ICON"); // the icon returned
        // The number of children is not known from a CMDB object, so it is always 0.
        _numberOfChildren = 0; // the number of children
        _view = view; // store the node's view
        
    } // VTNodeImpl
    
    /**
     * Constructor
     * 
     * @param cmdbClass
     *            the CMDB class the node represents
     * @param nodeType
     *            the node type
     * @param numberOfChildren
     *            the number of children
     */
    public VTNodeImpl(CmdbClass cmdbClass, VTNodeType nodeType, int numberOfChildren) {
        
        String className = cmdbClass.getName();
        
        // The prefix keeps the symbol ID of a class node apart from the system ID, which is the
        // bare class name.
        _symbolID = VTIDWrapperFactory.restore(VTNodeFactory.getInstance().getClassNodeNamePrefix() + className);
        _systemID = VTIDWrapperFactory.restore(className);
        _name = className + LABEL_SUFFIX;
        _classType = VTClassWrapperFactory.getInstance().create(CLASS_TYPE);
        _nodeType = nodeType;
        // The passed VTNodeType instance is changed in place to add CLASS, so any shared instance
        // passed in here is changed for every other user of it.
        _nodeType.add(VTNodeType.CLASS); // indicate that this is a class-based node
        _icon = getClassAttribute(cmdbClass, "BODY_ICON"); // the icon returned
        _numberOfChildren = numberOfChildren; // store the number of children
        _view = null; // no view for a node that represents a class
        
    } // VTNodeImpl

    /**
     * Constructor
     * 
     * @param view
     *            the node's view
     * @param node
     *            the node
     */
    public VTNodeImpl(VTView view, VTNode node) {
        
        _symbolID = node.getSymbolID();
        _systemID = node.getSystemID();
        _name = node.getName();
        _classType = node.getClassType();
        _nodeType = node.getType();
        _icon = node.getIcon();
        _numberOfChildren = node.getChildrenCount();
        _view = view;

    } // VTNodeImpl

    
    /**
     * Constructor
     * 
     * @param id ID
     * @param name label
     * @param type the node type
     * @param icon the icon
     * @param nChildren the number of children
     */
    public VTNodeImpl(VTIDWrapper id, String name, VTNodeType type, String icon, int nChildren) {
        
        _symbolID = id;
        _systemID = id;
        _name = name;
        _classType = VTClassWrapperFactory.getInstance().create("undefined");
        _nodeType = type;
        _icon = icon;
        _numberOfChildren = nChildren;
        _view = null;

    } // VTNodeImpl


    /**
     * Constructor for a special node: TRUNCATE node.
     * 
     * @param nodeType Should always be TRUNCATE.
     * @param numberOfHiddenNodes number of nodes that were not obtained.
     */
    public VTNodeImpl(VTNodeType nodeType, int numberOfHiddenNodes) {
        // Only a type that includes TRUNCATE is accepted. The stored type is the shared TRUNCATE
        // constant, not the argument.
        if (!nodeType.isOfType(VTNodeType.TRUNCATE)) {
            throw new IllegalArgumentException("Cannot create a special node of type " + nodeType);
        } // if
        
        _symbolID = _truncateNodeID;
        _systemID = _truncateNodeID;
        _name = _truncateNodeLabel;
        _classType = null;
        _nodeType = VTNodeType.TRUNCATE;
        _icon = _truncateNodeIcon;
        // In a truncate node, the number of children is used to carry the number of hidden nodes.
        _numberOfChildren = numberOfHiddenNodes;
        _view = null;
    } // VTNodeImpl


    /**
     * Constructor for a special node: SEARCH_ERROR node.
     * 
     * @param nodeType Should always be SEARCH_ERROR.
     * @param view the view on which the search was runned.
     */
    public VTNodeImpl(VTNodeType nodeType, VTView view) {
        // Only a type that includes SEARCH_ERROR is accepted. The stored type is the shared
        // SEARCH_ERROR constant.
        if (!nodeType.isOfType(VTNodeType.SEARCH_ERROR)) {
            throw new IllegalArgumentException("Cannot create a special node of type " + nodeType);
        } // if
        
        _symbolID = _searchErrorNodeID;
        _systemID = _searchErrorNodeID;
        _name = _searchErrorNodeLabel;
        _classType = null;
        _nodeType = VTNodeType.SEARCH_ERROR;
        _icon = _searchErrorNodeIcon;
        _numberOfChildren = 0;
        _view = view;
    } // VTNodeImpl
    

    /**
     * Returns the node ID.
     * 
     * @return the node ID
     */
    public VTIDWrapper getID() {
        
        // getID and getSymbolID both return the symbol ID; the system ID is only available from
        // getSystemID.
        return _symbolID;

    } // getID
    

    /**
     * Returns the ID of the node in the view that contains it.
     * 
     * @return the ID of the node in the view that contains it
     */
    public VTIDWrapper getSymbolID() {
        
        return getID();

    } // getSymbolID


    /**
     * Returns the system ID of this node.
     * 
     * @return the system ID of this node
     */
    public VTIDWrapper getSystemID() {
        
        return _systemID;
        
    } // getSystemID

    
    /**
     * Return the visual label associated with this node.
     * 
     * @return the visual label associated with this node
     */
    public String getName() {
        return _name;
    } // getName
    
    
    /**
     * Returns the the type of this node.
     * 
     * @return the the type of this node
     */
    public VTClassWrapper getClassType() {
        return _classType;
    } // getClassType
    

    /**
     * Returns the URL path for the icon that represents the node.
     * 
     * @return the URL path for the icon that represents the node
     */
    public String getIcon() {
        return _icon;
    } // getIcon
    

    /**
     * Returns the view that shows the node.
     * 
     * @return the view that shows the node
     */
    public VTView getView() {
        return _view;
    } // getView
    
    
    /**
     * Returns true if this node can be selected, false if not
     * 
     * @param node
     *            a node
     * @return true if this node can be selected, false if not
     */
    public boolean isSelectable(VTNode node) {
        // a node can be selected only if it is a regular node, i.e., not 'UNEXPANDED_FOLDER', ...
        
        boolean result = (_nodeType == VTNodeType.REGULAR);
        // The check compares references, so only the REGULAR instance itself counts; a type that
        // REGULAR was added to does not.
        return result;
    } // isSelectable
    

    /**
     * Returns the node type of this node.
     * 
     * @return the node type of this node
     */
    public VTNodeType getType() {
        return _nodeType;
    }// getType


    /**
     * Returns the number of children of this node.
     * 
     * @return the number of children of this node
     */
    public int getChildrenCount() {
        return _numberOfChildren;
    } // getChildrenCount

    
    /**
     * Returns a hash code value.
     * 
     * @return a hash code value
     */
    public int hashCode() {
        // Hashing and equality use only the symbol ID, so nodes from different views that share a
        // symbol ID are equal. A null symbol ID makes both methods throw.
        return _symbolID.hashCode();

    } // hashCode
    
    
    /**
     * Tests whether this object is equal to another.
     * 
     * @param object
     *            an object to compare with this one
     * @return true if this object is equal to another, false if not
     */
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (!(object instanceof VTNodeImpl)) {
            return false;
        }

        return ((VTNodeImpl)object)._symbolID.equals(_symbolID);
    } // equals
    
    
    /**
     * Returns the String representation of this object.
     * 
     * @return the String representation of this object
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(500);
        
        sb = sb.append("Symbol ID = ").append(_symbolID).append(", System ID = ").append(_systemID).append(", Name = ").
                append(_name).append(", Icon = ").append(_icon).append(", ");
        sb = sb.append("Class type = ").append(_classType).append(", Node type = ").append(_nodeType).append(", " +
                "Number of children = ").append(_numberOfChildren);
        
        return sb.toString();
    } // toString
    
        
    /**
     * Returns the value of a CMDB property, or an empty string if it is missing or empty
     *
     * @param cmdbObj a CMDB object
     * @param name the name of the CMDB property
     * @return the value of a CMDB property
     */
    private static String getCmdbProperty(CmdbObject cmdbObj, String name) {
        
        String value = "";
        CmdbProperty prop = cmdbObj.getProperty(name);
        
        if (prop != null) {
            // A property whose value is empty or null gives "" rather than null.
            if (!prop.isValueEmpty() && prop.getValue() != null) {
                value = prop.getValue().toString();
            }
        }

        return value;
    } // getCmdbProperty
        

    /**
     * Returns the value of an attribute in a CMDB class
     * 
     * @param classObj a CMDB class object
     * @param name the name of the CMDB attribute
     * @return the value of an attribute in a CMDB class
     */
    private static String getClassAttribute(CmdbClass classObj, String name) {
        
        String value = "";
        CmdbAttributes attrs = classObj.getAllAttributes();
        
        if (attrs != null) {
            CmdbAttribute attr = attrs.getAttributeByName(name);
            
            if (attr != null) {
                // getResolvedDefaultValue must not be null, or toString throws.
                value = attr.getResolvedDefaultValue().toString();
            }
        }

        return value;
    } // getClassAttribute
     
    /**
     * Returns a node name by its user data and the CmdbObject
     * @param userData the user data
     * @param cmdbObj a CMDB object
     * @return the name of the node
     */
    static String getName(BasicUserData userData, CmdbObject cmdbObj) {
        String name = getCmdbProperty(cmdbObj, "display_label");
        // When display_label is empty, the display name of the object's class is used; if that
        // cannot be found either, the raw type name is used.
        if (name == null || name.length() == 0) 
            name = getCmdbClassDisplayNameFromClassModel(userData, cmdbObj.getType(), cmdbObj.getType());
        return name;
    } // getName
    
    /**
     * Returns the displayed CMDB class name from userData.
     *
     * @param userData the session data
     * @param className the name of the CMDB class
     * @param defaultValue a default value to return, if the class name was not found
     * @return the displayed CMDB class name
     */
    public static String getCmdbClassDisplayNameFromClassModel(BasicUserData userData,
        String className, String defaultValue) {

        CmdbClassModel classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(userData);
        // The class model must be a CmdbClassModelQuery, or the cast throws ClassCastException.
        CmdbClass cmdbClass = ((CmdbClassModelQuery)classModel).getClass(className);
        if (cmdbClass != null && !StringUtils.isEmpty(cmdbClass.getDisplayName()))
            return cmdbClass.getDisplayName();
        else
            return defaultValue;
    }
    
} // VTNodeImpl
