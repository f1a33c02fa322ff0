/*
 * Builds matcher selectors from parsed expression trees. createCompositeSelector walks an
 * ExpressionNode recursively, turning each ExpressionLeaf into a Selector and each child node into
 * a nested CompositeSelector. A leaf's value text is first converted into a typed object by
 * getSelectorValue. The static operation-to-creator table then picks the concrete selector class,
 * and the new selector is passed through the shared WeakObjectsPool before being returned. The
 * table is filled once in the static initializer and only read afterwards.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.selector;

import com.melsaro.am.platform.processing.ble.Binary;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.CompositeSelector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.WeakObjectsPool;
import com.melsaro.am.platform.processing.ble.expression.ExpressionLeaf;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.am.platform.processing.ble.expression.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SelectorFactory {
    
    /**
     * Maps each of the fourteen registered Operation values to the creator that builds its
     * selector; entries are cast back to SelectorCreator on lookup.
     */
    private static final Map _creatorsByOp = new HashMap();
    static {
        _creatorsByOp.put(Operation.EQ, new EQSelectorCreator());
        _creatorsByOp.put(Operation.NOT_EQ, new NOT_EQSelectorCreator());
        _creatorsByOp.put(Operation.LT, new LTSelectorCreator());
        _creatorsByOp.put(Operation.GT, new GTSelectorCreator());
        _creatorsByOp.put(Operation.LTEQ, new LTEQSelectorCreator());
        _creatorsByOp.put(Operation.GTEQ, new GTEQSelectorCreator());
        _creatorsByOp.put(Operation.PREFIX, new PREFIXSelectorCreator());
        _creatorsByOp.put(Operation.NOT_PREFIX, new NOT_PREFIXSelectorCreator());
        _creatorsByOp.put(Operation.SUFFIX, new SUFFIXSelectorCreator());
        _creatorsByOp.put(Operation.NOT_SUFFIX, new NOT_SUFFIXSelectorCreator());
        _creatorsByOp.put(Operation.MATCH, new MATCHSelectorCreator());
        _creatorsByOp.put(Operation.NOT_MATCH, new NOT_MATCHSelectorCreator());
        _creatorsByOp.put(Operation.IN, new INSelectorCreator());
        _creatorsByOp.put(Operation.NOT_IN, new NOT_INSelectorCreator());
    }
    
    /**
     * Converts one leaf: its value text is parsed according to both its operation and its value
     * type, so IN and NOT_IN produce a List. The typed value then goes to the public overload.
     */
    private static Selector createSelector(final ExpressionLeaf selectorData) {
        final String key = selectorData.getKey();
        final Operation op = selectorData.getOperation();
        final Object value = getSelectorValue(op, selectorData.getType(), selectorData.getValueText());
        return createSelector(key, op, value);
    }
    
    /**
     * Looks up the creator for op, builds a fresh selector, and returns the object that
     * WeakObjectsPool.getCachedInstance yields for it, cast to Selector. If op has no registered
     * creator, creator is null and the call throws NullPointerException.
     */
    public static Selector createSelector(final String key, final Operation op, final Object value) {
        final SelectorCreator creator = (SelectorCreator)_creatorsByOp.get(op);
        return (Selector)WeakObjectsPool.getPool().getCachedInstance(creator.createSelector(key, value));
    }
    
    /**
     * Mirrors the node recursively: the composite takes the node's operation, then receives its
     * leaf selectors in iteration order, then one nested composite per child expression. A null
     * leaf list or child list is treated as empty.
     */
    public static CompositeSelector createCompositeSelector(final ExpressionNode expressionNode) {
        final CompositeSelector ret = new CompositeSelector(expressionNode.getOperation());
        if (null != expressionNode.getLeafs()) {
            final Iterator iter = expressionNode.getLeafs().iterator();
            while (iter.hasNext()) {
                final Selector selector = createSelector((ExpressionLeaf)iter.next());
                // IN and NOT_IN selectors are kept only when their value is a non-empty List, so a
                // leaf whose value list came out empty adds no condition at all. Every other
                // operation is added unconditionally.
                if (selector.getOperation() == Operation.IN || selector.getOperation() == Operation.NOT_IN) {
                    if (selector.getValue() != null && selector.getValue() instanceof List && ((List)selector.getValue()).size() != 0) {
                        ret.addSelector(selector);
                    }
                }
                else {
                    ret.addSelector(selector);
                }
            }
        }
        if (null != expressionNode.getExpressions()) {
            final Iterator iter = expressionNode.getExpressions().iterator();
            while (iter.hasNext()) {
                ret.addCompositeSelector(createCompositeSelector((ExpressionNode)iter.next()));
            }
        }
        return ret;
    }
    
    /**
     * For IN and NOT_IN, the text holds several values separated by the "|!|" delimiter. Each
     * token is converted with the same value type and collected into a new ArrayList in token
     * order. Any other operation gets a single converted value.
     */
    private static Object getSelectorValue(final Operation op, final ValueType type, final String strVal) {
        if (op == Operation.IN || op == Operation.NOT_IN) {
            final List ret = new ArrayList();
            final INSelectorStringTokenizer st = new INSelectorStringTokenizer(strVal, "|!|");
            while (st.hasMoreTokens()) {
                ret.add(getSelectorValue(type, st.nextToken()));
            }
            return ret;
        }
        return getSelectorValue(type, strVal);
    }
    
    /**
     * Parses text with the standard wrapper valueOf methods, e.g. LONG with "42" gives Long 42.
     * Malformed numeric text throws NumberFormatException. BOOLEAN yields true only for "true"
     * ignoring case, and false for anything else, including null. A type not listed here returns
     * null.
     */
    private static final Object getSelectorValue(final ValueType type, final String strVal) {
        if (type == ValueType.INTEGER) {
            return Integer.valueOf(strVal);
        }
        if (type == ValueType.STRING) {
            return strVal;
        }
        if (type == ValueType.BOOLEAN) {
            return Boolean.valueOf(strVal);
        }
        if (type == ValueType.LONG) {
            return Long.valueOf(strVal);
        }
        if (type == ValueType.DOUBLE) {
            return Double.valueOf(strVal);
        }
        if (type == ValueType.FLOAT) {
            return Float.valueOf(strVal);
        }
        if (type == ValueType.BINARY) {
            return Binary.valueOf(strVal);
        }
        return null;
    }
    
    /**
     * One implementation per operation, each constructing its matching concrete selector from the
     * key and the already-typed value; the table holds a single shared instance of each.
     */
    private interface SelectorCreator {
        Selector createSelector(String key, Object value);
    }
    
    private static final class PREFIXSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new PREFIXSelector(key, value);
        }
    }
    
    private static final class SUFFIXSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new SUFFIXSelector(key, value);
        }
    }
    
    private static final class NOT_SUFFIXSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new NOT_SUFFIXSelector(key, value);
        }
    }
    
    private static final class NOT_PREFIXSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new NOT_PREFIXSelector(key, value);
        }
    }
    
    private static final class MATCHSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new MATCHSelector(key, value);
        }
    }
    
    private static final class NOT_MATCHSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new NOT_MATCHSelector(key, value);
        }
    }
    
    private static final class INSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new INSelector(key, value);
        }
    }
    
    private static final class NOT_INSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new NOT_INSelector(key, value);
        }
    }
    
    private static final class EQSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new EQSelector(key, value);
        }
    }
    
    private static final class NOT_EQSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new NOT_EQSelector(key, value);
        }
    }
    
    private static final class LTSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new LTSelector(key, value);
        }
    }
    
    private static final class GTSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new GTSelector(key, value);
        }
    }
    
    private static final class LTEQSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new LTEQSelector(key, value);
        }
    }
    
    private static final class GTEQSelectorCreator implements SelectorCreator
    {
        public Selector createSelector(final String key, final Object value) {
            return new GTEQSelector(key, value);
        }
    }
}
