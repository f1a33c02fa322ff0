/*
 * Presents the class hierarchy as a browsable tree, optionally with the objects of a view listed
 * under each class node. IDs that begin with the factory's class-node prefix name a class. Other
 * IDs are handed to the data provider as objects, but only when objects are shown. A class node's
 * child count adds its direct subclasses to the view objects of exactly that class. The tree
 * starts at a configured class or at the class model's tree root, and the class-tree calls go
 * through the shared data provider.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTNodeFactory;
import com.melsaro.am.admin.viewtraverse.element.VTSymbolCount;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.helper.VTUtils;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTNodeType;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.am.admin.viewtraverse.wrapper.VTTreeNode;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbClassTree;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * No method in this class changes its fields after the constructor sets them.
 */
class VTClassTopologyDataProvider implements VTTopologyDataProvider
{
	/**
	 * Passed to VTUtils.getProperty as the fallback class name for the top of the tree.
	 */
	private final static String ROOT_CLASS = "root";
	/**
	 * Used as the exclusive upper bound meaning "no limit", so a truncate node is added only when
	 * a class has more than 999999 children.
	 */
	private final static int LARGE_INTEGER = 999999;

	
	/**
	 * When null, every object count is zero, every child class is listed, and no objects are
	 * fetched.
	 */
	private VTView _view = null;
	private VTDataProvider _dataProvider = null;
	/**
	 * The constructor forces this to false when there is no view, because object lookups need one.
	 */
	private boolean _showObjects = false;
	/**
	 * getNode rejects classes outside this class's subtree, getPath stops climbing here, and
	 * getParent gives no parent for it.
	 */
	private VTClassWrapper _rootClass	= null;
	
	public VTClassTopologyDataProvider(VTView view, VTDataProvider dataProvider, boolean bShowObjects)
	{
		_view = view;
		_dataProvider = dataProvider;
		_showObjects = bShowObjects && _view != null;
		
		// The property is read once, so a later change only affects providers built afterwards.
		_rootClass = VTClassWrapperFactory.getInstance().create(VTUtils.getProperty("viewtraverse.classmodel.root.class", ROOT_CLASS));
	}

	/**
	 * Failures are logged and swallowed here, so callers must handle a null result.
	 */
	public VTNode getVirtualRoot()
	{
		VTNode root = null;
		try
		{
			root = getRoot();
		}
		catch(VTException e)
		{
			_category.error(MessageRepository.getMessage("120161"), e);
		}
		
		return root;
	}

	/**
	 * getRoot may return null, in which case the iterator yields a single null element.
	 */
	public Iterator getRoots()
		throws VTException
	{
		VTNode root = getRoot();
		
		// Return the roots as an iterator
		List list = new java.util.ArrayList(1);
		list.add(root);
		return list.iterator();
	}

	/**
	 * Returns null for an unknown class, for a class outside the configured root's subtree, and
	 * for an object ID when objects are hidden.
	 */
	public VTNode getNode(VTIDWrapper nodeID)
		throws VTException
	{
		VTNode node = null;
		
		if(isClassNode(nodeID))
		{
			// Get the class
			VTClassWrapper cls = getClass(nodeID);
			CmdbClass classObj = _dataProvider.getClass(cls);
			
			if(classObj != null)
			{
				boolean bValid = true;	// This is true if the class is root
				
				// If the presented classnode is not the defined 'root' one,
				// make sure that it is a descendant of the 'root' node
				if(_rootClass != null && !_rootClass.equals(cls))
				{				
					CmdbClassModel classModel = _dataProvider.getClassModel();
					// The configured root is the first argument and the requested class is the
					// second.
					bValid = classModel.isDescendant(_rootClass.getWrappedObject(), cls.getWrappedObject());
				}
				
				// Only classes under the 'root' node get a node
				if(bValid)
				{
					// Create the node
					node = createClassNode(classObj, getNumberOfChildNodes(cls.getWrappedObject()));
				}
			}
		}
		else if(_showObjects)
			node = _dataProvider.getNode(_view, nodeID);
		
		return node;
	}	

	/**
	 * Keeps the input order and length, so entries for unresolved IDs are null.
	 */
	public Iterator getNodes(VTIDWrapper[] nodeIDs)
		throws VTException
	{
		List list = new ArrayList(nodeIDs.length);
		
		for(int i=0; i<nodeIDs.length; i++)
		{
			VTIDWrapper id = nodeIDs[i];
			VTNode node = getNode(id);
			list.add(node);
		}

		return list.iterator();
	}

	public Iterator getPath(VTNode startNode, VTNode endNode)
		throws VTException
	{
		throw new VTException("getPath(VTNode, VTNode) is not supported for the class presentation");
	}

	/**
	 * Builds the path bottom-up: the object itself if the end node is an object, then its class
	 * and each superclass. For an object of class C, whose father is B under the root, it yields
	 * [object, C, B, root].
	 */
	public Iterator getPath(VTNode endNode)
		throws VTException
	{
		List path = new ArrayList();
		
		String lowestClass = null;

		if(endNode.getType().equals(VTNodeType.CLASS))
			lowestClass = endNode.getSystemID().getWrappedAsString();
		else
		{
			path.add(endNode);
			lowestClass = endNode.getClassType().getWrappedObject();
		}
	
		
		CmdbClassModel classModel = _dataProvider.getClassModel(); 
		CmdbClassTree tree = classModel.getClassTree();
		ClassTreeNode classTreeNode = tree.getTreeNodeByClassName(lowestClass);
		
		if(classTreeNode == null)
			throw new VTMissingEntityException(new StringBuffer().append("Class '").append(lowestClass).append("' was not found although there is an object of this class").toString());

		String className = null;
		
		// The do-while adds the lowest class even when it is already the root, and it stops after
		// adding the root class or the top of the tree.
		do
		{
			CmdbClass cmdbClass = classTreeNode.getCmdbClass();
			className = cmdbClass.getName();
			VTNode classNode = createClassNode(cmdbClass, getNumberOfChildNodes(className));
			path.add(classNode);
			classTreeNode = classTreeNode.getFather();
		} while(classTreeNode != null && !className.equals(_rootClass.getWrappedObject()));
	
		return path.iterator();
	}

	public VTNode getNearestNode(VTIDWrapper systemID)
		throws VTException
	{
		VTNode node = _dataProvider.getNearestNode(_view, systemID);
		
		return node;
	}

	public Iterator getNearestNodes(VTIDWrapper[] systemIDs)
		throws VTException
	{
		List nodes = _dataProvider.getNearestNodes(_view, systemIDs);
		
		return nodes.iterator();
	}

	/**
	 * An object node's parent is its own class. A class node's parent is its resolved superclass.
	 * The root class, or a class the provider cannot find, gets null and an error log.
	 */
	public VTNode getParent(VTNode node)
		throws VTException
	{
		VTNode parentNode = null;
	
		VTClassWrapper cls = null;
		CmdbClass requestedClass = null;
		
		if (!isClassNode(node.getID())) // we assume it is a regular node
		{
			cls = node.getClassType();
			requestedClass = _dataProvider.getClass(cls);
		}
		else
		{
			cls = getClass(node.getID());
			
			if (_rootClass != null && !cls.equals(_rootClass))
			{
				CmdbClass thisClass = _dataProvider.getClass(cls);
				
				if (thisClass != null)
				{
					requestedClass = thisClass.getResolvedSuperClass();
				}
			}
		}
			
		if (requestedClass != null)
		{
			parentNode = createClassNode(requestedClass, getNumberOfChildNodes(requestedClass.getName()));
		}
		else
			_category.error(MessageRepository.getMessage("120163",new Object[] {"Class",cls}));
		
		return parentNode;
	}

	public Iterator getChildren(VTNode node)
		throws VTException
	{
		return getChildren(node, 0, LARGE_INTEGER);
	}
	
	public Iterator getChildren(VTNode node, int maxNodesToReturn)
		throws VTException
	{
		return getChildren(node, 0, maxNodesToReturn);
	}
	
	public Iterator getChildrenFrom(VTNode node, int from)
		throws VTException
	{
		return getChildren(node, from, LARGE_INTEGER);
	}

	/**
	 * from is inclusive and to is exclusive. Sorted child classes come first, then sorted objects,
	 * and then the window is cut. Example: 30 children with from 10 and to 20 gives children 10 to
	 * 19 plus a truncate node reporting 10.
	 */
	public Iterator getChildren(VTNode node, int from, int to)
		throws VTException
	{
		List childrenList = null;
		
		_category.debug(MessageRepository.getMessage("120185"));
		// Rejects a negative from as well, although the message only mentions from > to.
		if(from > to || from < 0)
			throw new IllegalArgumentException("from > to in calling VTClassTopologyDataProvider.getChildren()");
			
		// Make sure that it is a class node
		if(!isClassNode(node.getID()))
		{
			_category.debug(MessageRepository.getMessage("120186",new Object[] {"Node",node}));
			// A non-class node gets null here rather than an empty iterator.
			return null;
		}
	
		String className = node.getSystemID().getWrappedAsString();

		// First get the child classes of the particular type
		if(_showObjects || from < getNumberOfChildClasses(className))
		{
			// Get the child classes from the class model
			CmdbClassModel classModel = _dataProvider.getClassModel();
			List cmdbClasses = getChildClasses(classModel, className);
		
			if(cmdbClasses != null)
			{
				// These counts include descendants, so a subclass stays visible when only its own
				// subclasses hold objects.
				Integer[] descendantClassObjectCounts = getNumberOfClassObjects(cmdbClasses, true);
				// Both arrays are aligned by index with cmdbClasses, so the sort must wait until
				// after this loop.
				Integer[] childNodeCounts = getNumberOfChildNodes(cmdbClasses);
				
				int i = 0;
				childrenList = new ArrayList(cmdbClasses.size());
				
				for(Iterator classesIter = cmdbClasses.iterator(); classesIter.hasNext(); i++)
				{
					CmdbClass cmdbClass = (CmdbClass)classesIter.next();
	
					// With no view, every subclass is listed. With a view, only subclasses holding
					// at least one object are listed.
					if(_view == null || descendantClassObjectCounts[i].intValue() > 0)
					{
						VTNode classNode = createClassNode(cmdbClass, childNodeCounts[i]);
						childrenList.add(classNode);
					}
				}
				
				// Sort the nodes
				Collections.sort(childrenList, VTNodeFactory.getInstance().createNameComparator());
			}
		}

		if(childrenList == null)
			childrenList = new ArrayList();
		
		_category.debug(MessageRepository.getMessage("120187", new Object[] {"Number of child classes", new Integer(childrenList.size())}));
		
		// Objects are fetched whenever they are shown, so the truncate node also counts them.
		if(_showObjects)
		{
			VTClassWrapper nodeClass = VTClassWrapperFactory.getInstance().create(className);
			
			// Objects are appended after the classes, so classes always occupy the lowest indices.
			List objectsList = _dataProvider.getClassObjects(_view, nodeClass, true, false);

			// Sort the nodes
			Collections.sort(objectsList, VTNodeFactory.getInstance().createNameComparator());
			childrenList.addAll(objectsList);
			_category.debug(MessageRepository.getMessage("120187", new Object[] {"Number of child objects", new Integer(objectsList.size())}));
		}
		
		
		// A start past the end yields an empty result, and clearing the list keeps subList from
		// throwing.
		if(from >= childrenList.size())
			childrenList.clear();
		
		// Slicing happens only when the window does not already cover the whole list.
		if(!childrenList.isEmpty() && (from > 0 || to < childrenList.size()))
		{
			int originalObjectsListSize = childrenList.size();
			// The truncate node is added through the subList, which inserts it into the backing
			// list right after the window.
			childrenList = childrenList.subList(from, Math.min(to, originalObjectsListSize));
			if(to < originalObjectsListSize)
				childrenList.add(VTNodeFactory.getInstance().createTruncateNode(originalObjectsListSize-to));
		}
		
		return childrenList.iterator();
	}

	public Iterator getEquivalentNodes(VTNode node)
		throws VTException
	{
		throw new VTException("getEquivalentNodes() is not supported for the class presentation");
	}

	public Iterator getEquivalentNodes(VTIDWrapper cmdbID)
		throws VTException
	{
		throw new VTException("getEquivalentNodes() is not supported for the class presentation");
	}

	public Iterator getEquivalentNodes(VTIDWrapper[] cmdbIDs)
		throws VTException
	{
		throw new VTException("getEquivalentNodes() is not supported for the class presentation");
	}

	public VTTreeNode getSubTree(VTNode node, int maxLayers, int maxLayerSize, int maxSubtreeSize)
		throws VTException
	{
		throw new VTException("getSubTree() is not implemented for the class presentation");
	}

	public VTSymbolCount getCount()
		throws VTException
	{
		throw new VTException("getCount() is not implemented for the class presentation");
	}

	/**
	 * With a configured root, the child count stays 0 when a view has no objects of that class or
	 * its subclasses. Otherwise the model tree's root and its child amount are used. A missing
	 * model, tree or root returns null.
	 */
	private VTNode getRoot()
		throws VTException
	{
		CmdbClass rootClass = null;
		VTNode rootNode = null;
		int nChildren = 0;
		
		if(_rootClass != null)
		{
			rootClass = _dataProvider.getClass(_rootClass);

			// Only the next line is guarded by this if.
			if(_view == null || getNumberOfClassObjects(_rootClass.getWrappedObject(), true) > 0)
			nChildren = getNumberOfChildNodes(_rootClass.getWrappedObject());
		}
		else
		{
			// Get the model's tree root. There should be only one root in the model
			CmdbClassModel model = _dataProvider.getClassModel();
			
			if(model == null)
				return null;
			
			CmdbClassTree tree = model.getClassTree();
			
			if(tree == null)
			{
				_category.error(MessageRepository.getMessage("120197"));
				return null;
			}
			
			ClassTreeNode root = tree.getRoot();
			
			if(root == null)
			{
				_category.error(MessageRepository.getMessage("120197"));
				return null;
			}
	
			rootClass = root.getCmdbClass();
			nChildren = root.getChildrenAmount();
		}
			
		if(rootClass == null)
		{
			_category.error(MessageRepository.getMessage("120163",new Object[] {"Class","root"}));
		}
		else // root not null
			rootNode = createClassNode(rootClass, nChildren); 
		
		
		return rootNode;
	}

	private VTNode createClassNode(CmdbClass cmdbClass, int numberOfChildren)
	{
		VTNode node = VTNodeFactory.getInstance().create(cmdbClass, VTNodeType.CLASS, numberOfChildren);
		_category.debug(MessageRepository.getMessage("120184",new Object[] {"Class",cmdbClass.getName(),"Node",node}));
		return node;
	}

	/**
	 * Objects of subclasses are left out because they are counted under their own subclass nodes.
	 */
	private int getNumberOfChildNodes(String className)
		throws VTException
	{
		int numberOfChildClasses = getNumberOfChildClasses(className);
		
		int numberOfClassObjects = getNumberOfClassObjects(className, false); // don't give all the descendants here
		
		return numberOfChildClasses + numberOfClassObjects;
	}
	
	/**
	 * Relies on the data provider returning one count per class in the same order, and then adds
	 * each class's direct subclass count at the same index.
	 */
	private Integer[] getNumberOfChildNodes(List cmdbClasses)
		throws VTException
	{
		Integer[] numberOfChildNodes = getNumberOfClassObjects(cmdbClasses, false); // don't give all the descendants here
		
		int i = 0;
		
		for (Iterator iter = cmdbClasses.iterator(); iter.hasNext();)
		{
			CmdbClass cmdbClass = (CmdbClass) iter.next();
			
			numberOfChildNodes[i] = new Integer(numberOfChildNodes[i].intValue() + getNumberOfChildClasses(cmdbClass.getName()));
			
			i++;
		}
		
		return numberOfChildNodes;
	}

	/**
	 * An unknown class counts as having no subclasses rather than raising an error.
	 */
	private int getNumberOfChildClasses(String className)
		throws VTException
	{
		// Get the child classes
		CmdbClassModel classModel = _dataProvider.getClassModel();
		CmdbClassTree classTree = classModel.getClassTree();
		ClassTreeNode classTreeNode = classTree.getTreeNodeByClassName(className);
		
		if(classTreeNode == null)
			return 0;
		
		int nChildClasses = classTreeNode.getChildrenAmount();

		return nChildClasses;
	}
	
	/**
	 * Returns 0 without calling the data provider when there is no view.
	 */
	private int getNumberOfClassObjects(String className, boolean withSubClasses)
		throws VTException
	{
		int nObjects = 0;
		
		if(_view != null)
			nObjects = _dataProvider.getNumberOfClassObjects(_view, VTClassWrapperFactory.getInstance().create(className), withSubClasses);
			
			
		return nObjects;
	}
	
	private Integer[] getNumberOfClassObjects(List cmdbClasses, boolean withSubClasses)
		throws VTException
	{
		// The zero-filled array keeps the index alignment that the callers expect.
		if(_view == null) // Return zero counts
		{
			Integer[] counts = new Integer[cmdbClasses.size()];
			
			for(int i=0; i<counts.length; i++)
				counts[i] = new Integer(0);
			
			return counts;
		}
		
		List classNames = new ArrayList(cmdbClasses.size());
		
		for (Iterator iter = cmdbClasses.iterator(); iter.hasNext();)
		{
			CmdbClass cmdbClass = (CmdbClass) iter.next();
			
			classNames.add(cmdbClass.getName());
		}
		
		List classCounts = _dataProvider.getNumberOfClassObjects(_view, classNames, withSubClasses);

		// The returned list must hold Integer elements, otherwise toArray throws
		// ArrayStoreException.
		return (Integer[])classCounts.toArray(new Integer[0]);
	}

	/**
	 * The ID must be strictly longer than the prefix, so an ID equal to the bare prefix is treated
	 * as an object ID.
	 */
	private boolean isClassNode(VTIDWrapper nodeID)
	{
		String strID = nodeID.getWrappedAsString();
		String prefix = VTNodeFactory.getInstance().getClassNodeNamePrefix();
		
		if(strID.length() <= prefix.length())
			return false;
		
		return (strID.substring(0, prefix.length()).equals(prefix));
	}
	
	/**
	 * Callers check isClassNode first. An ID shorter than the prefix would make substring throw.
	 */
	private VTClassWrapper getClass(VTIDWrapper nodeID)
	{
		String strID = nodeID.getWrappedAsString();
		String prefix = VTNodeFactory.getInstance().getClassNodeNamePrefix();
		
		return VTClassWrapperFactory.getInstance().create(strID.substring(prefix.length()));
	}
	
	/**
	 * Lists the direct subclasses in tree iteration order, or returns null for an unknown class,
	 * which getChildren treats as having no subclasses.
	 */
	private List getChildClasses(CmdbClassModel classModel, String className)
	{
		// Get the child classes
		CmdbClassTree classTree = classModel.getClassTree();
		ClassTreeNode	classTreeNode = classTree.getTreeNodeByClassName(className);
		
		if(classTreeNode == null)
			return null;
		
		int nChildren = classTreeNode.getChildrenAmount();
		ReadOnlyIterator iter = classTreeNode.getChildrenIterator();

		List classList = new ArrayList(nChildren);

		while(iter.hasNext())
		{
			ClassTreeNode childTreeNode = (ClassTreeNode)iter.next();
			classList.add(childTreeNode.getCmdbClass());
		}
		
		return classList;
	}

	private static Category _category = Log4jCategoryFactory.getInstance(VTClassTopologyDataProvider.class);
}
