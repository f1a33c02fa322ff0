/*
 * Converts memento beans to CMDB graphs and back, handing each nested bean or graph object to the
 * memento registered for it in a MementoRepository that subclasses supply. Going to a graph, a
 * list becomes a root object with one "contains" link to each child's subgraph, and each child
 * gets a running position so the order survives. Going back, the children of the iterator's
 * current object are read, sorted by their "index" property and converted one by one into a
 * MementoList. Objects and links are built through a DataFactory held per instance; by default it
 * only creates new elements with freshly generated IDs.
 */
package com.melsaro.topaz.cmdb.shared.common.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Subclasses supply the repository and the per-type conversions, while the helpers here handle
 * lists, child ordering and factory access.
 */
public abstract class AbstractCmdbMemento
{
	/**
	 * getClassName uses this to strip the package part and the next constant as the suffix that
	 * repository keys carry.
	 */
	private static final String DOT_DELIMITER = ".";
	private static final String IMPL = "Impl";
	/**
	 * Property name that holds a child's list position; getSortedObjects rejects children that
	 * lack it.
	 */
	public static final String INDEX = "index";
	/**
	 * Assigned only through setDataFactory, which rejects null.
	 */
	DataFactory _dataFactory;

	/**
	 * createObject and createLink give each new element a freshly generated ID, while every
	 * restore method and both ID-only create methods throw UnsupportedOperationException, so this
	 * factory can build new elements but cannot re-create ones with known IDs.
	 */
	private static class MementoDataFactory implements DataFactory
	{

		public CmdbObject createObject(String type, CmdbProperties properties) throws ClassModelValidationException
		{
			CmdbObject cmdbObject = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), type, properties);
			return cmdbObject;
		}

		public CmdbObject createObject(String type) throws ClassModelValidationException
		{
			CmdbObject cmdbObject = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), type);
			return cmdbObject;
		}

		public CmdbObjectID createObjectID(String type, CmdbProperties properties) throws ClassModelValidationException
		{
			throw new UnsupportedOperationException();
		}

		public CmdbObject restoreObject(CmdbObjectID id, String type, CmdbProperties properties)
		{
			throw new UnsupportedOperationException();
		}

		public CmdbObject restoreObject(CmdbObjectID id, String type)
		{
			throw new UnsupportedOperationException();
		}

		public CmdbType createCmdbType(String className)
		{
			throw new UnsupportedOperationException();
		}

		public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties) throws ClassModelValidationException
		{
			CmdbLink cmdbLink = CmdbLinkFactory.createLink(CmdbLinkID.Factory.createLinkID(), end1, end2, className, properties);
			return cmdbLink;
		}

		public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException
		{
			CmdbLink cmdbLink = CmdbLinkFactory.createLink(CmdbLinkID.Factory.createLinkID(), end1, end2, className);
			return cmdbLink;
		}

		public CmdbLink restoreLink(CmdbLinkID id, String className, CmdbObjectID end1, CmdbObjectID end2)
		{
			throw new UnsupportedOperationException();
		}

		public CmdbLink restoreLink(CmdbLinkID id, String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties)
		{
			throw new UnsupportedOperationException();
		}

		public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2) throws ClassModelValidationException
		{
			throw new UnsupportedOperationException();
		}

		public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties) throws ClassModelValidationException
		{
			throw new UnsupportedOperationException();
		}

	}

	// initializes a default DataFactory
	public AbstractCmdbMemento()
	{
		// The base getter still returns null here, so the default factory is installed; the check
		// only matters if a subclass overrides getDataFactory.
		if (getDataFactory() == null)
		{
			DataFactory dataFactory = new MementoDataFactory();
			setDataFactory(dataFactory);
		}
	}

	public AbstractCmdbMemento(DataFactory dataFactory)
	{
		setDataFactory(dataFactory);
	}

	/**
	 * @return the object under <code>className</code> key from the <code>MementoRepository</code>
	 * @throws IllegalArgumentException if the memento isn't registered in the <code>MementoRepository</code>
	 */
	protected AbstractCmdbMemento getCmdbMemento(String className)
	{
		// Keys are the strings from getClassName when converting beans, or object type names when
		// converting graph objects.
		AbstractCmdbMemento cmdbMemento = (AbstractCmdbMemento) getMementoRepository().get(className);
		if (cmdbMemento == null)
		{
			throw new IllegalArgumentException("Missing memento entry for class " + className);
		}

		return cmdbMemento;
	}
	
	/**
	 * Converts the passed CmdbGraphMememento to a CmdbGraph
	 * @param cmdbBeanData
	 * @param index a running index for adding a "index" property to <code>cmdbObject</code>.
	 * 				should start at 0 for each MementoList. 
	 * @return a <code>CmdbGraph</code> representing the passed <code>CmdbGraphMememento</code>
	 */
	public abstract CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index);

	/**
	 * Converts the passed CmdbGraphIterator position to it a CmdbGraphMemento
	 * @param cmdbGraphIterator
	 * @return <code>CmdbBeanData</code> representing the passed <code>CmdbGraphIterator</code> position
	 */
	public abstract CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator);

	/**
	 * Every value must be an AbstractCmdbMemento, since getCmdbMemento casts what it finds.
	 */
	protected abstract MementoRepository getMementoRepository();

	/**
	 * These four helpers all delegate to the current DataFactory; with the default factory each
	 * call yields an element with a new ID.
	 */
	protected CmdbObject createObject(String type, CmdbProperties cmdbProperties)
	{
		DataFactory dataFactory = getDataFactory();
		CmdbObject cmdbObject = dataFactory.createObject(type, cmdbProperties);
		return cmdbObject;
	}

	protected CmdbObject createObject(String type)
	{
		DataFactory dataFactory = getDataFactory();
		CmdbObject cmdbObject = dataFactory.createObject(type);
		return cmdbObject;
	}

	protected CmdbLink createLink(CmdbObjectID end1, CmdbObjectID end2, String type, CmdbProperties cmdbProperties)
	{
		DataFactory dataFactory = getDataFactory();
		CmdbLink cmdbLink = dataFactory.createLink(type, end1, end2, cmdbProperties);
		return cmdbLink;
	}

	protected CmdbLink createLink(CmdbObjectID end1, CmdbObjectID end2, String type)
	{
		DataFactory dataFactory = getDataFactory();
		CmdbLink cmdbLink = dataFactory.createLink(type, end1, end2);
		return cmdbLink;
	}

  /**
   * @param className
   * @return the simple class name with the "Impl" ending
   */
	public static String getClassName(String className)
	{
		// Example: "a.b.ServerMemento" gives "ServerMementoImpl" and "a.b.ServerImpl" stays
		// "ServerImpl"; with no dot, lastIndexOf returns -1 and substring(0) keeps the whole name.
		int dotPos = className.lastIndexOf(DOT_DELIMITER);
		className = className.substring(dotPos+1);
		if (!className.endsWith(IMPL))
		{
			className = className + IMPL;
		}
		return className;
	}

	/**
	 * Converts the passed CmdbGraphMememento to a CmdbGraph
	 * @param cmdbBeanData
	 * @return a <code>CmdbGraph</code> representing the passed <code>CmdbGraphMememento</code>
	 */
	public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData)
	{
		// A lone bean gets position 0, the same as the first element of a list.
		return toCmdbGraph(cmdbBeanData, 0);
	}

	/**
	 * Converts a list to a CmdbGraph
	 * @param cmdbObjectRoot this will be the root of the resulting CmdbGraph
	 * @param childIter that contains objects mementos to convert to CmdbGraph objects
	 * @return a ModifiableCMDBGraph
	 */
	protected ModifiableCMDBGraph toCmdbGraphList(CmdbObject cmdbObjectRoot, ReadOnlyIterator childIter)
	{
		ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
		cmdbGraph.addObject(cmdbObjectRoot);

		// Running position passed to each child's memento: three children receive 0, 1 and 2 in
		// iteration order, which getSortedObjects later uses to restore that order.
		int index = 0; 
		while (childIter.hasNext())
		{
			CmdbBeanData cmdbBeanData = (CmdbBeanData) childIter.next();
			// The key comes from the bean's runtime class, so each concrete bean class needs its
			// own repository entry.
			String className = getClassName(cmdbBeanData.getClass().getName());
			AbstractCmdbMemento cmdbMemento = getCmdbMemento(className);
			CmdbGraph cmdbSubGraph = cmdbMemento.toCmdbGraph(cmdbBeanData, index++);
			cmdbGraph.addGraph(cmdbSubGraph);
			// Only the subgraph's root is linked to the list root, giving one "contains" link per
			// child.
			CmdbObject cmdbObjectChild = cmdbSubGraph.getRoot();

			CmdbLink cmdbLink = createLink(cmdbObjectRoot.getID(), cmdbObjectChild.getID(), "contains");
			cmdbGraph.addLink(cmdbLink);
		}
		return cmdbGraph;
	}

	/**
	 * Converts a <code>MementoList</code> to a <code>CmdbGraph</code>
	 * @param cmdbObjectRoot this will be the root of the resulting CmdbGraph
	 * @param cmdbBeanData the <code>MementoList</code> to convert
	 * @return a ModifiableCMDBGraph
	 */
	protected ModifiableCMDBGraph toCmdbGraphList(CmdbObject cmdbObjectRoot, CmdbBeanData cmdbBeanData)
	{
		// Unlike the iterator overload, the whole list bean goes to a single registered memento at
		// position 0, and every root of the returned graph gets its own "contains" link from
		// cmdbObjectRoot.
		ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
		cmdbGraph.addObject(cmdbObjectRoot);

		String className = getClassName(cmdbBeanData.getClass().getName());
		AbstractCmdbMemento cmdbMemento = getCmdbMemento(className);
		CmdbGraph cmdbGraph1 = cmdbMemento.toCmdbGraph(cmdbBeanData, 0);
		cmdbGraph.addGraph(cmdbGraph1);

		ReadOnlyIterator iterRoots = cmdbGraph1.getRootsIterator();
		while (iterRoots.hasNext())
		{
			CmdbObject cmdbObjectChild = (CmdbObject) iterRoots.next();

			CmdbLink cmdbLink = createLink(cmdbObjectRoot.getID(), cmdbObjectChild.getID(), "contains");
			cmdbGraph.addLink(cmdbLink);
		}
		return cmdbGraph;
	}

	/**
	 * Converts a SingleObjectCMDBGraph to a memento
	 * @param cmdbGraphIterator
	 * @return <code>CmdbBeanData</code> representing a <code>CmdbGraph</code>
	 */
	public CmdbBeanData fromCmdbGraphSingleObject(CmdbGraphIterator cmdbGraphIterator)
	{
		// Dispatch here uses the graph object's type name rather than a Java class name.
		CmdbObject cmdbObjectChild = cmdbGraphIterator.getCurrentObject();
		String className = cmdbObjectChild.getType(); 
		AbstractCmdbMemento cmdbMemento = getCmdbMemento(className);
		CmdbBeanData cmdbBeanData = cmdbMemento.fromCmdbGraph(cmdbGraphIterator);
		return cmdbBeanData;
	}

	/**
	 * Converts a CmdbGraphIterator to a memento list
	 * @param cmdbGraphIterator
	 * @param mementotList
	 * @return an initialized <code>MementoList</code> representing a <code>CmdbGraph</code>
	 */
	protected CmdbBeanData fromCmdbGraphList(CmdbGraphIterator cmdbGraphIterator, MementoList mementotList)
	{
		// Children are converted in index order, so the MementoList receives them in the order in
		// which they were written out.
		ArrayList list = getSortedObjects(cmdbGraphIterator);

		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			CmdbGraphIterator childIterator = (CmdbGraphIterator) iterator.next();
			CmdbObject cmdbObject = childIterator.getCurrentObject();
			String className = cmdbObject.getType();
			AbstractCmdbMemento cmdbMemento = getCmdbMemento(className);
			CmdbBeanData cmdbBeanData = cmdbMemento.fromCmdbGraph(childIterator);
			mementotList.add(cmdbBeanData);
		}
		return mementotList;
	}

  /**
   * Gets the children (linked by a <code>containment</code> link under <code>cmdbGraphIterator</code>
   * and sorts them by "index"
   * @param cmdbGraphIterator that should contain objects under containment link
   * @return an <code>ArrayList</code> of the children sorted by "index" property
   */
	protected ArrayList getSortedObjects(CmdbGraphIterator cmdbGraphIterator)
	{
		ArrayList list = new ArrayList();

		// Each child is checked as it is collected, so a bad index stops the conversion before any
		// sorting or converting starts.
		while (cmdbGraphIterator.hasNextChild() )
		{
			CmdbGraphIterator childIterator = cmdbGraphIterator.nextChildIterator();

			CmdbObject cmdbObject = childIterator.getCurrentObject();
			CmdbProperty cmdbProperty = cmdbObject.getProperty(INDEX);
			// A missing property and an empty value are both rejected with the same exception.
			if (cmdbProperty == null || cmdbProperty.isValueEmpty())
			{
				throw new IllegalArgumentException("index attribute is missing");
			}
			// The cast assumes an Integer value; any other type fails with ClassCastException.
			int index = (Integer) cmdbProperty.getValue();
			// Rejecting negatives keeps every index in 0..Integer.MAX_VALUE, so the comparator's
			// subtraction cannot overflow.
			if (index < 0)
			{
				throw new IllegalArgumentException("index can't be negative");
			}
			list.add(childIterator);
		}

		// Collections.sort is stable, so children with equal indices keep the order in which
		// hasNextChild delivered them.
		Collections.sort(list, getComparator());
		return list;
	}

	private Comparator getComparator() {
        return new Comparator() {
            public int compare(Object o1,Object o2)
            {
            	CmdbGraphIterator cmdbGraphIt1 = (CmdbGraphIterator) o1;
            	CmdbGraphIterator cmdbGraphIt2 = (CmdbGraphIterator) o2;
            	
                CmdbObject cmdbObject1 = cmdbGraphIt1.getCurrentObject();
                CmdbObject cmdbObject2 = cmdbGraphIt2.getCurrentObject();
                
                // No null checks here, because the only caller sorts elements that
                // getSortedObjects has already checked.
                int index1 = (Integer) cmdbObject1.getProperty(INDEX).getValue();
                int index2 = (Integer) cmdbObject2.getProperty(INDEX).getValue();

                // Example: indices 2 and 5 give -3, so the first child sorts before the second.
                return index1 - index2;

            }
        };
    }

    /**
     * Both constructors go through here, so a null factory is never stored.
     */
    private void setDataFactory(DataFactory dataFactory)
	{
		if (dataFactory == null)
			throw new IllegalArgumentException("dataFactory can't be Null");
		this._dataFactory = dataFactory;
	}

	/**
	 * The default constructor also calls this before deciding whether to install the default
	 * factory.
	 */
	protected DataFactory getDataFactory()
	{
		return _dataFactory;
	}
}
