/*
 * Supplies an XML binding runtime with the lookup tables it needs to read and write 33 mapped
 * classes, from the class model entries down to graph mementos and condition expressions. The
 * constructor fills parallel arrays in which position i of the class, marshaller, unmarshaller,
 * element name and element namespace tables all refer to the same mapped class.
 * createMarshallingContext and createUnmarshallingContext pass those arrays to new runtime
 * contexts, so each context works by index into them. The getters return the same arrays, and
 * getTypeIndex maps a class name back to its position. One instance is built on the first
 * getInstance call and reused after that.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * After the constructor runs, no method writes to any table again; every other method only reads
 * the arrays or returns them.
 */
public class JiBX_static_content_packages_bindingFactory implements IBindingFactory
{
    /**
     * Null until the first getInstance call, then the one factory that every later call returns.
     */
    private static IBindingFactory m_inst;
    /**
     * Names of the access classes that write each mapped class; entry i serves the class at
     * m_classes[i].
     */
    private String[] m_marshallers;
    /**
     * Names of the access classes that read each mapped class, indexed like m_classes; entry for
     * entry it names the same access class as m_marshallers.
     */
    private String[] m_unmarshallers;
    /**
     * Mapped class names; the position of a name here is its type index, the number getTypeIndex
     * returns and the index used in every other table.
     */
    private String[] m_classes;
    /**
     * Namespace URIs by namespace index, with index 0 for the no-namespace case and index 1 for
     * the XML namespace; getPrefixes lists their prefixes in the same order.
     */
    private String[] m_uris;
    /**
     * Element name for each class index, or null where a class has no element of its own, as for
     * the first two classes.
     */
    private java.lang.String[] m_globalNames;
    /**
     * Namespace of each class's element, by class index; every slot is null, so no element is
     * placed in a namespace.
     */
    private java.lang.String[] m_globalUris;
    /**
     * Stays null, since no ID names are declared for these classes.
     */
    private java.lang.String[] m_idNames;
    
    /**
     * Private so that instances come only from getInstance.
     */
    private JiBX_static_content_packages_bindingFactory() {
        // The order must match m_classes exactly: adding a class means inserting it at the same
        // position in all five class-indexed tables and raising the size 33 used below.
        m_marshallers = new String[] {
            "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingAbstractClassModelChangeManagementEntity_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingAbstractClassModelVisualisableEntity_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.JiBX_static_content_packages_bindingDataItemImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.JiBX_static_content_packages_bindingDataItemsImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.impl.JiBX_static_content_packages_bindingCmdbClassModelDefinitionImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.JiBX_static_content_packages_bindingCmdbClassDefinitionImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.JiBX_static_content_packages_bindingCmdbClassQualifierImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.JiBX_static_content_packages_bindingCmdbValidLinkImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.JiBX_static_content_packages_bindingCmdbValidLinksImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.JiBX_static_content_packages_bindingCmdbMethodImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.JiBX_static_content_packages_bindingCmdbMethodQualifierImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.JiBX_static_content_packages_bindingCmdbParamsImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.JiBX_static_content_packages_bindingCmdbAttributeParamImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.JiBX_static_content_packages_bindingCmdbAttributeDefinitionImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.JiBX_static_content_packages_bindingCmdbAttributeQualifierImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.JiBX_static_content_packages_bindingCmdbAttributeOverrideDefinitionImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.JiBX_static_content_packages_bindingCmdbEnumImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.JiBX_static_content_packages_bindingCmdbEnumEntryImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.JiBX_static_content_packages_bindingCmdbListImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.JiBX_static_content_packages_bindingCmdbListEntryImpl_access",
            "com.melsaro.topaz.cmdb.shared.model.graph.impl.JiBX_static_content_packages_bindingReadOnlyCmdbGraphMemento_access",
            "com.melsaro.topaz.cmdb.shared.model.object.impl.JiBX_static_content_packages_bindingCmdbObjectMemento_access",
            "com.melsaro.topaz.cmdb.shared.model.link.impl.JiBX_static_content_packages_bindingCmdbLinkMemento_access",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_static_content_packages_bindingCmdbPropertyMemento_access",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_static_content_packages_bindingCmdbAtomicValue_access",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_static_content_packages_bindingCmdbSimpleValuesList_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_static_content_packages_bindingElementPropertiesConditionImpl_access",
            "com.melsaro.topaz.cmdb.shared.common.expression.impl.JiBX_static_content_packages_bindingAbsractLogicalExpression_access",
            "com.melsaro.topaz.cmdb.shared.common.expression.JiBX_static_content_packages_bindingLogicalOperator_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_static_content_packages_bindingPropertyConditionImpl_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_static_content_packages_bindingNodeLinksConditionImpl_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_static_content_packages_bindingLinkCardinalityImpl_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.JiBX_static_content_packages_bindingPatternElementNumberImpl_access"
        };
        // Same order and content as m_marshallers, so index i reads and writes the same class.
        m_unmarshallers = new String[] {
            "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingAbstractClassModelChangeManagementEntity_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingAbstractClassModelVisualisableEntity_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.JiBX_static_content_packages_bindingDataItemImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.JiBX_static_content_packages_bindingDataItemsImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.impl.JiBX_static_content_packages_bindingCmdbClassModelDefinitionImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.JiBX_static_content_packages_bindingCmdbClassDefinitionImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.JiBX_static_content_packages_bindingCmdbClassQualifierImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.JiBX_static_content_packages_bindingCmdbValidLinkImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.JiBX_static_content_packages_bindingCmdbValidLinksImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.JiBX_static_content_packages_bindingCmdbMethodImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.JiBX_static_content_packages_bindingCmdbMethodQualifierImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.JiBX_static_content_packages_bindingCmdbParamsImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.JiBX_static_content_packages_bindingCmdbAttributeParamImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.JiBX_static_content_packages_bindingCmdbAttributeDefinitionImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.JiBX_static_content_packages_bindingCmdbAttributeQualifierImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.JiBX_static_content_packages_bindingCmdbAttributeOverrideDefinitionImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.JiBX_static_content_packages_bindingCmdbEnumImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.JiBX_static_content_packages_bindingCmdbEnumEntryImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.JiBX_static_content_packages_bindingCmdbListImpl_access",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.JiBX_static_content_packages_bindingCmdbListEntryImpl_access",
            "com.melsaro.topaz.cmdb.shared.model.graph.impl.JiBX_static_content_packages_bindingReadOnlyCmdbGraphMemento_access",
            "com.melsaro.topaz.cmdb.shared.model.object.impl.JiBX_static_content_packages_bindingCmdbObjectMemento_access",
            "com.melsaro.topaz.cmdb.shared.model.link.impl.JiBX_static_content_packages_bindingCmdbLinkMemento_access",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_static_content_packages_bindingCmdbPropertyMemento_access",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_static_content_packages_bindingCmdbAtomicValue_access",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.JiBX_static_content_packages_bindingCmdbSimpleValuesList_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_static_content_packages_bindingElementPropertiesConditionImpl_access",
            "com.melsaro.topaz.cmdb.shared.common.expression.impl.JiBX_static_content_packages_bindingAbsractLogicalExpression_access",
            "com.melsaro.topaz.cmdb.shared.common.expression.JiBX_static_content_packages_bindingLogicalOperator_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_static_content_packages_bindingPropertyConditionImpl_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_static_content_packages_bindingNodeLinksConditionImpl_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.JiBX_static_content_packages_bindingLinkCardinalityImpl_access",
            "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.JiBX_static_content_packages_bindingPatternElementNumberImpl_access"
        };
        // Example of the shared index: DataItemImpl sits at index 2, so getTypeIndex returns 2 for
        // it, m_globalNames[2] is "Data-Item" and both handler tables hold its access class at 2.
        m_classes = new String[] {
            "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemsImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelDefinitionImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassDefinitionImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinksImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamsImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbAttributeParamImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeDefinitionImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeOverrideDefinitionImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumEntryImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListImpl",
            "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListEntryImpl",
            "com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento",
            "com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectMemento",
            "com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkMemento",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue",
            "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionImpl",
            "com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression",
            "com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PropertyConditionImpl",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.NodeLinksConditionImpl",
            "com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.LinkCardinalityImpl",
            "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberImpl"
        };
        // Only two namespaces are known, so any namespace index handed to a context must be 0 or
        // 1.
        m_uris = new String[] {
            "",
            "http://www.w3.org/XML/1998/namespace"
        };
        // Size 33 matches the number of mapped classes; slots 0 and 1 are never assigned and stay
        // null, so the first two classes have no element name.
        String[] s1 = new String[33];
        s1[2] = "Data-Item";
        s1[3] = "Data-Items";
        s1[4] = "Class-Model";
        s1[5] = "Class";
        s1[6] = "Class-Qualifier";
        s1[7] = "Valid-Link";
        s1[8] = "Valid-Links";
        s1[9] = "Method";
        s1[10] = "Method-Qualifier";
        s1[11] = "Params";
        s1[12] = "Attribute-Param";
        s1[13] = "Attribute";
        s1[14] = "Attribute-Qualifier";
        s1[15] = "Attribute-Override";
        s1[16] = "Enum";
        s1[17] = "Enum-Entry";
        s1[18] = "CmdbList";
        s1[19] = "List-Entry";
        // CmdbGraph through CmdbProperty at 20 to 23 pair with the four memento classes at the
        // same positions in m_classes.
        s1[20] = "CmdbGraph";
        s1[21] = "CmdbObject";
        s1[22] = "CmdbLink";
        s1[23] = "CmdbProperty";
        // "Value" and "Values" belong to CmdbAtomicValue at 24 and CmdbSimpleValuesList at 25.
        s1[24] = "Value";
        s1[25] = "Values";
        // From here the names are lower case with hyphens and belong to the condition and
        // expression classes, for example 28 "logical-operator" with LogicalOperator.
        s1[26] = "property-complex-expression";
        s1[27] = "sub-property-complex-expression";
        s1[28] = "logical-operator";
        s1[29] = "property-simple-expression";
        s1[30] = "cardinality-complex-expression";
        s1[31] = "cardinality-simple-expression";
        s1[32] = "link-element-id";
        m_globalNames = s1;
        // Same size as the name table so both can be read with one class index; slots 0 and 1 are
        // never assigned and stay null, like the explicit nulls below.
        String[] s2 = new String[33];
        s2[2] = null;
        s2[3] = null;
        s2[4] = null;
        s2[5] = null;
        s2[6] = null;
        s2[7] = null;
        s2[8] = null;
        s2[9] = null;
        s2[10] = null;
        s2[11] = null;
        s2[12] = null;
        s2[13] = null;
        s2[14] = null;
        s2[15] = null;
        s2[16] = null;
        s2[17] = null;
        s2[18] = null;
        s2[19] = null;
        s2[20] = null;
        s2[21] = null;
        s2[22] = null;
        s2[23] = null;
        s2[24] = null;
        s2[25] = null;
        s2[26] = null;
        s2[27] = null;
        s2[28] = null;
        s2[29] = null;
        s2[30] = null;
        s2[31] = null;
        s2[32] = null;
        m_globalUris = s2;
        // With no ID names, the unmarshalling context receives null for that table.
        m_idNames = null;
    }
    
    /**
     * Each call returns a fresh context built over the shared class, marshaller and namespace
     * tables, with this factory passed back in as its owner.
     */
    public IMarshallingContext createMarshallingContext() {
        return new MarshallingContext(m_classes, m_marshallers, m_uris, this);
    }
    
    public IUnmarshallingContext createUnmarshallingContext() {
        // The 33 is the number of mapped classes and has to equal the length of every
        // class-indexed table; the element name and namespace tables tie an element name at index
        // i to the unmarshaller at the same index.
        return new UnmarshallingContext(33, m_unmarshallers, m_globalUris, m_globalNames, m_idNames, this);
    }
    
    /**
     * Reports the runtime's own version, since the binding code follows the index based API of
     * that runtime; BindingDirectory rejects a factory of another version.
     */
    public int getCompilerVersion() {
        return IBindingFactory.CURRENT_VERSION_NUMBER;
    }
    
    public String getCompilerDistribution() {
        // Fixed label returned alongside the version number above.
        return "jibx-beta3c";
    }
    
    public String[] getNamespaces() {
        // Returns the field itself rather than a copy, so the namespace indexes a caller sees are
        // the ones the contexts use.
        return m_uris;
    }
    
    public String[] getMappedClasses() {
        // The same array that getTypeIndex searches, so a name's position here is its type index.
        return m_classes;
    }
    
    public java.lang.String[] getElementNamespaces() {
        // Indexed by class, and null in all 33 slots.
        return m_globalUris;
    }
    
    public java.lang.String[] getElementNames() {
        // Indexed by class; null in slots 0 and 1, where a class has no element name.
        return m_globalNames;
    }
    
    /**
     * Prefixes of the namespaces, by the same index: none for the empty namespace and "xml" for
     * the standard XML namespace.
     */
    public String[] getPrefixes() {
        return new String[] { "", "xml" };
    }

    /**
     * Index of the named mapped class in the class table, or -1 when it is not mapped.
     */
    public int getTypeIndex(String type) {
        // A linear scan over the 33 class names; if a name were listed twice, the first position
        // would win, but none is.
        for (int index = 0; index < m_classes.length; index++) {
            // equals is called on the table entry, so a null type never matches and the method
            // returns -1 instead of throwing.
            if (m_classes[index].equals(type)) {
                return index;
            }
        }
        return -1;
    }

    public static IBindingFactory getInstance() {
        // The first call builds the factory and fills all tables; later calls return that same
        // object, so the tables are built only once.
        if (m_inst == null) m_inst = new JiBX_static_content_packages_bindingFactory();
        return m_inst;
    }
}
