/*
 * Adds one valid link to a modifiable class model and records one add-valid-link diff. findDiffs
 * replaces the stored link with a rebuilt copy that carries the factory flag. As a result,
 * updateCloneClassModel adds the copy if it runs after findDiffs and the constructor's link if it
 * runs before. preProcess does nothing.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

public class ClassModelUpdateAddValidLink extends AbstractClassModelAddValidLink {

    /**
     * Never null. It starts as the constructor's link and becomes the rebuilt modifiable copy once
     * findDiffs runs.
     */
    private CmdbValidLink _validLink;

    //~ constructors
    public ClassModelUpdateAddValidLink ( CmdbValidLink validLink ) {
        this ( ClassModelDiffInitiator.FACTORY, validLink );
    }

    public ClassModelUpdateAddValidLink( ClassModelDiffInitiator initiator, CmdbValidLink validLink ) {
        super(initiator);
        setValidLink ( validLink );
    }



    //~ methods
    public String getOperationName() {
        return "class model update: add valid link";
    }



    protected void preProcess( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        //do nothing
    }

    protected void updateCloneClassModel( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        addValidLinkToClassModel(modifiableClassModel, getValidLink());
    }

    protected void findDiffs( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // Each call rebuilds from the current link, so a second call copies the earlier copy; the
        // three names and the flag stay the same.
        final CmdbModifiableValidLink modifiableValidLink = updateInitiator(getValidLink());
        setValidLink ( modifiableValidLink );
        // The diff refers to the same copy now held in the field, so both describe one object.
        ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddValidLink(modifiableValidLink);
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add( atomicDiff );
        // Exactly one atomic diff, replacing any diffs set before.
        setDiffs(diffs);
    }



    //~ attribute accessors
    private CmdbValidLink getValidLink() {
        return _validLink;
    }

    private void setValidLink(CmdbValidLink validLink) {
        if ( validLink == null ) {
            throw new IllegalArgumentException( "valid link is null !!!" );
        }
        _validLink = validLink;
    }
}
