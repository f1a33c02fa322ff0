/*
 * Builds the resolver that matches a selector's operation. The constructor maps each of fourteen
 * operations to its resolver class's one-String constructor, found by reflection.
 * createResolverFor then picks the constructor by the selector's operation and invokes it with the
 * selector's key. Resolver classes are loaded by name once and cached in static fields shared by
 * every factory instance.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers;

import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFResolver;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DNFResolverFactory {

    /**
     * Keyed by Operation, holding the reflective constructor that takes a single String key; only
     * the constructor fills it, so later lookups just read it.
     */
    private Map _resolverConstructors = new HashMap();
    public DNFResolverFactory() {
        // Each line loads its class on first use and stores it in the matching static field, so
        // later factories reuse it; a class missing at run time surfaces as NoClassDefFoundError
        // from loadClass.
        registerResolver(Operation.EQ, eqDnfResolverClass == null ? (eqDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.EQDNFResolver")) : eqDnfResolverClass);
        registerResolver(Operation.NOT_EQ, notEqDnfResolverClass == null ? (notEqDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.NOT_EQDNFResolver")) : notEqDnfResolverClass);
        registerResolver(Operation.IN, inDnfResolverClass == null ? (inDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.INDNFResolver")) : inDnfResolverClass);
        registerResolver(Operation.NOT_IN, notInDnfResolverClass == null ? (notInDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.NOT_INDNFResolver")) : notInDnfResolverClass);
        registerResolver(Operation.PREFIX, prefixDnfResolverClass == null ? (prefixDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.PREFIXDNFResolver")) : prefixDnfResolverClass);
        registerResolver(Operation.NOT_PREFIX, notPrefixDnfResolverClass == null ? (notPrefixDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.NOT_PREFIXDNFResolver")) : notPrefixDnfResolverClass);
        registerResolver(Operation.SUFFIX, suffixDnfResolverClass == null ? (suffixDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.SUFFIXDNFResolver")) : suffixDnfResolverClass);
        registerResolver(Operation.NOT_SUFFIX, notSuffixDnfResolverClass == null ? (notSuffixDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.NOT_SUFFIXDNFResolver")) : notSuffixDnfResolverClass);
        registerResolver(Operation.GT, gtDnfResolverClass == null ? (gtDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.GTDNFResolver")) : gtDnfResolverClass);
        registerResolver(Operation.GTEQ, gtEqDnfResolverClass == null ? (gtEqDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.GTEQDNFResolver")) : gtEqDnfResolverClass);
        registerResolver(Operation.LT, ltDnfResolverClass == null ? (ltDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.LTDNFResolver")) : ltDnfResolverClass);
        registerResolver(Operation.LTEQ, ltEqDnfResolverClass == null ? (ltEqDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.LTEQDNFResolver")) : ltEqDnfResolverClass);
        registerResolver(Operation.MATCH, matchDnfResolverClass == null ? (matchDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.MATCHDNFResolver")) : matchDnfResolverClass);
        registerResolver(Operation.NOT_MATCH, notMatchDnfResolverClass == null ? (notMatchDnfResolverClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.NOT_MATCHDNFResolver")) : notMatchDnfResolverClass);
    }

    /**
     * getDeclaredConstructor also finds non-public constructors, which the package-private GT,
     * GTEQ, LT and LTEQ constructors need. If no String constructor exists, the exception is
     * caught and nothing is stored, so that operation later fails in createResolverFor with
     * UnsupportedOperationException.
     */
    private void registerResolver(Operation op, Class resolverClass) {
        try {
            _resolverConstructors.put(op, resolverClass.getDeclaredConstructor(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass));
        } catch (NoSuchMethodException e) {
        } catch (SecurityException e) {
        }
    }

    /**
     * Only the selector's operation and key are used here; its value is not passed to the new
     * resolver.
     */
    public DNFResolver createResolverFor(Selector selector) {
        Operation operation = selector.getOperation();
        Constructor constr = (Constructor)_resolverConstructors.get(operation);
        // Any operation not registered in the constructor reaches this branch and is rejected with
        // an exception.
        if (constr == null) {
            throw new UnsupportedOperationException("Operation '" + operation + "' is not supported yet in DNF");
        }

        DNFResolver ret = null;
        try {
            // A failure while constructing is caught without rethrow, leaving ret null, so callers
            // can receive null.
            ret = (DNFResolver)constr.newInstance(selector.getKey());
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return ret;
    }

    static Class eqDnfResolverClass, notEqDnfResolverClass, inDnfResolverClass,
        notInDnfResolverClass, prefixDnfResolverClass, notPrefixDnfResolverClass,
        suffixDnfResolverClass, notSuffixDnfResolverClass, gtDnfResolverClass,
        gtEqDnfResolverClass, ltDnfResolverClass, ltEqDnfResolverClass,
        matchDnfResolverClass, notMatchDnfResolverClass, stringClass;
    /**
     * Turns the checked ClassNotFoundException into an Error, so the constructor's chained calls
     * need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
