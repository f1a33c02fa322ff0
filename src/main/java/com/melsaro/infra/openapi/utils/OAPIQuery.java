package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_field;
import com.melsaro.infra.openapi.oapi_field_list;
import com.melsaro.infra.openapi.oapi_query;
import com.melsaro.infra.xdr.XDRException;

/**
 * Builds a data query on one monitor (sample type): selected fields, condition, having
 * condition, order, row limit and distinct flag.
 */
public class OAPIQuery {

    private oapi_query inner;

    public OAPIQuery(String monitor) {
        // The select list starts set and empty, so addSelectField can append at once.
        this(new oapi_query().set_monitor_type(monitor).set_select_fields(new oapi_field_list()));
    }

    private OAPIQuery(oapi_query inner) {
        this.inner = inner;
    }

    public oapi_query getInner() {
        return inner;
    }

    /** Selects the field with this name, under its own name. */
    public void addSelectField(String fieldName) {
        // The field name doubles as the alias, so setOrderBy can find this field by its name.
        addSelectField(new OAPIExpressionLeaf(fieldName), fieldName);
    }

    public void addSelectField(OAPIExpression expression, String alias) {
        addSelectField(new oapi_field().set_expression_tree(expression.getInner()).set_alias(alias));
    }

    /**
     * Selects an expression and sorts by it: order is 0 ascending or 1 descending, priority the
     * place of this field among the sort fields (1 first).
     */
    public void addSelectField(OAPIExpression expression, String alias, int order, int priority) {
        addSelectField(new oapi_field().set_expression_tree(expression.getInner()).set_alias(alias)
                .set_order(order).set_order_priority(priority));
    }

    public void addSelectField(oapi_field field) {
        // Fields print and go on the wire in the order they are added.
        inner.get_select_fields().add(field);
    }

    public void setCondition(OAPICondition condition) {
        inner.set_condition(condition.getInner());
    }

    public void setHaving(OAPICondition condition) {
        inner.set_having(condition.getInner());
    }

    /**
     * Sorts by the selected fields with these aliases, in the given orders (0 ascending,
     * 1 descending); the first alias sorts first. Other fields lose their sort.
     */
    public void setOrderBy(String[] aliases, int[] orders) {
        oapi_field_list fields = inner.get_select_fields();
        // Clearing all sorts first means a field left out of aliases loses its sort, and repeated
        // calls do not pile up.
        for (int i = 0; i < fields.size(); i++) {
            fields.get(i).clear_order();
            fields.get(i).clear_order_priority();
        }
        for (int a = 0; a < aliases.length; a++) {
            // Every field with a matching alias gets the sort, so duplicate aliases share one
            // priority. An alias with no field is passed over. orders must be at least as long as
            // aliases.
            for (int i = 0; i < fields.size(); i++) {
                oapi_field field = fields.get(i);
                if (aliases[a].equals(field.get_alias())) {
                    field.set_order(orders[a]);
                    // Priority is 1-based: aliases {"b", "a"} give b priority 1 and a priority 2.
                    field.set_order_priority(a + 1);
                }
            }
        }
    }

    /** Sorts ascending by the selected fields with these aliases, the first alias first. */
    public void setOrderBy(String[] aliases) {
        // A new int array is all zeros, and 0 means ascending.
        setOrderBy(aliases, new int[aliases.length]);
    }

    public void setTop(int top) {
        inner.set_top(top);
    }

    public void setDistinct(boolean distinct) {
        inner.set_distinct(distinct);
    }

    /** An independent copy (through the wire form). */
    public OAPIQuery deepClone() {
        try {
            return new OAPIQuery(inner.deepClone());
        } catch (XDRException e) {
            // XDRException becomes unchecked, so callers of deepClone need no catch.
            throw new IllegalStateException("Failed to copy the query: " + e.getMessage());
        }
    }

    public String toString() {
        return toString(inner);
    }

    /** Readable, SQL-like form of a query. */
    public static String toString(oapi_query query) {
        StringBuffer buffer = new StringBuffer("SELECT ");
        if (query.is_distinct_set() && query.get_distinct()) {
            buffer.append("DISTINCT ");
        }
        if (query.is_top_set()) {
            buffer.append("TOP ").append(query.get_top()).append(' ');
        }
        // An unset select list prints as no fields instead of failing.
        oapi_field_list fields = query.is_select_fields_set() ? query.get_select_fields() : new oapi_field_list();
        StringBuffer orderBy = new StringBuffer();
        for (int i = 0; i < fields.size(); i++) {
            oapi_field field = fields.get(i);
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(OAPIExpression.toString(field.get_expression_tree()));
            if (field.is_alias_set()) {
                buffer.append(" AS ").append(field.get_alias());
            }
        }
        // ORDER BY follows priority, not list order. Only priorities from 1 to the number of
        // fields are printed, and fields without a priority are left out.
        for (int priority = 1; priority <= fields.size(); priority++) {
            for (int i = 0; i < fields.size(); i++) {
                oapi_field field = fields.get(i);
                if (field.is_order_priority_set() && field.get_order_priority() == priority) {
                    // Any order other than 1 prints as ASC.
                    orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append(field.get_alias())
                            .append(field.get_order() == 1 ? " DESC" : " ASC");
                }
            }
        }
        buffer.append(" FROM ").append(query.get_monitor_type());
        if (query.is_condition_set()) {
            buffer.append(" WHERE ").append(OAPICondition.toString(query.get_condition()));
        }
        if (query.is_having_set()) {
            buffer.append(" HAVING ").append(OAPICondition.toString(query.get_having()));
        }
        // ORDER BY is built above but appended last, after FROM, WHERE and HAVING, as in SQL.
        return buffer.append(orderBy).toString();
    }
}
