/*
 * Creates the package-private modifiable class model and definition implementations behind their
 * interfaces, so callers depend only on the interfaces.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;

/**
 * Factory class to hide the implementations of the modifiable class model and its definition
 */
public class CmdbModifiableClassModelFactory {

    /**
     * An empty definition, to be filled one entry at a time.
     */
    public static CmdbModifiableClassModelDefinition createClassModelDefinition() {
        return new CmdbModifiableClassModelDefinitionImpl();
    }

    /**
     * A modifiable definition filled from the given one: its type definitions, then its classes,
     * then its valid links.
     */
    public static CmdbModifiableClassModelDefinition createClassModelDefinition(CmdbClassModelDefinition classModelDefinition) {
        return new CmdbModifiableClassModelDefinitionImpl(classModelDefinition);
    }

    /**
     * A modifiable class model over a new definition filled from the given one, with no changes
     * recorded yet; ClassModelManagerImpl takes both its deployment model and its update clone
     * from here.
     */
    public static CmdbModifiableClassModel createClassModel(CmdbClassModelDefinition classModelDefinition) {
        return new CmdbModifiableClassModelImpl(classModelDefinition);
    }
}
