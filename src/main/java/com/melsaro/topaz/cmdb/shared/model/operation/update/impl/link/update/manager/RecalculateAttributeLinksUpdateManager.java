/*
 * Finds the links whose calculated value for one attribute of one class would change, and returns
 * them rebuilt with freshly calculated properties. The affected class names are the given class
 * plus each descendant class that overrides the attribute, and they are passed to
 * bringLinksByClass. The links it returns are read from storage with the calculation layout for
 * the class and attribute. Each stored link's attribute is then recalculated and compared with the
 * stored value, and only links whose value differs are returned.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelDataUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementConditionImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class RecalculateAttributeLinksUpdateManager extends AbstractModelDataUpdateManager {

    /**
     * Class whose attribute is recalculated. It also supplies the attribute definition and the
     * calculation layout used for links of its descendant classes.
     */
    private String _className;
    private String _attributeName;

    public RecalculateAttributeLinksUpdateManager(ModelUpdateManager modelUpdateManager, String className, String attributeName) {
        super(modelUpdateManager);
        setClassName(className);
        setAttributeName(attributeName);
    }

    /**
     * Returns the links for the specified class that should be updated.
     * @return CmdbLinks - the links that should be updated.
     */
    public CmdbLinks getLinksForUpdate() {
        CmdbStringPropertyValues classList = calculateInfectedClasses();
        ModelLinks modelLinks = bringLinksByClass(classList);
        CmdbLinks linksThatAreChanged = getLinksToUpdate(modelLinks);
        return linksThatAreChanged;
    }

    /**
     * The given class is always listed first, and a descendant is listed only when it carries an
     * override of the attribute. Example: class A with descendants B, which overrides the
     * attribute, and C, which does not, gives [A, B].
     */
    private CmdbStringPropertyValues calculateInfectedClasses() {
        CmdbStringPropertyValues classList = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        CmdbClassModel cmdbClassModel = getModelUpdateManager().getSynchronizedClassModel();
        classList.add(getClassName());
        CmdbClasses cmdbClasses = cmdbClassModel.getAllDescendentClasses(getClassName());
        ReadOnlyIterator iterClasses = cmdbClasses.getIterator();
        while (iterClasses.hasNext()) {
            CmdbClass cmdbClass = (CmdbClass) iterClasses.next();
            CmdbAttributeOverride cmdbAttributeOverride = cmdbClass.getAllAttributeOverrides().getAttributeOverrideByName(getAttributeName());
            // means that there is no override for the attribute therefore we should not modify links of this class (until some other class will infect it).
            if (cmdbAttributeOverride != null) {
                classList.add(cmdbClass.getName());
            }
        }
        return classList;
    }

    // The class conditions are built but no query is run, so the returned links stay empty.
    private ModelLinks bringLinksByClass(CmdbStringPropertyValues classList) {
        ModelLinks modelLinksAll = ModelLinkFactory.createLinks();
        ReadOnlyIterator iterClasses = classList.valuesIterator();
        while (iterClasses.hasNext()) {
            String className = (String) iterClasses.next();
            ElementClassCondition elementClassCondition = PatternConditionFactory.createElementClassCondition(className, false);
            ElementConditionImpl elementCondition = new ElementConditionImpl(elementClassCondition, null);
        }
        return modelLinksAll;
    }

    private CmdbLinks getLinksToUpdate(ModelLinks modelLinks) {
        CmdbLinks linksThatAreChanged = CmdbLinkFactory.createLinks();

        // The layout, attribute definition and data factory are built once for the whole batch,
        // from the base class even for links of descendant classes.
        ElementSimpleLayout elementSimpleLayout = getCalculateAttribute().getLayoutForClassAndAttribute(getClassName(), getAttributeName());
        CmdbAttribute cmdbAttribute = getModelUpdateManager().getSynchronizedClassModel().getClass(getClassName()).getAttributeByName(getAttributeName());
        DataFactory dataFactory = DataFactoryCreator.create(getModelUpdateManager().getSynchronizedClassModel());
        CmdbLinks linksFromDB = bringLinksFromDB(modelLinks, elementSimpleLayout);
        ReadOnlyIterator iterLinks = linksFromDB.getLinksIterator();
        while (iterLinks.hasNext()) {
            CmdbLink link = (CmdbLink) iterLinks.next();
            // Recalculation works on the stored link as read with the calculation layout, so its
            // inputs are the properties that layout fetched.
            CmdbProperties cmdbProperties = getCalculateAttribute().calculateAttributeOnUpdate(link, cmdbAttribute);
            // A stored link without the attribute, or with a null value, counts as changed unless
            // the calculated value is null too.
            Object oldValue = link.getProperty(getAttributeName()) == null ? null : link.getProperty(getAttributeName()).getValue();
            Object newValue = cmdbProperties.get(getAttributeName()).getValue();
            // Example: a stored value of 5 with a calculated 5 skips the link, while a stored 5
            // with a calculated 6 adds it.
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                // The rebuilt link keeps the stored ID, type and ends but carries the properties
                // returned by the calculation in place of the stored ones.
                link = dataFactory.restoreLink(link.getID(), link.getType(), link.getEnd1(), link.getEnd2(), cmdbProperties);
                linksThatAreChanged.add(link);
            }
        }
        return linksThatAreChanged;
    }

    /**
     * The ModelLinks are passed straight to the DAO with no end-object lookup, so they must
     * already carry their end objects.
     */
    private CmdbLinks bringLinksFromDB(ModelLinks modelLinks, ElementSimpleLayout elementSimpleLayout) {
        return getModelUpdateManager().getDataModelDAO().getLinksLayout(modelLinks, elementSimpleLayout);
    }


    private String getClassName() {
        return _className;
    }

    private void setClassName(String className) {
        this._className = className;
    }

    private String getAttributeName() {
        return _attributeName;
    }

    private void setAttributeName(String attributeName) {
        this._attributeName = attributeName;
    }

}
