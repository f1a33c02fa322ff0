/*
 * Provides an editable class in the class model. It keeps a modifiable class definition alongside
 * modifiable sets of the class's own attributes, all attributes, attribute overrides and all
 * methods, and hands their read-only views to the base class. Both constructors build the
 * definition first, install its read-only view and validate the class type. They then fill the
 * attribute, override and method sets in that order. Each mutator writes to the definition and,
 * for attributes, overrides and methods, also to the matching sets, so the definition and the sets
 * change together.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableClassImpl extends CmdbClassImpl implements CmdbModifiableClass
{
    /**
     * Editable definition that every setter writes to; the base class only sees its read-only
     * view. It cannot be null, because its setter rejects null.
     */
    private CmdbModifiableClassDefinition _modifiableClassDefinition;

    /**
     * Holds what createInheritedAndOverridenAttributes returns plus this class's own attributes;
     * it is the set behind the base class's all-attributes view.
     */
    private CmdbModifiableAttributes _modifiableAllAttributes;

    /**
     * Attributes declared by this class alone; addAttribute and removeAttribute keep it in step
     * with the definition and the all-attributes set.
     */
    private CmdbModifiableAttributes _modifiableClassAttributes;

    private CmdbModifiableAttributeOverrides _modifiableAttributeOverrides;


    /**
     * Starts from the inherited methods and gets the class methods from the definition appended at
     * construction; addMethod and removeMethod also update it.
     */
    private CmdbModifiableMethods _modifiableAllMethods;

    /**
     * Methods read from the definition when the method sets are built; each of them is appended to
     * the all-methods set.
     */
    private CmdbModifiableMethods _modifiableClassMethods;

    /**
     * Copies an existing class: the source definition is wrapped in a new modifiable definition,
     * and the source's resolved super class is reused as is.
     */
    CmdbModifiableClassImpl(CmdbClass cmdbClass)
    {
        setModifiableClassDefinition(new CmdbModifiableClassDefinitionImpl(cmdbClass.getClassDefinition()));
        setResolvedSuperClass(cmdbClass.getResolvedSuperClass());

        // The read-only definition view is installed before validateClassTypeAndSetRealClassType
        // runs and before the method sets are built from the definition.
        setClassDefinition(getModifiableClassDefinition().getReadOnlyClassDefinition());        
        validateClassTypeAndSetRealClassType();

        modifiableInit(cmdbClass);        
    }

    /**
     * Passes a null namespace on to the three-argument constructor.
     */
    CmdbModifiableClassImpl(String className, CmdbClass superClass)
    {
        this(null, className, superClass);
    }

    CmdbModifiableClassImpl(String nameSpace, String className, CmdbClass superClass)
    {
        // superClass must not be null, because its name is read to build the new definition.
        setResolvedSuperClass(superClass);
        setModifiableClassDefinition(new CmdbModifiableClassDefinitionImpl(nameSpace, className, superClass.getName()));

        setClassDefinition(getModifiableClassDefinition().getReadOnlyClassDefinition());        
        validateClassTypeAndSetRealClassType();

        modifiableInit();
    }

    /**
     * A new class starts with an empty own-attribute set and an empty override set from the
     * factory. Its all-attributes set therefore holds only what
     * createInheritedAndOverridenAttributes returns.
     */
    private void modifiableInit()
    {
        createModifiableAttributes(CmdbAttributeFactory.createAttributes());
        createModfiableAttributeOverrides(CmdbAttributeFactory.createAttributeOverrides());

        createModifiableMethods();
    }

    private void modifiableInit(CmdbClass cmdbClass)
    {
        // handle attribute creation: start with the inherited attributes. add 1: Class Attributes 2: overriden
        // attirbutes.
        createModifiableAttributes(cmdbClass.getClassAttributes());

        // The source's overrides are copied only after its attributes, so both attribute sets
        // exist before the override set does.
        createModfiableAttributeOverrides(cmdbClass.getAllAttributeOverrides());

        createModifiableMethods();                
    }

    /**
     * Builds two sets: a copy of the given attributes as this class's own, and an all-attributes
     * set that starts from createInheritedAndOverridenAttributes and has each own attribute
     * appended. Example: if that call returns a and b and the own attributes are c, the own set is
     * c and the all set is a, b, c.
     */
    private void createModifiableAttributes(CmdbAttributes classAttributes)
    {
        // first attributes defined in this class
        setModifiableClassAttributes(createClassModifiableAttributes(classAttributes));
        
        // Create modifiable all class attributes based on the inheritence
        CmdbModifiableAttributes attributes = createInheritedAndOverridenAttributes();

        ReadOnlyIterator itr = getModifiableClassAttributes().getIterator();

        // add to the modifiable attributes class attributes
        while (itr.hasNext())
        {
            CmdbAttribute cmdbAttribute = (CmdbAttribute)itr.next();
            attributes.add(cmdbAttribute);
        }
        
        setModifiableAllAttributes(attributes);

        // Both read-only views are published to the base class only after the all-attributes set
        // is complete.
        setClassAttributes(getModifiableClassAttributes().getReadOnlyAttributes());
        setAllAttributes(getModifiableAllAttributes().getReadOnlyAttributes());
    }

    /**
     * Copies the given overrides into a new modifiable set and gives its read-only view to the
     * base class.
     */
    private void createModfiableAttributeOverrides(CmdbAttributeOverrides classAttributesOverrides)
    {
        setModifiableAttributeOverrides(createClassModifiableAttributeOverrides(classAttributesOverrides));
        setAttributeOverrides(getModifiableAttributeOverrides().getReadOnlyAttributeOverrides());
    }

    /**
     * The all-methods set starts from inherited methods, and the class methods taken from the
     * definition are appended to it.
     */
    private void createModifiableMethods()
    {
        // The field is set before the class methods are appended, but it holds the same object, so
        // it ends up with the full set.
        CmdbModifiableMethods methods = createInheretedMethods();

        setModifiableAllMethods(methods);

        setModifiableClassMethods(createClassModifiableMethods(getModifiableClassDefinition().getClassMethods()));

        ReadOnlyIterator itr = getModifiableClassMethods().getIterator();
        while (itr.hasNext())
        {
            methods.add((CmdbMethod)itr.next());
        }
        // Only the all-methods view is handed to the base class here; no read-only view of the
        // class-method set is set.
        setAllMethods(methods.getReadOnlyMethods());
    }

    private CmdbModifiableAttributes createClassModifiableAttributes(CmdbAttributes attributes)
    {
        return CmdbAttributeFactory.createAttributes(attributes);
    }

    private CmdbModifiableAttributeOverrides createClassModifiableAttributeOverrides(CmdbAttributeOverrides
                                                                                     attributeOverrides)
    {
        return CmdbAttributeFactory.createAttributeOverrides(attributeOverrides);
    }

    private CmdbModifiableMethods createClassModifiableMethods(CmdbMethods methods)
    {
        return CmdbMethodFactory.createMethods(methods);
    }

    /**
     * Builds a read-only class through the class factory, whereas getReadOnlyClass returns this
     * object itself.
     */
    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return CmdbClassFactory.createReadOnlyClass(this);
    }

    /**
     * Only the resolved super class held by the base class changes; the super class name in the
     * definition and the inherited attribute and method sets stay as they are.
     */
    public void setSuperClass(CmdbClass cmdbClass)
    {
        super.setResolvedSuperClass(cmdbClass);

    }

    /**
     * Removes the name from the definition, the own set and the all-attributes set, and returns
     * whatever the all-attributes set removed.
     */
    public CmdbAttribute removeAttribute(String attributeName)
    {
         getModifiableClassDefinition().removeAttribute(attributeName);
         getModifiableClassAttributes().removeByName(attributeName);
         return (CmdbAttribute)getModifiableAllAttributes().removeByName(attributeName);
    }

    /**
     * Removes the name from both the definition and the override set; the returned override comes
     * from the set.
     */
    public CmdbAttributeOverride removeAttributeOverride(String attributeName)
    {
         getModifiableClassDefinition().removeAttributeOverride(attributeName);
         return (CmdbAttributeOverride)getModifiableAttributeOverrides().removeByName(attributeName);
    }

    /**
     * Returns this same instance typed as CmdbClass, so later edits through this object stay
     * visible through the returned reference.
     */
    public CmdbClass getReadOnlyClass()
    {
        return this;
    }

    /**
     * Only the definition's super class name changes; the resolved super class and the inherited
     * sets are not updated.
     */
    public void setSuperClass(String cmdbClassName)
    {
        getModifiableClassDefinition().setSuperClass(cmdbClassName);
    }

    /**
     * The definition stores an override definition built from the override, while the override set
     * stores the override object itself.
     */
    public void addAttributeOverride(CmdbAttributeOverride attributeOverride)
    {
        getModifiableClassDefinition().addAttributeOverride(CmdbAttributeFactory.createAttributeOverrideDefinition(attributeOverride));
        getModifiableAttributeOverrides().add(attributeOverride);
    }

    public void setName(String nameSpace, String className)
    {
        getModifiableClassDefinition().setName(nameSpace, className);
    }

    public void setClassType(String classType)
    {
        getModifiableClassDefinition().setClassType(classType);
    }

    /**
     * The attribute is recorded in three places: as a definition in the class definition, and as
     * the object itself in the own set and the all-attributes set. This lets removeAttribute take
     * it out of all three by name.
     */
    public void addAttribute(CmdbAttribute attribute)
    {
        getModifiableClassDefinition().addAttribute(CmdbAttributeFactory.createAttributeDefinition(attribute));
        getModifiableClassAttributes().add(attribute);
        
        getModifiableAllAttributes().add(attribute);
    }

    /**
     * The method goes into the definition and the all-methods set; the class-method set built at
     * construction is left as it was.
     */
    public void addMethod(CmdbMethod cmdbMethod)
    {
        getModifiableClassDefinition().addMethod(cmdbMethod);
        getModifiableAllMethods().add(cmdbMethod);
    }

    /**
     * The method leaves both the definition and the all-methods set.
     */
    public boolean removeMethod(CmdbMethod cmdbMethod)
    {
        // The all-methods set is cleared first and its result is discarded; the returned flag
        // comes from the definition.
        getModifiableAllMethods().remove(cmdbMethod);
        return getModifiableClassDefinition().removeMethod(cmdbMethod);
    }

    /**
     * Qualifiers, names, class type, display name, description and the factory and user flags live
     * only in the definition and have no companion set to update.
     */
    public void addQualifier(CmdbClassQualifier qualifier)
    {
        getModifiableClassDefinition().addQualifier(qualifier);
    }

    public boolean removeQualifier(CmdbClassQualifier qualifier)
    {
        return getModifiableClassDefinition().removeQualifier(qualifier);
    }

    public void setDisplayName(String displayName)
    {
        getModifiableClassDefinition().setDisplayName(displayName);
    }

    public void setDescription(String description)
    {
        getModifiableClassDefinition().setDescription(description);
    }

    public void setName(String name)
    {
        getModifiableClassDefinition().setName(name);
    }



    public void setCreatedByFactory(Boolean createdByFactory)
    {
        getModifiableClassDefinition().setCreatedByFactory(createdByFactory);
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        getModifiableClassDefinition().setDeepCreatedByFactory(createdByFactory);
    }

    public void setModifiedByUser(Boolean modifiedByUser)
    {
        getModifiableClassDefinition().setModifiedByUser(modifiedByUser);
    }


    private CmdbModifiableClassDefinition getModifiableClassDefinition()
    {
        return _modifiableClassDefinition;
    }

    /**
     * This is the only setter here that rejects null; the other modifiable fields are assigned as
     * given.
     */
    private void setModifiableClassDefinition(CmdbModifiableClassDefinition modifiableClassDefinition)
    {
        if (modifiableClassDefinition == null)
            throw new IllegalArgumentException("modifiable class definition is null !!!");

        _modifiableClassDefinition = modifiableClassDefinition;
    }

    private CmdbModifiableAttributes getModifiableAllAttributes()
    {
        return _modifiableAllAttributes;
    }

    private void setModifiableAllAttributes(CmdbModifiableAttributes modifiableAllAttributes)
    {
        _modifiableAllAttributes = modifiableAllAttributes;
    }

    private CmdbModifiableAttributes getModifiableClassAttributes()
    {
        return _modifiableClassAttributes;
    }

    private void setModifiableClassAttributes(CmdbModifiableAttributes modifiableClassAttributes)
    {
        _modifiableClassAttributes = modifiableClassAttributes;
    }

    private CmdbModifiableMethods getModifiableAllMethods()
    {
        return _modifiableAllMethods;
    }

    private void setModifiableAllMethods(CmdbModifiableMethods modifiableAllMethods)
    {
        _modifiableAllMethods = modifiableAllMethods;
    }

    private CmdbModifiableMethods getModifiableClassMethods()
    {
        return _modifiableClassMethods;
    }

    private void setModifiableClassMethods(CmdbModifiableMethods modifiableClassMethods)
    {
        _modifiableClassMethods = modifiableClassMethods;
    }

    private CmdbModifiableAttributeOverrides getModifiableAttributeOverrides()
    {
        return _modifiableAttributeOverrides;
    }

    private void setModifiableAttributeOverrides(CmdbModifiableAttributeOverrides modifiableAttributeOverrides)
    {
        _modifiableAttributeOverrides = modifiableAttributeOverrides;
    }
}
