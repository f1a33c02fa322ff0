/*
 * Removes a type definition by name from a modifiable class model and records one remove-type-def
 * diff. Only the name is given at construction. preProcess looks up the full definition in the
 * manager's current class model. findDiffs and getUpdateDescription rely on that lookup, since
 * _typeDef stays null until preProcess has run. The clone model itself is changed by name through
 * updateCloneClassModel.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

public class ClassModelUpdateRemoveTypeDefinition extends AbstractClassModelDiffsUpdate {
    /**
     * Never null. It is the key used both for the lookup in preProcess and for removal.
     */
    private String _typeDefName;
    /**
     * Null until preProcess runs; it is filled from the manager's class model, not from the
     * modifiable model passed alongside.
     */
    private CmdbTypeDef _typeDef;


    //~ constructors
    public ClassModelUpdateRemoveTypeDefinition( String typeDefName ) {
        this( ClassModelDiffInitiator.FACTORY, typeDefName );
    }

    public ClassModelUpdateRemoveTypeDefinition( ClassModelDiffInitiator initiator, String typeDefName ) {
        super(initiator);
        setTypeDefName(typeDefName);
    }



    //~ methods/////////////////////////////////////////////////////////////////

    public String getOperationName() {
        return "classmodel update: remove type definition";
    }

    protected String getUpdateDescription() {
        // Before preProcess the held definition is null, which StringBuffer appends as the text
        // "null".
        return new StringBuffer().append( "Remove Type Definition: " ).append( getTypeDef() ).toString();
    }


    protected void setCreatorAndModifier ( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        //do nothing
    }

    protected void preProcess( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        //find the type def on the server side
        CmdbTypeDef typeDef = classModelManager.getClassModel().getAllTypeDefs().getCmdbTypeDefByName(getTypeDefName());
        setTypeDef(typeDef);
    }


    protected void updateCloneClassModel( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // Removes by name, so this step does not depend on the definition found by preProcess.
        modifiableClassModel.removeTypeDef(getTypeDefName());
    }

    protected void findDiffs( ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel ) {
        // Uses the definition found by preProcess, so preProcess must have run first.
        ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createRemoveTypeDef(getTypeDef());
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        setDiffs(diffs);
    }


    //~ attribute accessors
    private String getTypeDefName() {
        return _typeDefName;
    }

    private void setTypeDefName( String typeDefName ) {
        if ( typeDefName == null ) {
            throw new IllegalArgumentException( "typeDefName is null !!!" );
        }
        _typeDefName = typeDefName;
    }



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
