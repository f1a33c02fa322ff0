package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ActionValidity;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ClassModelDiffActionsValidator;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl.ClassModelChangesValidatorFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class acts like a wizard when in need to determine the validity of
 * operation that a user wishes to apply on a ClassModel.
 *
 * The ClassModelDiffActionsValidator uses a CmdbChangeListenerFineGrained instance
 * (a user initiated validator) to validate the diffs that the user's action results in.
 */
class ClassModelDiffActionsValidatorImpl
            implements ClassModelDiffActionsValidator {

    //keeps track of the ClassModel to validate on
    private CmdbClassModel _classModel;

    //the validator that validates the changes according to the owner instance requirements
    private CmdbChangeListenerFineGrained _validatorSubscriber;


    /**
     * This class constructor accepts a ClassModel instance, which is the class
     * that contains the current state, so validity is verified.
     * @param classModel
     * @exception IllegalArgumentException is thrown whenever the classModel is null
     */
    ClassModelDiffActionsValidatorImpl(CmdbClassModel classModel) {
        // The class model is checked for null first, so a null model fails here before any
        // validator is built from it.
        setClassModel(classModel);
        // The user-initiated validator is bound to the same class model, so diffs are judged
        // against that model's current state.
        setValidatorSubscriber(ClassModelChangesValidatorFactory.createUserInitiatorValidator(classModel));
    }

    /**
     * Applies the ClassModelAtomicDiff instance to the validator subscriber. According to the diff applied
     * validity is determined. Each constraint error is either recoverable or non-recoverable.
     *
     * @param atomicDiff      The ClassModelAtomicDiff supplied for validation against constraints
     *
     * @return ActionValidity - VALID when no constraint is violated, POSSIBLY_VALID when all the violated
     *          constraints are recoverable, NOT_VALID otherwise.
     *
     * @see ClassModelAtomicDiff
     * @see CmdbClassModel
     * @see ClassModelDiffValidationException
     */
    public ActionValidity isAtomicDiffValid(ClassModelAtomicDiff atomicDiff) {
        try { // validate atomic diff against the ClassModelDiffValidator
            // Any constraint violation surfaces as ClassModelDiffValidationException; returning
            // normally means no constraint failed.
            validateDiff(atomicDiff);
            return ActionValidity.VALID;
        } catch (ClassModelDiffValidationException e) {
            return determineActionValidity(e);
        }
    }

    /**
     * Determines the ActionValidity according to the ClassModelDiffValidationException thrown.
     * If atleast one of the codes is unrecoverable NOT_VALID is returned (detailed reason is in the code itself)
     * otherwise all the codes are recoverable and a possibly valid validity carrying the codes is returned
     * @param e
     * @return ActionValidity
     */
    private ActionValidity determineActionValidity(ClassModelDiffValidationException e)  {
        // A single non-recoverable code is enough to make the whole result NOT_VALID, regardless
        // of the other codes.
        ReadOnlyIterator iter = e.getConstraintsCodes().getIterator();
        ClassModelDiffConstraintCode constraintCode;
        while (iter.hasNext()) {
            constraintCode = (ClassModelDiffConstraintCode) iter.next();
            if (!isRecoverable(constraintCode)) {
                // Stops at the first non-recoverable code; the codes are not attached to this
                // result.
                return ActionValidity.NOT_VALID;
            }
        }

        // 3 is the possibly valid code
        return ClassModelDiffActionsValidatorFactory.createActionValidity(3,
                e.getConstraintsCodes());
    }

    /**
     * This method receives a CmdbClass instance representing the CmdbClass type we wish to verify
     * and determines the validity of this action. If the class doesn't exist in the class model a diff
     * adding it is validated, otherwise the diffs between the existing class and the supplied one are validated.
     *
     * @param cmdbClass The CmdbClass type instance we want to verify
     * @return ActionValidity - the action validity - POSSIBLY_VALID is returned when operation may or may not be resolved
     *      and NOT_VALID is returned when operation won't be able to
     *
     * @see CmdbClass
     * @see ActionValidity
     */
    public ActionValidity isClassValid(CmdbClass cmdbClass) {
        ClassModelDiffs diffs = null;

        // A name missing from the model means the whole class is new, so a single add-class diff
        // is validated instead of a comparison.
        if ((getClassModel().getClass(cmdbClass.getName()) == null)) {
            //then we create a diff that adds the class
            ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddClass(cmdbClass);
            diffs = ClassModelAtomicDiffFactory.createDiffs();
            diffs.add(atomicDiff);
        } else {
            ClassDiffTool classDiffTool = ClassModelDiffToolFactory.createClassDiffTool();
            CmdbClass oldClass = getClassModel().getClass(cmdbClass.getName());
            // Only the differences between the stored class and the candidate are validated, so
            // unchanged parts raise no constraints.
            diffs = classDiffTool.findDiff(oldClass, cmdbClass);
        }

        try {
            // All diffs are published to the validator in one go; the first failure aborts and is
            // mapped to a validity.
            validateDiffs(diffs);
            return ActionValidity.VALID;
        } catch (ClassModelDiffValidationException e) {
            return determineActionValidity(e);
        }

    }

    /**
     * A CmdbAttribute instance is checked against the host class to determine whether or not the
     * bearer of this attribute is valid or not. In order to determine validity of an attribute,
     * it replaces the current attributes (if exist) with the same name, and then determines validity
     * in the manner class verification is determined.
     *
     * @param cmdbClass     The CmdbClass instance that should be the bearer of the attribute we want
     *                      to test validity on
     * @param cmdbAttribute The CmdbAttribute instance we wish to determine hostability of the class specified
     * @return ActionValidity - the action validity - POSSIBLY_VALID is returned when operation may or may not be resolved
     *      and NOT_VALID is returned when operation won't be able to
     *
     * @see ActionValidity
     * @see CmdbClass
     * @see CmdbAttribute
     */
    public ActionValidity isAttributeValid(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {

        CmdbClass originalClass = getClassModel().getClass(cmdbClass.getName());
        // A class not yet in the model is taken as given, so it is validated as an added class
        // carrying the attribute.
        if (originalClass == null) {
            originalClass = cmdbClass;
        }
        // Works on a modifiable copy so the stored class in the model is left untouched.
        CmdbModifiableClass modifiableClass = CmdbClassFactory.createClass(originalClass);

        replaceAttribute(modifiableClass, cmdbAttribute);
        // Reuses class validation, so the result reflects the diff between the stored class and
        // the copy with the replaced attribute.
        return isClassValid(modifiableClass);
    }

    /**
     * This method replaces a specified original attribute in the given CmdbModifiableClass with
     * the supplied CmdbAttribute instance.
     *
     * @param modifiableClass - the modifiable class to replace the attribute on
     * @param cmdbAttribute - the new attribute
     */
    private void replaceAttribute(CmdbModifiableClass modifiableClass, CmdbAttribute cmdbAttribute) {

        //first we try to get the origin attribute from this class's actual attributes.
        if (modifiableClass.getClassAttributes().hasAttribute(cmdbAttribute.getName())) {
            // Remove before add so the new attribute replaces the one with the same name instead
            // of clashing with it.
            modifiableClass.removeAttribute(cmdbAttribute.getName());
            modifiableClass.addAttribute(cmdbAttribute);
            return;
        }

        //in case the attribute isn't an class attribute, it may be an attribute override
        //so try to get it
        if (modifiableClass.getAllAttributeOverrides().hasAttributeOverride(cmdbAttribute.getName())) {
            // An override is replaced as an override, keeping its kind instead of turning it into
            // a class attribute.
            modifiableClass.removeAttributeOverride(cmdbAttribute.getName());
            modifiableClass.addAttributeOverride(cmdbAttribute);
            return;
        }

        //if the attribute to replace isn't located in the class's attributes or overrides
        //then we add it
        modifiableClass.addAttribute(cmdbAttribute);
    }

    /**
     * Validates a ClassModelDiffs instance against the validatorSubscriber
     * @param diffs
     * @throws ClassModelDiffValidationException
     */
    private void validateDiffs(ClassModelDiffs diffs) throws ClassModelDiffValidationException {
        ChangesPublisher.publish(getValidatorSubscriber(), diffs);
    }


    /**
     * Validates an atmomic diff against the validatorSubscriber
     * @param atomicDiff
     * @throws ClassModelDiffValidationException
     */
    private void validateDiff(ClassModelAtomicDiff atomicDiff) throws ClassModelDiffValidationException {
        atomicDiff.execute(getValidatorSubscriber());
    }


    /**
     * Checks if the constraint code is recoverable
     * @param constraintCode
     * @return boolean
     */
    private boolean isRecoverable(ClassModelDiffConstraintCode constraintCode) {
        // ACTION_NOT_ALLOWED and ACTION_NOT_DEFINED are the only non-recoverable codes; every
        // other code counts as recoverable and leads to POSSIBLY_VALID.
        if(ClassModelDiffValidationException.ACTION_NOT_ALLOWED.equals(constraintCode))
            return false;

        if(ClassModelDiffValidationException.ACTION_NOT_DEFINED.equals(constraintCode))
            return false;

        return true;
    }


    /**
     * Private method to access ClassModel member attribute
     * @return CmdbClassModel - the ClassModel instance of this instance
     */
    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    /**
     * Private method to set the ClassModel member attribute
     * @param classModel
     * @exception IllegalArgumentException thrown when the parameter classModel is null
     */
    private void setClassModel(CmdbClassModel classModel) {
        if(classModel == null)
            throw new IllegalArgumentException("classModel was null");
        _classModel = classModel;
    }


    /**
     * Private method to access validatorSubscriber attribute
     * @return CmdbChangeListenerFineGrained
     */
    private CmdbChangeListenerFineGrained getValidatorSubscriber() {
        return _validatorSubscriber;
    }

    /**
     * Private method to set the validatorSubscriber
     * @param validatorSubscriber
     * @exception IllegalArgumentException thrown when the parameter is null
     */
    private void setValidatorSubscriber(CmdbChangeListenerFineGrained validatorSubscriber) {
        if(validatorSubscriber == null)
            throw new IllegalArgumentException("validatorSubscriber was null");
        _validatorSubscriber = validatorSubscriber;
    }


}
