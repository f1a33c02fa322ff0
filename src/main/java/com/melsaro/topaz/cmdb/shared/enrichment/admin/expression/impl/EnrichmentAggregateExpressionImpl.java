/*
 * Holds an ordered list of single expressions, each pairing an operand with a logical operator,
 * plus an optional regular expression applied to the combined result. Every add is checked first:
 * only single expressions are accepted, the previous last element must carry a non-null operator,
 * and "and" and "or" may not be mixed in one list. getCalculateExpression walks the elements in
 * order and concatenates each non-empty operand value, stopping after the first non-empty "or"
 * value. It then runs the optional regular expression over the text. getEnrichmentComplexOperands
 * collects the complex operands of all elements into one list.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.impl.EnrichmentUtilFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

class EnrichmentAggregateExpressionImpl extends AbstractMementoList implements EnrichmentAggregateExpression {

    private static Log _logger = LogFactory.getEasyLog(EnrichmentAggregateExpressionImpl.class);

    private EnrichmentRegularExpression _enrichmentRegularExpression;

    public EnrichmentAggregateExpressionImpl() {
    }

    /**
     * The value goes through the protected setter, the same path subclasses use to change the
     * regular expression later.
     */
    public EnrichmentAggregateExpressionImpl(EnrichmentRegularExpression enrichmentRegularExpressionIn) {
        setEnrichmentRegularExpression(enrichmentRegularExpressionIn);
    }

    /**
     * ${@inheritDoc}
     */
    public String toString() {
        StringBuffer sf = new StringBuffer();
        sf.append("regularExpression: ");
        sf.append(getEnrichmentRegularExpression());
        sf.append(" singleExpression: ");

        // The text lists the elements in stored order, each preceded by a space, after the regular
        // expression's own text.
        ReadOnlyIterator iterSingleExpressions = getElementsIterator();
        while(iterSingleExpressions.hasNext()) {
            sf.append(' ').append(iterSingleExpressions.next().toString());
        }

        return sf.toString();
    }

    /**
     * ${@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Any implementation of the aggregate interface can compare equal, so mutable and
        // immutable forms with the same content match.
        if (!(obj instanceof EnrichmentAggregateExpression)) return false;

        EnrichmentAggregateExpression enrichmentAggregateExpression = (EnrichmentAggregateExpression)obj;
        if (getEnrichmentRegularExpression() != null) {
            if (!getEnrichmentRegularExpression().equals(enrichmentAggregateExpression.getEnrichmentRegularExpression())) {
                return false;
            }
        } else {
            if (enrichmentAggregateExpression.getEnrichmentRegularExpression() != null) {
                return false;
            }
        }

        // Equality ignores order: sizes must match and each side must contain every element of the
        // other. With duplicates, [A, A, B] and [A, B, B] both have size 3 and pass both
        // containment loops, so they compare equal.
        if (enrichmentAggregateExpression.size() != size()) {
            return false;
        }

        ReadOnlyIterator iterSingleExpressions = getElementsIterator();
        while(iterSingleExpressions.hasNext()) {
            EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression)iterSingleExpressions.next();
            if (!enrichmentAggregateExpression.contains(enrichmentSingleExpression)) {
                return false;
            }
        }

        iterSingleExpressions = enrichmentAggregateExpression.getElementsIterator();
        while(iterSingleExpressions.hasNext()) {
            EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression)iterSingleExpressions.next();
            if (!contains(enrichmentSingleExpression)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Add enrichmentSingleExpression to aggregate expression
     *
     * @param enrichmentSingleExpressionIn enrichmentSingleExpression to append to aggregate expression
     * @ - Illegal argument exception : when enrichmentSingleExpressionIn is null
     *                                   or different than EnrichmentSingleExpression object
     *                                   or try to append enrichmentSingleExpressions with mixup logical operators (AND, OR )
     */
    public void add(CmdbBeanData enrichmentSingleExpressionIn) {
        // Validation runs before the element is stored, so a rejected element never enters the
        // list.
        validityCheck(enrichmentSingleExpressionIn);
        super.add(enrichmentSingleExpressionIn);
    }

    /**
     * Remove enrichmentSingleExpression from aggregate expression
     *
     * @param enrichmentSingleExpression enrichmentSingleExpression to remove from aggregate expression
     * @ - Illegal argument exception : when enrichmentSingleExpressionIn is null
     *                                   or different than EnrichmentSingleExpression object
     */
    public boolean remove(CmdbBeanData enrichmentSingleExpression) {
        if (enrichmentSingleExpression == null) {
            throw new IllegalArgumentException("Attempt to remove null from enrichmentAggregateExpression");
        }
        if (!(enrichmentSingleExpression instanceof EnrichmentSingleExpression)) {
            throw new IllegalArgumentException("Attempt to remove " + enrichmentSingleExpression.getClass() +
                                               " from enrichmentAggregateExpression");
        }

        // Removal checks only null and type, not operators, so removing an element can leave a
        // list whose new last element has a null operator.
        return super.remove(enrichmentSingleExpression);
    }

    private void validityCheck(CmdbBeanData enrichmentSingleExpressionIn) {
        if (enrichmentSingleExpressionIn == null) {
            throw new IllegalArgumentException("Attempt to append null to enrichmentAggregateExpression");
        }

        if (!(enrichmentSingleExpressionIn instanceof EnrichmentSingleExpression)) {
            throw new IllegalArgumentException("Attempt to append " + enrichmentSingleExpressionIn.getClass() +
                                               " to enrichmentAggregateExpression");
        }

        EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression)enrichmentSingleExpressionIn;
        // Only the current last element is checked, so a null operator is allowed only on the
        // final element of the list.
        if (size() > 0) {
            EnrichmentSingleExpression previousEnrichmentSingleExpression =
                (EnrichmentSingleExpression)get(size()-1);
            if (previousEnrichmentSingleExpression.getLogicalOperator() == null) {
                throw new IllegalArgumentException("Attempt to append enrichmentSingleExpression while the previous enrichmentSingleExpression has null logical operator");
            }
        }

        // validation that don't support two different logical operators AND OR in one aggregate expression  -
        // for example attempt to add  value = a AND value = b OR value = c expression (a,b,c Strings)
        boolean andExist = logicalOperator(enrichmentSingleExpression, "and");
        boolean orExist = logicalOperator(enrichmentSingleExpression, "or");

        // The throw sits inside the loop, so it can only fire once at least one element is stored.
        // Example: stored [x "and", y "and"] plus new "or" gives orExist true at the start; the
        // first iteration sets andExist true and the append is rejected.
        Iterator iter = iterator();
        while (iter.hasNext()) {
            EnrichmentSingleExpression enrichmentSingleExpressionLoop = (EnrichmentSingleExpression)iter.next();
            andExist |= logicalOperator(enrichmentSingleExpressionLoop, "and");
            orExist |= logicalOperator(enrichmentSingleExpressionLoop, "or");

            if (andExist && orExist) {
                throw new IllegalArgumentException("Attempt to append mixup logical operators enrichmentSingleExpressions (AND and OR) in the same aggregate expression");
            }
        }


    }

    /**
     * The comparison is exact and case-sensitive, and a null operator matches neither "and" nor
     * "or".
     */
    private boolean logicalOperator(EnrichmentSingleExpression enrichmentSingleExpression, String logicalOperatorIn) {
        String logicalOperator = enrichmentSingleExpression.getLogicalOperator();
        if (logicalOperator != null && logicalOperator.equals(logicalOperatorIn)) {
            return true;
        } else {
            return false;
        }
    }

    public Object getCalculateExpression(EnrichmentNodeNumber2CmdbDatas enrichmentNodeNumber2CmdbDatas) {

        StringBuffer sf = new StringBuffer();

        ReadOnlyIterator iterSingleExpression = getElementsIterator();
        while(iterSingleExpression.hasNext()) {
            EnrichmentSingleExpression singleExpression = (EnrichmentSingleExpression)iterSingleExpression.next();
            EnrichmentExpression enrichmentExpression = singleExpression.getOperand();
            // A null operator, normally that of the last element, is evaluated like "and": its
            // value is appended and the walk continues.
            if (singleExpression.getLogicalOperator() == null ||
                    singleExpression.getLogicalOperator().equalsIgnoreCase("and")) {
                Object value = enrichmentExpression.getCalculateExpression(enrichmentNodeNumber2CmdbDatas);
                // Null values and the empty-value constant add nothing, so an operand with no
                // value is skipped.
                if (value != null && !value.equals(CmdbConstants.Property.EmptyValue)) {
                    sf.append(value);
                }
            } else if (singleExpression.getLogicalOperator().equalsIgnoreCase("or")) {
                Object value = enrichmentExpression.getCalculateExpression(enrichmentNodeNumber2CmdbDatas);
                if (value != null && !value.equals(CmdbConstants.Property.EmptyValue)) {
                    sf.append(value);
                    // "or" picks the first operand with a value. Example: [A "or" giving empty, B
                    // "or" giving "x", C null giving "y"] skips A, appends "x" at B and stops, so
                    // the result is "x". With "and" throughout, values "a" and "b" give "ab".
                    break;
                }
            } else {
                // An unknown operator is only logged, and that element's operand is never
                // evaluated.
                _logger.error("not supported logical operator: " + singleExpression.getLogicalOperator());
            }
        }

        String ret = sf.toString();
        // The regular expression, with its group, is applied only when some text was collected.
        if (ret.length() > 0) {
            if (getEnrichmentRegularExpression() != null) {
                return EnrichmentUtilFactory.create().calculateRegXExpression(ret,
                        getEnrichmentRegularExpression().getRegularExpression(),
                        getEnrichmentRegularExpression().getGroup());
            } else {
                return ret;
            }
        }

        // An empty list, or one whose operands all gave no value, yields the empty-value constant
        // rather than an empty string.
        return CmdbConstants.Property.EmptyValue;
    }

    public EnrichmentComplexOperands getEnrichmentComplexOperands() {
        // Operands are appended in element order; nothing removes repeats, so one complex operand
        // used by two elements appears twice.
        EnrichmentComplexOperands enrichmentComplexOperands = EnrichmentComplexOperandFactory.createEnrichmentComplexOperands();

        ReadOnlyIterator iterSingleExpression = getElementsIterator();
        while(iterSingleExpression.hasNext()) {
            EnrichmentSingleExpression singleExpression = (EnrichmentSingleExpression)iterSingleExpression.next();
            EnrichmentExpression enrichmentExpression = singleExpression.getOperand();

            EnrichmentComplexOperands complexOperandList = enrichmentExpression.getEnrichmentComplexOperands();
            ReadOnlyIterator iterComplexOperand = complexOperandList.getElementsIterator();
            while(iterComplexOperand.hasNext()) {
                enrichmentComplexOperands.add((EnrichmentComplexOperand)iterComplexOperand.next());
            }

        }

        return enrichmentComplexOperands;

    }


    public EnrichmentRegularExpression getEnrichmentRegularExpression() {
        return _enrichmentRegularExpression;
    }

    /**
     * Protected, so only this class and its subclasses can change the regular expression after
     * construction.
     */
    protected void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression) {
        this._enrichmentRegularExpression = enrichmentRegularExpression;
    }

    /**
     * ${@inheritDoc}
     */
    public EnrichmentMutableAggregateExpression toEnrichmentMutableAggregateExpression() {
        // The mutable copy is built by the factory from this object's current content.
        return EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpressionFrom(this);
    }


}
