/*
 * Serves ID allocation requests by delegating to an IDGen obtained from IDGenManager for a given
 * context and id. Each business method first resolves the generator through getGenerator, then
 * calls next, range or setCacheSize on it. Checked persistence and uninitialized-sequence failures
 * are logged and rethrown as RemoteException, so callers of the IDGeneratorTBP methods handle only
 * that one exception type.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.idgenerator;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.config.idgen.IDGenUninitializedIDSequenceException;
import com.melsaro.topaz.tmc.bizprocess.TopazStatefulBizProcessDecorator;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import org.apache.log4j.Category;

public class IDGeneratorImpl extends TopazStatefulBizProcessDecorator
        implements IDGeneratorTBP {

    /**
     * Marked transient so the logger is left out when the stateful object is serialized; its Class
     * key is cached lazily in idGeneratorImplClass.
     */
    protected transient Category _category = Log4jCategoryFactory.getInstance(idGeneratorImplClass == null ? (idGeneratorImplClass =
            loadClass("com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.IDGeneratorImpl")) : idGeneratorImplClass);

    //
    // Business methods
    //
    public long getNext(String context, String id)
            throws java.rmi.RemoteException {
        try {
            // A fresh lookup through IDGenManager.init runs on every call; the generator is not
            // kept in a field between calls.
            long result = getGenerator(context, id).next();
            return result;
        } catch (IDGenPersistencyException e) {
            _category.error("Unable to allocate a new ID",
                    e);
            throw new RemoteException(
                    "Unable to allocate a new ID", e);
        } catch (IDGenUninitializedIDSequenceException e) {
            _category.error("Unable to allocate a new ID",
                    e);
            throw new RemoteException(
                    "Unable to allocate a new ID", e);
        }
    }

    public long getRange(String context, String id, int length)
            throws java.rmi.RemoteException {
        try {
            // The same two IDGen failures as in getNext are logged and wrapped, with a message
            // naming a range instead of a single ID.
            long result = getGenerator(context, id).range(length);
            return result;
        } catch (IDGenPersistencyException e) {
            _category.error("Unable to allocate a new ID range",
                    e);
            throw new RemoteException(
                    "Unable to allocate a new ID range", e);
        } catch (IDGenUninitializedIDSequenceException e) {
            _category.error("Unable to allocate a new ID range",
                    e);
            throw new RemoteException(
                    "Unable to allocate a new ID range", e);
        }
    }

    public void setCacheSize(String context, String id, int cache) throws
            java.rmi.RemoteException {
        // Only getGenerator's RemoteException can leave here; setCacheSize itself is called
        // without a surrounding catch.
        getGenerator(context, id).setCacheSize(cache);
    }

    //
    //  Helper methods
    //
    private IDGen getGenerator(String context, String id)
            throws RemoteException {
        IDGen generator = null;
        try {
            // Initialization can fail with IDGenPersistencyException, which is logged and wrapped
            // in RemoteException to match the remote interface's throws clause.
            generator = IDGenManager.init(context, id);
        } catch (IDGenPersistencyException e) {
            _category.error(
                    "Unable to create ID Generator for flipper context",
                    e);
            throw new RemoteException(
                    "Unable to create ID Generator for flipper context", e);
        }
        return generator;
    }

    static Class idGeneratorImplClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
