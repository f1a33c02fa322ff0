/*
 * Removes one valid link from a modifiable class model as an update operation built on
 * AbstractClassModelRemoveValidLink. preProcess replaces the link given by the caller with the
 * server-side link returned by getServerValidLink. updateCloneClassModel and findDiffs both read
 * that same field, so once preProcess has run they remove and report the server instance. The diff
 * produced always holds exactly one remove-valid-link entry.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

public class ClassModelUpdateRemoveValidLink extends AbstractClassModelRemoveValidLink {

    /*
     * internal
     */
    private CmdbValidLink _validLink;

    
    /**
     * Defaults the initiator to ClassModelDiffInitiator.FACTORY; a null link is rejected at
     * construction.
     */
    public ClassModelUpdateRemoveValidLink(CmdbValidLink validLink) {
        this(ClassModelDiffInitiator.FACTORY, validLink);
    }

    public ClassModelUpdateRemoveValidLink(ClassModelDiffInitiator initiator,
            CmdbValidLink validLink) {
        super(initiator);
        setValidLink(validLink);
    }

    public String getOperationName() {
        return "class model update: remove valid link";
    }
    
    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        CmdbValidLink validLink = this.getValidLink();
        CmdbValidLink serverValidLink = this.getServerValidLink(modifiableClassModel, validLink);
        // This goes through the null check again, so a null result from the lookup fails here with
        // IllegalArgumentException.
        this.setValidLink(serverValidLink);
    }
    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        this.removeValidLinkFromClassModel(modifiableClassModel, this.getValidLink());
    }
    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createRemoveValidLink(this.getValidLink());
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        this.setDiffs(diffs);
    }
    
    
    /*
     * get & set
     */
    private CmdbValidLink getValidLink() {
        return _validLink;
    }
    private void setValidLink(CmdbValidLink validLink) {
        // Guards every assignment of the field, both at construction and after the server lookup.
        if (validLink == null) {
            throw new IllegalArgumentException("valid link is null !!!");
        }
        _validLink = validLink;
    }

}
