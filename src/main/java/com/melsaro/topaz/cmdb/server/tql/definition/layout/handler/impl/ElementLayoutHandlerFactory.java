/*
 * Holds one shared handler instance per layout implementation class, built once in the static
 * initializer, plus a separate handler for layouts with qualifiers. getHandler picks the handler
 * by the exact runtime class name of the layout it is given, so a layout of any other class,
 * subclasses included, gets an IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;

import java.util.HashMap;
import java.util.Map;

public class ElementLayoutHandlerFactory {

    /**
     * Keys are layout implementation class names and values are the handler for that class; the
     * map is set once here and only read afterwards.
     */
    private static Map _handlersMap = null;

    private static ElementLayoutHandler _qualifierHandler;

    static Class simpleElementLayoutImplClass;
    static Class typeElementLayoutImplClass;

    static {

        // handlers are keyed by the class name of the layout implementation they serve
        Map handlersMap = new HashMap(2);

        ElementLayoutHandler simpleHandler = new SimpleElementLayoutHandlerImpl();
        // The class is loaded by name only when the cached field is still null, and its name
        // becomes the map key that getHandler compares against.
        handlersMap.put(
                (simpleElementLayoutImplClass != null ? simpleElementLayoutImplClass : (simpleElementLayoutImplClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.ElementSimpleLayoutImpl")))
                        .getName(), simpleHandler);

        ElementLayoutHandler typeHandler = new TypedElementLayoutHandlerImpl();
        handlersMap.put(
                (typeElementLayoutImplClass != null ? typeElementLayoutImplClass : (typeElementLayoutImplClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.ElementTypeLayoutImpl")))
                        .getName(), typeHandler);

        // Both setters reject null, so after a successful class initialization neither the map nor
        // the qualifier handler is null.
        setHandlersMap(handlersMap);
        setQualifierHandler(new QualifierElementLayoutHandlerImpl());
    }

    public static ElementLayoutHandler getHandler(ElementLayout elementLayout) {

        String className = elementLayout.getClass().getName();
        if (getHandlersMap().containsKey(className)) {
            return (ElementLayoutHandler) getHandlersMap().get(className);
        }
        throw new IllegalArgumentException("There is no handler for layout: " + className);
    }

    private static Map getHandlersMap() {
        return _handlersMap;
    }

    private static void setHandlersMap(Map handlersMap) {
        if (handlersMap == null) {
            throw new IllegalArgumentException("handlersMap was null.");
        }
        _handlersMap = handlersMap;
    }

    public static ElementLayoutHandler getQualifierHandler() {
        return _qualifierHandler;
    }

    private static void setQualifierHandler(ElementLayoutHandler qualifierHandler) {
        if (qualifierHandler == null) {
            throw new IllegalArgumentException("qualifierHandler was null.");
        }
        _qualifierHandler = qualifierHandler;
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError, so a missing layout class fails
     * the initialization of this factory instead of leaving a partial map.
     */
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
