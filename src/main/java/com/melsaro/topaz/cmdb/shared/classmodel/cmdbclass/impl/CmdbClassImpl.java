/*
 * Builds a resolved, read-only view of a class in the class model from its definition and an
 * already resolved super class. Attributes are copied from the super class, this class's overrides
 * are applied to them, and then this class's own attributes are resolved to types and added.
 * Methods are merged the same way. The definition must be set before the super class, and both
 * before the class type is derived, because deriving the type walks the ancestor chain. Descendant
 * checks and lookups by qualifier are memoized in transient concurrent maps; deserialization
 * rebuilds them and swaps the instance for the one held in the class model cache.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelImmutableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.comparator.ByAttributeName;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.comparator.CmdbMethodComparator;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.map.impl.ConcurrentReaderHashMap;

import java.io.ObjectStreamException;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Once a constructor returns, nothing in this class changes the attributes, overrides or methods;
 * only the lookup caches fill up over time.
 */
class CmdbClassImpl
        implements CmdbClass, CmdbClassModelImmutableEntity {
    private static Log _logger = LogFactory.getEasyLog(CmdbClassImpl.class);
    private CmdbClassDefinition _classDefinition;
    /**
     * Derived from the hierarchy ("LINK" or "OBJECT") and returned by getClassType, even when it
     * differs from the type declared in the definition.
     */
    private String _realClassType;
    private boolean _typeOfObject;
    private CmdbClass _superClass;
    /**
     * Holds the inherited attributes with overrides applied, plus this class's own attributes; an
     * own attribute replaces an inherited one of the same name.
     */
    private CmdbAttributes _allAttributes;
    /**
     * Holds only the attributes declared by this class's own definition.
     */
    private CmdbAttributes _classAttributes;
    /**
     * Holds only overrides declared by this class's definition that name an inherited attribute.
     */
    private CmdbAttributeOverrides _attributeOverrides;
    private CmdbMethods _allMethods;
    /**
     * Maps an ancestor class name to a Boolean; false results are stored too, so a repeated
     * negative check does not walk the chain again.
     */
    private transient Map _isDescendantsMap;
    private transient Map _attributesByQualifierNameCache;
    /**
     * Filled lazily by getIDAttributesSortedByName and not reset in readResolve, so after
     * deserialization it is rebuilt on first use only if it is null.
     */
    private transient CmdbAttributes _sortedAttributesByQualifierIDAttribute;

    /**
     * Every other constructor calls this first, so both caches exist before isDescendantOf is used
     * to derive the class type.
     */
    CmdbClassImpl() {
        setIsDescendantsMap(createDescendantsCache());
        setAttributesByQualifierCache(createAttributesByQualifierCache());
    }

    CmdbClassImpl(CmdbClass cmdbClass) {
        this();

        // The super class is replaced by its deep read-only copy; for this class that copy is the
        // same instance, as getDeepReadOnlyCopy returns this.
        setClassDefinition(CmdbClassFactory.createClassDefinition(cmdbClass.getClassDefinition()));
        setResolvedSuperClass((CmdbClass) cmdbClass.getResolvedSuperClass().getDeepReadOnlyCopy());
        // Must follow setResolvedSuperClass, because deriving the type calls isDescendantOf, which
        // reads the super class.
        validateClassTypeAndSetRealClassType();
        // Attributes, overrides and methods are taken from the given class, which already holds
        // them resolved.
        setAllAttributes(cmdbClass.getAllAttributes());
        setClassAttributes(cmdbClass.getClassAttributes());
        setAttributeOverrides(cmdbClass.getAllAttributeOverrides());
        setAllMethods(cmdbClass.getAllMethods());
    }

    /**
     * Attribute resolution can throw ClassModelValidationException, for a duplicate attribute name
     * or a type that dataFactory cannot resolve.
     */
    CmdbClassImpl(CmdbClassDefinition classDefinition, CmdbClass superClass, DataFactory dataFactory) {
        this();

        setClassDefinition(classDefinition);
        setResolvedSuperClass(superClass);
        validateClassTypeAndSetRealClassType();
        // Overrides are created inside this call, so createAllAttributes must run before anything
        // reads getAllAttributeOverrides.
        createAllAttributes(dataFactory);
        createAllMethods();
    }

    public String toString() {
        return getClassDefinition().toString();
    }

    /**
     * Transient maps are null after deserialization, so they are recreated before the cache
     * compares or returns this object.
     */
    private Object readResolve() throws ObjectStreamException {
        setIsDescendantsMap(createDescendantsCache());
        setAttributesByQualifierCache(createAttributesByQualifierCache());

        return CmdbClassModelCache.getInstance().obtainObject(this);
    }

    /**
     * A mismatch only produces an info log and never fails. For example, a class under "link" that
     * is declared "OBJECT" is logged, and its type is stored as "LINK".
     */
    void validateClassTypeAndSetRealClassType() {
        String realClassType = getRealClassType();

        if (!realClassType.equals(getClassDefinition().getClassType()) && _logger.isInfoEnabled()) {
            _logger.info("wrong definition in class [" + getName() + "] " +
                    "the defined class type [" + getClassDefinition().getClassType() + "] should be [" + realClassType + "]");
        }

        _realClassType = realClassType;

        setTypeOfObject(realClassType);
    }

    private Map createDescendantsCache() {
        return new ConcurrentReaderHashMap();
    }

    private Map createAttributesByQualifierCache() {
        return new ConcurrentReaderHashMap();
    }

    /**
     * For example, "link" itself gives "LINK", a child of a child of "link" gives "LINK", and a
     * class with no "link" ancestor gives "OBJECT".
     */
    private String getRealClassType() {
        // the "link" class and all its descendants are links, everything else is an object
        if (!isDescendantOf("link") && !getName().equals("link")) {
            return "OBJECT";
        }
        return "LINK";
    }

    public boolean isTypeOfObject() {
        return _typeOfObject;
    }

    private void setTypeOfObject(String classType) {
        _typeOfObject = classType.equals("OBJECT");
    }

    /**
     * A class is not reported as its own descendant: only the direct parent's name is compared,
     * and otherwise the parent's answer is used. That answer is cached here, whether true or
     * false.
     */
    public boolean isDescendantOf(String className) {

        if (className == null || className.length() == 0) {
            throw new IllegalArgumentException("class name is null or empty !!!");
        }

        if (getIsDescendantsMap().containsKey(className)) {
            return ((Boolean) getIsDescendantsMap().get(className)).booleanValue();
        }

        if (getSuperCmdbClass().getName().equals(className)) {
            getIsDescendantsMap().put(className, Boolean.TRUE);
            return true;
        }

        boolean result = getSuperCmdbClass().isDescendantOf(className);
        // add the result to the map
        getIsDescendantsMap().put(className, result);
        return result;
    }

    /**
     * Counts steps up the chain. For example, if A extends B and B extends C, then A's distance
     * from C is 0 at C, plus 1 at B, plus 1 at A, which is 2.
     */
    public int getHierarchiDistanceFromAncestor(String ancestorName) {

        if (getName().equals(ancestorName)) {
            return 0;
        }

        return getSuperCmdbClass().getHierarchiDistanceFromAncestor(ancestorName) + 1;
    }

    public CmdbClass getResolvedSuperClass() {
        return _superClass;
    }

    /**
     * For example, an attribute declared here returns false, one present only through an ancestor
     * returns true, and one found in neither set throws.
     */
    public boolean isAttributeInherited(String attributeName) throws NoSuchElementException {

        if (getClassAttributes().hasAttribute(attributeName)) {
            return false;
        }

        if (getAllAttributes().hasAttribute(attributeName)) {
            return true;
        }

        throw new NoSuchElementException("attribute [" + attributeName + "] " +
                "doesn't exist in class [" + getName() + "] and all its ancestors !!!");
    }

    public boolean isOverriden(String attributeName) {
        return getAllAttributeOverrides().hasAttributeOverride(attributeName);
    }

    public CmdbClassQualifiers getClassQualifiers() {
        return getClassDefinition().getClassQualifiers();
    }

    public boolean hasQualifier(String classQualiferName) {
        return getClassDefinition().hasQualifier(classQualiferName);
    }

    public CmdbClassQualifier getQualifierByName(String classQualifierName) {
        return getClassDefinition().getQualifierByName(classQualifierName);
    }

    public String getDisplayName() {
        return getClassDefinition().getDisplayName();
    }

    public String getDescription() {
        return getClassDefinition().getDescription();
    }

    public Boolean isCreatedByFactory() {
        return getClassDefinition().isCreatedByFactory();
    }

    public Boolean isModifiedByUser() {
        return getClassDefinition().isModifiedByUser();
    }

    public String getName() {
        return getClassDefinition().getName();
    }

    public String getSuperClass() {
        return getClassDefinition().getSuperClass();
    }

    public String getClassType() {
        return _realClassType;
    }

    public CmdbAttributes getClassAttributes() {
        // If no own attributes have been set, a shared empty collection is returned instead of
        // null.
        return (_classAttributes == null)? CmdbAttributeFactory.EMPTY_ATTRIBUTES:_classAttributes;
    }

    public CmdbAttributes getAllAttributes() {
        return _allAttributes;
    }

    public CmdbAttributeOverrides getAllAttributeOverrides() {
        return _attributeOverrides;
    }

    public CmdbMethods getClassMethods() {
        return getClassDefinition().getClassMethods();
    }

    public CmdbMethods getAllMethods() {
        return _allMethods;
    }

    private Map getIsDescendantsMap() {
        return _isDescendantsMap;
    }

    private void setIsDescendantsMap(Map isDescendantsMap) {
        _isDescendantsMap = isDescendantsMap;
    }

    private Map getAttributesByQualifierCache() {
        return _attributesByQualifierNameCache;
    }

    private void setAttributesByQualifierCache(Map attributesByQualifierCache) {
        _attributesByQualifierNameCache = attributesByQualifierCache;
    }

    private CmdbAttributes getSortedAttributesByQualifierIDAttribute() {
        return _sortedAttributesByQualifierIDAttribute;
    }

    private void setSortedAttributesByQualifierIDAttribute(CmdbAttributes sortedAttributesByQualifierIDAttribute) {
        _sortedAttributesByQualifierIDAttribute = sortedAttributesByQualifierIDAttribute;
    }

    /**
     * The instance is already immutable, so it serves as its own read-only copy.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return this;
    }

    /**
     * Results are stored per qualifier name, so the scan over all attributes runs at most once per
     * name in the normal case.
     */
    public CmdbAttributes getAttributesByQualifier(String qualifierName) {

        validateAttributeQualifierName(qualifierName);

        if (getAttributesByQualifierCache().containsKey(qualifierName)) {
            return (CmdbAttributes) getAttributesByQualifierCache().get(qualifierName);
        }

        CmdbAttributes attributesFound = getModifiableAttributesByQualifier(qualifierName).getReadOnlyAttributes();

        getAttributesByQualifierCache().put(qualifierName, attributesFound);

        return attributesFound;
    }

    /**
     * Scans inherited and own attributes alike and adds an attribute once for each qualifier on it
     * whose name matches exactly.
     */
    private CmdbModifiableAttributes getModifiableAttributesByQualifier(String qualifierName) {
        CmdbModifiableAttributes attributes = CmdbAttributeFactory.createAttributes();

        for (ReadOnlyIterator itr = getAllAttributes().getIterator(); itr.hasNext();) {
            CmdbAttribute attribute = (CmdbAttribute) itr.next();

            CmdbAttributeQualifiers qualifiers = attribute.getQualifiers();

            if (qualifiers != null && qualifiers.getSize() > 0) {
                for (ReadOnlyIterator qItr = qualifiers.getIterator(); qItr.hasNext();) {
                    CmdbAttributeQualifier attQualifier = (CmdbAttributeQualifier) qItr.next();

                    if (attQualifier.getName().equals(qualifierName)) {
                        attributes.add(attribute);
                    }
                }
            }
        }

        return attributes;
    }

    /**
     * The sorted ID attributes are computed once and then reused; this works because the attribute
     * set never changes after construction.
     */
    public CmdbAttributes getIDAttributesSortedByName() {
        if (getSortedAttributesByQualifierIDAttribute() == null) {
            CmdbModifiableAttributes attributesFound =
                    getModifiableAttributesByQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE.getName());

            // The list is sorted by attribute name, so callers see ID attributes in name order
            // rather than in the order they were declared.
            attributesFound.sort(new ByAttributeName());

            setSortedAttributesByQualifierIDAttribute(attributesFound.getReadOnlyAttributes());
        }
        return getSortedAttributesByQualifierIDAttribute();
    }

    public CmdbAttributes getAttributesByQualifier(CmdbAttributeQualifierDef qualifierDef) {
        if (qualifierDef == null) {
            throw new IllegalArgumentException("qualifier def is null !!!");
        }

        return getAttributesByQualifier(qualifierDef.getName());
    }

    public CmdbAttribute getAttributeByName(String attributeName) {
        return getAllAttributes().getAttributeByName(attributeName);
    }

    /**
     * This always throws, whatever comparator is passed.
     */
    public CmdbMethods getAllMethodsSortedBy(CmdbMethodComparator comparator) {
        throw new UnsupportedOperationException();
    }

    public CmdbClassDefinition getClassDefinition() {
        return _classDefinition;
    }

    protected void setClassDefinition(CmdbClassDefinition classDefinition) {
        _classDefinition = classDefinition;
    }

    private CmdbClass getSuperCmdbClass() {
        return _superClass;
    }

    /**
     * getName reads the class definition for the error message, so the definition must already be
     * set when this is called with null.
     */
    protected void setResolvedSuperClass(CmdbClass superCmdbClass) {
        if (superCmdbClass == null) {
            throw new IllegalArgumentException("super cmdb class of class " + getName() + " is null !!!");
        }
        _superClass = superCmdbClass;
    }

    /**
     * Only overrides declared in this class's definition are read. An override whose name is not
     * among the inherited attributes is skipped without a warning.
     */
    void createAllAttributeOverrides(CmdbAttributes inheretedAttributes) {

        CmdbModifiableAttributeOverrides attributeOverrides
                = CmdbAttributeFactory.createAttributeOverrides();

        // need to get only the overrides that exist in this class, not from its super class
        CmdbAttributeOverrides attrOverrideDefinitions = getClassDefinition().getAllAttributeOverrides();

        if (attrOverrideDefinitions != null) {
            for (ReadOnlyIterator itr = attrOverrideDefinitions.getIterator(); itr.hasNext();) {

                CmdbAttributeOverride attributeOverride = null;

                CmdbAttributeOverrideDefinition overrideDefinition = (CmdbAttributeOverrideDefinition) itr.next();

                // Because of this check, the null case in getAttributeTypeForAttributeOverride is
                // not reached from here.
                if (!inheretedAttributes.hasAttribute(overrideDefinition.getName())) {
                    continue;
                }

                // An override keeps the resolved type of the inherited attribute it overrides; it
                // takes no type of its own.
                CmdbType attType =
                        getAttributeTypeForAttributeOverride(overrideDefinition.getName(), inheretedAttributes);

                attributeOverride = CmdbAttributeFactory.createReadOnlyAttributeOverride(overrideDefinition, attType);

                attributeOverrides.add(attributeOverride);
            }
        }
        // The overrides are stored before overrideAttributes reads them through
        // getAllAttributeOverrides.
        setAttributeOverrides((CmdbAttributeOverrides) attributeOverrides.getDeepReadOnlyCopy());
    }

    private CmdbType getAttributeTypeForAttributeOverride(String attributeName,
                                                          CmdbAttributes inheretedAttributes)
            throws ClassModelValidationException {

        CmdbAttribute attribute = inheretedAttributes.getAttributeByName(attributeName);
        if (attribute == null) {
            throw new ClassModelValidationException("class [" + getName() + "] , " +
                    "attribute [" + attributeName + "] cannot be overriden because it is not " +
                    "defined in super classes");
        }

        return attribute.getResolvedType();
    }

    /**
     * Inherited attributes come first, already overridden, and then each own definition is
     * resolved and appended. For example, if the super class has "name" and this class declares
     * "name", the inherited one is removed, and the new one ends up in both all attributes and
     * class attributes.
     */
    void createAllAttributes(DataFactory dataFactory) {
        CmdbModifiableAttributes inheritedAttributes = createInheritedAndOverridenAttributes();
        CmdbModifiableAttributes classAttributes = CmdbAttributeFactory.createAttributes();

        StringBuffer duplicateAttErrors = new StringBuffer();

        CmdbAttributes thisClassAttributes = getClassDefinition().getClassAttributes();
        if (thisClassAttributes != null) {
            for (ReadOnlyIterator itr = thisClassAttributes.getIterator(); itr.hasNext();) {
                CmdbAttributeDefinition attributeDefinition = (CmdbAttributeDefinition) itr.next();

                // hasDuplicate counts across the whole definition list, so the first of two
                // same-named definitions already throws.
                if (hasDuplicate(thisClassAttributes, attributeDefinition.getName())) {
                    String error = "class [" + getName() + "] has duplicate attributeDefinition [ name: "
                            + attributeDefinition.getName() + " ] !!!";
                    duplicateAttErrors.append(error).append("\n");
                    throw new ClassModelValidationException(error);
                }

                if (inheritedAttributes.hasAttribute(attributeDefinition.getName())) {
                    // The inherited copy is removed before the own attribute is added, so the name
                    // appears only once in all attributes.
                    inheritedAttributes.removeByName(attributeDefinition.getName());
                    _logger.info("class [ " + getName() +
                            " ], has attribute with name [ "
                            + attributeDefinition.getName() + " ] defined in one of the super classes !!!");
                }

                // resolve the type
                CmdbType resolvedType = dataFactory.createCmdbType(attributeDefinition.getType());

                // An unresolvable type aborts construction rather than leaving an attribute
                // without a type.
                if (resolvedType == null) {
                    throw new ClassModelValidationException("class: " + getName() +
                            ", attribute: " + attributeDefinition.getName()
                            + " type: " + attributeDefinition.getType()
                            + " is not defined in class model - cannot resolve it to CmdbType");
                }

                // create the attribute
                CmdbAttribute attribute =
                        CmdbAttributeFactory.createReadOnlyAttribute(attributeDefinition, resolvedType);

                inheritedAttributes.add(attribute);
                classAttributes.add(attribute);
            }
        }

        if (duplicateAttErrors.length() > 0) {
            // there were validations errors
            throw new ClassModelValidationException(duplicateAttErrors.toString());
        }

        // Both sets are stored as deep read-only copies, so the modifiable working lists do not
        // escape this method.
        setAllAttributes((CmdbAttributes) inheritedAttributes.getDeepReadOnlyCopy());
        setClassAttributes((CmdbAttributes) classAttributes.getDeepReadOnlyCopy());
    }

    /**
     * Returns true as soon as a second match is found. Each element is cast to
     * CmdbAttributeDefinition, so this must only be given definition lists.
     */
    private boolean hasDuplicate(CmdbAttributes attributes, String attributeName) {

        ReadOnlyIterator itr = attributes.getIterator();
        int count = 0;

        while (itr.hasNext()) {
            CmdbAttributeDefinition attr = (CmdbAttributeDefinition) itr.next();

            if (attr.getName().equals(attributeName)) {
                count++;
                if (count > 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts from a modifiable copy of the super class's full method list and appends this class's
     * own methods after it.
     */
    void createAllMethods() {
        CmdbModifiableMethods inheretedMethods = createInheretedMethods();

        // the methods of this class are added to the inherited ones
        for (ReadOnlyIterator itr = getClassMethods().getIterator(); itr.hasNext();) {
            CmdbMethod classMethod = (CmdbMethod) itr.next();

            inheretedMethods.add(classMethod);
        }
        setAllMethods((CmdbMethods) inheretedMethods.getDeepReadOnlyCopy());
    }

    CmdbModifiableMethods createInheretedMethods() {
        return CmdbMethodFactory.createMethods(getSuperCmdbClass().getAllMethods());
    }

    void setAllAttributes(CmdbAttributes attributes) {
        _allAttributes = attributes;
    }

    void setAttributeOverrides(CmdbAttributeOverrides attributeOverrides) {
        _attributeOverrides = attributeOverrides;
    }

    void setClassAttributes(CmdbAttributes classAttributes) {
        _classAttributes = classAttributes;
    }

    void setAllMethods(CmdbMethods allMethods) {
        _allMethods = allMethods;
    }

    /**
     * Overrides are built from the inherited list first, because each one needs the inherited
     * attribute's type; they are then applied to that same list.
     */
    CmdbModifiableAttributes createInheritedAndOverridenAttributes() {
        CmdbModifiableAttributes attributes =
                CmdbAttributeFactory.createAttributes(getSuperCmdbClass().getAllAttributes());

        // create all overrides needs the attributes (inherited) to find out the type
        // and override correctly
        createAllAttributeOverrides(attributes);

        // add the overridden inherited attributes after inherit them
        // so that they will override them if needed
        // we have created them using the "createAllAttributeOverrides" method
        overrideAttributes(attributes);

        return attributes;
    }

    /**
     * For each override, the matching attribute is copied into a modifiable form. Its qualifiers
     * are replaced entirely by the override's qualifiers, and its default value is replaced only
     * when the override has one. The created-by-factory and modified-by-user flags are always
     * taken from the override.
     */
    private void overrideAttributes(CmdbModifiableAttributes attributes) {

        CmdbAttributeOverrides overrides = getAllAttributeOverrides();

        if (overrides == null) {
            // there are no overrides - nothing to do
            return;
        }

        for (ReadOnlyIterator itr = overrides.getIterator(); itr.hasNext();) {
            CmdbAttributeOverride attributeOverride = (CmdbAttributeOverride) itr.next();

            CmdbAttribute attributeToOverride =
                    attributes.getAttributeByName(attributeOverride.getName());

            if (attributeToOverride != null) {

                CmdbModifiableAttribute modifiableAttributeToOverride =
                        CmdbAttributeFactory.create(attributeToOverride);

                // override qualifiers
                modifiableAttributeToOverride.removeAllQualifiers();

                for (ReadOnlyIterator qualifItr = attributeOverride.getQualifiers().getIterator();
                     qualifItr.hasNext();) {

                    modifiableAttributeToOverride.addQualifier(
                            (CmdbAttributeQualifier) qualifItr.next());
                }

                if (attributeOverride.getResolvedDefaultValue() != null) {
                    modifiableAttributeToOverride.setResolvedDefaultValue(attributeOverride.getResolvedDefaultValue());
                }

                modifiableAttributeToOverride.setCreatedByFactory(attributeOverride.isCreatedByFactory());

                modifiableAttributeToOverride.setModifiedByUser(attributeOverride.isModifiedByUser());

                // override the attributes attributes with this new override one
                attributes.updateByName(attributeToOverride.getName(),
                        (CmdbAttribute) modifiableAttributeToOverride.getDeepReadOnlyCopy());

            } else {
                _logger.warn("there is override of none existing attribute [" + attributeOverride.getName() +
                        "] , class [" + getName() + "]");
            }
        }
    }

    private void validateAttributeQualifierName(String qualifierName) {
        if (qualifierName == null || qualifierName.length() == 0) {
            throw new IllegalArgumentException("attribute qualifer name is null or empty");
        }
    }

    /**
     * Compares the type flag, the definition and the super class; the super class check tries
     * reference identity first and then equals, which recurses up the chain. Attributes and
     * methods are not compared.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof CmdbClassImpl)) {
            return false;
        }

        CmdbClassImpl cmdbClass = (CmdbClassImpl) o;

        if (isTypeOfObject() != cmdbClass.isTypeOfObject()) {
            return false;
        }

        if (getClassDefinition() == null) {
            if (cmdbClass.getClassDefinition() != null) {
                return false;
            }
        } else {
            if (!getClassDefinition().equals(cmdbClass.getClassDefinition())) {
                return false;
            }
        }

        if (getSuperCmdbClass() == null) {
            if (cmdbClass.getSuperCmdbClass() != null) {
                return false;
            }

        } else {
            if (getSuperCmdbClass() != cmdbClass.getSuperCmdbClass()) {
                if (!getSuperCmdbClass().equals(cmdbClass.getSuperCmdbClass())) {
                    return false;
                }
            }
        }

        return true;
    }

    public int hashCode() {
        // Uses the same three fields as equals, so equal instances get equal hash codes.
        int result = (getClassDefinition() != null ? getClassDefinition().hashCode() : 0);

        result = 29 * result + (isTypeOfObject() ? 1 : 0);

        result = 29 * result + (getSuperCmdbClass() != null ? getSuperCmdbClass().hashCode() : 0);

        return result;
    }

    public CmdbDigest getDigest()
    {
        // This always throws for this class.
        throw new UnsupportedOperationException("getDigest is not supported");
    }

    /**
     * This is a no-op.
     */
    public void doInternalCache() {
    }
}
