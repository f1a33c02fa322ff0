package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Creates objects that implement ClassModelDiffSubscriber interface
 */
public class ClassModelChangesValidatorFactory {

    /**
     * Create a user initiated classModel's validator
     * @param classModel
     * @return ClassModelDiffSubscriber
     */
    public static ClassModelDiffSubscriber createUserInitiatorValidator(CmdbClassModel classModel) {
        // Validator that works without a SubsystemManager.
        return new UserInitiateModelChangesValidatorImpl(classModel);
    }
    
    /**
     * Creates a user initiated classModel's validator which demands
     * for a valid SubsystemManager
     * 
     * @param subsystemManager
     * @param classModel
     * @return ClassModelDiffSubscriber
     */
    public static ClassModelDiffSubscriber createUserInitiatorValidator(SubsystemManager subsystemManager, CmdbClassModel classModel) {
        // Variant for callers that hold a SubsystemManager.
        return new UserInitiateModelChangesValidatorImpl(subsystemManager, classModel);
    }


    /**
     * Creates a ClassModelDiffSubscriber instance based on the ClassModel supplied
     * @param classModel
     * @return ClassModelDiffSubscriber
     */
    public static ClassModelDiffSubscriber createFactoryInitiatorValidator(CmdbClassModel classModel) {
        // Factory-initiated validator built from the class model alone.
        return new FactoryInitiateClassModelChangesValidatorImpl(classModel);
    }
    
    
    /**
     * Creates a factory Initiated classModel's validator which demands
     * for a valid SubsystemManager
     * @param subsystemManager
     * @param classModel
     * @return ClassModelDiffSubscriber
     */
    public static ClassModelDiffSubscriber createFactoryInitiatorValidator(SubsystemManager subsystemManager, CmdbClassModel classModel) {
        // Factory-initiated variant that also takes a SubsystemManager.
        return new FactoryInitiateClassModelChangesValidatorImpl(subsystemManager, classModel);
    }

    /**
     * Returns the ConstraintChecker for the specified CmdbClass.
     * The returned object will assume server scope.
     * @param cmdbClass
     * @param subsystemManager
     * @return ConstraintChecker
     */
    public static ConstraintChecker createConstraintChecker(CmdbClass cmdbClass, SubsystemManager subsystemManager) {
        // The overloads split by argument: with a SubsystemManager the checker runs in server
        // scope, without one in client scope.
        return new ServerClassConstraintCheckerImpl(cmdbClass, subsystemManager);
    }

    /**
     * Returns the ConstraintChecker for the TypeDef supplied. The returned object
     * will assume server scope.
     * @param cmdbTypeDef
     * @param subsystemManager
     * @return ConstraintChecker
     */
    public static ConstraintChecker createConstraintChecker(CmdbTypeDef cmdbTypeDef, SubsystemManager subsystemManager) {
        // TypeDef checker in server scope.
        return new ServerTypeDefConstraintCheckerImpl(cmdbTypeDef, subsystemManager);
    }

    /**
     * Returns the ConstraintChecker for the specified CmdbClass.
     * The returned object will assume client scope.
     * @param cmdbClass
     * @return ConstraintChecker
     */
    public static ConstraintChecker createConstraintChecker(CmdbClass cmdbClass) {
        // Client-scope checkers report false for checks that need server data.
        return new ClientSideClassConstraintCheckerImpl(cmdbClass);
    }

    /**
     * Returns the ConstraintChecker for the TypeDef supplied. The returned object
     * will assume client scope
     * @param cmdbTypeDef
     * @return ConstraintChecker
     */
    public static ConstraintChecker createConstraintChecker(CmdbTypeDef cmdbTypeDef) {
        // The client TypeDef checker reports no typedef usage.
        return new ClientSideTypeDefConstraintCheckerImpl(cmdbTypeDef);
    }


}
