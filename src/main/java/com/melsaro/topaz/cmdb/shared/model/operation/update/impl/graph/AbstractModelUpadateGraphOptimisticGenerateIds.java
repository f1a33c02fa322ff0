package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph;

import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * The update-class which implements operation of bulk updates on the model
 * of links and objects which are contained in CmdbGraph instance.
 * This class generate unique ids for objects (contained in the graph) and replace fictive ids for all links end-points
 * by generated ones before adding links and object to the model.
 */
public abstract class AbstractModelUpadateGraphOptimisticGenerateIds
   extends AbstractModelUpadateGraphOptimistic {

	private CmdbGraph _cmdbGraph;
	
	/**
	 * Passed to the superclass so its constructor queues nothing; the real work is deferred to
	 * execute time, when the class model is available to generate ids.
	 */
	private static final CmdbGraph _emptyCmdbGraph = CmdbGraphFactory.EMPTY_GRAPH;

	public AbstractModelUpadateGraphOptimisticGenerateIds( CmdbGraph graph ){
		super(_emptyCmdbGraph);
		setCmdbGraph(graph);
	}

	/**
	 * Builds the operations only at execution, because ids come from a data factory made from the
	 * current class model.
	 */
	public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response){
		CmdbClassModel cmdbClassModel = modelUpdateManager.getSynchronizedClassModel();
		DataFactory idGenerator = DataFactoryCreator.create( cmdbClassModel );
		
		// Returning here skips super.modelUpdateExecute, so no queued operation runs for a graph
		// without objects.
		if ( !getCmdbGraph().hasObjects()) {
		    return;
		}		
		
		// Filled while objects are extracted and then read when links are extracted, so links can
		// point at the generated ids; the objects must be extracted first.
		Map fictiveId2RealIdMap = new HashMap();
		
		CmdbObjects objects = CmdbGraphUtil.extractCmdbObjects(getCmdbGraph(), idGenerator, fictiveId2RealIdMap);
		//adding CIs
		addOptimisticModelUpdateOperation(createOperationForObjects( objects ));
		
		CmdbLinks links = CmdbGraphUtil.extractCmdbLinks(getCmdbGraph(), idGenerator, fictiveId2RealIdMap);
		if( !links.isEmpty() ){
		    OptimisticModelUpdate operationOnLinks = createOperationForLinks( links );
		    if( operationOnLinks != null )
			addOptimisticModelUpdateOperation( operationOnLinks );
		
		}

		// Runs all operations queued above; calling execute twice on one instance queues them
		// again.
		super.modelUpdateExecute(modelUpdateManager, response);
	}
	
	private CmdbGraph getCmdbGraph(){
		return _cmdbGraph;
	}
	
	private void setCmdbGraph(CmdbGraph graph){
		_cmdbGraph = graph;
	}
	
}
