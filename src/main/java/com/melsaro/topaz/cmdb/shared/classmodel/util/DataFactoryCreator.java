package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.CalculateAttributeStatic;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl.CalculateAttributeStaticFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Creates factories for users to create and restore data.
 */
public class DataFactoryCreator {


    /**
     * Shared single instance; it holds no class model and no state, so one instance serves every
     * caller.
     */
    private static StaticDataFactory _staticDataFactory = new StaticDataFactoryImpl();

    /**
     * Creates a factory to create cmdb objects and links based on class model.
     * The constructed factory will guarantee that:
     * <ul>
     * <li> created CMDB objects and links will have default values added for attributes that define them
     * <li> created CMDB objects and links will have their calculated attributes computed
     * <li> The creation of links and objects will be rejected if their properties do not match the model
     * or if required attributes are missing.
     * </ul>
     * @param classModel based on which class model CMDB objects will be created
     * with the attributes defined in the classModel
     * @return factory capable of creating cmdb objects, links etc.
     * that will adhere to the classModel
     */
    public static DataFactory create(CmdbClassModel classModel) {
        // The calculator is built with the factory itself, so the factory exists before its
        // calculator is set; create methods used before the setter runs would find no calculator.
        DataFactoryImpl dataFactory = new DataFactoryImpl(classModel);
        dataFactory.setCalculateAttribute(CalculateAttributeStaticFactory.createCalculatedAttribute(classModel, dataFactory));
        return dataFactory;
    }

    /**
     * Returns the StaticDataFactory.
     * The same shared instance is returned on every call.
     * 
     * @return StaticDataFactory
     */
    public static StaticDataFactory createStaticDataFactory() {
        return _staticDataFactory;
    }

    /**
     * Static data factor is a convenience class that avoids the working with class model
     * if there's no need to.
     * Links and link IDs are created without validating the class name or properties against a class model.
     */
    private static class StaticDataFactoryImpl implements StaticDataFactory {
        /**
         * The link ID is derived from the class name and both ends only, so the given properties
         * never affect the ID here.
         */
        public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2,
                CmdbProperties properties) throws ClassModelValidationException {
            CmdbLinkID linkID = createLinkID(className, end1, end2);
            return CmdbLinkFactory.createLink(linkID, end1, end2, className, properties);
        }

        public CmdbLink createLink(String className, CmdbObjectID end1, CmdbObjectID end2)
                throws ClassModelValidationException {
            // A null properties argument is passed straight through to the link factory.
            return createLink(className, end1, end2, null);
        }

        public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2)
                throws ClassModelValidationException {
            return CmdbLinkID.Factory.createLinkID(className, end1, end2);
        }

    }


    /**
     * Factory bound to one class model; every create method fills defaults, computes calculated
     * attributes and validates before building the ID and the object or link.
     */
    private static class DataFactoryImpl implements DataFactory {

        /**
         * Key of the extra property that folds the ID class name into object ID calculation, so
         * equal ID values in unrelated classes give different IDs.
         */
        private static final String CLASS_NAME_PROPERTY =
                "class_name_property_for_id_calculation";

        /**
         * the class model owns the meta data of the engines
         */
        private CmdbClassModel _classModel;

        /**
         * the object that takes care of calculating calculated attributes
         */
        private CalculateAttributeStatic _calculateAttribute;

        /**
         * Creates a instance of <code>DataFactory</code>
         * @param classModel a reference to a class model
         */
        public DataFactoryImpl(CmdbClassModel classModel) {
            setClassModel(classModel);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#createCmdbType(java.lang.String)
         */
        public CmdbType createCmdbType(String typeName) {
            // Simple types take precedence over model type definitions of the same name; returns
            // null when neither knows the name.
            CmdbType result = CmdbSimpleTypes.getSimpleType(typeName);
            if (result == null) {
                CmdbTypeDefs typeDefs = getClassModel().getAllTypeDefs();
                if (typeDefs != null) {
                    result = typeDefs.getCmdbTypeDefByName(typeName);
                }
            }
            return result;
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#createObject(java.lang.String)
         */
        public CmdbObject createObject(String cmdbClassName) throws ClassModelValidationException {
            return createObject(cmdbClassName, null);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#createObject(java.lang.String, com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties)
         */
        public CmdbObject createObject(String className, CmdbProperties properties) throws ClassModelValidationException {
            // A null argument becomes an empty collection so that default values and
            // required-attribute checks still apply.
            if (properties == null) {
                properties = CmdbPropertyFactory.createProperties();
            }

            CmdbProperties fullProperties =
                    addClassInstancesPropertiesAndValidateAllProperties(className, properties);

            // The ID is computed from the completed properties, so defaults and calculated
            // attributes may take part in it.
            CmdbObjectID id = createObjectID(className, fullProperties);

            return CmdbObjectFactory.createObject(id, className, fullProperties);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#restoreObject(com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, java.lang.String, com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties)
         */
        public CmdbObject restoreObject(CmdbObjectID id, String className, CmdbProperties properties) {
            // Restore checks property types only; required attributes are not checked, and null
            // properties skip validation entirely.
            validateRestoredProperties(className, properties);

            return CmdbObjectFactory.createObject(id, className, properties);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#restoreObject(com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, java.lang.String)
         */
        public CmdbObject restoreObject(CmdbObjectID id, String className) {
            return restoreObject(id, className, null);
        }


        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#createObjectID(java.lang.String, com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties)
         */
        public CmdbObjectID createObjectID(String className, CmdbProperties properties) throws ClassModelValidationException {

            CmdbClass cmdbClass = obtainClass(className);

            return createObjectID(cmdbClass, properties);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#createLink(java.lang.String, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)
         */
        public CmdbLink createLink(String className, CmdbObjectID end1,
                CmdbObjectID end2) throws ClassModelValidationException {

            CmdbProperties properties = CmdbPropertyFactory.createProperties();
            return createLink(className, end1, end2, properties);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#createLink(java.lang.String, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties)
         */
        public CmdbLink createLink(String className, CmdbObjectID end1,
                CmdbObjectID end2, CmdbProperties properties) throws ClassModelValidationException {

            if (properties == null) {
                properties = CmdbPropertyFactory.createProperties();
            }

            CmdbProperties fullProperties =
                    addClassInstancesPropertiesAndValidateAllProperties(className, properties);

            CmdbLinkID id = createLinkID(className, end1, end2, fullProperties);

            return CmdbLinkFactory.createLink(id, end1, end2, className, fullProperties);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#createLinkID(java.lang.String, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)
         */
        public CmdbLinkID createLinkID(String className, CmdbObjectID end1,
                CmdbObjectID end2) throws ClassModelValidationException {

            CmdbProperties properties = CmdbPropertyFactory.createProperties();

            return createLinkID(className, end1, end2, properties);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#createLinkID(java.lang.String, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties)
         */
        public CmdbLinkID createLinkID(String className, CmdbObjectID end1,
                CmdbObjectID end2, CmdbProperties properties) throws ClassModelValidationException {
            CmdbClass cmdbLink = obtainClass(className);

            // Classes with the random-ID qualifier get a fresh ID each time, so the same ends and
            // properties give different link IDs.
            if (isRandomGeneratedID(cmdbLink)) {
                return CmdbLinkID.Factory.createLinkID();
            }

            CmdbProperties idProperties = createIDProperties(className, properties);
            // The class name is looked up again here without the null check; obtainClass above has
            // already rejected unknown names.
            String idClassName = getIDClassName(getClassModel().getClass(className));
            // Uses the sorted-iterator factory because the ID properties come out in
            // attribute-name order.
            return CmdbLinkID.Factory.createLinkIDWithSortedIterator(idClassName, end1, end2, idProperties.getPropertiesIterator(), idProperties.size());
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#restoreLink(com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID, java.lang.String, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)
         */
        public CmdbLink restoreLink(CmdbLinkID id, String className, CmdbObjectID end1, CmdbObjectID end2) {
            return restoreLink(id, className, end1, end2, null);
        }

        /* (non-Javadoc)
         * @see com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory#restoreLink(com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID, java.lang.String, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties)
         */
        public CmdbLink restoreLink(CmdbLinkID id, String className, CmdbObjectID end1, CmdbObjectID end2, CmdbProperties properties) {
            validateRestoredProperties(className, properties);

            return CmdbLinkFactory.createLink(id, end1, end2, className, properties);
        }

        /**
         * Apply internal consistency validation (versus class model)
         * on the results of a restore method, so that relavent data corruption will be discovered
         * @param className the name of the class which should logically match the created object
         * @param properties the properties that should logically match the class
         */
        private void validateRestoredProperties(String className, CmdbProperties properties) {
            validatePropertiesVersusAttributeDefinitions(className, properties, true, false);
        }


        /**
         * Complete the properties of the cmdb object/link and validate the properties, i.e returns
         * the properties collection with added additional properties if some class instance default values were added.
         * This method is used by both link and object creation
         * @param cmdbClassName
         * @return collection of all properties of the created cmdb object/link that are also contain the class instance default properties.
         */
        private CmdbProperties addClassInstancesPropertiesAndValidateAllProperties(String cmdbClassName, CmdbProperties properties) {
            // Order matters: defaults are added first so calculated attributes can use them, and
            // validation runs last on the final set.
            CmdbProperties propertiesWithDefaultValues = addDefaultValues(cmdbClassName, properties);

            CmdbProperties propertiesWithCalculatedAttributes = getCalculateAttribute().calculateAttributesOnCreate(cmdbClassName, propertiesWithDefaultValues);
            CmdbProperties allProperties = propertiesWithCalculatedAttributes;
            validatePropertiesVersusAttributeDefinitions(cmdbClassName, allProperties, true, true);
            return allProperties;
        }

        /**
         * get the class object
         * @param cmdbClassName
         * @return CmdbClass object
         */
        private CmdbClass obtainClass(String cmdbClassName) {
            CmdbClass cmdbClass = getClassModel().getClass(cmdbClassName);

            if (cmdbClass == null) {
                // Unknown class names fail with a validation exception, which is unchecked here
                // since it is thrown without a throws clause.
                throw new ClassModelValidationException("class with name: " + cmdbClassName + " doesn't exist !!!");
            }
            return cmdbClass;
        }


        /**
         * Add class instances of default values per the given class and propeties
         * @param cmdbClassName
         * @param properties
         * @return the properties including created default values
         */
        private CmdbProperties addDefaultValues(String cmdbClassName, CmdbProperties properties) {
            CmdbClass cmdbClass = obtainClass(cmdbClassName);
            return addDefaultValues(cmdbClass, properties);
        }

        private boolean isStaticAttribute(CmdbAttribute attr) {
            return attr.getQualifiers() != null && attr.getQualifiers().containsQualifier(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName());
        }

        /**
         * Add class instances of default values per the given class and propeties
         * @param cmdbClass
         * @param existingProperties
         * @return the properties including created default values
         */
        private CmdbProperties addDefaultValues(CmdbClass cmdbClass, CmdbProperties existingProperties) {
            CmdbProperties fullProperties = null;

            PropertyCreator propertiesCreator = null;
            CmdbAttributes attributes = cmdbClass.getAllAttributes();

            ReadOnlyIterator itr = attributes.getIterator();
            // static attributes and attributes that already have a property get no default value
            while (itr.hasNext()) {
                CmdbAttribute attr = (CmdbAttribute) itr.next();
                // An attribute gets a default only if it is not static, has a resolved default and
                // the caller did not supply it; a supplied value always wins.
                if (!isStaticAttribute(attr) && attr.getResolvedDefaultValue() != null && !existingProperties.contains(attr.getName())) {
                    // The caller's collection is copied lazily, once, on the first default to add;
                    // it is never modified.
                    if (fullProperties == null) {
                        fullProperties = propertiesShalowClone(existingProperties);
                        propertiesCreator = PropertyCreatorFactory.create();
                    }

                    CmdbProperty prop = propertiesCreator.createProperty(attr.getResolvedType(), attr.getName(), attr.getResolvedDefaultValue());
                    fullProperties.add(CmdbPropertyFactory.createPropertyWithDefaultValue(prop));
                }
            }
            // When no default applies the caller's own instance is returned, not a copy.
            return fullProperties == null ? existingProperties : fullProperties;
        }

        /**
         * Creates CmdbProperties and add all existing properties to it.
         * the shallow clone is not immutable, you may add properties
         * @param properties
         * @return CmdbProperties clone, different from the original properties (addition /removing properties from one of them will not affect the result of the other)
         */
        private static CmdbProperties propertiesShalowClone(CmdbProperties properties) {
            CmdbProperties clonedProperties = CmdbPropertyFactory.createProperties();
            ReadOnlyIterator itr = properties.getPropertiesIterator();
            while (itr.hasNext()) {
                clonedProperties.add((CmdbProperty) itr.next());
            }

            return clonedProperties;
        }


        private CmdbClassModel getClassModel() {
            return _classModel;
        }

        private void setClassModel(CmdbClassModel classModel) {
            // Rejected here so that every later getClassModel call can assume a model.
            if (classModel == null) {
                throw new IllegalArgumentException("Class model is null !!!");
            }
            this._classModel = classModel;
        }

        public CalculateAttributeStatic getCalculateAttribute() {
            return _calculateAttribute;
        }

        public void setCalculateAttribute(CalculateAttributeStatic calculateAttribute) {
            this._calculateAttribute = calculateAttribute;
        }

        private boolean isRandomGeneratedID(CmdbClass cmdbClass) {
            CmdbClassQualifiers classQualifiers = cmdbClass.getClassQualifiers();
            if (classQualifiers != null && classQualifiers.hasQualifier(CmdbClassQualifierDefs.RANDOM_GENERATED_ID_CLASS.getName())) {
                return true;
            } else {
                return false;
            }
        }

        private CmdbObjectID createObjectID(CmdbClass cmdbClass, CmdbProperties properties) throws ClassModelValidationException {
            if (isRandomGeneratedID(cmdbClass)) {
                return CmdbObjectID.Factory.createObjectID();
            }
            CmdbProperties idProperties = createIDProperties(cmdbClass, properties);

            // A class that is neither random-ID nor has ID attributes cannot form an ID, so
            // creation fails instead of giving all such objects the same ID.
            if (idProperties.size() == 0) {
                throw new ClassModelValidationException("no ID properties found for class name: " +
                        cmdbClass.getName() + " ,properties: " + properties);
            }

            // The class name property is added after the emptiness check, so it alone never counts
            // as an ID.
            idProperties.add(createClassNameProperty(cmdbClass));
            return CmdbObjectID.Factory.createObjectIDWithSortedIterator(idProperties.getPropertiesIterator(), idProperties.size());
        }

        /**
         * create class name property for ID calculation.
         * @param cmdbClass
         * @return the class name property with predefined name 
         * and property value as the id class name of the argument
         */
        private CmdbProperty createClassNameProperty(CmdbClass cmdbClass) {
            // An override must name an ancestor of the class, presumably so subclasses can share
            // IDs with it; any other value throws.
            String className = getIDClassName(cmdbClass);
            return CmdbPropertyFactory.createProperty(CLASS_NAME_PROPERTY, className);
        }

        /**
         * Returns the class name used for ID calculation: the override given by the class qualifier
         * if present, otherwise the class's own name.
         */
        private String getIDClassName(CmdbClass cmdbClass) {
            if (cmdbClass.hasQualifier(CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName())) {
                CmdbClassQualifier qualifier =
                        cmdbClass.getQualifierByName(CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName());
                // Assumes the qualifier carries an ID_CLASS_NAME data item; a missing item would
                // fail on the next line.
                DataItem dataItem =
                        qualifier.getDataItems().getDataItemByName("ID_CLASS_NAME");
                String idClassOverride = (String) dataItem.getValue();
                if (getClassModel().isTypeOf(idClassOverride, cmdbClass.getName())) {
                    return idClassOverride;
                } else {
                    throw new IllegalArgumentException(idClassOverride + " is not an ancestor of " + cmdbClass.getName() +
                            " and may not be its id class name");
                }
            } else {
                return cmdbClass.getName();
            }
        }

        /**
         * Create the id properties excluding class name property.
         * @param cmdbClassname
         * @param properties propeties from which to discover id
         * @return properties for id calculation
         * @throws ClassModelValidationException if not all id properties exist
         *
         */
        private CmdbProperties createIDProperties(String cmdbClassname, CmdbProperties properties) throws ClassModelValidationException {
            CmdbClass cmdbClass = obtainClass(cmdbClassname);
            return createIDProperties(cmdbClass, properties);
        }

        /**
         * Create the id properties excluding class name property.
         * @param cmdbClass class of the new/returned cmdb object/link
         * @param properties propeties from which to discover id
         * @return properties for id calculation
         * @throws ClassModelValidationException if not all id properties exist
         *
         */
        private CmdbProperties createIDProperties(CmdbClass cmdbClass, CmdbProperties properties) throws ClassModelValidationException {
            CmdbAttributes idAttributes = cmdbClass.getIDAttributesSortedByName();

            return createIDProperties(idAttributes, properties);
        }

        private CmdbProperties createIDProperties(CmdbAttributes idAttributes, CmdbProperties properties) throws ClassModelValidationException {
            CmdbProperties idProperties = CmdbPropertyFactory.createProperties();
            // Quick size check before the per-attribute loop: with three ID attributes and two
            // properties it fails at once; with no ID attributes even null properties pass.
            if (!idAttributes.isEmpty() && (properties == null || (properties.size() < idAttributes.getSize()))) {
                throw new ClassModelValidationException("Can't achieve ID properties: " +
                        "not all the requested ID properties exist" +
                        "[idAttributes=" + idAttributes + "] [properties=" + properties + "] ");
            }

            ReadOnlyIterator itr = idAttributes.getIterator();

            while (itr.hasNext()) {
                CmdbAttribute cmdbAttribute = (CmdbAttribute) itr.next();
                // Enough properties in total does not mean the right ones, so each ID attribute is
                // still looked up by name.
                if (!isPropertyInitialized(properties, cmdbAttribute.getName())) {
                    throw new ClassModelValidationException("the ID property [attribute name='" + cmdbAttribute.getName() + "'] doesn't exist !!!");
                }
                // Properties are added in the sorted attribute order, which the sorted-iterator ID
                // factories rely on.
                idProperties.add(properties.get(cmdbAttribute.getName()));

            }

            return idProperties;
        }


        private boolean isPropertyInitialized(CmdbProperties props, String propName) {
            return props.contains(propName);
        }

        /**
         * Returns null when every attribute with the qualifier is present, otherwise a list of
         * missing names opened with "[ ".
         */
        private StringBuffer validateAllPropertiesInitializedOfQualifier(CmdbAttributeQualifierDef qualifierDef, CmdbClass cmdbClass, CmdbProperties properties) {
            StringBuffer errorSb = null;
            CmdbAttributes attributes = cmdbClass.getAttributesByQualifier(qualifierDef);
            ReadOnlyIterator itr = attributes.getIterator();
            while (itr.hasNext()) {
                CmdbAttribute attribute = (CmdbAttribute) itr.next();
                if (!isPropertyInitialized(properties, attribute.getName())) {
                    if (errorSb == null) {
                        errorSb = new StringBuffer("[ ");
                    }
                    errorSb.append(attribute.getName()).append(" , ");
                }
            }

            return errorSb;
        }

        private void validatePropertiesVersusAttributeDefinitions(String className, CmdbProperties properties, boolean doTypeValidation, boolean doRequiredAttrValidation) {
            // Null properties pass validation unchanged, which lets restore calls without
            // properties succeed.
            if (properties == null) {
                return;
            }

            StringBuffer typeValidationError = null;
            StringBuffer requiredAttributesValidationError = null;

            CmdbClass cmdbClass = obtainClass(className);

            if (doTypeValidation) {
                typeValidationError = validatePropertiesType(cmdbClass, properties);
            }

            if (doRequiredAttrValidation) {
                requiredAttributesValidationError = validateRequiredAttributes(cmdbClass, properties);
            }

            // Type and required-attribute errors are gathered first so one exception reports both.
            StringBuffer error = formatValidationError(cmdbClass, properties, typeValidationError, requiredAttributesValidationError);

            if (error != null) {
                throw new ClassModelValidationException(error.toString());
            }
        }

        private StringBuffer formatValidationError(CmdbClass cmdbClass, CmdbProperties properties, StringBuffer typeValidationError, StringBuffer requiredAttributesValidationError) {
            StringBuffer errorSb = null;
            // Returns null when there are no errors; the appends below depend on errorSb being set
            // whenever either part is non-null.
            if (typeValidationError != null || requiredAttributesValidationError != null) {
                errorSb = new StringBuffer("validation error occured, class [").append(cmdbClass.getName()).append("]. ");
            }

            if (typeValidationError != null) {
                errorSb.append(" Error in properties type validation : ").append(typeValidationError);
            }

            if (requiredAttributesValidationError != null) {
                errorSb.append(" The following required attributes were absent ").append(requiredAttributesValidationError);
            }

            if (errorSb != null) {
                errorSb.append(" ( colection of given properties [").append(properties).append(" ]");
            }

            return errorSb;
        }

        private StringBuffer validatePropertiesType(CmdbClass cmdbClass, CmdbProperties properties) {
            StringBuffer errorSb = null;
            CmdbAttributes allAttributes = cmdbClass.getAllAttributes();

            ReadOnlyIterator propItr = properties.getPropertiesIterator();
            // One validator is reused for all properties, reset with set before each check.
            PropertyValidator propertyValidator = new PropertyValidator();

            while (propItr.hasNext()) {
                CmdbProperty property = (CmdbProperty) propItr.next();
                // Every property must match an attribute of the class, including inherited ones;
                // unknown keys are errors, not ignored.
                CmdbAttribute propAttribute = allAttributes.getAttributeByName(property.getKey());
                if (propAttribute == null) {
                    if (errorSb == null) {
                        errorSb = new StringBuffer();
                    }
                    errorSb.append("there is no appropriate attribute for property:").append(property).append(" , ");
                } else {
                    propertyValidator.set(propAttribute, property);
                    if (!propertyValidator.isValid()) {
                        if (errorSb == null) {
                            errorSb = new StringBuffer();
                        }
                        errorSb.append(propertyValidator.getErrorMsg()).append(" , ");
                    }
                }
            }

            return errorSb;
        }

        private StringBuffer validateRequiredAttributes(CmdbClass cmdbClass, CmdbProperties properties) {
            return validateAllPropertiesInitializedOfQualifier(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE, cmdbClass, properties);
        }


        private boolean isPropertyTypeValid(CmdbAttribute attribute, CmdbProperty property) {
            return attribute.getResolvedType().equals(property.getType());
        }
    }
}
