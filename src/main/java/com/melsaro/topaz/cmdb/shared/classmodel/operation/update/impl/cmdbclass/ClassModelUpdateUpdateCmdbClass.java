/*
 * Updates one existing class definition in the class model and records the differences between the
 * old and new versions. The hooks share two fields: the requested definition and the original
 * class, which preProcess looks up by that definition's name. findDiffs and setCreatorAndModifier
 * both read the original class, so preProcess must run before either of them.
 * setCreatorAndModifier passes the diffs to an updater, replaces the requested definition with the
 * updater's result, and then recomputes the diffs against that result.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.ClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.XmlBindingUtil;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

public final class ClassModelUpdateUpdateCmdbClass extends AbstractClassModelDiffsUpdate
        implements ClassModelUpdate {

    /**
     * Static logger, used only for the debug trace that prints both classes as XML.
     */
    private static Log _logger = LogFactory.getEasyLog(ClassModelUpdateUpdateCmdbClass.class);

    /**
     * Requested new definition; the setter keeps it non-null, and setCreatorAndModifier overwrites
     * it with the updater's output.
     */
    private CmdbClassDefinition _cmdbClass;
    /**
     * The class as it stood before this update; it stays null until preProcess looks it up.
     */
    private CmdbClass _originalClass;

    public ClassModelUpdateUpdateCmdbClass(CmdbClassDefinition cmdbClass) {
        // Defaults the initiator handed to the base class to ClassModelDiffInitiator.FACTORY.
        this(ClassModelDiffInitiator.FACTORY, cmdbClass);
    }

    public ClassModelUpdateUpdateCmdbClass(ClassModelDiffInitiator initiator, CmdbClassDefinition cmdbClass) {
        super(initiator);
        // Goes through the setter so that a null definition fails with IllegalArgumentException at
        // construction time.
        this.setCmdbClass(cmdbClass);
    }

    public String getOperationName() {
        return "classmodel update: update class info";
    }

    protected String getUpdateDescription() {
        // Rebuilds a definition through the factory before marshalling, so the description reads
        // "Update Class: " followed by that XML.
        CmdbClassDefinition classDefinition = CmdbClassFactory.createClassDefinition(getCmdbClass());
        return new StringBuffer().append("Update Class: ").append(XmlBindingUtil.marshalToXml(classDefinition)).toString();
    }

    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // Reads from the manager's class model, not the modifiable model passed in; if no class
        // has that name, the setter throws.
        CmdbClass originalClass = classModelManager.getClassModel().getClass(getCmdbClass().getName());
        this.setOriginalClass(originalClass);
    }

    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        modifiableClassModel.updateClass(getCmdbClass());
    }

    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        ClassDiffTool classDiffTool = ClassModelDiffToolFactory.createClassDiffTool();
        // Resolves the definition against the modifiable model so the diff tool can compare two
        // CmdbClass objects, with the original on the left and the new class on the right.
        CmdbClass resolvedNewClass = modifiableClassModel.resolveCmdbClassDefinition(getCmdbClass());
        ClassModelDiffs diffs = classDiffTool.findDiff(getOriginalClass(), resolvedNewClass);
        this.setDiffs(diffs);
    }

    protected void setCreatorAndModifier(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // The updater is built from the modifiable model, the original class's definition and the
        // initiator, and publishing the diffs to it produces the updated class.
        ClassUpdaterTool classUpdaterTool = UpdaterToolFactory.createClassUpdater(modifiableClassModel,
                getOriginalClass().getClassDefinition(),
                getInitiator());
        ChangesPublisher.publish(classUpdaterTool, getDiffs());

        //Update the class to set creator & modifier
        this.setCmdbClass(classUpdaterTool.getUpdatedClass().getClassDefinition());

        // The guard avoids marshalling both classes to XML unless debug logging is on.
        if (_logger.isDebugEnabled()) {
            _logger.debug("Finding diffs between - Original Class: " + getClassXML(getOriginalClass())
                    + ". New Class: " + getClassXML(getCmdbClass()));
        }
        // The diffs are recomputed because the definition was just replaced; without this step,
        // getDiffs would still describe the definition without creator and modifier.
        findDiffs(classModelManager, modifiableClassModel);
    }


    protected String getClassXML(CmdbClassDefinition cmdbClass) {
        CmdbClassDefinition classDefinition = CmdbClassFactory.createClassDefinition(cmdbClass);
        return XmlBindingUtil.marshalToXml(classDefinition);
    }

    private CmdbClassDefinition getCmdbClass() {
        return _cmdbClass;
    }

    private void setCmdbClass(CmdbClassDefinition cmdbClass) {
        // A null definition is rejected here, so every later getCmdbClass call can assume it is
        // set.
        if (cmdbClass == null) {
            throw new IllegalArgumentException("class is null !!!");
        }
        _cmdbClass = cmdbClass;
    }

    private CmdbClass getOriginalClass() {
        return _originalClass;
    }

    private void setOriginalClass(CmdbClass originalClass) {
        // A null value here means the name lookup in preProcess found no class, and the update
        // stops before any diff is computed.
        if (originalClass == null) {
            throw new IllegalArgumentException("originalClass was null");
        }
        _originalClass = originalClass;
    }
}
