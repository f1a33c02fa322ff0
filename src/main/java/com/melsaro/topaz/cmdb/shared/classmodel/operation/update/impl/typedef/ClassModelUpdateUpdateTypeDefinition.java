/*
 * Replaces an existing type definition in a modifiable class model with a new version of the same
 * name and records the differences between the two. The constructor takes the new version.
 * preProcess finds the current version of that name in the manager's class model and stores it as
 * the original. findDiffs compares the original against the updated version with a diff tool, so
 * it needs preProcess to have run first. setCreatorAndModifier runs the original through an
 * updater tool, publishes, stores the tool's result as the updated definition and recomputes the
 * diffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.TypeDefDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.TypeDefUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.ClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

public class ClassModelUpdateUpdateTypeDefinition extends AbstractClassModelDiffsUpdate implements ClassModelUpdate {


    //~ instance fields
    CmdbTypeDef _originalTypeDef;
    /**
     * The new version. Never null after construction; setCreatorAndModifier overwrites it with the
     * updater tool's result.
     */
    CmdbTypeDef _updatedTypeDef;

    //~ constructors
    public ClassModelUpdateUpdateTypeDefinition( CmdbTypeDef typeDef) {
        this(ClassModelDiffInitiator.FACTORY, typeDef);
    }

    public ClassModelUpdateUpdateTypeDefinition( ClassModelDiffInitiator initiator, CmdbTypeDef updatedTypeDef ) {
        super(initiator);
        setUpdatedTypeDef( updatedTypeDef );

    }


    //~ methods
    public String getOperationName() {
        return "classmodel update: update type definition";
    }

    protected String getUpdateDescription() {
        return new StringBuffer().append( "Update Type Definition: " ).append( getUpdatedTypeDef() ).toString();
    }

    protected void setCreatorAndModifier ( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {

        // The updater tool is seeded with the original definition, not with the one supplied to
        // the constructor.
        TypeDefUpdaterTool typeDefUpdaterTool = UpdaterToolFactory.createTypeDefUpdater (modifiableClassModel, getOriginalTypeDef(), getInitiator() );
        // Publishes the diffs held before the recomputation below.
        ChangesPublisher.publish(typeDefUpdaterTool, getDiffs());

        // From here on the updated definition is the tool's output, which both
        // updateCloneClassModel and the following findDiffs use.
        setUpdatedTypeDef ( typeDefUpdaterTool.getUpdatedTypeDef() );

        findDiffs(classModelManager, modifiableClassModel);

    }

    protected void preProcess( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        //find the type def on the server side
        CmdbTypeDef originialTypeDef = classModelManager.getClassModel ( ).getAllTypeDefs ( ).getCmdbTypeDefByName ( getUpdatedTypeDef().getName() );
        setOriginalTypeDef(originialTypeDef);
    }


    protected void updateCloneClassModel( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // Replaces the definition with whichever updated version is held when this runs.
        modifiableClassModel.updateTypeDef(getUpdatedTypeDef() );
    }

    protected void findDiffs( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // The diff tool is created from the updated version and is then given both versions,
        // original first.
        final TypeDefDiffTool typeDefDiffTool = ClassModelDiffToolFactory.createTypeDefDiffTool(getUpdatedTypeDef());
        // Unlike the add and remove operations, the resulting diffs are whatever the tool produces
        // rather than a single atomic diff.
        final ClassModelDiffs diffs = typeDefDiffTool.findDiff( getOriginalTypeDef(), getUpdatedTypeDef());
        setDiffs(diffs);
    }


    //~ attribute accessors
    private CmdbTypeDef getOriginalTypeDef() {
        return _originalTypeDef;
    }

    private void setOriginalTypeDef( CmdbTypeDef originalTypeDef) {
        if ( originalTypeDef == null ) {
            throw new IllegalArgumentException( "originalTypeDef was null" );
        }
        _originalTypeDef = originalTypeDef;
    }



    private CmdbTypeDef getUpdatedTypeDef() {
        return _updatedTypeDef;
    }

    private void setUpdatedTypeDef( CmdbTypeDef updatedTypeDef ) {
        if ( updatedTypeDef == null ) {
            throw new IllegalArgumentException( "updatedTypeDef was null" );
        }
        _updatedTypeDef = updatedTypeDef;
    }
}
