/*
 * Decides, for each candidate element, whether it meets an element condition: only the properties
 * the condition names are loaded, and the restored element is handed to the condition's
 * isInPartial. The constructor turns the condition into a layout before the superclass keeps it,
 * so the inherited readProperties reads exactly those attributes. perform takes its candidates
 * from the given links first, otherwise from the given objects, and only when both are null from a
 * scan of each class table the class condition yields. Candidates of a type the class condition
 * rejects are dropped before any property query runs.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The elements that meet a TQL element condition: the given model objects or links, or else the objects of the
 * condition's classes (the root table joined to each class's table). Each one's properties that the condition names
 * are read as a layout reads them, and the condition itself decides (isInPartial, as the model's in-memory query
 * does), so a query answers with the condition's own rules: left to right evaluation, case sensitive EQUEL,
 * whatever the data base's collation. The result is CmdbObjectIds for objects, ModelLinks for links.
 */
public class CmdbDalGetElementsByConditionComplexCommand extends CmdbDalGetElementsLayoutComplexCommand {

    private ElementCondition _condition;
    /**
     * Set only by the objects constructor, as _modelLinks is only by the links one; when both are
     * null, perform scans the class tables instead.
     */
    private ModelObjects _modelObjects;
    private ModelLinks _modelLinks;

    public CmdbDalGetElementsByConditionComplexCommand(ElementCondition condition, ModelObjects modelObjects, CmdbDalCommandSession commandSession) {
        // createLayout is static because it must run before super(); it tolerates a null
        // condition, so construction succeeds and validateInput is where a null condition gets
        // reported.
        super(createLayout(condition), commandSession);
        _condition = condition;
        _modelObjects = modelObjects;
    }

    public CmdbDalGetElementsByConditionComplexCommand(ElementCondition condition, ModelLinks modelLinks, CmdbDalCommandSession commandSession) {
        super(createLayout(condition), commandSession);
        _condition = condition;
        _modelLinks = modelLinks;
    }

    protected void validateInput() {
        // Every path of perform calls getClassCondition, so a condition without one is refused up
        // front; this replaces the superclass's layout check.
        if (_condition == null || _condition.getClassCondition() == null) {
            throw new IllegalArgumentException("Can't get elements by condition - null condition or class condition");
        }
    }

    protected Object perform() throws Exception {
        if (_modelLinks != null) {
            ModelLinks links = ModelLinkFactory.createLinks();
            ReadOnlyIterator linksIter = _modelLinks.getLinksIterator();
            while (linksIter.hasNext()) {
                ModelLink modelLink = (ModelLink) linksIter.next();
                // The class test comes first, so links of other types cost no property query.
                if (isOfConditionClass(modelLink.getType())) {
                    CmdbLink link = getDataFactory().restoreLink(modelLink.getID(), modelLink.getType(), modelLink.getEnd1().getID(),
                            modelLink.getEnd2().getID(), readProperties(modelLink.getID(), modelLink.getType()));
                    // Only a result of exactly IN keeps the link; any other answer of isInPartial
                    // drops it.
                    if (_condition.isInPartial(link, getSynchronizedClassModel()) == ElementCondition.IN) {
                        // The given ModelLink is kept, not the CmdbLink restored just for the
                        // test.
                        links.add(modelLink);
                    }
                }
            }
            return links;
        }
        CmdbObjectIds objectIds = CmdbObjectIdsFactory.create();
        if (_modelObjects != null) {
            ReadOnlyIterator objectsIter = _modelObjects.getObjectsIterator();
            while (objectsIter.hasNext()) {
                ModelObject modelObject = (ModelObject) objectsIter.next();
                addIfIn(modelObject.getID(), modelObject.getType(), objectIds);
            }
            // A non-null but empty objects collection returns empty ids here; it never falls
            // through to the scan.
            return objectIds;
        }
        ReadOnlyIterator classNames = _condition.getClassCondition().getClassNames(getSynchronizedClassModel());
        while (classNames.hasNext()) {
            String className = (String) classNames.next();
            // Example for a class name host that is not derived: SELECT r.<id>, r.<class> FROM
            // <root table> r, <host table> c WHERE r.<id>=c.<id> AND r.<class>=? with host bound,
            // so only elements whose own class is host match; a derived condition drops the last
            // clause and gets every element with a row in the host table, whatever its own class.
            StringBuffer sql = new StringBuffer("SELECT r.").append(ID_COLUMN).append(", r.").append(CLASS_COLUMN).append(" FROM ")
                    .append(getTableNameByClassName("root")).append(" r, ").append(getTableNameByClassName(className))
                    .append(" c WHERE r.").append(ID_COLUMN).append("=c.").append(ID_COLUMN);
            boolean derived = _condition.getClassCondition().isDerived();
            if (!derived) {
                sql.append(" AND r.").append(CLASS_COLUMN).append("=?");
            }
            CmdbDalPreparedStatement statement = getConnection().prepareStatement4Select(sql.toString());
            // Must test the same flag as the clause above, so the one placeholder is bound exactly
            // when it was written.
            if (!derived) {
                statement.setString(1, className);
            }
            CmdbDalResultSet resultSet = statement.executeQuery();
            // Rows are collected and the result set and statement closed before addIfIn runs,
            // since addIfIn issues its own queries on the same connection.
            List ids = new ArrayList();
            List types = new ArrayList();
            while (resultSet.next()) {
                ids.add(CmdbObjectID.Factory.restoreObjectID(resultSet.getBytes(1)));
                types.add(resultSet.getString(2));
            }
            resultSet.close();
            statement.close();
            for (int i = 0; i < ids.size(); i++) {
                // Rows whose class isTypeOfObject rejects are skipped before the class test and
                // property read in addIfIn.
                if (isTypeOfObject((String) types.get(i))) {
                    addIfIn((CmdbObjectID) ids.get(i), (String) types.get(i), objectIds);
                }
            }
        }
        return objectIds;
    }

    /**
     * Shared by the objects path and the scan: restores the object with its condition properties
     * and adds its id only when isInPartial answers IN.
     */
    private void addIfIn(CmdbObjectID id, String type, CmdbObjectIds objectIds) throws SQLException {
        if (isOfConditionClass(type)) {
            CmdbObject object = getDataFactory().restoreObject(id, type, readProperties(id, type));
            if (_condition.isInPartial(object, getSynchronizedClassModel()) == ElementCondition.IN) {
                objectIds.add(id);
            }
        }
    }

    private boolean isOfConditionClass(String type) {
        return _condition.getClassCondition().isIn(type, getSynchronizedClassModel());
    }

    /**
     * The properties the condition names, on either side of its property conditions.
     */
    private static ElementSimpleLayout createLayout(ElementCondition condition) {
        // Without a condition or a properties condition, the layout is returned with no keys.
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        if (condition != null && condition.getPropertiesCondition() != null) {
            addPropertyNames(condition.getPropertiesCondition().getIterator(), layout);
        }
        return layout;
    }

    /**
     * Walks the expression tree depth first: a var element is cast to PropertyCondition and its
     * property name added, a two-properties condition also adds the compared property, whose name
     * is its value, and a sub-expression is walked recursively; other elements add nothing.
     * Example: (a == 'x' AND (b > c)), where b > c compares two properties, adds a, then b and c.
     */
    private static void addPropertyNames(ReadOnlyIterator elements, ElementSimpleLayout layout) {
        while (elements.hasNext()) {
            ExpressionElement element = (ExpressionElement) elements.next();
            if (element.isVar()) {
                PropertyCondition propertyCondition = (PropertyCondition) element;
                layout.addKey(propertyCondition.getPropertyName());
                if (propertyCondition.isTwoPropertiesCondition()) {
                    layout.addKey((String) propertyCondition.getPropertyValue());
                }
            } else if (element.isSubExpression()) {
                addPropertyNames(((LogicalExpression) element).getIterator(), layout);
            }
        }
    }
}
