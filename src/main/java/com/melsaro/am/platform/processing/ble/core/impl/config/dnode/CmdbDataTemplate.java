package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The class which implements most of the creation logic for extracting a CMDB
 * Object and/or CMDB Link.
 */
public class CmdbDataTemplate
{

    /** The CMDB class name to be used for the creation of objects and links */
    private String _cmdbClassName;

    /** A Map of names/values to be aways used as the sample properties */
    private Map _staticProperties;

    /** 
     * A Map mapping property names of the objects and links to sample properties. 
     * For example: 
     * 'commercial_name' = 'com_name'
     * */
    private Map _sampleProperties;
    
    /**
     * The name
     */
    private String _name;
    
    /**
     * Prefix of every "data_origin" value that a DNode writes; DNodeContextHandlerImpl recognises
     * products by it and reads the DNode id from what follows.
     */
    public static String DNODE_ORIGIN_PREFIX = "BLE - DNode - ";

    CmdbDataTemplate()
    {
    }

    public CmdbDataTemplate(String dataType, Map sampleProperties,
        Map staticProperties)
    {
        _cmdbClassName = dataType;
        _sampleProperties = sampleProperties;
        _staticProperties = staticProperties;
    }

    /**
     * Extract and return a map of properties to be used to create the CMDB
     * object or link.
     * 
     * @param parentId
     *            The CMDB ID of the parent of the CMDB object. For a link, it
     *            is null.
     * @param sample
     *            The current smaple the properties are retrieved from.
     * @param creatingDnode
     *            The D-node which invoked this creation. Maybe required for
     *            implementation of extractProperties.
     * @return A map of property names/values to be used for the creation of the
     *         properties.
     */
    Map extractProperties(CmdbObjectID parentId, SampleWrapper sample,
        DNodeFactory creatingDnode) throws DNodeGeneratingException
    {
        // parentId and creatingDnode are ignored here and remain available to subclasses that
        // override this method.
        return extractProperties(sample, _staticProperties, _sampleProperties);
    }

    /**
     * Extract and return a map of properties to be used to create the CMDB
     * object or link.
     * 
     * @param sample
     *            The current smaple the properties are retrieved from.
     * @param staticProperties
     *            A source map of names/values which are to be used as a source
     *            of the return values. If multiple maps are passed as the
     *            source, such a map will include the common properties of 'all'
     *            maps
     * @param sampleProperties
     *            A source map of names/values which are to be used as a source
     *            of the return values. If multiple maps are passed as the
     *            source, such a map will include the common properties of 'all'
     *            maps
     * @return A map of property names/values to be used for the creation of the
     *         properties.
     */
    Map extractProperties(SampleWrapper sample, Map staticProperties,
        Map sampleProperties)
    {
        Map properties = new HashMap();
        if (staticProperties != null)
        {
            // Static values are copied first, so a sample value mapped to the same property name
            // replaces them.
            properties.putAll(staticProperties);
        }

        if (sampleProperties != null)
        {
            Iterator iterator = sampleProperties.keySet().iterator();
            while (iterator.hasNext())
            {
                Object propertyKey = iterator.next();
                Object sampleKey = sampleProperties.get(propertyKey);
                // Keys whose sample value is null are skipped, and a static value under the same
                // name is kept.
                Object sampleValue = sample.getValue(sampleKey);
                if (sampleValue != null)
                {
                    // Values are stored as strings because createCmdbProperties converts them with
                    // the attribute type's valueOf.
                    properties.put(propertyKey, sampleValue.toString());
                }
            }
        }

        return properties;
    }

    /**
     * Creates a {@link com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties}
     * object filled with the required data.
     * 
     * @param parentId
     *            The CMDB ID of the parent of the CMDB object. For a link, it
     *            is null.
     * @param sample
     *            The current smaple the properties are retrieved from.
     * @param creatingDnode
     *            The D-node which invoked this creation. Maybe required for
     *            implementation of extract properties.
     * @return the created properties
     */
    CmdbProperties createCmdbProperties(CmdbObjectID parentId,
        SampleWrapper sample, DNodeFactory creatingDnode,
        CmdbClassModel classModel)
        throws DNodeGeneratingException
    {
        Map properties = extractProperties(parentId, sample, creatingDnode);
        // create properties for instance from its type attributes.
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        PropertyCreator propertyCreator = PropertyCreatorFactory.create();
        CmdbClassModelQuery query = (CmdbClassModelQuery) classModel;
        // Only attributes of the target class are read, so extracted properties with no matching
        // attribute are dropped silently.
        CmdbClass cmdbClass = query.getClass(_cmdbClassName);
        ReadOnlyIterator attrIter = cmdbClass.getAllAttributes().getIterator();
        while (attrIter.hasNext())
        {
            CmdbAttribute attribute = (CmdbAttribute) attrIter.next();
            String attrName = attribute.getName();

            // create value according to attribute type
            CmdbType attrType = attribute.getResolvedType();
            Object attrValue = null;
            Object value = properties.get(attrName);
            if (value != null)
            {
                // Assumes every extracted value is a String; addStaticProperty and
                // extractProperties keep to this, but any other type in a map handed to the
                // constructor fails this cast.
                attrValue = attrType.valueOf((String) value);
            }
            // ID and required attributes are always added, with a null value when nothing was
            // extracted, so the class model's demands on them hold even without a sample value.
            if ((attrValue != null)
                || (attribute
                    .hasQualifier(CmdbAttributeQualifierDefs.ID_ATTRIBUTE
                        .getName()))
                || (attribute
                    .hasQualifier(CmdbAttributeQualifierDefs.REQUIRED_ATTRIBUTE
                        .getName())))
            {
                CmdbProperty property = propertyCreator.createProperty(
                    attrType, attrName, attrValue);
                cmdbProperties.add(property);
            }
        }

        // Any "data_origin" from the template or the sample is replaced, so a product always
        // records the DNode that created it.
        if (cmdbProperties.contains("data_origin"))
        {
            cmdbProperties.remove("data_origin");
        }
        CmdbProperty property = CmdbPropertyFactory.createProperty(
            "data_origin", new StringBuffer(DNODE_ORIGIN_PREFIX).append(
                creatingDnode.getID().toString()).toString());
        cmdbProperties.add(property);
        return cmdbProperties;
    }

    /**
     * Creates (and returns without storing it in the CMDB) an Object which
     * should be of the desired type, unless a derived class alters this
     * behavior of course.
     * 
     * @param parentId
     *            The Id of the object which wished this specific object will be
     *            created, and stored as a son of it.
     * @param sample
     *            The current sample to be processed
     * @param creatingDnode
     *            The D-Node which is used to create this object
     * @param classModel
     *            The CMDB Class model
     * @param dataFactory
     *            The CMDB ObjectFactory
     * @return The created Object
     */
    public CmdbObject createObject(CmdbObjectID parentId, SampleWrapper sample,
        DNodeFactory creatingDnode, CmdbClassModel classModel,
        DataFactory dataFactory) throws DNodeGeneratingException
    {
        CmdbProperties objectProperties = createCmdbProperties(parentId,
            sample, creatingDnode, classModel);

        CmdbObject cmdbObject = dataFactory.createObject(_cmdbClassName,
            objectProperties);
        return cmdbObject;
    }

    /**
     * Creates (and returns without storing it in the CMDB) a Link which
     * should be of the desired type, unless a derived class alters this
     * behavior of course.
     * 
     * @param sample
     *            The current sample to be processed.
     * @param creatingDnode
     *            The D-Node which is used to create this link.
     * @param classModel
     *            The CMDB Class model.
     * @param dataFactory
     *            The CMDB ObjectFactory.
     * @param end1
     *            The CMDB Id of the Link's end-1.
     * @param end2
     *            The CMDB Id of the Link's end-2.
     * @return The created Link.
     */
    public CmdbLink createLink(SampleWrapper sample,
            DNodeFactory creatingDnode, CmdbClassModel classModel,
            DataFactory dataFactory, CmdbObjectID end1, CmdbObjectID end2)
            throws DNodeGeneratingException
    {
        CmdbProperties linkProperties = createCmdbProperties(null, sample,
                creatingDnode, classModel);
        // Link properties pass through the same attribute filtering and origin stamping as
        // objects, with no parent id.
        return this.createLink(dataFactory, this._cmdbClassName, end1, end2,
                linkProperties);
    }

    /**
     * Creates (and returns without storing it in the CMDB) a Link of the desired type.
     * @param dataFactory The Factory object.
     * @param cmdbClassName The type of the class to be created.
     * @param end1 The CMDB object ID serving as the End1 of the link.
     * @param end2 The CMDB object ID serving as the End2 of the link.
     * @return The CmdbLink instance.
     */
    public CmdbLink createLinkUtil(DataFactory dataFactory,
            String cmdbClassName, CmdbObjectID end1, CmdbObjectID end2)
    {
        // Creates a link with an empty property set, so it gets no "data_origin" and the context
        // handler does not count it as a DNode product.
        CmdbProperties linkProperties = CmdbPropertyFactory
                .createProperties();
        return this.createLink(dataFactory, cmdbClassName, end1, end2,
                linkProperties);
    }

    /**
     * Creates (and returns without storing it in the CMDB) a Link of the desired type.
     * @param dataFactory The Factory object.
     * @param dataType The type of the class to be created.
     * @param end1 The CMDB object ID serving as the End1 of the link.
     * @param end2 The CMDB object ID serving as the End2 of the link.
     * @param linkProperties The properties of the link
     * @return The CmdbLink instance.
     */
    CmdbLink createLink(DataFactory dataFactory,
        String dataType, CmdbObjectID end1, CmdbObjectID end2, 
            CmdbProperties linkProperties)
    {
        CmdbLink cmdbLink = dataFactory.createLink(dataType, end1, end2, linkProperties);

        return cmdbLink;
    }

    String getCmdbClassName()
    {
        return _cmdbClassName;
    }

    void setCmdbClassName(String dataType)
    {
        _cmdbClassName = dataType;
    }

    void setSampleProperties(Map sampleProperties)
    {
        _sampleProperties = sampleProperties;
    }

    void setStaticProperties(Map staticProperties)
    {
        _staticProperties = staticProperties;
    }
    
    void setTemplateName(String nodeTemplateName)
    {
        _name = nodeTemplateName;
    }
    
    public String getTemplateName()
    {
        return _name;
    }
    
    public void addStaticProperty(String key, String value)
    {
        // Throws NullPointerException if no static map was given; the caller's map is changed in
        // place.
        _staticProperties.put(key, value);
    }
    
    public Map getSampleProperties()
    {
        return _sampleProperties;
    }

    public Map getStaticProperties()
    {
        return _staticProperties;
    }
}
