/*
 * Matches one pattern triple against the model. For an object that matches the triple's source
 * node, it returns the model links that match the triple's link and lead to an object matching the
 * target node. The constructor builds a DfsModel over the traverser with an empty rejected list.
 * getNexts picks children or parents from that model, depending on which end of the pattern link
 * is the source node. It then filters them and writes the target objects, links and source object
 * into the shared modifiable result. A match needs both the class condition and an entry in
 * allowedObjects.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.EmptyModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl.DfsFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelector;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TripleSelectorImpl implements TripleSelector
{
	private PatternTriple  _triple;
	private CmdbClassModel _classModel;
	private DfsModel       _model;
	private TqlModifiableResult  _modifiableResult;
	private TqlResult      _allowedObjects;
	/**
	 * Values returned by getLinkDirection: FROM when the pattern link's end1 is the source node,
	 * TO when it is the target node.
	 */
	public static int DIRECTION_FROM=0;
	public static int DIRECTION_TO=1;
    
	/**
	 * Every argument must be non-null, or IllegalArgumentException is thrown; the DfsModel is
	 * built once here and reused by each getNexts call.
	 */
	TripleSelectorImpl(PatternTriple triple, CmdbClassModel classModel, ModelDataSourceTraverser modelTraverser, TqlModifiableResult modifiableResult, TqlResult allowedObjects)
	{
		setTriple(triple);
		setClassModel(classModel);
		if(modelTraverser == null)
			throw new IllegalArgumentException("modelTraverser was null.");
		
		// The model is built with an empty rejected list.
		DfsResult emptyRejectedList = DfsFactory.createDfsResult(); 
		DfsModel model = DfsFactory.createTopologyCalcModel(modelTraverser, emptyRejectedList, getClassModel());
		setModel(model);
		
		setModifiableResult(modifiableResult);
		
		setAllowedObjects(allowedObjects);
	}
	
    /**
     * When the object does not match the source node, the shared empty instance is returned and
     * nothing is written to the result.
     */
    public ModelLinks getNexts(ModelObject object)
    {
		PatternNode sourceNode = getTriple().getSourceNode();
		if(isMatch(object, sourceNode))
		{
			    PatternLink patternLink = getTriple().getLink();
	            PatternNode targetNode = getTriple().getTargetNode();

	            ModelLinks nextLinks = null;
	            // Computed on every call and throws IllegalArgumentException if end1 of the
	            // pattern link is neither node of the triple.
	            int linkDirection = getLinkDirection(getTriple());
	            
	            if( linkDirection == DIRECTION_FROM )  // link.end1 is the source CI, and we search next link.end2 or target CIs
	            {
	                nextLinks = getModel().getChildren(object, patternLink, targetNode);
	            }
	            else
	            {
	                nextLinks = getModel().getParents(object, patternLink, targetNode); // link.end2 is the source CI, and we search next link.end1 or target CIs 
	            }
	
	            // The links from the DfsModel are checked again here against the class conditions
	            // and allowedObjects for both the link and the far object.
	            ModelLinks filteredLinks = filterLinks(nextLinks, object, patternLink, targetNode);
	            addToResult(filteredLinks, object);
	            return filteredLinks;
		}
		else
		{
		    return EmptyModelLinks.getInstance();
		}
    }
    
    private ModelLinks filterLinks(ModelLinks links, ModelObject object, PatternLink patternLink, PatternNode otherSideNode)
    {
    	ModelLinks filteredLinks = ModelLinkFactory.createLinks();
    	ReadOnlyIterator iter = links.getLinksIterator();
    	while(iter.hasNext())
    	{
    		ModelLink link = (ModelLink)iter.next();
    		if(isMatch(link, patternLink))
    		{
    			ModelObject otherSideObject = link.getOtherEnd(object); // reach here, it is assume that "object" matches the source node.
    			if(isMatch(otherSideObject, otherSideNode))
    				filteredLinks.add(link);
    		}
    	}
    	
    	return filteredLinks;
    }
    
    /**
     * Targets and links are added even when the set is empty, but the source object is recorded
     * only when at least one link was found. A matching source with no next objects therefore does
     * not appear under the source node's number.
     */
    private void addToResult(ModelLinks nextLinks, ModelObject sourceObject)
    {
		ModelObjects nextObjects = getOtherSideObjects(nextLinks, sourceObject);
        getModifiableResult().addObjects(getTriple().getTargetNode().getElementNumber(), nextObjects);
        getModifiableResult().addLinks(getTriple().getLink().getElementNumber(), nextLinks);
        if(nextLinks.size() > 0)
            getModifiableResult().addObject(getTriple().getSourceNode().getElementNumber(), sourceObject);
    }

	private ModelObjects getOtherSideObjects(ModelLinks links, ModelObject object)
	{
		ModelObjects otherSideObjects = ModelObjectFactory.create();
		ReadOnlyIterator iter = links.getLinksIterator();
		while(iter.hasNext())
		{
			ModelLink link = (ModelLink)iter.next();
			ModelObject otherSideObject = link.getOtherEnd(object);
			otherSideObjects.add(otherSideObject);
		}
		
		return otherSideObjects;
	}
	
    /**
     * @param triple
     * @return DIRECTION_FROM, DIRECTION_TO, otherwise throw IllegalArgumentException.
     */
    public static int getLinkDirection( PatternTriple triple )
    {
        PatternLink patternLink = triple.getLink();
        PatternNode sourceNode = triple.getSourceNode();
        PatternNode targetNode = triple.getTargetNode();
        
        // Only end1 is compared. If the source and target nodes share an element number, the first
        // test wins and DIRECTION_FROM is returned.
        if ( patternLink.getEnd1Number().equals(sourceNode.getElementNumber()) )
        {
            return DIRECTION_FROM;
        }
        else if( patternLink.getEnd1Number().equals(targetNode.getElementNumber()) )
        {
            return DIRECTION_TO;
        }
        else
        {
            throw new IllegalArgumentException("Link end 1 wasn't equal to neither source nor target node. Link end1=" + patternLink.getEnd1Number() + ". link end2=" + patternLink.getEnd2Number() + ". SourceNumber=" + sourceNode.getElementNumber() + ". TargetNumber=" + targetNode.getElementNumber());
        }
    }
    
	/**
	 * A link must pass the class test, and allowedObjects must hold an entry for the pattern
	 * link's element number that lists this link. If there is no entry for that number at all, the
	 * link is rejected.
	 */
	private boolean isMatch(ModelLink link, PatternLink patternLink)
	{
		if(!isMatchClassCondition(link.getType(), patternLink))
			return false;
		
		if(getAllowedObjects().containsElementNumber(patternLink.getElementNumber()))
			return getAllowedObjects().contains(patternLink.getElementNumber(), link);
		
		return false; // allowedObjects doesn't have the link, which means the link doesn't match the criteria.
	}
	
	/**
	 * Same rule as for links, except that objects are looked up in allowedObjects by ID rather
	 * than by the object itself.
	 */
	private boolean isMatch(ModelObject object, PatternNode patternNode)
	{
		if(!isMatchClassCondition(object.getType(), patternNode))
			return false;
		
		if(getAllowedObjects().containsElementNumber(patternNode.getElementNumber()))
			return getAllowedObjects().contains(patternNode.getElementNumber(), object.getID());
		
		return false; // allowedObjects doesn't have the object, which means the object doesn't match the criteria.
	}

	/**
	 * For a derived condition the class model's isTypeOf decides, so subtypes of the required
	 * class match; otherwise the names must be exactly equal.
	 */
	private boolean isMatchClassCondition(String className, PatternElement patternElement)
	{
		String requiredClassName = patternElement.getCondition().getClassCondition().getClassName();
		boolean isDerived = patternElement.getCondition().getClassCondition().isDerived();

		if(isDerived)
		{
			if(!getClassModel().isTypeOf(requiredClassName, className))
				return false;
		}
		else
		{
			if(!className.equals(requiredClassName))
				return false;
		}
		
		return true;
	}
	
	private PatternTriple getTriple()
	{
		return _triple;
	}
	
	private void setTriple(PatternTriple triple)
	{
		if(triple == null)
			throw new IllegalArgumentException("Triple was null.");
		
		_triple = triple;
	}
	
	private CmdbClassModel getClassModel()
	{
		return _classModel;
	}
	
	private void setClassModel(CmdbClassModel classModel)
	{
		if(classModel == null)
			throw new IllegalArgumentException("Class model was null.");
				
		_classModel = classModel;
	}
	
	private DfsModel getModel()
	{
		return _model;
	}
	
	private void setModel(DfsModel model)
	{
		if(model == null)
			throw new IllegalArgumentException("Model was null.");
				
		_model = model;
	}	
	
	private TqlModifiableResult getModifiableResult()
	{
		return _modifiableResult;
	}
	
	private void setModifiableResult(TqlModifiableResult modifiableResult)
	{
		if(modifiableResult == null)
			throw new IllegalArgumentException("modifiableResult was null.");
				
		_modifiableResult = modifiableResult;
	}

	private TqlResult getAllowedObjects()
	{
		return _allowedObjects;
	}

	private void setAllowedObjects(TqlResult allowedObjects)
	{
		if(allowedObjects == null)
			throw new IllegalArgumentException("allowedObjects was null.");
		
		_allowedObjects = allowedObjects;
	}
	
}
