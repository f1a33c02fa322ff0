/*
 * Maps a CMDB attribute type to the condition operators allowed on it, using a visitor.
 * getOperatorsPerType builds a new visitor and lets the type dispatch to the matching visit
 * method. It then wraps the list that method stored in a read-only iterator. Because every call
 * makes its own visitor, each caller gets its own list.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.AbstractTypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperatorsPerType;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class ConditionOperatorsPerTypeImpl implements ConditionOperatorsPerType {
    /**
     * Shared instance. It carries no per-call state, since each call uses a fresh visitor.
     */
    static ConditionOperatorsPerTypeImpl conditionOperatorsPerType = new ConditionOperatorsPerTypeImpl();

    public ReadOnlyIterator getOperatorsPerType(CmdbType type) {
        ConditionOperatorsPerTypeVisitior visitor = new ConditionOperatorsPerTypeVisitior();
        type.accept(visitor);
        return new ReadOnlyIteratorImpl(visitor.getOperators().iterator());
    }

    class ConditionOperatorsPerTypeVisitior extends AbstractTypeVisitor {
        /**
         * Holds the list from the last visit; each visit method replaces it with a newly built
         * list.
         */
        ArrayList _operators;

        public ArrayList getOperators() {
            return _operators;
        }

        protected void setOperators(ArrayList operators) {
            _operators = operators;
        }

        /**
         * Numeric types get every compare operator, then IS_NULL and IN, in that order.
         */
        public void visit(Numeric cmdbIntType) {
            ArrayList operators = getCompareOperators();
            operators.add(ConditionOperator.IS_NULL);
            operators.add(ConditionOperator.IN);
            setOperators(operators);
        }

        public void visit(CmdbStringType cmdbStringType) {
            ArrayList operators = new ArrayList();
            operators.add(ConditionOperator.EQUEL);
            operators.add(ConditionOperator.NOT_EQUEL);
            operators.add(ConditionOperator.IS_NULL);
            operators.add(ConditionOperator.LIKE);
            operators.add(ConditionOperator.IN);
            operators.add(ConditionOperator.EQUAL_IGNORE_CASE);
            setOperators(operators);
        }

        /**
         * Dates get the compare operators, then the two during-operators and IS_NULL. Unlike
         * numeric types, IN is not added.
         */
        public void visit(CmdbDateType cmdbDateType) {
            ArrayList operators = getCompareOperators();
            operators.add(ConditionOperator.UNCHANGED_DURING);
            operators.add(ConditionOperator.CHANGED_DURING);
            operators.add(ConditionOperator.IS_NULL);
            setOperators(operators);
        }

        /**
         * Lists allow only IS_NULL and IN_LIST.
         */
        public void visit(CmdbSimpleList cmdbSimpleList) {
            ArrayList operators = new ArrayList();
            operators.add(ConditionOperator.IS_NULL);
            operators.add(ConditionOperator.IN_LIST);
            setOperators(operators);
        }

        public void visit(CmdbBooleanType cmdbBooleanType) {
            ArrayList operators = new ArrayList();
            operators.add(ConditionOperator.IS_NULL);
            operators.add(ConditionOperator.EQUEL);
            operators.add(ConditionOperator.NOT_EQUEL);
            setOperators(operators);
        }

        /**
         * XML values, like bytes in the next method, can only be tested for null.
         */
        public void visit(CmdbXmlType cmdbXmlType) {
            ArrayList operators = new ArrayList();
            operators.add(ConditionOperator.IS_NULL);
            setOperators(operators);
        }

        public void visit(CmdbBytesType cmdbBytesType) {
            ArrayList operators = new ArrayList();
            operators.add(ConditionOperator.IS_NULL);
            setOperators(operators);
        }

        /**
         * Builds a new list on each call, keeping the order of ConditionOperator.ALL and taking
         * only entries whose isCompare is true. Callers append to the result, so it must not be
         * shared.
         */
        protected ArrayList getCompareOperators() {
            ArrayList list = new ArrayList();
            for (int i = 0; i < ConditionOperator.ALL.length; ++i) {
                if (ConditionOperator.ALL[i].isCompare()) list.add(ConditionOperator.ALL[i]);
            }
            return list;
        }
    }
}
