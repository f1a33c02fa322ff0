package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;

/**
 * Class Model Factory.
 *
 */
public final class CmdbClassModelFactory {

    public static CmdbClassModel createClassModel(CmdbClassModelDefinition classModelDefinition) {
        return new CmdbClassModelImpl(classModelDefinition);
    }

    /**
     * create ReadOnly Class model from a deep copy of the given ModifiableClassModel
     * @param classModel  the modifiable class model for the creation of the read only class model
     * @return  read only class model
     */
    public static CmdbClassModel createReadOnlyClassModel(CmdbModifiableClassModel classModel) {
        // The argument must be an AbstractClassModel, or the cast fails. A model is built from its
        // definition and then copied again, so the result holds a deep read-only copy of that
        // definition.
        CmdbClassModelImpl cmdbClassModelImpl = (CmdbClassModelImpl) CmdbClassModelFactory.createClassModel(((AbstractClassModel) classModel).getClassModelDefinition());
        return new CmdbClassModelImpl(cmdbClassModelImpl);
    }

    public static CmdbClassModelDefinition createCmdbClassModelDefinition(CmdbClassModel classModel) {
        return new CmdbClassModelDefinitionImpl(classModel);
    }

    public static CmdbClassModelDefinition createReadOnlyCmdbClassModelDefinition(CmdbModifiableClassModelDefinition classModel) {
        return new CmdbClassModelDefinitionImpl(classModel);
    }

    /**
     * Same as createCmdbClassModelDefinition, except the classes are put in topological order
     * first.
     */
    public static CmdbClassModelDefinition createCmdbClassModelDefinitionWithTopologicalSort(CmdbClassModel classModel) {
        return new CmdbClassModelDefinitionImpl(classModel, true);
    }

    static Class classModelDefinitionImplClass;
    /**
     * Loads the class by name on the first call and keeps it in the static field; later calls
     * return the stored Class.
     */
    public static Class getClassModelImplClass() {
       return classModelDefinitionImplClass == null ? classModelDefinitionImplClass = loadClass("com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelDefinitionImpl") : classModelDefinitionImplClass;
   }

   static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // convert standard ClassNotFoundException to Error rather than requiring it be declared.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
