package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;

/**
 *
 * The update-class which implements operation of bulk updates on the model
 * of links and objects which are contained in CmdbGraph instance.
 * This class guarantees that operation with links will be done early
 * than operation with objects (which are contained in the graph).
 */

public abstract class AbstractModelUpadateGraphOptimistic extends ModelUpdateBulksOptimistic{

    /**
     * A graph without objects adds no operations at all, even if it holds links.
     */
    public AbstractModelUpadateGraphOptimistic( CmdbGraph cmdbGraph ){
        if( !cmdbGraph.hasObjects() )
            return;

        // Links are queued before objects, so their operation runs first.
        CmdbLinks cmdbLinks = CmdbGraphUtil.extractCmdbLinks(cmdbGraph);
        if( !cmdbLinks.isEmpty() ){
            OptimisticModelUpdate operationOnLinks = createOperationForLinks( cmdbLinks );
            // A subclass may return null to skip the link operation.
            if( operationOnLinks != null )
                addOptimisticModelUpdateOperation( operationOnLinks );
        }

        // The object operation is always queued when the graph has objects, even if null is
        // returned.
        addOptimisticModelUpdateOperation(
        		createOperationForObjects( CmdbGraphUtil.extractCmdbObjects(cmdbGraph) ) );
    }

    protected abstract OptimisticModelUpdate createOperationForObjects( CmdbObjects objects );

    protected abstract OptimisticModelUpdate createOperationForLinks( CmdbLinks links );

}
