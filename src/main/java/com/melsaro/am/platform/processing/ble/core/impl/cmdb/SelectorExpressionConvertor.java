/*
 * Decodes a CMDB property holding selector XML into an expression tree, with init supplying the
 * customer context that appears in log messages. convert returns null for an empty property, a
 * null or blank string, or XML the codec rejects. A decode failure is logged with the text and
 * context and then swallowed, not thrown.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.expression.ExpressionCodec;
import com.melsaro.am.platform.processing.ble.expression.ExpressionDecodeException;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

public class SelectorExpressionConvertor
implements CmdbPropertyConvertor {
    /**
     * The logger is built during static initialization, so a failed lookup in classForName would
     * surface as NoClassDefFoundError when the class loads.
     */
    protected static Log _log = BLELogFactory.getLog(classForName("com.melsaro.am.platform.processing.ble.core.impl.cmdb.SelectorExpressionConvertor"));
    private BLECustomerContext _context;

    @Override
    public void init(BLECustomerContext context) {
        this._context = context;
    }

    @Override
    public Object convert(CmdbProperty cmdbProperty, CmdbData cmdbData) {
        // The empty check runs before the cast, so the value is never read for an empty property.
        if (cmdbProperty.isValueEmpty()) {
            return null;
        }
        // A value that is not a String makes this cast throw ClassCastException.
        String selectorXML = (String)cmdbProperty.getValue();
        ExpressionNode expression = null;
        // Whitespace-only text such as "  \n" is treated like null: the codec is not called and
        // null is returned.
        if (selectorXML != null && selectorXML.trim().length() != 0) {
            if (_log.isDebugEnabled()) {
                _log.debug("About to convert selector XML for " + this._context + " to Expression:\n" + selectorXML);
            }
            try {
                expression = ExpressionCodec.decode(selectorXML);
            }
            catch (ExpressionDecodeException e) {
                // The error is logged and not rethrown, so expression stays null and callers
                // cannot tell bad XML from an empty value.
                _log.error(MessageRepository.getMessage("120960", new Object[]{"selectorXML", selectorXML, "context", this._context}), e);
            }
        }
        return expression;
    }

    // Loads a class by name, turning a missing class into a linkage error.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
