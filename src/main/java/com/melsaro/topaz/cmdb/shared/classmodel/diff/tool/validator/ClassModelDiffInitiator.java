/*
 * Marks who started a class-model diff, with two shared instances built from a numeric code and a
 * label: factory (1) and user (2).
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl.ClassModelDiffInitiatorFactory;

import java.io.Serializable;

public interface ClassModelDiffInitiator extends Serializable {
    public static final ClassModelDiffInitiator FACTORY = ClassModelDiffInitiatorFactory.create(1, "Factory");
    public static final ClassModelDiffInitiator USER = ClassModelDiffInitiatorFactory.create(2, "User");
}
