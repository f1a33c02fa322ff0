/*
 * Shared base for operations that remove valid links. It removes one link from the clone model,
 * gives a fixed description, and can map a link built outside the model to the instance the model
 * already holds. setCreatorAndModifier is empty for all remove-link operations.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

abstract class AbstractClassModelRemoveValidLink extends AbstractClassModelDiffsUpdate {

    protected AbstractClassModelRemoveValidLink( ClassModelDiffInitiator initiator ) {
        super(initiator);
    }

    protected void removeValidLinkFromClassModel ( CmdbModifiableClassModel modifiableClassModel, CmdbValidLink validLink ) throws CmdbException {
        // Any CmdbException from the model passes unchanged to the caller.
        modifiableClassModel.removeValidLink(validLink);
    }

    protected void setCreatorAndModifier ( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        //do nothing
    }

    protected String getUpdateDescription() {
        return "Remove Valid Link(s)";
    }

    // returns the matching valid link from the class model, or the given one if none matches
    protected CmdbValidLink getServerValidLink( CmdbModifiableClassModel modifiableClassModel, CmdbValidLink UIValidLink) {
        // Narrows the search to links between the same two end classes before comparing names.
        CmdbValidLinks cmdbValidLinks = modifiableClassModel.getAllValidLinks( UIValidLink.getEnd1ClassName ( ),
                UIValidLink.getEnd2ClassName() );
        ReadOnlyIterator iter = cmdbValidLinks.getIterator();
        // Walks the candidates in iterator order and stops at the first match, so if there are
        // duplicates the earliest is returned.
        while ( iter.hasNext () ) {
            CmdbValidLink serverValidLink = (CmdbValidLink) iter.next();
            // All three names must be equal by String.equals, which is case-sensitive; the two end
            // checks repeat the narrowing already done by the query.
            if ( serverValidLink.getLinkClassName().equals( UIValidLink.getLinkClassName ( ) ) &&
                    serverValidLink.getEnd1ClassName ( ).equals( UIValidLink.getEnd1ClassName( ) ) &&
                    serverValidLink.getEnd2ClassName ( ).equals( UIValidLink.getEnd2ClassName( ) ) ) {
                return serverValidLink;
            }
        }
        // When nothing matches, the caller gets back its own link, so the result alone does not
        // show whether the model held a match.
        return UIValidLink;
    }

}
