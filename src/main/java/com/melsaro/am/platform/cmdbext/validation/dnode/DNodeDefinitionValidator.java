/*
 * Checks a node factory definition DOM against the class model and gathers every fault into one
 * list instead of stopping at the first. Each element of the four template tags is looked up by
 * its namespace and class name, and the attributes it sets directly are matched against that
 * class. Then each Generator's itemTemplate and linkTemplate references are matched against the
 * names declared by ItemTemplate and LinkTemplate elements. Each fault becomes a
 * ValidationErrorRecord with a code from DNodeDefinitionConstants, and one
 * AttributeValidationException carries them all.
 */
package com.melsaro.am.platform.cmdbext.validation.dnode;

import com.melsaro.am.platform.cmdbext.validation.attribute.AttributeValidationException;
import com.melsaro.am.platform.cmdbext.validation.attribute.qualifier.ValidationErrorRecord;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a node factory (dnode) definition against the class model: every class a template
 * names must exist and have the attributes the template sets, and every generator must name
 * templates the definition declares.
 */
public class DNodeDefinitionValidator {

    /**
     * The element names treated as templates; each is searched at any depth under the root, so
     * nested templates are checked too.
     */
    private static final String[] TEMPLATE_TAGS = {"ItemTemplate", "KPI", "Objective", "LinkTemplate"};

    /**
     * Throws AttributeValidationException listing every fault found; returns quietly when there
     * is none.
     */
    public void validateDoc(CmdbAttribute definitionAttribute, String definition, Element root, CmdbClassModel classModel)
            throws AttributeValidationException {
        // Shared by all the checks below, so one exception reports faults of every kind at once.
        List errors = new ArrayList();
        for (int i = 0; i < TEMPLATE_TAGS.length; i++) {
            NodeList templates = root.getElementsByTagName(TEMPLATE_TAGS[i]);
            for (int j = 0; j < templates.getLength(); j++) {
                validateTemplate((Element) templates.item(j), (CmdbClassModelQuery) classModel, errors);
            }
        }
        // Generators are checked against ItemTemplate and LinkTemplate names only; a KPI or
        // Objective name does not satisfy an itemTemplate reference.
        validateTemplateReferences(root, "itemTemplate", "ItemTemplate", errors);
        validateTemplateReferences(root, "linkTemplate", "LinkTemplate", errors);

        if (!errors.isEmpty()) {
            // A null attribute still yields the exception, its message then reading "in attribute
            // null:".
            String attributeName = definitionAttribute == null ? null : definitionAttribute.getName();
            throw new AttributeValidationException("Invalid node factory definition in attribute " + attributeName + ":", errors);
        }
    }

    private void validateTemplate(Element template, CmdbClassModelQuery classModel, List errors) {
        String className = template.getAttribute("class-name");
        // DOM getAttribute returns an empty string when the attribute is absent, so a template
        // without a class name is skipped.
        if (className.length() == 0) {
            return;
        }
        String qualifiedName = CmdbQualifiedNameFactory.createCmdbQualifiedName(template.getAttribute("namespace"), className);
        CmdbClass cmdbClass = classModel.getClass(qualifiedName);
        if (cmdbClass == null) {
            ValidationErrorRecord error = new ValidationErrorRecord(DNodeDefinitionConstants.UNKNOWN_CLASS);
            error.addErrorMessageParam("element", template.getTagName());
            error.addErrorMessageParam("template", template.getAttribute("template"));
            error.addErrorMessageParam("class", qualifiedName);
            errors.add(error);
            // With the class unknown its attributes cannot be checked, so only this one fault is
            // recorded for the template.
            return;
        }
        NodeList attributes = template.getElementsByTagName("Attribute");
        for (int i = 0; i < attributes.getLength(); i++) {
            Element attribute = (Element) attributes.item(i);
            // getElementsByTagName finds descendants at every depth; only an Attribute held in a
            // wrapper directly under this template, as template > wrapper > Attribute, is checked
            // here.
            if (attribute.getParentNode().getParentNode() != template) {
                // belongs to a nested template, checked with that template's class
                continue;
            }
            String attributeName = attribute.getAttribute("name");
            if (attributeName.length() > 0 && cmdbClass.getAttributeByName(attributeName) == null) {
                ValidationErrorRecord error = new ValidationErrorRecord(DNodeDefinitionConstants.UNKNOWN_ATTRIBUTE);
                error.addErrorMessageParam("element", template.getTagName());
                error.addErrorMessageParam("class", qualifiedName);
                error.addErrorMessageParam("attribute", attributeName);
                errors.add(error);
            }
        }
    }

    /**
     * Every non-empty reference attribute of a Generator must name a declared template.
     */
    private void validateTemplateReferences(Element root, String referenceAttribute, String templateTag, List errors) {
        Set declared = new HashSet();
        NodeList templates = root.getElementsByTagName(templateTag);
        for (int i = 0; i < templates.getLength(); i++) {
            declared.add(((Element) templates.item(i)).getAttribute("template"));
        }
        NodeList generators = root.getElementsByTagName("Generator");
        for (int i = 0; i < generators.getLength(); i++) {
            String reference = ((Element) generators.item(i)).getAttribute(referenceAttribute);
            // Example: a Generator with itemTemplate="B" and no ItemTemplate whose template is "B"
            // gives an UNKNOWN_TEMPLATE record with element=Generator and itemTemplate=B; an empty
            // reference is not checked.
            if (reference.length() > 0 && !declared.contains(reference)) {
                ValidationErrorRecord error = new ValidationErrorRecord(DNodeDefinitionConstants.UNKNOWN_TEMPLATE);
                error.addErrorMessageParam("element", "Generator");
                error.addErrorMessageParam(referenceAttribute, reference);
                errors.add(error);
            }
        }
    }
}
