/*
 * Adds one type definition to a modifiable class model and records it as a single add-type-def
 * diff. The constructor stores the definition and refuses null; the one-argument form uses the
 * FACTORY initiator. setCreatorAndModifier runs the definition through an updater tool, publishes
 * through ChangesPublisher, keeps the tool's updated definition and then rebuilds the diffs from
 * it. updateCloneClassModel and findDiffs therefore see the updated definition only when they run
 * after that step.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.TypeDefUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

public class ClassModelUpdateAddTypeDefinition extends AbstractClassModelDiffsUpdate {

    /**
     * Non-null once constructed, because every write goes through setTypeDef. It is replaced by
     * the updater tool's result in setCreatorAndModifier.
     */
    private CmdbTypeDef _typeDef;

    //~ constructors
    public ClassModelUpdateAddTypeDefinition( ClassModelDiffInitiator initiator, CmdbTypeDef typeDef ) {
        super(initiator);
        setTypeDef (typeDef);
    }


    public ClassModelUpdateAddTypeDefinition( CmdbTypeDef typeDef ) {
        this (ClassModelDiffInitiator.FACTORY, typeDef);
    }



    //~ methods
    public String getOperationName() {
        return "classmodel update: add type definition";
    }

    protected String getUpdateDescription() {
        // Appends the definition through its string form, so the text shows whichever definition
        // is held at call time.
        return new StringBuffer().append( "Add Type Definition: " ).append( getTypeDef() ).toString();
    }


    protected void setCreatorAndModifier ( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {

        TypeDefUpdaterTool typeDefUpdaterTool = UpdaterToolFactory.createTypeDefUpdater (modifiableClassModel, getTypeDef(), getInitiator() );
        // Publishes the diffs held at this point; findDiffs below then replaces them with a diff
        // built from the updated definition.
        ChangesPublisher.publish(typeDefUpdaterTool, getDiffs());
        // setTypeDef throws IllegalArgumentException if the tool returns null, which ends the
        // operation before findDiffs.
        setTypeDef(typeDefUpdaterTool.getUpdatedTypeDef());

        // Rebuilt here so the recorded diff describes the updated definition rather than the one
        // passed to the constructor.
        findDiffs(classModelManager, modifiableClassModel);

    }


    protected void preProcess( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        //do nothing
    }

    protected void updateCloneClassModel( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // Adds the definition held at this moment, which is either the constructor's or the
        // updater tool's.
        modifiableClassModel.addTypeDef(getTypeDef());
    }

    protected void findDiffs( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // Always exactly one atomic diff; setDiffs discards any diffs set earlier.
        ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddTypeDef(getTypeDef());
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        setDiffs(diffs);
    }


    //~ attribute accessors
    private CmdbTypeDef getTypeDef() {
        return _typeDef;
    }

    private void setTypeDef( CmdbTypeDef typeDef ) {
        if ( typeDef == null ) {
            throw new IllegalArgumentException( "type def is null !!!" );
        }
        _typeDef = typeDef;
    }
}
