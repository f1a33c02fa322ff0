/*
 * Converts a simple type to its name and back through CmdbSimpleTypes.getSimpleType, so a round
 * trip depends on getName matching that lookup's key.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

public class CmdbSimpleTypeSerializer {

  public static String serialize(CmdbSimpleType simpleType) {
    return simpleType.getName();
  }

  public static CmdbSimpleType deserialize(String simpleType) {
    return CmdbSimpleTypes.getSimpleType(simpleType);
  }
}
