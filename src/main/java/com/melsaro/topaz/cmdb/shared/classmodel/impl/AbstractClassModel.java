/*
 * Builds an immutable class model from a class model definition: the definition is stored as a
 * deep read-only copy, and each class definition becomes a read-only CmdbClass. Each class is
 * indexed by name in a map, placed in a class tree and collected into a class set. Definitions are
 * processed in sorted order and each class is looked up in the map to resolve its superclass, so a
 * superclass must be built before any of its subclasses. A placeholder class named "none" acts as
 * the superclass of root. Type queries (isTypeOf, isDescendant, ancestors) walk the built classes,
 * while valid-link queries scan the definition's valid links on every call and filter them by
 * hierarchy; only isLinkValidForConcreteLinkType keeps its answers, in a transient cache that is
 * recreated empty after deserialization. Subclasses supply getDataFactory, which is called while
 * the superclass constructor is still running.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelImmutableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroup;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroups;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.comparator.CmdbMethodComparator;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.ClassTreeNode;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbClassTree;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.CmdbModifiableClassTree;
import com.melsaro.topaz.cmdb.shared.classmodel.util.tree.impl.CmdbClassTreeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.map.impl.ConcurrentReaderHashMap;
import com.melsaro.topaz.cmdb.shared.util.timestamp.CmdbTimeStamp;
import com.melsaro.topaz.cmdb.shared.util.timestamp.impl.CmdbTimeStampFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * AbstractClassModel is a common superclass for various class models. This class
 * provides some methods specific for the common implementation of class model (such
 * as getAllClasses(), getMapOfClasses(), getClassTree() etc). The Sub classes should 
 * implement the method getDataFactory() which returns the data factory used to
 * create the NS specific CmdbClasses. Most of the methods are delegated to the
 * ClassModelDefinition and the CmdbClass itself. The class implements the generic
 * class model functionality.
 */
public abstract class AbstractClassModel implements CmdbClassModel,Serializable
{
    /**
     * Shared placeholder superclass for root, obtained through CmdbClassModelCache;
     * EmptyClass.readResolve goes through the same cache, so a deserialized placeholder is swapped
     * for whatever the cache returns.
     */
    private static final CmdbClass EMPTY_CLASS = (EmptyClass)CmdbClassModelCache.getInstance().obtainObject(new EmptyClass());
    /**
     * Set once per model, from a deep read-only copy, and never null after setClassModelDefinition
     * succeeds; every delegating getter and every valid-link scan reads from it.
     */
    private CmdbClassModelDefinition _classModelDefinition;
    /**
     * Created in the no-argument constructor and compared as-is by isChanged, so a model's
     * timestamp marks when that model was built.
     */
    private CmdbTimeStamp _cmdbTimeStamp;
    /**
     * This cache is transient, so it is not restored by deserialization. A new empty cache is
     * created in readObject when a model is read back.
     */
    private transient Map _validLinksCache;
    /**
     * Name to CmdbClass, including the "none" placeholder; createCmdbClass depends on it to find
     * superclasses, so entries must be added in superclass-first order.
     */
    private Map _mapOfClasses;
    /**
     * Left null when the definition has no classes, because constructClasses returns before
     * setting it.
     */
    private CmdbClassTree _classTree;
    /**
     * Like the tree, left null when there are no class definitions; getClassesByQualifier iterates
     * it directly.
     */
    private CmdbClasses _allClasses;
 
    /**
     * This constructor is used by derived classes
     */
    public AbstractClassModel()
    {
    	// Runs for both constructors, so the timestamp and cache exist before the package-private
    	// constructor builds any classes.
    	setCmdbTimeStamp(CmdbTimeStampFactory.create());        
        // createValidLinksCache is overridable and is called here during construction, before any
        // subclass constructor body has run, so an override must not depend on subclass instance
        // fields.
        setValidLinksCache(createValidLinksCache());
    }

   /*
    * This method constructs a class model and its constituent classes from the given class model definition.
    * During the class model construction, it also creates a class tree and caches it inside the model.
    */
    AbstractClassModel(CmdbClassModelDefinition classModelDefinition) {  	    	
    	// Must come first so the timestamp and cache are in place before reconstruct runs.
    	this();
        // The model keeps a read-only copy obtained through getDeepReadOnlyCopy rather than the
        // caller's object; a null argument fails here with a NullPointerException before the
        // setter's own null check can run.
        setClassModelDefinition((CmdbClassModelDefinition)classModelDefinition.getDeepReadOnlyCopy());
        // Building classes calls the abstract getDataFactory from inside this constructor, so an
        // implementation must be usable before the subclass constructor has finished.
        reconstruct();
    }
    
    /**
     * Cause the objects inside to be rebuilt.
     */
    private void reconstruct()
    {
        // Capacity is the number of class definitions plus one, leaving room for the extra "none"
        // entry added next.
        setMapOfClasses(new HashMap(getClassModelDefinition().getAllClassDefinitiones().getSize() + 1));
        // enter the place holder cmdb class for the class said by the class definition to be the super-class .
        getMapOfClasses().put("none", EMPTY_CLASS);
        // With zero class definitions only the "none" entry is added, and the tree and class set
        // stay null.
        constructClasses();

    }
    
    /**
     * Maps keys built by createValidLinkKey to Boolean results; null only if read after
     * deserialization but before readObject replaces it.
     */
    public java.util.Map getValidLinksCache() 
    {
        return _validLinksCache;
    }
    
    /**
     * Replacing the map discards every cached isLinkValidForConcreteLinkType answer held in the
     * old one.
     */
    public void setValidLinksCache(java.util.Map map) 
    {    
        _validLinksCache = map;
    }
    
    /**
     * Returns a Map instance used for storing the cache
     * of the valid links
     * 
     * @return a Map instance
     * @see ConcurrentReaderHashMap
     */
    protected Map createValidLinksCache() 
    {

        // Each model gets its own map, so cached link answers are never shared between models.
        return new ConcurrentReaderHashMap();    
    }

    /**
     * Custom deserialization hook, needed because the transient link cache would otherwise come
     * back null and isLinkValidForConcreteLinkType would fail on its first lookup.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Must come first: it restores the definition, timestamp, class map, tree and class set
        // written by default serialization.
        in.defaultReadObject();
        setValidLinksCache(createValidLinksCache());
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbTimeStamp getCmdbTimeStamp()
    {
        return _cmdbTimeStamp;
    }

    /**
     * Private and only called from the no-argument constructor, so the timestamp cannot change
     * after construction.
     */
    private void setCmdbTimeStamp(CmdbTimeStamp cmdbTimeStamp)
    {
        this._cmdbTimeStamp = cmdbTimeStamp;
    }

    /**
     * Returns the class model definition on which the class model is constructed
     * @return class model definition
     */
    public CmdbClassModelDefinition getClassModelDefinition() 
    {
        return this._classModelDefinition;
    }
    
    /**
     * Sets the class model definition; it must not be null
     */
    protected void setClassModelDefinition(CmdbClassModelDefinition classModelDefinition) 
    {    
        // Guard for subclasses calling this directly; the package-private constructor dereferences
        // its argument before reaching this check.
        if(classModelDefinition == null)
        {
            throw new IllegalArgumentException("class model definition is null !!!");
        }
        _classModelDefinition = classModelDefinition;
    }

    /**
     * Returns a Map which maps the class name (key) to the corresponding CmdbClass instance (value)
     * @return a Map of CmdbClass instances
     */
    protected Map getMapOfClasses()
    {
        // Returns the live map, not a copy; callers outside the hierarchy should use
        // getCloneMapOfClasses instead.
        return _mapOfClasses;
    }

    /*
     * Sets the map of cmdb classes
     */
    protected void setMapOfClasses(Map mapOfClasses)
    {
        this._mapOfClasses = mapOfClasses;
    }

    /**
     * Returns a data factory used by specific implementations of the abstract class model
     */
    public abstract DataFactory getDataFactory();
     
    // Constructs classes for this class model
    private void constructClasses()
    {

        // The map was prepared by reconstruct and already holds "none"; root and every later class
        // are added to it as they are built.
        Map mapOfClasses = getMapOfClasses();
        // create an empty classes collection
        CmdbModifiableClasses modifiableClasses= CmdbClassFactory.createClasses();
        // Fetched once and passed to every class creation, so all classes in one model use the
        // same factory instance.
        DataFactory dataFactory = getDataFactory(); 
        
        // Sorting must yield root first and each superclass before its subclasses; an empty result
        // returns at once, leaving the tree and class set unset.
        CmdbClasses sortedClassDefinitions = CmdbClassModelUtil.sortedClasses(this.getClassModelDefinition().getAllClassDefinitiones());
        
        // no classes supplied, just return
        if(sortedClassDefinitions.getSize() == 0) return;
        
        // get a iterator based on sorted class definitions
        ReadOnlyIterator sortedClassesItr = sortedClassDefinitions.getIterator();
        
        // first element should be root class.
        CmdbClassDefinition rootDefinition = (CmdbClassDefinition)sortedClassesItr.next();
        // Rejects the model when the first sorted definition is not named exactly "root" (a
        // case-sensitive comparison).
        if( !"root".equals(rootDefinition.getName()) )
        {
            throw new ClassModelValidationException("[ root ] class is not root or absent !!!");
        }
        
        // Root gets EMPTY_CLASS as its superclass directly rather than through a map lookup on its
        // definition's superclass name.
        CmdbClass rootCmdbClass = CmdbClassFactory.createReadOnlyClass(rootDefinition, EMPTY_CLASS, dataFactory);
        
       
        // Root must be in the map before the remaining definitions are processed, since its direct
        // subclasses resolve their superclass from here.
        mapOfClasses.put(rootCmdbClass.getName(), rootCmdbClass);
        modifiableClasses.add(rootCmdbClass);

        // construct the modifiable tree
        CmdbModifiableClassTree modifiableClassTree = CmdbClassTreeFactory.create(rootCmdbClass);
        // Consumes the rest of the same iterator, so it only sees definitions after root.
        constructSortedClasses(sortedClassesItr, dataFactory, modifiableClassTree, modifiableClasses);

        // make the class tree and class model as immutable 
        setClassTree((CmdbClassTree)modifiableClassTree.getDeepReadOnlyCopy());
        setAllClasses((CmdbClasses)modifiableClasses.getDeepReadOnlyCopy()); 
    }

    /**
     * Package-private; constructClasses sets it once, from a read-only copy of the tree built
     * there.
     */
    void setClassTree(CmdbClassTree classTree)
    {
        this._classTree = classTree;
    }

    /**
     * {@inheritDoc}
     * @return class tree as an Immutable CmdbClassTree
     */
    public CmdbClassTree getClassTree()
    {
        return this._classTree;
    }
    
    
    /**
     * Package-private; constructClasses sets it once, from a read-only copy of the set built
     * there.
     */
    void setAllClasses(CmdbClasses allClasses) 
    {
        this._allClasses = allClasses;
    }
    
    /**
     * {@inheritDoc}
     * @return All class As an Immutable CmdbClasses
     */
    public CmdbClasses getAllClasses() 
    {
        return this._allClasses;
    }

    /*
     * Constructs the classes for the remaining sorted class definitions
     */
    private void constructSortedClasses(ReadOnlyIterator sortedClassesItr, DataFactory dataFactory, CmdbModifiableClassTree modifiableClassTree, CmdbModifiableClasses modifiableClasses)
    {
        // iterating over all class definitions in class the definition.
       
       while(sortedClassesItr.hasNext())
       {
          
           // Definitions arrive in sorted order, so by now every superclass named by this
           // definition should already be in the map.
           CmdbClassDefinition cmdbClassDefinition = (CmdbClassDefinition)sortedClassesItr.next();
           // Throws ClassModelValidationException if the superclass has not been built yet, which
           // aborts the whole construction.
           CmdbClass cmdbClass = createCmdbClass(cmdbClassDefinition, dataFactory);
           // Must happen before the next iteration so that later definitions naming this class as
           // superclass can find it.
           addClassToMapOfClasses(cmdbClass);
           // The tree and the class set receive the same instance that was put in the map.
           modifiableClassTree.add(cmdbClass);
           modifiableClasses.add(cmdbClass);
          
       }
       
       
      
    }

    /**
     * Adds a cmdb class to the map
     * @param cmdbClass
     */
    protected void addClassToMapOfClasses(CmdbClass cmdbClass) 
    {

        // Keyed by getName(); a second class with the same name replaces the earlier entry,
        // because Map.put overwrites.
        getMapOfClasses().put(cmdbClass.getName(), cmdbClass);
    }

    /**
     * Creates an instance of CmdbClass corresponding to its definition for the NS specific class model.
     * The method uses the data factory to create correct NS specific data
     * 
     * @param cmdbClassDefinition
     *            the CmdbClassDefinition on which the class will be based
     * @param dataFactory
     *            the Data factory
     * @return the instance of CmdbClass
     */
    protected CmdbClass createCmdbClass(CmdbClassDefinition cmdbClassDefinition, DataFactory dataFactory)
    {
        // Superclass lookup is by the name in the definition, for example "root" for a direct
        // child of root, or "none" for a definition that names the placeholder.
        CmdbClass superClass = (CmdbClass)getMapOfClasses().get(cmdbClassDefinition.getSuperClass());
        // A null result means the sort placed this definition ahead of its superclass, or the
        // superclass name is not defined at all.
        if (superClass == null)// sanity check
        {
            throw new ClassModelValidationException("constructing class: " + cmdbClassDefinition.getName() + " , but its super class: " + cmdbClassDefinition.getSuperClass() + " was not constructed yet !!!");
        }
        // The new class is linked to the superclass instance taken from this model's map.
        CmdbClass cmdbClass = CmdbClassFactory.createReadOnlyClass(cmdbClassDefinition, superClass, dataFactory);
        return cmdbClass;
    }

    /**
     * Builds a class against the current map using the subclass's data factory, but does not add
     * it to the map, tree or class set, so getClass will not find it afterwards.
     */
    public CmdbClass resolveCmdbClassDefinition(CmdbClassDefinition cmdbClassDefinition) 
    {

        // The factory is fetched anew on each call instead of being cached by this class.
        DataFactory dataFactory = getDataFactory();
        return createCmdbClass(cmdbClassDefinition, dataFactory);
    }
    
    /**
     * This is a null empty class, used as place holder for constructing classes
     * 
     */
    private static class EmptyClass implements CmdbClass, CmdbClassModelImmutableEntity
    {

        /**
         * Constant hash paired with equals below, which treats every EmptyClass as equal, keeping
         * the two consistent.
         */
        public int hashCode()
        {
            return 0x1f;
        }
        /**
         * Routes a deserialized instance through CmdbClassModelCache so it is replaced by the
         * cache's object.
         */
        protected Object readResolve() throws ObjectStreamException
        {
            return CmdbClassModelCache.getInstance().obtainObject(this); 

        }
        public CmdbDigest getDigest() 
        {

            throw new UnsupportedOperationException("getDigest is not supported");
        }

        public void doInternalCache() 
        {
        }

        /**
         * Equality is by type only: any two EmptyClass instances are equal, and null or any other
         * type is not.
         */
        public boolean equals(Object o) 
        {
            if(o == null ) return false;
            if(o instanceof EmptyClass)
            {
                return true;
            }
            return false;
        }
        /**
         * A negative sentinel, so getHierarchyDistance treats the placeholder as no ancestor and
         * tries the reverse direction.
         */
        public int getHierarchiDistanceFromAncestor(String ancestorName) 
        {

            return Integer.MIN_VALUE;
        }

        /**
         * The placeholder is a descendant of nothing, so isTypeOf(x, "none") is false for every x
         * other than "none".
         */
        public boolean isDescendantOf(String className) 
        {

            return false;
        }

        public CmdbClass getResolvedSuperClass() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public String getSuperClass() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public String getClassType() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public CmdbAttributes getClassAttributes() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }
        
        /**
         * Returns null instead of throwing, unlike most members here, so callers that gather
         * inherited attributes can stop at the placeholder.
         */
        public CmdbAttributes getAllAttributes() 
        {

            return null;
        }

        public CmdbAttribute getAttributeByName(String attributeName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public CmdbAttributeOverrides getAllAttributeOverrides() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public boolean hasQualifier(String classQualiferName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public CmdbClassQualifier getQualifierByName(String classQualifierName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public CmdbMethods getClassMethods() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        /**
         * Like getAllAttributes, returns null so that walks collecting methods up the superclass
         * chain can end at the placeholder.
         */
        public CmdbMethods getAllMethods() 
        {

            return null;
        }

        public CmdbClassQualifiers getClassQualifiers() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public boolean isAttributeInherited(String attributeName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public boolean isOverriden(String attributeName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public String getDisplayName() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public String getDescription() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        /**
         * Must match the "none" key that reconstruct puts in the class map.
         */
        public String getName() 
        {
            return "none";
        }

        public Boolean isCreatedByFactory() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public Boolean isModifiedByUser() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public ClassModelEntity getDeepReadOnlyCopy() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public CmdbAttributes getAttributesByQualifier(String qualifierName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }
        public CmdbAttributes getAttributesByQualifier(CmdbAttributeQualifierDef qualifierDef) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }
        public boolean hasAttribute(String attributeName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }
        public CmdbAttribute getAttribute(String attributeName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }
        
        public boolean hasMethod(String methodName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }
        
        public CmdbMethod getMethod(String methodName) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }
        
        public CmdbMethods getAllMethodsSortedBy(CmdbMethodComparator comp) 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public boolean isTypeOfObject() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public CmdbAttributes getIDAttributesSortedByName() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }

        public CmdbClassDefinition getClassDefinition() 
        {

            throw new UnsupportedOperationException("empty class !!!");
        }
    }

    /**
     * Returns true if subClassName is descendent of superClassName
     * @param superClassName
     *      the super class name
     * @param subClassName
     *      the sub class name whose ancestor class is named superClassName
     * @return
     *      true if subClass has super class with name superClassName
     */
    public boolean isDescendant(String superClassName, String subClassName) 
    {
        // An unknown subclass name makes getClass return null and leads to the exception below;
        // superClassName is not checked here.
        CmdbClass subClass = getClass(subClassName);
        if(subClass == null)
        {
            throw new ClassModelValidationException("there is no subclass: "+subClassName);
        }
        // The ancestry test itself belongs to the CmdbClass implementation; for example,
        // isDescendant("root", "host") asks the host class whether "root" is among its ancestors.
        return subClass.isDescendantOf(superClassName);
    }
    

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbClass getClass(String qualifiedClassName) 
    {
        // A null or empty name throws IllegalArgumentException before any lookup.
        validateClassName(qualifiedClassName);
        // Returns null for a name not in the model; "none" returns the placeholder class.
        return (CmdbClass)getMapOfClasses().get(qualifiedClassName);
    }

    /*
     * Validates that the class name is not null nor an empty string
     */
    private void validateClassName(String qualifiedClassName) 
    {
        // Only null and zero-length names are rejected; a name of spaces passes and then simply
        // fails the lookup.
        if(qualifiedClassName ==  null || qualifiedClassName.length() == 0)
        {
            throw new IllegalArgumentException("class qualified name is null or empty !!!");
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public int getHierarchyDistance(String class1Name, String class2Name) 
    {

        // First treats class2 as a possible ancestor of class1; both names must exist in the
        // model, since getClass returns null otherwise.
        int distance = getClass(class1Name).getHierarchiDistanceFromAncestor(class2Name);
        // A negative distance is taken to mean class2 is not an ancestor of class1, so the reverse
        // is tried; if both are negative, the negative value is returned.
        if(distance < 0)
        {
            distance = getClass(class2Name).getHierarchiDistanceFromAncestor(class1Name);
        }
        return distance;
    }
    

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbValidLinks getAllValidLinks(String end1, String end2) 
    {
        // A fresh collection per call; nothing is cached for this query.
        CmdbModifiableValidLinks validLinksToReturn = CmdbValidLinkFactory.createValidLinks();
        CmdbValidLinks validLinks = getAllValidLinks();
        ReadOnlyIterator itr = validLinks.getIterator();
        while(itr.hasNext())
        {
            CmdbValidLink validLink = (CmdbValidLink)itr.next();
            // The link's ends must be the given classes or their ancestors; for example, a link
            // defined from "node" matches a query end "host" when host descends from node. An end
            // name not in the model throws unless it equals the link's end name exactly.
            if(isTypeOf(validLink.getEnd1ClassName(), end1) && isTypeOf(validLink.getEnd2ClassName(), end2))
            {
                validLinksToReturn.add(validLink);
            }
        }

        return validLinksToReturn;
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    public CmdbValidLinks getAllPossibleValidLinks(String end1, String end2) 
    {
        // Same scan as getAllValidLinks(end1, end2), but each end may match upward or downward in
        // the hierarchy.
        CmdbModifiableValidLinks validLinksToReturn = CmdbValidLinkFactory.createValidLinks();
        CmdbValidLinks validLinks = getAllValidLinks();
        ReadOnlyIterator itr = validLinks.getIterator();
        while(itr.hasNext())
        {
            CmdbValidLink validLink = (CmdbValidLink)itr.next();
            // Both ends must match; for example, a link end "node" matches the given end "host" (a
            // descendant) and also "root" (an ancestor).
            if(isPossibleEndMatch(validLink.getEnd1ClassName(), end1) &&
               isPossibleEndMatch(validLink.getEnd2ClassName(), end2))
            {
                validLinksToReturn.add(validLink);
            }
        }

        return validLinksToReturn;
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    public Collection getAllPossibleLinks(String end1, String end2)
    {
        // Reuses the bidirectional match, then turns the matching valid links into class names.
        CmdbValidLinks validLinks = getAllPossibleValidLinks(end1, end2);
        ReadOnlyIterator itr = validLinks.getIterator();
        // A set, so a link class or ancestor shared by several valid links appears only once.
        Collection links = new HashSet(validLinks.getSize());
        while(itr.hasNext())
        {
            CmdbValidLink validLink = (CmdbValidLink)itr.next();
            // Assumes every valid link's link class name is present in the model.
            CmdbClass validLinkClass = getClass(validLink.getLinkClassName());
            if(!validLinkClass.isTypeOfObject())
            {
                links.add( validLinkClass.getName() ); // we don't want to have "object" in the set of classes
                // Collects ancestors up to and including the class named "link"; this throws
                // IllegalArgumentException if the link class does not descend from "link".
                List ancestors = getCmdbClassAncestors( validLinkClass, "link" );
                for( int i=0; i<ancestors.size(); i++ )
                {
                    links.add( ((CmdbClass)ancestors.get(i)).getName() );
                }
            }
        }
        
        return links;
    }

    // The class already given is a possible match if isTypeOf(end, valid_end)||isTypeOf(valid_end, end)
    private boolean isPossibleEndMatch(String validLinkEnd, String givenEnd)
    {
        try
        {
            // Either direction counts; for example, with a link end "node", a given end of "host"
            // or "root" both match if the hierarchy is root, node, host.
            return (isTypeOf(validLinkEnd, givenEnd) || (isTypeOf(givenEnd, validLinkEnd)));
        }
        catch(ClassModelValidationException cmve)
        {
            // An unknown class name on either side is turned into a non-match instead of failing
            // the whole query.
            return false;
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbValidLinks getAllConcreteValidLinks(String end1, String end2)
    {
        CmdbModifiableValidLinks validLinksToReturn = CmdbValidLinkFactory.createValidLinks();
        CmdbValidLinks validLinks = getAllValidLinks();
        ReadOnlyIterator itr = validLinks.getIterator();
        while(itr.hasNext())
        {
            CmdbValidLink validLink = (CmdbValidLink)itr.next();
            // Exact, case-sensitive string equality with no hierarchy check, so a link defined for
            // "node" is not returned for "host".
            if(validLink.getEnd1ClassName().equals(end1) &&
               validLink.getEnd2ClassName().equals(end2))
            {
                validLinksToReturn.add(validLink);
            }
        }
        return validLinksToReturn;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbValidLinks getAllValidLinks() 
    {

        // Every link query here rescans this full collection, so their cost grows with the number
        // of valid links.
        return this.getClassModelDefinition().getAllValidLinks();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean isTypeOf(String superClassName, String subClassName)
    {
        validateClassName(superClassName);
        validateClassName(subClassName);

        // Equal names return true without any lookup, even for names that are not in the model.
        if(superClassName.equals(subClassName)) return true;
        // The first argument is the ancestor and the second the descendant; isTypeOf("root",
        // "host") is true, while isTypeOf("host", "root") normally is not.
        return isDescendant(superClassName,subClassName);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbClassGroups getClassGroups(String className)
    {
        throw new UnsupportedOperationException("");
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbTypeDefs getAllTypeDefs() 
    {

        return this.getClassModelDefinition().getAllTypeDefs();
    }

    /**
     * This method is grouped with
     * {@link #isLinkValid(String linkClassName, String end1, String end2)}; the
     * difference is that this method requires the exact link class name, and
     * the result of this is cached.
     */
    public boolean isLinkValidForConcreteLinkType(String linkClassName,
        String end1, String end2)
    {
        // All three names must be non-empty, or IllegalArgumentException is thrown before the
        // cache is consulted.
        validateClassName(linkClassName);
        validateClassName(end1);
        validateClassName(end2);

        // For example, link "contains" with ends "host" and "disk" gives the key
        // "contains@host@disk".
        String validLinkKey = createValidLinkKey(linkClassName, end1, end2);
        // Null means not computed yet; both TRUE and FALSE are stored, so repeated negative
        // queries also skip the scan.
        Boolean isValidExist = (Boolean) getValidLinksCache().get(validLinkKey);

        // If isTypeOf throws for an unknown end name during the scan, nothing is cached and the
        // exception reaches the caller.
        if (isValidExist == null)
        {
            // search all Valid Links to see if linkClassName is valid
            CmdbValidLinks validLinks = getAllValidLinks();

            ReadOnlyIterator itr = validLinks.getIterator();
            while (itr.hasNext())
            {
                CmdbValidLink validLink = (CmdbValidLink) itr.next();

                // The link class must match exactly, while the ends may be descendants of the
                // link's defined ends.
                if (validLink.getLinkClassName().equals(linkClassName)
                    && isTypeOf(validLink.getEnd1ClassName(), end1)
                    && isTypeOf(validLink.getEnd2ClassName(), end2))
                {

                    isValidExist = Boolean.TRUE;
                    break;
                }
            }

            // The scan finished without a match, so the negative answer is what gets cached.
            if (isValidExist == null)
            {
                isValidExist = Boolean.FALSE;
            }

            // Two threads asking the same question concurrently may each scan and store; the key
            // is simply written twice.
            getValidLinksCache().put(validLinkKey, isValidExist);
        }

        return isValidExist.booleanValue();

    }

    /*
     * store the linkClassName & end1 & end2 as one key which points to Boolean
     * value in the cache
     */
    private String createValidLinkKey(String linkClassName, String end1,
        String end2)
    {
        // Joins the three names with "@" separators, in the order link, end1, end2.
        StringBuffer sb = new StringBuffer(linkClassName);
        sb.append("@").append(end1).append("@").append(end2);
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbAttributeQualifierDefs getAllAttributeQualifierDefs() 
    {
        return this.getClassModelDefinition().getAllAttributeQualifierDefs();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbClasses getClassesOfNameSpace(String nameSpace) 
    {
        throw new UnsupportedOperationException("");
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbClasses getAllClassDefinitiones() 
    {

        return this.getClassModelDefinition().getAllClassDefinitiones();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbClassQualifierDefs getAllClassQualifierDefs() 
    {

        return this.getClassModelDefinition().getAllClassQualifierDefs();

    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbClassGroup getClassGroup(String groupName) 
    {
        throw new UnsupportedOperationException("");
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbMethodQualifierDefs getAllMethodQualifierDefs() 
    {

        return this.getClassModelDefinition().getAllMethodQualifierDefs();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean isLeaf(String className) 
    {

        // Scans the definitions rather than the class tree, so it answers even when the tree was
        // never built.
        ReadOnlyIterator itr =  getClassModelDefinition().getAllClassDefinitiones().getIterator();
        while(itr.hasNext())
        {
            CmdbClassDefinition classDef = (CmdbClassDefinition)itr.next();
            // Compared against the superclass name of each definition; root's superclass name is
            // compared like any other.
            if(classDef.getSuperClass().equals(className))
            {
                return false;
            }

        }

        // Also true for a name not in the model, and for an empty definition set, since nothing
        // names it as a superclass.
        return true;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean isChanged(CmdbTimeStamp classModelTimeStamp) 
    {

        // True whenever the stored timestamp differs from the given one, including when the given
        // one is null, provided the timestamp's equals returns false for null.
        return !getCmdbTimeStamp().equals(classModelTimeStamp);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbClassGroups getAllClassGroups() 
    {
        
        return this.getClassModelDefinition().getAllClassGroups();
    }

     /**
     * {@inheritDoc}
     * 
     */
    public CmdbClasses getClassesByQualifier(String qualifierName) 
    {
        // An empty or null qualifier name throws IllegalArgumentException before any class is
        // examined.
        validateClassQualifierName(qualifierName);
        CmdbModifiableClasses matchedClasses = CmdbClassFactory.createClasses();
        
        // Relies on the class set built at construction; a model with no class definitions has
        // none to iterate.
        ReadOnlyIterator classesItr = getAllClasses().getIterator();
        
        while(classesItr.hasNext())
        {
           CmdbClass cmdbClass = (CmdbClass) classesItr.next();
           
            if(cmdbClass.hasQualifier(qualifierName))
            {
                matchedClasses.add(cmdbClass);
            }
        }
        
        return matchedClasses.getReadOnlyClasses();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public CmdbClasses getAllDescendentClasses(String className) 
    {
     
        CmdbModifiableClasses matchedClasses = CmdbClassFactory.createClasses();
            
            // The node is looked up in the tree built at construction, and the answer is whatever
            // the node's children iterator yields.
            ClassTreeNode classTreeNode = getClassTree().getTreeNodeByClassName(className);
            ReadOnlyIterator iterClasses = classTreeNode.getChildrenIterator();
    		while (iterClasses.hasNext())
    		{
                ClassTreeNode nextClassTreeNode = (ClassTreeNode)iterClasses.next();
                // Each tree node carries its CmdbClass, so the result holds the model's own class
                // instances.
                matchedClasses.add(nextClassTreeNode.getCmdbClass());
    		}	
            
      
        return matchedClasses.getReadOnlyClasses();
    }
    
    private void validateClassQualifierName(String qualifierName) 
    {
        if(qualifierName ==  null || qualifierName.length() == 0)
        {
            throw new IllegalArgumentException("class qualifier name is null or empty !!!");
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    public CmdbValidLinks getAllValidLinksForEnd1(String end1) 
    {

        // Only end1 is filtered: a link qualifies when its end1 is the given class or one of its
        // ancestors.
        CmdbModifiableValidLinks validLinksToReturn = CmdbValidLinkFactory.createValidLinks();
        CmdbValidLinks validLinks = getAllValidLinks();
        ReadOnlyIterator itr = validLinks.getIterator();
        while(itr.hasNext())
        {
            CmdbValidLink validLink = (CmdbValidLink)itr.next();
            // An unknown end1 name throws ClassModelValidationException unless it equals the
            // link's end1 name exactly.
            if(isTypeOf(validLink.getEnd1ClassName(), end1))
            {
                validLinksToReturn.add(validLink);
            }
        }

        return validLinksToReturn;
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    public CmdbValidLinks getAllValidLinksForEnd2(String end2) 
    {

        // Mirror of getAllValidLinksForEnd1, filtering on end2 instead.
        CmdbModifiableValidLinks validLinksToReturn = CmdbValidLinkFactory.createValidLinks();
        CmdbValidLinks validLinks = getAllValidLinks();
        ReadOnlyIterator itr = validLinks.getIterator();
        while(itr.hasNext())
        {
            CmdbValidLink validLink = (CmdbValidLink)itr.next();
            // The link's end2 must be the given class or one of its ancestors.
            if(isTypeOf(validLink.getEnd2ClassName(), end2))
            {
                validLinksToReturn.add(validLink);
            }
        }

        return validLinksToReturn;
        
    }
 

    /**
     * {@inheritDoc}
     * 
     */
    public boolean isLinkValid(String linkClassName, String end1, String end2) 
    {
        // Unlike isLinkValidForConcreteLinkType, this check is not cached and the link class is
        // matched through the hierarchy.
        validateClassName(linkClassName);
        validateClassName(end1);
        validateClassName(end2);
        
        CmdbValidLinks validLinks = getAllValidLinks();
        ReadOnlyIterator itr = validLinks.getIterator();
        while(itr.hasNext())
        {
            CmdbValidLink validLink = (CmdbValidLink)itr.next();
            // All three names follow the hierarchy: a link class descending from the defined link
            // class also qualifies.
            if(isTypeOf(validLink.getLinkClassName(),linkClassName) && isTypeOf(validLink.getEnd1ClassName(), end1) && isTypeOf(validLink.getEnd2ClassName(), end2))
            {
                // Stops at the first match; the order of the valid links does not affect the
                // answer.
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public Map getCloneMapOfClasses() 
    {
        // A new HashMap with the same entries, including "none"; the classes themselves are
        // shared, but adding or removing keys does not touch this model's map.
        return new HashMap(getMapOfClasses());

    }



    /**
     * {@inheritDoc}
     * 
     */
    public List getCmdbClassAncestors(CmdbClass leafCmdbClass)
    {
        // no last ancestor was specified, so default to "root"
        return getCmdbClassAncestors(leafCmdbClass, "root");
        
    }

    /**
     * Walks up from leafCmdbClass; the result excludes the leaf and ends with the class where the
     * walk stops.
     */
    List getCmdbClassAncestors(CmdbClass leafCmdbClass, String lastClassToSearch)
    {
        if(leafCmdbClass == null)
        {
            throw new IllegalArgumentException("leafCmdbClass is null !!!");
        }
        if(lastClassToSearch == null || lastClassToSearch.equals(""))
        {
            throw new IllegalArgumentException("lastClassToSearch is null or empty String !!!");
        }
        // The leaf must be lastClassToSearch itself or one of its descendants; otherwise
        // IllegalArgumentException is thrown.
        if(!isTypeOf(lastClassToSearch, leafCmdbClass.getName()))
        {
            throw new IllegalArgumentException("the leafCmdbClass("+leafCmdbClass.getName()+") is not from type "+lastClassToSearch);
        }
        
        List cmdbClasses = new ArrayList();
        CmdbClass cmdbClass = leafCmdbClass;
        
        // Stops at "root" or at lastClassToSearch, the latter compared ignoring case; if the leaf
        // itself is the stop class, the list is empty.
        while(!("root".equals(cmdbClass.getName())) &&
              !(lastClassToSearch.equalsIgnoreCase(cmdbClass.getName())))
        {
            CmdbClass subClass = cmdbClass;
            // Each step moves to the resolved superclass; for a leaf C whose superclass is B, with
            // A above B, and a lastClassToSearch of "A", the list becomes [B, A].
            cmdbClass = subClass.getResolvedSuperClass();
            if(cmdbClass == null)
            {
                throw new ClassModelValidationException("The Resolved Super Class of "+subClass+" is null");
            }
            // Each superclass is appended after the step, so the order runs from nearest parent to
            // the stop class.
            cmdbClasses.add(cmdbClass);
        }

        return cmdbClasses;
    }
}
