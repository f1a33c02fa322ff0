/*
 * Adds one class to the class model. Diffs are first built from the definition resolved against
 * the modifiable model, then published to a class updater tool. The stored definition and the
 * diffs are then replaced from the tool's updated class. Adding to the model, validation and
 * persistence therefore all use the updated class rather than the caller's definition.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.XmlBindingUtil;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

public final class ClassModelUpdateCreateCmdbClass extends AbstractClassModelDiffsUpdate
{
    private CmdbClassDefinition _cmdbClass;

    /**
     * Defaults the initiator to FACTORY.
     */
    public ClassModelUpdateCreateCmdbClass(CmdbClassDefinition cmdbClass)
    {
        this(ClassModelDiffInitiator.FACTORY, cmdbClass);
    }

    public ClassModelUpdateCreateCmdbClass(ClassModelDiffInitiator initiator, CmdbClassDefinition cmdbClass)
    {
        super(initiator);
        setCmdbClass(cmdbClass);
    }

    public String getOperationName()
    {
        return "classmodel update: create class";
    }

    /**
     * Builds a fresh definition from the stored one and marshals it to XML; the base class calls
     * this only when debug logging is on.
     */
    protected String getUpdateDescription()
    {
        CmdbClassDefinition classDefinition = CmdbClassFactory.createClassDefinition(getCmdbClass());
        return "Create Class: " + XmlBindingUtil.marshalToXml(classDefinition);
    }

    /**
     * Adding a class needs no preparation before diffs are computed.
     */
    protected void preProcess(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
    }

    /**
     * Runs after setCreatorAndModifier, so the definition added here is the one produced by the
     * updater tool.
     */
    protected void updateCloneClassModel(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        modifiableClassModel.addClass(getCmdbClass());
    }

    protected void findDiffs(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        // Resolution uses the modifiable model; the result becomes the single add-class diff.
        CmdbClass resolvedClass = modifiableClassModel.resolveCmdbClassDefinition(getCmdbClass());
        ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddClass(resolvedClass);
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        setDiffs(diffs);
    }

    protected void setCreatorAndModifier(ClassModelManager manager, CmdbModifiableClassModel modifiableClassModel)
    {
        ClassUpdaterTool classUpdaterTool = UpdaterToolFactory.createClassUpdater(modifiableClassModel, getCmdbClass(), getInitiator());
        // The updater tool receives the current diffs through publish before its updated class is
        // read.
        ChangesPublisher.publish(classUpdaterTool, getDiffs());
        // Replaces the caller's definition, so updateCloneClassModel and getUpdateDescription see
        // the updated one.
        setCmdbClass(classUpdaterTool.getUpdatedClass().getClassDefinition());

        // rebuild the diffs from the updated class
        ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddClass(classUpdaterTool.getUpdatedClass());
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        setDiffs(diffs);
    }

    private CmdbClassDefinition getCmdbClass()
    {
        return _cmdbClass;
    }

    /**
     * Rejects null, both from the constructor and when the updated definition is stored.
     */
    private void setCmdbClass(CmdbClassDefinition cmdbClass)
    {
        if(cmdbClass == null)
            throw new IllegalArgumentException("class is null !!!");

        _cmdbClass = cmdbClass;
    }
}
