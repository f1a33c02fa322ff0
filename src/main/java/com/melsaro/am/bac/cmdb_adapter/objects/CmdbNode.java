package com.melsaro.am.bac.cmdb_adapter.objects;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPropertiesUtils;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The CMDB Node holds data of CMDB of its : ci properties, dimensions, children and parents
 */
public class CmdbNode
{
    private Map _dimensions;
    private Set _parents;
    private Set _children;
    private Map _properties;
    private CmdbObject _node;
    private Integer _customerId;
    private ICMDBAdapter _cmdbAdapter;

    /**
     * Simple Node representation. want only the CMDB object and attributes, I don't need the relation. for example when executing a query properties.
    */
    public CmdbNode(CmdbGraphIterator nodeIterator, int customerId)
    {
        // With a null graph, every link passes validation and the adapter is never used for
        // class-model checks.
        this(nodeIterator, customerId, new HashMap(), null, null, null);
    }

    /**
     * Constructor: generating a tree of nodes based on the initial object that was passed
     * @param nodeIterator - the initial graph iterator
     * @param customerId - the customer id
     * @param graph - CmdbGraph object
     * @param validLinks - List of link types that are allowed (valid link types)
     * @param cmdbAdapter - the ICMDBAdapter instance
     */
    public CmdbNode(CmdbGraphIterator nodeIterator, int customerId, CmdbGraph graph, Collection validLinks, ICMDBAdapter cmdbAdapter)
    {
        this(nodeIterator, customerId, new HashMap(), graph, validLinks, cmdbAdapter);
    }

    /**
     * creatingAncestors is shared by the whole recursive build and holds the nodes on the current
     * construction path.
     */
    private CmdbNode(CmdbGraphIterator nodeIterator, int customerId, Map creatingAncestors, CmdbGraph graph, Collection validLinks, ICMDBAdapter cmdbAdapter)
    {
        _customerId = new Integer(customerId);
        CmdbObject curNodeObj = nodeIterator.getCurrentObject();

        _node = curNodeObj;

        //getting all properties of CI
        _properties = CmdbPropertiesUtils.transformCmdbProperties(curNodeObj.getPropertiesIterator());

        _cmdbAdapter = cmdbAdapter;

        init(nodeIterator, customerId, creatingAncestors, graph, validLinks);
    }

    public CmdbObjectID getId() {return _node.getID();}

    public CmdbObject getCmdbObject()
    {
           return _node;
    }

    public Integer getCustomerId() {return _customerId;}

    public Collection getDimensions() {return _dimensions.values();}

    public CmdbDimension getDimensionByType(Integer type) {return (CmdbDimension)_dimensions.get(type);}

    public Object getProperty(String key)
    {
        return _properties.get(key);
    }

    public Map getProperties(){return _properties;}

    public String getClassType()
	{
	  	return _node.getType();
	}

    /**
     * Returns live iterators over the internal sets.
     */
    public Iterator getParents() {return _parents.iterator();}

    public Iterator getChildren() {return _children.iterator();}

    public String toString()
    {
        // Properties are read from the underlying CMDB object, not from the copied _properties
        // map.
        String ret = "\nNode: id[" + _node.getID() + "] type[" + _node.getType() + "] name[" + _node.getProperty("name") + "]: \n";
        ReadOnlyIterator propIter = _node.getPropertiesIterator();
        ret += "\tPROPERTIES:{";
        while (propIter.hasNext())
        {
        	CmdbProperty cmdbProperty = (CmdbProperty) propIter.next();
            String prop = "\n\t\t[" + cmdbProperty.getKey() + "=" + cmdbProperty.getValue() + "]";
            ret += prop;
        }
        ret += "\n\t}\n";

        Collection dims = getDimensions();
        Iterator dimsIt = dims.iterator();
        while (dimsIt.hasNext())
        {
            Object o = dimsIt.next();
            if (o != null)
            {
                ret += "\t"+ o.toString();
            }
        }
        ret += "\n";

        return ret;
    }

    //Private methods

    private void init(CmdbGraphIterator nodeIterator, int customerId, Map creatingAncestors, CmdbGraph graph, Collection validLinks)
    {
        _parents = new HashSet();
        _children = new HashSet();
        _dimensions = new HashMap();
        CmdbObjectID nodeID = nodeIterator.getCurrentObject().getID();
        //registering ourselves in the ancestors map in order to prevent construction of a current node in his children and
        //parents (necessary for example in the case when A has a relation to B and B has relation to A - in this way we will
        //not enter infinite loop)
        creatingAncestors.put(nodeID, this);

        //going over the parents
        while (nodeIterator.hasNextParent())
        {
            CmdbGraphIterator parentIterator = nodeIterator.nextParentIterator();
            CmdbObjectID parentID = parentIterator.getCurrentObject().getID();

            // The size < 3 check caps the path length. When this node has at most one ancestor on
            // the path, its parents and children get built, so the tree reaches at most three
            // levels from the root in any direction. Ids already on the path are skipped, which
            // prevents A->B->A loops.
            if ((creatingAncestors.size() < 3) && (creatingAncestors.get(parentID) == null))
            {
                // For parents, the link is checked from parent to this node. Children below use
                // the reverse direction.
                boolean validLink = isItemConnectedWithValidLink(graph,parentID,nodeID,validLinks);
                if (validLink)
                {
                    //adding parent to parents collection
                    //create parent by executing constructor
                    _parents.add(new CmdbNode(parentIterator, customerId, creatingAncestors, graph, validLinks, _cmdbAdapter));
                }
            }
        }

        //going over the children
        while (nodeIterator.hasNextChild())
        {
            CmdbGraphIterator childElementIterator =  nodeIterator.nextChildIterator();

            String childElementType = childElementIterator.getCurrentObject().getType();

            CmdbObjectID childID = childElementIterator.getCurrentObject().getID();

            //getting the relevant dimensions
            //add element to dimensions if neccesary
            if ("dimension".equals(childElementType))
            {
                //this child is dimension type
                //adding dimension to dimensions collection
                CmdbDimension cmdbDimension = new CmdbDimension(_node, childElementIterator, customerId);
                // Dimensions are keyed by their "type" property. A second dimension with the same
                // type replaces the first.
                _dimensions.put(cmdbDimension.getProperty("type"), cmdbDimension);
            }
            else
            {
                if ((creatingAncestors.size() < 3) && (creatingAncestors.get(childID) == null))
                {
                    boolean validLink = isItemConnectedWithValidLink(graph,nodeID,childID,validLinks);
                    if (validLink)
                    {
                        //adding child to children collection
                        _children.add(new CmdbNode(childElementIterator, customerId, creatingAncestors, graph, validLinks, _cmdbAdapter));
                    }
                }
            }
        }

        //remove ourselves from the ancestors list
        creatingAncestors.remove(nodeID);
    }

    /**
     * Checks if relation between two cmdb objects is connected with a valid link
     * @param graph - The CMDB graph
     * @param end1 - first side object
     * @param end2 - second side object
     * @param validLinkTypes - List of link types that are allowed
     * @return boolean
     */
    boolean isItemConnectedWithValidLink(CmdbGraph graph,CmdbObjectID end1,CmdbObjectID end2,Collection validLinkTypes)
    {
        //If Graph is null, then no validation
        boolean linkValid = true;
        // A null graph skips validation and treats every link as valid.
        if (graph != null)
        {
           //collecting the links by which the source and target are connected
           Collection connectingLinks = getConnectingLinks(graph,end1,end2);
           //make sure that at least one of the connecting links inherits from a valid link type
           linkValid = isLinkTypeValid(validLinkTypes,connectingLinks);
        }

        return linkValid;
    }

    /**
     * Returns all the links that lead from end1 to end2 (directed links)
     * @param graph - The CMDB graph
     * @param end1 - first side object
     * @param end2 - second side object
     * @return Collection Of CmdbLinks
     */
    Collection getConnectingLinks(CmdbGraph graph,CmdbObjectID end1,CmdbObjectID end2)
    {
        Collection connectingLinksTypes = new HashSet();
        // Only links whose source is end1 are checked, so direction matters. A link from end2 to
        // end1 does not count.
        Collection linksFromEnd1 = graph.getLinksFromSource(end1);
        for (Iterator linksFromEnd1Iter = linksFromEnd1.iterator();linksFromEnd1Iter.hasNext();)
        {
            CmdbLink cmdbLink = (CmdbLink)linksFromEnd1Iter.next();
            if (cmdbLink.getEnd2().equals(end2))
            {
                connectingLinksTypes.add(cmdbLink);
            }
        }
        return connectingLinksTypes;
    }

    /**
     * Checks whether testedLinks collection contains at least one link that inherit from at least one valid link type
     * @param validLinkTypes - Collection of string each one represents a valid link type
     * @param testedLinks - Collection of CmdbLinks
     * @return boolean
     */
    boolean isLinkTypeValid(Collection validLinkTypes, Collection testedLinks)
    {
        // Empty tested links or an empty validLinkTypes always gives false. A null validLinkTypes
        // throws once any link is found.
        for (Iterator testedLinksIter = testedLinks.iterator();testedLinksIter.hasNext();)
        {
            CmdbLink testedLink = (CmdbLink)testedLinksIter.next();
            String testedLinkType = testedLink.getType();
            //Now check whether testedLinkType inherit from at least one member of validLinkTypes
            for (Iterator validLinkTypesIter = validLinkTypes.iterator();validLinkTypesIter.hasNext();)
            {
               String currentValidLinkType = (String) validLinkTypesIter.next();
               // This needs a non-null _cmdbAdapter. That holds only when the node was built with
               // the five-argument constructor and a graph was given.
               boolean testedLinkInheritsValidLink = _cmdbAdapter.getClassModel().isTypeOf(currentValidLinkType, testedLinkType);
               if (testedLinkInheritsValidLink == true) return true;
            }
        }
        return false;
    }
}
