package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunctionParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A compound link whose inner objects and inner links are
 * described by its compound parameter.
 */
class PatternLinkCompoundImpl extends PatternLinkImpl implements PatternLinkCompound
{
    protected PatternLinkCompoundParameter _compoundParameter;
    
	/**
	 * The parameter is checked in the constructor, so a compound link never exists without one.
	 */
	PatternLinkCompoundImpl(PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2,
			ElementCondition condition, boolean isVisible, String name,
			PatternLinkCompoundParameter parameter)
	{
		super(id, end1, end2, condition, isVisible, name);
		
		setCompoundParameter(parameter);
	}
	
    public PatternLinkCompoundParameter getCompoundParameter()
    {
        return _compoundParameter;
    }
    
    /**
	 * @throws IllegalArgumentException if the parameter is null
	 */
	protected void setCompoundParameter(PatternLinkCompoundParameter parameter)
	{
		if(parameter == null)
		{
			throw new IllegalArgumentException("Compound link parametercan't be null");
		}
		_compoundParameter = parameter;
	}
	
	
	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunction#getParameter()
	 */
	public PatternElementFunctionParameter getParameter()
	{
		return getCompoundParameter();
	}
	

	/**
	 * Returns the inner objects node if the number matches it, otherwise null.
	 */
	public PatternNode getNode(PatternElementNumber number)
	{
		// Only the inner objects element number is resolved; any other number, including this
		// link's own ends, yields null.
		if(getCompoundParameter().getInnerObjectsElementNumber().equals(number))
		{
			// The virtual node has to carry the inner links link at least once (minimum 1); the -1
			// maximum appears to mean no upper limit.
			ModifiableNodeLinksCondition condition = PatternConditionFactory.createNodeLinksCondition();
			condition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(
				getCompoundParameter().getInnerLinksElementNumber().getNumber(), 1, -1
			));
			
			// A fresh node is built on every call: class "object" with derived matching and no
			// property condition, so it matches any object.
			return PatternGraphFactory.createPatternNode(
					number.getNumber(), "", "object", true, true, 
					condition, null
			);				
		}

		return null;
	}


	/**
	 * Returns the inner links link (a self link on the inner objects node)
	 * if the number matches it, otherwise null.
	 */
	public PatternLink getLink(PatternElementNumber number)
	{
        PatternElementNumber end1 = null;
        PatternElementNumber end2 = null;
        
        // The inner links element is a self link: both ends are the inner objects node.
        if(getCompoundParameter().getInnerLinksElementNumber().equals(number))
        {
            end1 = getCompoundParameter().getInnerObjectsElementNumber();
            end2 = end1;
        }
        
        if (end1 != null)
        {
    		// Class "link" with derived matching and no property condition, so any link class
    		// matches; a new instance is built on every call.
    		return PatternGraphFactory.createPatternLink(
                    number.getNumber(), end1.getNumber(), end2.getNumber(), "", "link", true, true,
                    null
            );
        }
        
		return null;
	}


	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunction#isUpdateRelevantFunction(com.melsaro.topaz.cmdb.shared.model.object.CmdbObject, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel classModel)
	{
		// Relevance checks are delegated wholly to the compound parameter.
		return getCompoundParameter().isUpdateRelevantFunction(object, classModel);
	}


	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunction#isUpdateRelevantFunction(com.melsaro.topaz.cmdb.shared.model.link.CmdbLink, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel classModel)
	{
		return getCompoundParameter().isUpdateRelevantFunction(link, classModel);
	}


	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunction#isRelevantFunction(com.melsaro.topaz.cmdb.shared.model.object.CmdbObject, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public boolean isRelevantFunction(CmdbObject object, CmdbClassModel classModel)
	{
		return getCompoundParameter().isRelevantFunction(object, classModel);
	}

    
    /**
	 * Returns this link as read only link 
	 * @return patternLink 
	 */
	public PatternLink toReadOnly()
	{
		// The same instance is returned, not a copy.
		return this;
	}
	
	/**
	 * Returns this link as a modifiable link 
	 * 
	 * @return modifiablePatternLink
	 */
	public ModifiablePatternLink toModifiableLink()
	{
		// The compound parameter is shared with the new modifiable link, not copied.
		return PatternGraphFactory.createModifiablePatternLinkCompound(
				getElementNumber(), getEnd1Number(), getEnd2Number(), 
				getCondition(), isVisible(), getName(), getCompoundParameter()
		);
	}
	
	
	/**
	 * Does this link have a function on it 
	 * @return boolean
	 */
	public boolean hasFunction() 
	{
		// A compound link always counts as a function link.
		return true;
	}
	
	/**
	 * Does this element depend on this class of objects
	 * @param clsName class name
	 * @return boolean
	 */
	public boolean dependsOnClass(String clsName)
	{
		// Checked first against the link's own condition, then against the inner elements
		// described by the parameter.
		if(super.dependsOnClass(clsName))
		{
			return true;
		}
		
		return getCompoundParameter().dependsOnClass(clsName);
	}
	
	/**
	 * Does this element depend on this property of objects 
	 * @param clsName
	 * @param propName
	 * @param clsModel
	 * @param graph
	 * @return boolean
	 */
	public boolean dependsOnProperty(String clsName, String propName, CmdbClassModel clsModel, PatternGraph graph)
	{
		// Same two-stage check as dependsOnClass, for properties.
		if(super.dependsOnProperty(clsName, propName, clsModel, graph))
		{
			return true;
		}
		
		return getCompoundParameter().dependsOnProperty(clsName, propName, clsModel, graph);
	}
}
