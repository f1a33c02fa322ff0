/*
 * Adds a non-empty batch of valid links to a modifiable class model and records one add-valid-link
 * diff per link. updateCloneClassModel adds each stored link as given. findDiffs builds its diffs
 * from rebuilt copies that carry the factory flag and leaves the stored collection untouched.
 * Because preProcess does nothing and nothing here replaces the collection, both steps read the
 * same links in either order.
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
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ClassModelUpdateAddValidLinks extends AbstractClassModelAddValidLink {

    /**
     * Never null or empty at construction, and never replaced afterwards.
     */
    private CmdbValidLinks _validLinks;

    //~ constructors
    public ClassModelUpdateAddValidLinks ( CmdbValidLinks validLinks ) {
        this ( ClassModelDiffInitiator.FACTORY, validLinks );
    }
    public ClassModelUpdateAddValidLinks( ClassModelDiffInitiator initiator, CmdbValidLinks validLinks ) {
        super(initiator);
        setValidLinks ( validLinks );
    }



    //~ methods/////////////////////////////////////////////////////////////////

    public String getOperationName() {
        return "class model update: add valid links";
    }


    protected void preProcess( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
    }


    protected void updateCloneClassModel( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // Links are added one at a time in iterator order; if an add fails part way, the earlier
        // links are already in the clone.
        final ReadOnlyIterator validLinksItr = getValidLinks().getIterator();
        while ( validLinksItr.hasNext() ) {
            // The cast expects every element to be a CmdbValidLink; any other element throws
            // ClassCastException.
            addValidLinkToClassModel(modifiableClassModel, (CmdbValidLink)validLinksItr.next() );
        }
    }

    protected void findDiffs( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // A fresh collection, so diffs from any earlier call are dropped.
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        ReadOnlyIterator iter = getValidLinks().getIterator();
        while ( iter.hasNext() ) {
            final CmdbValidLink validLink = (CmdbValidLink) iter.next ( );
            // For example, three stored links give three copies and three diffs in the same order,
            // each flagged true when the initiator is FACTORY.
            final CmdbModifiableValidLink modifiableValidLink = updateInitiator(validLink);
            ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddValidLink(modifiableValidLink);
            diffs.add( atomicDiff );
        }
        setDiffs(diffs);
    }




    //~ attribute accessors
    private CmdbValidLinks getValidLinks() {
        return _validLinks;
    }

    private void setValidLinks(CmdbValidLinks validLinks) {
        // An empty collection is refused as well as null, so construction fails unless there is at
        // least one link to add.
        if ( (validLinks == null) || (validLinks.getSize() == 0) ) {
            throw new IllegalArgumentException( "valid links is null or empty!!!" );
        }
        _validLinks = validLinks;
    }

}
