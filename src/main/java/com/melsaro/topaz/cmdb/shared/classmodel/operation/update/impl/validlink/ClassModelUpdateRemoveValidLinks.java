/*
 * Removes a non-empty set of valid links from a modifiable class model in one update operation.
 * preProcess maps each link given by the caller to its server-side counterpart and replaces the
 * whole collection with a new one built from those results. updateCloneClassModel then removes
 * each link through the inherited helper, and findDiffs emits one remove-valid-link atomic diff
 * per link into a single ClassModelDiffs. Both later hooks read the replaced collection, so after
 * preProcess they work on server instances.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ClassModelUpdateRemoveValidLinks extends AbstractClassModelRemoveValidLink {

    /*
     * internal
     */
    private CmdbValidLinks _validLinks;
    
    
    public ClassModelUpdateRemoveValidLinks(CmdbValidLinks validLinks) {
        this(ClassModelDiffInitiator.FACTORY, validLinks);
    }

    public ClassModelUpdateRemoveValidLinks(ClassModelDiffInitiator initiator, 
            CmdbValidLinks validLinks) {
        super(initiator);
        this.setValidLinks(validLinks);
    }

    public String getOperationName() {
        return "class model update: remove valid links";
    }

    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {        
        // A fresh collection is filled rather than editing the caller's collection in place.
        CmdbModifiableValidLinks serverValidLinks = CmdbValidLinkFactory.createValidLinks();
        ReadOnlyIterator iter = this.getValidLinks().getIterator();
        while (iter.hasNext()) {
            CmdbValidLink cmdbValidLink = (CmdbValidLink) iter.next();
            CmdbValidLink serverValidLink = this.getServerValidLink(modifiableClassModel, cmdbValidLink);
            serverValidLinks.add(serverValidLink);
        }
        // Re-runs the null-or-empty check on the rebuilt collection.
        this.setValidLinks(serverValidLinks);
    }
    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        // Links are removed one at a time in iterator order; if a removal fails partway, the
        // earlier removals stay applied to the clone.
        ReadOnlyIterator validLinksItr = this.getValidLinks().getIterator();
        while (validLinksItr.hasNext()) {
            this.removeValidLinkFromClassModel(modifiableClassModel, (CmdbValidLink) validLinksItr.next());
        }
    }
    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        // For example, three links yield three atomic diffs in one ClassModelDiffs, added in
        // iterator order.
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        ReadOnlyIterator iter = this.getValidLinks().getIterator();
        while (iter.hasNext()) {
            CmdbValidLink validLink = (CmdbValidLink) iter.next();
            ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createRemoveValidLink(validLink);
            diffs.add(atomicDiff);
        }
        this.setDiffs(diffs);
    }
    
    /*
     * get & set
     */
    private CmdbValidLinks getValidLinks() {
        return _validLinks;
    }
    private void setValidLinks(CmdbValidLinks validLinks) {
        // Empty input is rejected as well as null, so an operation always has at least one link to
        // remove.
        if (validLinks == null || validLinks.getSize() == 0) {
            throw new IllegalArgumentException("valid links is null or empty !!!");
        }
        _validLinks = validLinks;
    }

}
