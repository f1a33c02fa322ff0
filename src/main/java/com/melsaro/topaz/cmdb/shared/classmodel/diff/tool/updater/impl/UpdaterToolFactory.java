/*
 * Builds the updater tools that apply class-model diffs. It returns a class updater for a class
 * definition, and a type-definition updater chosen by the runtime kind of the old type definition.
 * Each call returns a new instance built from the given model, old definition and initiator.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.TypeDefUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;

public class UpdaterToolFactory {
  public static ClassUpdaterTool createClassUpdater(CmdbClassModel cmdbClassModel, CmdbClassDefinition oldCmdbClassDefinition,
                                                    ClassModelDiffInitiator initiator) {
    return new ClassUpdaterToolImpl(cmdbClassModel, oldCmdbClassDefinition, initiator);
  }

  public static TypeDefUpdaterTool createTypeDefUpdater(CmdbClassModel cmdbClassModel, CmdbTypeDef oldCmdbTypeDef,
                                                        ClassModelDiffInitiator initiator) {
    // Enum is tested before list. A type def that is neither falls through to the exception, and a
    // null one fails there with a NullPointerException from getClass.
    if (oldCmdbTypeDef instanceof CmdbEnum) {
      return new EnumUpdaterToolImpl(cmdbClassModel, (CmdbEnum)oldCmdbTypeDef, initiator);
    }

    if (oldCmdbTypeDef instanceof CmdbList) {
      return new ListUpdaterToolImpl(cmdbClassModel, (CmdbList)oldCmdbTypeDef, initiator);
    }

    throw new UnsupportedOperationException("There is no update tool for type def ["+oldCmdbTypeDef.getClass()+"] !!!");
  }
}
