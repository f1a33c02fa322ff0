/*
 * Answers search, lookup and counting queries by walking each view's node tree depth-first:
 * getRootsIter fetches the roots, and recursive helpers descend through getChildren. search
 * filters nodes by name pattern, exact class and reachability from a given sub-root, while
 * findByCompare collects nodes that a Comparable reports as 0 and can stop after the first one.
 * Class counts are built on top of search and cached per view and class in two instance maps, one
 * for counts that include subclasses. Missing-entity errors quietly end a branch, while
 * view-not-found errors are rethrown as VTDataProviderException.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTNodeFactory;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.exception.VTTopologyException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModelFactory;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchResultsType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.util.session.BasicUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** 
 * VTDataProvider test implementation.
 * It can be used for testing this JavaBeans or for override some methods of original 
 * {@link VTDataProviderImpl} if it doesn't support function etc.
 *
 * @see VTDataProviderImpl
 */
public class VTDataProviderMock extends VTDataProviderImpl
{
    // Map MAMView -> Map( VTClassWrapper -> Integer )
    private Map _classObjectsCounterCache = new HashMap();
	// Map MAMView -> Map( VTClassWrapper -> Integer )
    private Map _classObjectsCountrerWithSubclassesCache = new HashMap();

    /**
     * Creates new VTDataProviderMock instance.
     * 
     * @param user session User data.
     */    
    public VTDataProviderMock( BasicUserData user )
    {
        // Only stores the user through the superclass; the two count caches start empty and belong
        // to this instance alone.
        super( user );
    }
    
    /**
      * @see VTDataProvider#search
      */
    public List search( VTView view, VTSearchModel searchModel ) throws VTDataProviderException
    {
        _category.debug(MessageRepository.getMessage("120131", new Object [] { "API", "search", "Search Model", searchModel} ));        
         
        List foundNodes = new ArrayList();
        Iterator rootsIter = getRootsIter( view );
        // A view whose roots are missing gives an empty list, not null.
        if( rootsIter == null )
            return foundNodes;
        
        // Results from all roots accumulate in the one list, in traversal order.
        while( rootsIter.hasNext() )
        {
            VTNode node = (VTNode) rootsIter.next();
            search( view, node, searchModel, foundNodes );
        }
        
        _category.debug(MessageRepository.getMessage("120200", new Object [] { "View", view, "Number of objects", new Integer(foundNodes.size()) } ));                        
        return foundNodes;
    }

    // Adds the matching nodes of the subtree under root to foundNodes.
    private void search( VTView view, VTNode root, VTSearchModel searchModel, List foundNodes ) throws VTDataProviderException
    {
        if( root == null )
            return;
        
        // Starts as a match; each filter below (name, class, sub-root path) can only clear it, and
        // a filter that is absent from the model leaves it true.
        boolean bMatch = true;
        
        String pattern = searchModel.getNodeNamePattern();
        if( (pattern != null) && (pattern.length() > 0) )
        {
           // Wraps the pattern in '*' on both sides, so the name only needs to contain it: "srv"
           // becomes "*srv*", then ".*srv.*". Other characters in the pattern are matched
           // literally.
           pattern = getPattern( pattern );
           pattern = Pattern.quote( pattern ).replace( "*", "\\E.*\\Q" );
           // matches needs the whole name to match, which is why the pattern is padded with
           // wildcards; the comparison is case-sensitive.
           bMatch= root.getName().matches( pattern );
        }
        
        if( bMatch )
        {
            VTClassWrapper cls = searchModel.getVTClass();
            if( bMatch && (cls != null) )
            {
               VTClassWrapper rootClass = root.getClassType();
               // Exact class equality: a node whose class is a subclass of the requested one does
               // not match here.
               bMatch &= cls.equals(rootClass);
            }
        }
        
        if( bMatch )
        {
            // When a sub-root is given, the node matches only if getPath finds a non-empty path
            // from it to the node; topology or missing-entity errors count as no match, but a
            // missing view aborts the whole search.
            VTNode subRoot = searchModel.getRoot();
            if( subRoot != null )
            {
                try
                {
                    List path = getPath( view, subRoot, root );
                    bMatch &= !path.isEmpty();
                }
                catch( VTTopologyException e )
                {
                    bMatch = false;                
                }
                catch( VTViewNotFoundException e )
                {
                    throw new VTDataProviderException(e.getMessage());
                }
                catch( VTMissingEntityException e )
                {
                    bMatch = false;
                }    
            }
        }
        
        // The node is recorded before its children are visited, so results come out in pre-order;
        // children are searched whether or not the parent matched.
        if( bMatch )  
           foundNodes.add( VTNodeFactory.getInstance().create( view, root ) ); 
           
        List children = null;
        try
        {
            // Up to 1000000 children are requested from index 0; a missing entity ends this branch
            // without error, after the node itself has already been handled.
            children = getChildren( view, root, 0, 1000000 );
        }
        catch( VTViewNotFoundException e )
        {
            throw new VTDataProviderException(e.getMessage());
        }
        catch( VTMissingEntityException e )
        {
            return;
        }    
        
        Iterator childIter = children.iterator();
        while( childIter.hasNext() )
        {
            VTNode child = (VTNode) childIter.next();
            search( view, child, searchModel, foundNodes );
        }        
    }
    
    /**
     * Adds a leading and a trailing '*' only where absent: "srv", "*srv" and "srv*" all give
     * "*srv*". charAt(0) would fail on an empty name, so the caller checks the length first.
     */
    private String getPattern( String name )
    {
       StringBuffer pattern = new StringBuffer();
       if( name.charAt(0) != '*' )
          pattern.append('*');
          
       pattern.append( name );
       if( pattern.charAt(pattern.length()-1) != '*' )
          pattern.append('*');
       
       return pattern.toString();
    }
    
    /**
      * Returns object with specified id or null.
      */
    public VTNode getCmdbObject( VTView view, VTIDWrapper objectID ) throws VTDataProviderException
    {
        // TODO: another implementation...
        
        List list = new ArrayList();
        // Stays null when the roots are missing or no node's system ID equals objectID.
        VTNode node = null;
        
        Iterator rootsIter;
        
        rootsIter = getRootsIter( view );
        if( rootsIter == null )
            return node;
        
		while( rootsIter.hasNext() )
        {
            VTNode root = (VTNode) rootsIter.next();
            // With onlyOne set, the walk stops descending once the shared list holds a match, and
            // the first node found is returned.
            findByCompare( view, root, new VTMockSystemIDComparable( objectID ), list, true );
        }
        
        if( !list.isEmpty() )
            node = (VTNode) list.get(0); // should be only one..
	    
        return node;
    }

	/**
	  * @see VTDataProvider#getClassObjects
	  */    
    public List getClassObjects( VTView view, VTClassWrapper cls ) throws VTDataProviderException, VTViewNotFoundException
    {
        // TODO: another implementation...
        
        List list = new ArrayList();
        // Collects every node whose class equals cls exactly, across all roots; onlyOne is false,
        // so the walks never stop early.
        Iterator rootsIter = getRootsIter( view );
        if( rootsIter == null )
            return list;
        
		while( rootsIter.hasNext() )
        {
            VTNode root = (VTNode) rootsIter.next();
            findByCompare( view, root, new VTMockClassComparable( cls ), list, false );
        }
		
		return list;
	}
	
	private Iterator getRootsIter( VTView view ) throws VTDataProviderException
	{
        List roots = null;
        try
        {
            // Asks for up to 999999 roots from index 0; a missing entity yields null, which
            // callers treat as having no roots, and a missing view is rethrown as
            // VTDataProviderException.
            roots = getRoots( view, 0, 999999 );
        }
        catch( VTViewNotFoundException e )
        {
            throw new VTDataProviderException(e.getMessage());
        }
        catch( VTMissingEntityException e )
        {
            return null;
        }    

		return roots.iterator();
	}
    
    // is an object has specified class or systemid
    private void findByCompare( VTView view, VTNode root, Comparable comparable, List list, boolean onlyOne ) throws VTDataProviderException
    {
        if( root == null )
            return;
         
        // A result of 0 means the node matches; the comparables used here return 1 otherwise.
        if( comparable.compareTo( root ) == 0 )
        {
            list.add( root );
            // With onlyOne set, a matching node's children are not examined.
            if( onlyOne )
                return;
        }    

        List children = null;
        try
        {
            children = getChildren( view, root, 0, 1000000 );
        }
        catch( VTViewNotFoundException e )
        {
            throw new VTDataProviderException(e.getMessage());
        }
        catch( VTMissingEntityException e )
        {
            return;
        }    
        
        Iterator childIter = children.iterator();
        // The list.isEmpty() check stops visiting siblings once a match is in the shared list,
        // including a match found by an earlier root's walk.
        while( childIter.hasNext() && (!onlyOne || list.isEmpty()) )
        {
            VTNode child = (VTNode) childIter.next();
            findByCompare( view, child, comparable, list, onlyOne );
        }        
    }
    
    /*
     * @see VTDataProvider#getSystemID
     */
    public VTIDWrapper getSystemID( VTView view, VTIDWrapper mamObjectID )
    {
        VTIDWrapper systemID = null;
        VTNode node = null;
        try
        {
            // Any VTException from getNode is swallowed, so a missing view or node gives null
            // rather than an exception.
            node = getNode( view, mamObjectID );
        }
        catch( VTException e )
        {
            // node stays null
        }
          
        if( node != null )
            systemID = node.getSystemID();
            
        return systemID;
    }

    /*
     * @see VTDataProvider#getNumberOfClassObjects
     */
   public int getNumberOfClassObjects( VTView view, VTClassWrapper clsWrapper, boolean includingSubclasses ) throws VTDataProviderException, VTViewNotFoundException
   {
       // counts are cached per view and class
       
       Map mainMap = null;
       Integer iCount = null;
       // The two flags use separate caches because the same class gives different counts with and
       // without subclasses.
       if( includingSubclasses )
           mainMap = _classObjectsCountrerWithSubclassesCache;
       else
           mainMap = _classObjectsCounterCache;
           
       Map viewMap = (Map) mainMap.get(  view );
       if( viewMap != null )
           iCount = (Integer) viewMap.get( clsWrapper );
       else
       {
           // A view seen for the first time gets an empty map registered up front, so the count
           // computed below can be stored in it.
           viewMap = new HashMap(1); 
           mainMap.put( view, viewMap );
       }
       
       int counter = 0;
       if( iCount == null )
       {
           // On a cache miss, the count comes from running this class's search over the view with
           // a new search model and checking each result's class; nothing here clears a cached
           // value, so later changes to the view are not reflected.
           VTSearchModel sm = VTSearchModelFactory.getInstance().create( this, null, null, false );
           sm.setResultsType( VTSearchResultsType.MAM_ELEMENTS );
           List objList = search( view, sm );
           
           CmdbClassModel cm = getClassModel();
           Iterator iter = objList.iterator();
           while( iter.hasNext() )
           {
               VTNode node = (VTNode) iter.next();
               if( node.getClassType().equals( clsWrapper ) )
                   counter++;
               else if( includingSubclasses )
               {
                   // isDescendant is given the requested class first and the node's class second;
                   // exact matches were already counted above, so each node adds at most one.
                   if(  cm.isDescendant( clsWrapper.getWrappedObject(), node.getClassType().getWrappedObject() ) )
                       counter++;
               }
           }

           // Zero is cached too, so an empty result is not recomputed.
           viewMap.put( clsWrapper, new Integer(counter) );
       }
       else
           counter = iCount.intValue();
       
       return counter;
    }
   
   /**
    * Returns number of objects of specified classes and it's subclasses..
    * 
    * @param view View.
    * @param classNames List of class names.
    * @param bIncludeSubclasses Set TRUE to include subclasses.
    * @return List of number integer vales.
    */
   public List getNumberOfClassObjects( VTView view, List classNames, boolean bIncludeSubclasses ) throws VTDataProviderException, VTViewNotFoundException
   {
       // Counts come back in the same order as classNames; each name is wrapped and counted
       // through the cached single-class method, so repeated names hit the cache.
       List counts = new ArrayList( classNames.size() );
       Iterator iter = classNames.iterator();
       while( iter.hasNext() )
       {
           String className = (String) iter.next();
           int count = getNumberOfClassObjects( view, VTClassWrapperFactory.getInstance().create(className), bIncludeSubclasses );
           counts.add( new Integer( count ) );   
       }
       
       return counts;
   }

    /*
     * @see VTDataProvider#getMaxResultsSize
     */
   public int getMaxResultsSize()
   {
       // The property value is parsed as a decimal integer; if the property is absent, 1000 is
       // used, and a non-numeric value throws NumberFormatException.
       String sValue = VTUtils.getProperty( "test.search.maxResultsSize", "1000" );
       return Integer.valueOf(sValue).intValue();
   }
}
