package com.melsaro.am.admin.viewtraverse.logic.search;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.VTDataProvider;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapperFactory;
import com.melsaro.am.platform.cmdbext.processing.ClassInputProcessor;
import com.melsaro.am.platform.cmdbext.processing.ClassInputProcessorFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Category;

/**
 * Holds the state of one search: name pattern, class, conditions, root, result type, view option
 * and order. init() sets every field, so reset() returns the model to the same state as a new
 * instance.
 */
class VTSearchModelImpl implements VTSearchModel
{
  /**
   * Containes the data provider
   */
  private VTDataProvider _dataProvider;
  
  /**
   * Contains the applications
   */
  private Application[] _applications;
    
  /**
   * The views context this model represents the operation on.
   */
  private String _viewsContext;
  
  /**
   * Containes the object name pattern
   */
  private String _namePattern;
  
  /**
   * Contains a linked node 
   */
  private VTNode _relatedNode;
  
  /**
   * Contains the selected class
   */
  private VTClassWrapper _class;
  
  /**
   * True when the user explicitly selects a class
   */
  private boolean _explicitClass;
  
  /**
   * Contains the class attributes
   */
  private List _classAttributes;
  
  /**
   * Contains the search conditions
   */
  private List _conditions;
  
  /**
   * Contains all the properties that should be returned from 
   * AMP on the CMDB OIDs
   */
  private Set _objectProperties;
  
  /**
   * Represents the search root
   */
  private VTNode _root;
  
  /**
   * Controls the type of reults - MAM or CMDB objects
   */
  private VTSearchResultsType _resultsType;
  
  /**
   * Holds the view option
   */
  private VTSearchViewOption _viewOption;
  
  /**
   * Stores the results order option
   */
  private VTSearchResultsOrder _resultsOrder;
  
  /**
   * Contains CMDB user data
   */
  private BasicUserData _cmdbUser;
  
  /**
   * Used to specify whether the AMP results will be cached or not.
   */
  private boolean _cacheResults;
  
  /**
   * Contains logger instance
   */
  private static Category _category = Log4jCategoryFactory.getInstance(VTSearchModelImpl.class);
  
  /**
   * String containing a list of characters which are illegal for object names;
   * a name pattern containing any of them is not valid.
   */
  private static final String ILLEGAL_CHARACTERS_IN_OBJECT_NAME = "\\/:\"<>|%?";
  
  /**
   * Creates the search model
   * @param dp
   * @param userData
   * @param applications
   * @param cacheResults
   */
  public VTSearchModelImpl(VTDataProvider dp, BasicUserData userData, Application[] applications, boolean cacheResults)
  {
    _dataProvider = dp;
    // The array is cloned, so later changes to the caller's array don't reach this model. A null
    // argument leaves _applications null, and getApplication() handles that.
    _applications = (Application[])ArrayUtils.clone(applications);
    _cmdbUser = userData;
    _cacheResults = cacheResults;
    // init() must run last, because it creates the collections that setVTClass, addClassCondition
    // and addObjectProperty rely on.
    init();
  }
  


  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#getApplication()
   */
  public String getApplication()
  {
    if (_applications == null || _applications.length == 0) 
    {
      // With no applications there is no name to report. Callers must expect null here.
      return null;
    }
    else
    {
      // Assuming that the model usage for some operations will always be for 
      // a single application only. Therefore taking the first one in the list.
      return _applications[0].getName();
    }
  }
  
  /**
   * Returns the list of Applications available
   * @return Application[]
   */
  public Application[] getApplications()
  {
    // The internal array is returned directly, so a caller that writes into it changes this
    // model's applications.
    return _applications;
  }  
  
  /**
   * Returns the customer ID of the model.
   * 
   * @return CustomerID the customer id of the model.
   */
  public int getCustomerID() 
  {
	  // This throws a NullPointerException if the model was built with null user data.
	  return this._cmdbUser.getActiveCustomerID();
  }
  
  /**
   * Returns whether the AMP search results will be cached or not. 
   * @return boolean
   */
  public boolean resulsCached()
  {
    return _cacheResults;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#setNodeNamePattern(java.lang.String)
   */
  public void setNodeNamePattern(String pattern)
  {
    _namePattern = pattern;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#getNodeNamePattern()
   */
  public String getNodeNamePattern()
  {
    return _namePattern;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#setLinkedNode(com.melsaro.am.admin.viewtraverse.element.VTNode)
   */
  public void setLinkedNode(VTNode node)
  {
    _relatedNode = node;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#getLinkedNode()
   */
  public VTNode getLinkedNode()
  {
    return _relatedNode;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#setVTClass(com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper)
   */
  public void setVTClass(VTClassWrapper cls)
  {
    // A null cls throws here. Passing the class already held keeps the cached attributes and the
    // conditions.
    if(!cls.equals(_class))
    {
      // Conditions and attributes belong to one class. When the class changes they are cleared, so
      // the old class's attributes are fetched again and stale conditions are not kept.
      _classAttributes.clear();
      _conditions.clear();
      _class = cls;
    }
    
    // This is set even when the class did not change. Once it is set, getVTClass, validate and
    // getVTClassAttributes treat the class as selected by the user.
    _explicitClass = true;
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#getVTClass()
   */
  public VTClassWrapper getVTClass()
  {
    // Until a class is chosen explicitly, _class holds the default root class from init(), and
    // this getter hides it by returning null.
    if(_explicitClass)
    {
      return _class;
    }
    else
    {
      return null;
    }
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#getVTClassAttributes()
   */
  public Iterator getVTClassAttributes()
  {    
    // if no explicit class was given return an empty iterator
    if(!_explicitClass)
    {
      List temp  = new ArrayList();
      return temp.iterator();
    }
    
    // An empty list counts as not loaded. A class with no usable attributes is therefore queried
    // again on every call.
    if(_classAttributes.isEmpty())
    {
      try
      {
        // get the class model from our provider
        CmdbClassModel classModel = _dataProvider.getClassModel();
        
        // get the cmdb class from our wrapper class
        CmdbClass cmdbClass = _dataProvider.getClass(_class);
        
        // get the input processor from the factory
        ClassInputProcessor processor = ClassInputProcessorFactory.getInstance().
          createProcessorForClass(classModel, cmdbClass);
        
        // get the class attributes wrapped as CmdbAttribute
        List cmdbAttributes = _dataProvider.getClassAttributes(_class);
        
        // create the list that will hold the wrapped attributes
        _classAttributes = new ArrayList(cmdbAttributes.size());
        
        // iterate through the attributes and create VTClassAttribute
        // wrappers for each of a given type according to the data type
        Iterator iter = cmdbAttributes.iterator();
        while(iter.hasNext())
        {
          // get the next attribute object
          CmdbAttribute cmdbAttr = (CmdbAttribute)iter.next();
          // The factory may return null for an attribute it cannot wrap. Such attributes are
          // skipped rather than added.
          VTClassAttribute vtAttr = VTClassAttributeFactory.getInstance().
            create(classModel, cmdbClass, cmdbAttr, processor, _cmdbUser);

          if (vtAttr != null)
          {
            // add the class attribute object into the list, this does not check for duplications
            _classAttributes.add(vtAttr);
          }
   
        }
      } 
      catch (VTException e) 
      {
        // Log error message and clear again.
        _category.error(MessageRepository.getMessage("120158", new Object[] {"Class",_class}),e);
        // On failure the list is replaced with an empty one, so the caller gets an empty iterator
        // instead of an exception.
        _classAttributes = new ArrayList(); 
      }
           
    }
    
    return _classAttributes.iterator();
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#createClassCondition()
   */
  public VTClassCondition createClassCondition()
  {
    return VTClassConditionFactory.create();
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#addClassCondition(com.melsaro.am.admin.viewtraverse.logic.search.VTClassCondition)
   */
  public void addClassCondition(VTClassCondition condition) throws VTException
  {
    // make sure no identical condition is already on the list
    if(!_conditions.contains(condition))
    {
      // make sure that the condition is a valid condition
      if(condition.validate())
      {
        // A condition already in the list (by equals) is ignored silently. Only a new condition
        // that fails validate() raises an exception.
        _conditions.add(condition);
      }
      else
      {
        throw new VTException("Condition is invalid, cannot add it to search model");
      }
    }
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#removeClassCondition(com.melsaro.am.admin.viewtraverse.logic.search.VTClassCondition)
   */
  public void removeClassCondition(VTClassCondition condition)
  {
    // This has no effect if the condition is not present.
    _conditions.remove(condition);
  }

  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#getClassConditions()
   */
  public Iterator getClassConditions()
  {
    return _conditions.iterator();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#
   * setViewOption(com.melsaro.am.admin.viewtraverse.logic.search.VTSearchViewOption)
   */
  public void setViewOption(VTSearchViewOption op)
  {
    // make sure that the search model is not related to the application view on the results
    if(!_resultsType.equals(VTSearchResultsType.MAM_ELEMENTS))
    {
      // With MAM results the view option stays CURRENT_VIEW, the value setResultsType forced.
      // Setting it here is ignored.
      _viewOption = op;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#
   * getViewOption()
   */
  public VTSearchViewOption getViewOption()
  {
    return _viewOption;
  }
  
  /**
   * Sets the view context of the operation, either VM or VW
   */
  public void setViewsContext(String context)
  {
      _viewsContext = context;
  }
  
  /** 
   * @return Returns the views context of the operation, either VM or VW
   */
  public String getViewsContext()
  {
      return _viewsContext;
  }

  /**
   * Reinitializes the search model
   */
  public void reset()
  {
    init();
  }
  
  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#validate()
   */
  public boolean validate()
  {
    // check the object name pattern
    if(_namePattern != null)
    {
      // if the pattern contains characters that are illegal for object names, 
      //return false, as it cannot be valid
      String illegalChars = VTUtils.getProperty(
        "viewtraverse.illegal.chars.in.search.name", 
        ILLEGAL_CHARACTERS_IN_OBJECT_NAME);
      
      // Every character of the configured set is checked. For example, the pattern "a?b" fails
      // because of '?'. An empty set of characters never rejects a pattern.
      if(containsOf(_namePattern, illegalChars))
      {
        return false;
      }
    }
    
    // check the class
    if(_explicitClass)
    {
      try
      {
        // The class is only checked after an explicit selection. The default root class from
        // init() is never checked.
        if(!_dataProvider.classExists(_class))
        {
          return false;
        }
      } 
      catch (VTDataProviderException e) 
      {
        // A provider failure makes the model invalid rather than passing the exception on.
        _category.error(MessageRepository.getMessage("120159", new Object[] {"Class",_class}),e);
        return false;
      }
    }
    
    // check the conditions 
    Iterator iter = _conditions.iterator();
    // This stops at the first invalid condition.
    while(iter.hasNext())
    {
      VTClassCondition cond = (VTClassCondition)iter.next();

      // if one of the conditions is not valid than return false
      if(!cond.validate())
      {
        return false;
      }
    }
    
    //  check the system id of the root node
    if(_root != null)
    {
      // Any exception from the conversion marks the root's system ID as invalid. The exception
      // itself is not logged.
      try
      {
        // use the conversion function to validate the system id
        _root.getSystemID().getWrappedAsCmdbObjectID();
      }
      catch(Exception ex)
      {
        // log the reason for the failure
        _category.error(MessageRepository.getMessage
                        ("120733", new Object[] {"System ID", _root.getSystemID()}));
        return false;
      }
    }
    
    // if non of the conditions were wrong then the model is valid
    return true;
  }
  
  /* (non-Javadoc)
   * @see com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel#getProblem()
   */
  public String getProblem()
  {
    // This always returns an empty string, whatever validate() found.
    return "";
  }

  /**
   * Sets the root of the search operation
   * @param root
   */
  public void setRoot(VTNode root)
  {
    _root = root;
  }

  /**
   * @return Returns the search root node
   */
  public VTNode getRoot()
  {
    return _root;
  }

  /**
   * Allow to add a property that should be fetched from AMP for each object
   * @param property String representing the name of a class property
   */
  public void addObjectProperty(String property)
  {
    _objectProperties.add(property);
  }
  
  /**
   * Allows to remove a property to be returned
   * @param property
   */
  public void removeObjectProperty(String property)
  {
    _objectProperties.remove(property);
  }
  
  /**
   * @return Returns an iterator of all the properties that should be fetched per CMDB object
   */
  public Iterator getObjectProperties()
  {
    return _objectProperties.iterator();
  }
  
  /**
   * Allows to control the type of elements to return from the search operation
   * @param type
   */
  public void setResultsType(VTSearchResultsType type)
  {
    _resultsType = type;
    
    // if the user selected to retrieve MAM elements than make sure the view option is "in current view"
    if(_resultsType.equals(VTSearchResultsType.MAM_ELEMENTS))
    {
      // MAM results force the view option to CURRENT_VIEW. Switching back to CMDB does not restore
      // the previous option.
      _viewOption = VTSearchViewOption.CURRENT_VIEW;
    }
  }
  
  /**
   * @return Returns the result type for the search conditions
   */
  public VTSearchResultsType getResultsType()
  {
    return _resultsType;
  }

  /**
   * Sets the order for the search results 
   * @param order
   */
  public void setResultsOrder(VTSearchResultsOrder order)
  {
    _resultsOrder = order;
  }
  
  /**
   * @return Returns the results order for the search operation
   */
  public VTSearchResultsOrder getResultsOrder()
  {
    return _resultsOrder;
  }

  /**
   * Private helper function that clears all the members
   */
  private void init()
  {
    _namePattern = null;
    _relatedNode = null;
    // The default class is built from a configurable root class name, with "root" as the fallback.
    // It stays hidden until setVTClass is called.
    _class = VTClassWrapperFactory.getInstance().create(
        VTUtils.getProperty("viewtraverse.classmodel.root.class", "root"));
    _explicitClass = false;
    _classAttributes = new ArrayList();
    _conditions = new LinkedList();
    _viewOption = VTSearchViewOption.CURRENT_VIEW;
    _objectProperties = new HashSet();
    _root = null;
    _resultsType = VTSearchResultsType.CMDB_ELEMENTS;
    _resultsOrder = VTSearchResultsOrder.VIEW_THEN_NAME;
    // The default context is "VM". setViewsContext does not check the value it is given.
    _viewsContext = "VM"; 
  }
  
  /**
   * Private helper function used to check whether s contains one of the characters in characters.
   */  
  private boolean containsOf(String s, String characters)
  {
    char curChar;
    for (int index = 0; index < characters.length(); index++)
    {
      curChar = characters.charAt(index);
      // The cost is one scan of s per character in the set. Returns true at the first match.
      if (s.indexOf(curChar) >= 0)
      {
        return true;
      }
    }

    return false;
  }
}
