/*
 * Builds and caches a lookup table from class-name keys to the memento objects that handle query
 * definition types such as patterns, graphs, nodes, links, conditions, layouts and function
 * elements. Callers go through getMementoRepository, which builds the table once per instance with
 * createTqlMementoRepository and returns that same table afterwards. Each entry loads a definition
 * type by its fully qualified name, turns it into a key with the inherited getClassName, and puts
 * a memento under that key. Related types, such as a read-only and a modifiable variant, share one
 * memento instance under different keys. Loaded Class objects are kept in static fields, so later
 * builds by any instance reuse them.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.MementoRepository;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.LinkCardinalityMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.NodeLinksConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionMementoFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PropertyConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.CompoundParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.JoinfParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.JoinfPropertyConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternElementMementoFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphMementoFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkCompoundMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkJoinfMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternNodeMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternNodeWithSubGraphMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternTripleMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.SubgraphParameterMemento;

/**
 * Base for query definition mementos; a subclass gets its memento lookup table from this class
 * rather than building one itself.
 */
public abstract class AbstractTqlMemento extends AbstractCmdbMemento
{
	/**
	 * Per-instance cache of the table; it stays null until the first getMementoRepository call
	 * fills it.
	 */
	private MementoRepository _tqlMementoRepository;
	/**
	 * Static caches of loaded definition types, shared by every instance. Each stays null until
	 * the first build that needs it loads it, and the build then reads it back on every later
	 * call.
	 */
	static Class<?> patternClass,
					patternNodeClass, modifiablePatternNodeClass,
					patternLinkClass, modifiablePatternLinkClass,
					patternGraphClass, modifiablePatternGraphClass, 
					linkCardinalityClass, elementPropertiesConditionClass, modifiableElementPropertiesConditionClass, propertyConditionClass, nodeLinksConditionClass, modifiableNodeLinksConditionClass, 
					patternLayoutClass, elementSimpleLayoutClass,
					patternNodeWithSubGraphClass, modifiablePatternNodeWithSubGraphClass;
	
	static Class<?>	patternTripleClass;
	static Class<?>	patternNodeSubGraphParameterClass;
    static Class<?> patternLinkCompoundClass, modifiablePatternLinkCompoundClass;
    static Class<?> patternLinkCompoundParameterClass;
    static Class<?> patternLinkJoinfClass, modifiablePatternLinkJoinfClass;
    static Class<?> patternLinkJoinfParameterClass;
    static Class<?> joinfPropertyConditionClass;
    
    /**
     * Passes no data factory to the superclass, so the mementos built later receive whatever
     * getDataFactory returns for such an instance.
     */
    public AbstractTqlMemento()
	{}

	public AbstractTqlMemento(DataFactory dataFactory)
	{
		super(dataFactory);
	}
	
	/**
	 * Builds the table on the first call only. The instance then keeps that object, so a later
	 * change in getDataFactory or in createTqlMementoRepository does not reach an instance that
	 * has already built its table.
	 */
	protected MementoRepository getMementoRepository()
	{
		if(_tqlMementoRepository == null)
			_tqlMementoRepository = createTqlMementoRepository();
			
		return _tqlMementoRepository;
	}

	/**
	 * Always builds a new table with new memento objects and leaves the cached
	 * _tqlMementoRepository untouched. Callers that want the shared, cached table should use
	 * getMementoRepository instead.
	 */
	public MementoRepository createTqlMementoRepository()
	{
		MementoRepository repository = new MementoRepository();
		
//		Pattern memento
		PatternMemento patternMemento = new PatternMemento();
		// Each entry uses the same pattern. If the static field is null, the type is loaded and
		// stored in it; otherwise the stored Class is reused. Its name then goes through
		// getClassName to form the key. For example, the first build loads Pattern and sets
		// patternClass, and every later build skips the load.
		String className = getClassName((patternClass==null?(patternClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.Pattern")):patternClass).getName());
		repository.put(className, patternMemento);
		
//		PatternNode supporting classes
		PatternNodeMemento patternNodeMemento = 
			PatternElementMementoFactory.createNodeMemento(getDataFactory());
		// One node memento instance is put under three keys, so a lookup by the interface, the
		// read-only name or the modifiable interface returns the same object.
		className = getClassName((patternNodeClass==null?(patternNodeClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode")):patternNodeClass).getName());
		repository.put(className, patternNodeMemento);
		// This key is a plain string rather than a name taken from a loaded class, so it is put
		// into the table as written and is never passed through getClassName.
		className = "ReadOnlyPatternNodeImpl";
		repository.put(className, patternNodeMemento);
		className = getClassName((modifiablePatternNodeClass==null?(modifiablePatternNodeClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode")):modifiablePatternNodeClass).getName());
		repository.put(className, patternNodeMemento);
		
//		PatternLink supporting classes
		PatternLinkMemento patternLinkMemento =
			PatternElementMementoFactory.createLinkMemento(getDataFactory());
		// The link entries follow the node layout: one shared memento under the interface key, the
		// modifiable key and a literal read-only key.
		className = getClassName((patternLinkClass==null?(patternLinkClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink")):patternLinkClass).getName());
		repository.put(className, patternLinkMemento);
		className = getClassName((modifiablePatternLinkClass==null?(modifiablePatternLinkClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink")):modifiablePatternLinkClass).getName());
		repository.put(className, patternLinkMemento);
		className = "ReadOnlyPatternLinkImpl";
		repository.put(className, patternLinkMemento);
		
//		PatternGraph supporting classes
		PatternGraphMemento patternGraphMemento = 
			PatternGraphMementoFactory.createPatternGraphMemento(getDataFactory());
		// The graph memento also serves the modifiable graph type, since both keys refer to the
		// same instance.
		className = getClassName((patternGraphClass==null?(patternGraphClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph")):patternGraphClass).getName());
		repository.put(className, patternGraphMemento);
		className = getClassName((modifiablePatternGraphClass==null?(modifiablePatternGraphClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph")):modifiablePatternGraphClass).getName());
		repository.put(className, patternGraphMemento);

//		Condition supporting classes
		LinkCardinalityMemento linkCardinalityMemento = 
			PatternConditionMementoFactory.createLinkCardinlityMemento(getDataFactory());
		// The factory method name is used as it stands; the returned memento is put under the link
		// cardinality key only.
		className = getClassName((linkCardinalityClass==null?(linkCardinalityClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality")):linkCardinalityClass).getName());
		repository.put(className, linkCardinalityMemento);
		
		ElementPropertiesConditionMemento elementPropertiesConditionMemento = 
			PatternConditionMementoFactory.createPropertiesConditionMemento(getDataFactory());
		// Both the plain and the modifiable properties condition keys get the same memento.
		className = getClassName((elementPropertiesConditionClass==null?(elementPropertiesConditionClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition")):elementPropertiesConditionClass).getName());
		repository.put(className, elementPropertiesConditionMemento);
		className = getClassName((modifiableElementPropertiesConditionClass==null?(modifiableElementPropertiesConditionClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition")):modifiableElementPropertiesConditionClass).getName());
		repository.put(className, elementPropertiesConditionMemento);
		
		PropertyConditionMemento propertyConditionMemento = 
			PatternConditionMementoFactory.createPropertyConditionMemento(getDataFactory());
		// Property conditions have a single key and no modifiable variant in this table.
		className = getClassName((propertyConditionClass==null?(propertyConditionClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition")):propertyConditionClass).getName());
		repository.put(className, propertyConditionMemento);
		
		NodeLinksConditionMemento nodeLinksMemento = 
			PatternConditionMementoFactory.createNodeLinksConditionMemento(getDataFactory());
		// As with the properties condition, the plain and modifiable node-links condition keys
		// share one memento.
		className = getClassName((nodeLinksConditionClass==null?(nodeLinksConditionClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition")):nodeLinksConditionClass).getName());
		repository.put(className, nodeLinksMemento);
		className = getClassName((modifiableNodeLinksConditionClass==null?(modifiableNodeLinksConditionClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition")):modifiableNodeLinksConditionClass).getName());
		repository.put(className, nodeLinksMemento);
		
//		layout memento
		className = getClassName((patternLayoutClass==null?(patternLayoutClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout")):patternLayoutClass).getName());
		PatternLayoutMemento patternLayoutMemento = new PatternLayoutMemento(getDataFactory());
		repository.put(className, patternLayoutMemento);
		
		// ElementSimpleLayout gets its own PatternLayoutMemento instance rather than sharing the
		// one used for PatternLayout, so the two keys return different objects of the same class.
		PatternLayoutMemento elementLayoutMemento = new PatternLayoutMemento(getDataFactory());
		className = getClassName((elementSimpleLayoutClass==null?(elementSimpleLayoutClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout")):elementSimpleLayoutClass).getName());
		repository.put(className, elementLayoutMemento);
		
//		subgraph node
		className = getClassName((patternNodeWithSubGraphClass==null?(patternNodeWithSubGraphClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph")):patternNodeWithSubGraphClass).getName());
		// The subgraph node memento is shared between the plain and the modifiable subgraph node
		// keys.
		PatternNodeWithSubGraphMemento patternNodeWithSubGraphMemento = new PatternNodeWithSubGraphMemento(getDataFactory());
		repository.put(className, patternNodeWithSubGraphMemento);
		className = getClassName((modifiablePatternNodeWithSubGraphClass==null?(modifiablePatternNodeWithSubGraphClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph")):modifiablePatternNodeWithSubGraphClass).getName());
		repository.put(className, patternNodeWithSubGraphMemento);
		
//		create triple memento
		className = getClassName((patternTripleClass==null?(patternTripleClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple")):patternTripleClass).getName());
		// Triples get a single memento and have no modifiable variant.
		PatternTripleMemento tripleMemento = new PatternTripleMemento(getDataFactory());
		repository.put(className, tripleMemento);
		
//		create subgraph parameter memento
		className = getClassName((patternNodeSubGraphParameterClass==null?(patternNodeSubGraphParameterClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter")):patternNodeSubGraphParameterClass).getName());
		// The subgraph parameter has its own memento, separate from the subgraph node memento
		// above.
		SubgraphParameterMemento subgraphParameterMemento = new SubgraphParameterMemento(getDataFactory());
		repository.put(className, subgraphParameterMemento);	

//		create compound link memento
		className = getClassName((patternLinkCompoundClass==null?(patternLinkCompoundClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound")):patternLinkCompoundClass).getName());
		// One compound link memento serves both the plain and the modifiable compound link keys.
		PatternLinkCompoundMemento compoundMemento = new PatternLinkCompoundMemento(getDataFactory());
		repository.put(className, compoundMemento);
		className = getClassName((modifiablePatternLinkCompoundClass==null?(modifiablePatternLinkCompoundClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkCompound")):modifiablePatternLinkCompoundClass).getName());
		repository.put(className, compoundMemento);
		
//		create compound link parameter memento
		className = getClassName((patternLinkCompoundParameterClass==null?(patternLinkCompoundParameterClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter")):patternLinkCompoundParameterClass).getName());
		// The compound link parameter gets its own memento, built with the data factory.
		CompoundParameterMemento compoundParameterMemento = new CompoundParameterMemento(getDataFactory());
		repository.put(className, compoundParameterMemento);
		
//		create join link memento
		className = getClassName((patternLinkJoinfClass==null?(patternLinkJoinfClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf")):patternLinkJoinfClass).getName());
		// The joinf mementos, unlike most entries above, are built with no-argument constructors,
		// so the data factory from getDataFactory is not passed to them.
		PatternLinkJoinfMemento joinfMemento = new PatternLinkJoinfMemento();
		repository.put(className, joinfMemento);
		className = getClassName((modifiablePatternLinkJoinfClass==null?(modifiablePatternLinkJoinfClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkJoinf")):modifiablePatternLinkJoinfClass).getName());
		repository.put(className, joinfMemento);
		
//		create join parameter memento
		className = getClassName((patternLinkJoinfParameterClass==null?(patternLinkJoinfParameterClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter")):patternLinkJoinfParameterClass).getName());
		// The joinf parameter memento is also built without the data factory.
		JoinfParameterMemento joinParameterMemento = new JoinfParameterMemento();
		repository.put(className, joinParameterMemento);
		
//		create join configuration memento
		className = getClassName((joinfPropertyConditionClass==null?(joinfPropertyConditionClass= loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition")):joinfPropertyConditionClass).getName());
		// The joinf property condition memento is likewise built without the data factory and
		// closes the list of entries.
		JoinfPropertyConditionMemento joinfPropertyConditionMemento = new JoinfPropertyConditionMemento();
		repository.put(className, joinfPropertyConditionMemento);
		
		// Every key put in this method is a distinct string, so each put adds a new entry to the
		// table.
		return repository;
	}
	
	/**
	 * Wraps Class.forName so the inline loads above can run without a try block; the checked
	 * ClassNotFoundException becomes an unchecked error.
	 */
	static Class<?> loadClass(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e)
		{
			// Keeps the original message. As an Error, it passes through catch blocks that handle
			// only Exception and stops the table build, while static fields already set during
			// that build keep their values.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
