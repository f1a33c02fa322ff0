/*
 * Yes/no checks on CMDB content that a class-model change could touch: instances, patterns,
 * enrichments, descendants and type-definition usage. Two of the checks can be narrowed to one
 * attribute.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

public interface ConstraintChecker {

    boolean checkInstances();

    boolean checkPatterns();

    boolean checkPatterns(CmdbAttribute attribute);

    boolean checkEnrichments();

    boolean checkEnrichments(CmdbAttribute cmdbAttribute);

    boolean checkDescendentsExist();

    boolean checkTypedefUsage();

}
