package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;

/**
 * This validator is used to check if all the different actions that can be made to the class model are valid or not.
 * There is a distinction between actions that are valid and actions that are definitly not valid but also actions
 * on which the validity can be determined only when applying the diff list and checking on the diff list eventual constraint
 * in CMDB.
 */
public interface ClassModelDiffActionsValidator {
    /**
     * Returns VALID, NOT_VALID or UNKNOWN. Callers must handle UNKNOWN by deferring the decision
     * until the diff list is checked against constraints.
     */
    ActionValidity isAtomicDiffValid(ClassModelAtomicDiff classModelAtomicDiff);

    ActionValidity isClassValid(CmdbClass cmdbClass);

    ActionValidity isAttributeValid(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

}
