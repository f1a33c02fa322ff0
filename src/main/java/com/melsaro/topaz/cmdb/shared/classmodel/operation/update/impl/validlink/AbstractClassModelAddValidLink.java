/*
 * Shared base for operations that add valid links. It provides the call that adds one link to the
 * clone model, a fixed description, and a way to rebuild a link so its deep-created-by-factory
 * flag records whether the initiator is FACTORY. setCreatorAndModifier is empty for all add-link
 * operations.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;

abstract class AbstractClassModelAddValidLink extends AbstractClassModelDiffsUpdate {


    protected AbstractClassModelAddValidLink( ClassModelDiffInitiator initiator ) {
        super(initiator);
    }



    protected void addValidLinkToClassModel ( CmdbModifiableClassModel modifiableClassModel, CmdbValidLink validLink ) {
        modifiableClassModel.addValidLink(validLink);
    }

    protected void setCreatorAndModifier ( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        //do nothing
    }

    protected CmdbModifiableValidLink updateInitiator( CmdbValidLink validLink) {
        // Builds a new modifiable link from only the link class name and the two end class names;
        // other properties of the input link are not copied by this call.
        final CmdbModifiableValidLink modifiableValidLink = CmdbValidLinkFactory.createValidLink( validLink.getLinkClassName (),
                                                                                                  validLink.getEnd1ClassName (),
                                                                                                  validLink.getEnd2ClassName () );
        // For example, the subclasses' one-argument constructors pass FACTORY, so their links get
        // the flag set to true; any other initiator gives false.
        modifiableValidLink.setDeepCreatedByFactory(isFactoryInitiator(getInitiator()));
        return modifiableValidLink;
    }
    private Boolean isFactoryInitiator( final ClassModelDiffInitiator initiator ) {
        // Calling equals on the constant means a null initiator does not throw and is treated as
        // non-factory.
        if ( ClassModelDiffInitiator.FACTORY.equals ( initiator ) ) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    protected String getUpdateDescription() {
        return "Add Valid Link(s)";
    }
}
