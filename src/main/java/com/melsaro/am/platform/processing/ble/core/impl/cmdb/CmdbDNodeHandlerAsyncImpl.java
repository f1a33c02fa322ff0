/*
 * Queues CMDB add and remove work for dynamic-node products and runs it on one background thread.
 * Each public add or remove method wraps its arguments in a task object, puts it on an unbounded
 * LinkedQueue channel and returns true once it is queued. The worker started by start() takes
 * tasks in FIFO order and calls execute on each. shutdown() puts a sentinel task on the queue, so
 * work queued earlier still runs before the worker exits. Each task builds an optimistic bulk
 * update and invokes it through the adapter's CmdbAccess; the descendant-removal task first runs
 * an ad hoc TQL query to collect ids and links, then hands them to the plain removal task.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CmdbContextAdapter;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DynamicNodeStruct;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmdbDNodeHandlerAsyncImpl implements CmdbDNodeRTHandler
{
    private static final String CMDB_UPDATER_THREAD = "BLE-CMDB-Updater";
    /**
     * Sentinel that stops the worker loop. It is compared by identity, so only this exact instance
     * ends the loop. It is an instance field, so each handler has its own.
     */
    private final DNodeCmdbTask EMPTY_TASK = new EmptyTask();
    
    /**
     * Unbounded queue shared by the calling threads (put) and the worker (take). Put never waits
     * for capacity; it fails only by throwing InterruptedException.
     */
    private Channel _waitingTasks = new LinkedQueue(); 
	/**
	 * Runs the take-and-execute loop. Each start() call launches a new thread over this same
	 * instance.
	 */
	protected CmdbUpdater _cmdbUpdater = new CmdbUpdater();
	private static Log _log = BLELogFactory.getLog(CmdbDNodeHandlerAsyncImpl.class);
	private Engine _engine;
	
    @Override
	public void start()
    {
        // The worker's run method reads _engine first, so setEngine must have been called before
        // this thread runs.
        new Thread(_cmdbUpdater, CMDB_UPDATER_THREAD).start();
    }

    @Override
	public void shutdown()
    {
        try
        {
            // The sentinel goes behind every task already queued, so pending work finishes before
            // the worker sees it and returns.
            _waitingTasks.put(EMPTY_TASK);
        }
        catch (InterruptedException e)
        {
        	_log.debug("Stop: Failed to notify execution thread to stop working", e);
        }
    }

    @Override
	public void setEngine(Engine engine)
    {
        _engine = engine;
    }
	
    @Override
	public boolean addDNodeProducts(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, DynamicNodeStruct nodeStruct)
	{
        // The result only means the task was queued, not that the CMDB update succeeded; failures
        // during execute are logged on the worker thread and never reach this caller.
        boolean bSuccess = false;
        AddDNodeCmdbTask taskAdd = new AddDNodeCmdbTask(customerContext, cmdbContextAdapter, nodeStruct);
        if (_log.isDebugEnabled())
            _log.debug("Scheduling Add task for DNode product: " + nodeStruct  + ", task: " + taskAdd.getID() + ", context: " + customerContext );
        try
        {
            _waitingTasks.put(taskAdd);
            bSuccess = true;
        }
        catch (InterruptedException e)
        {
            // On interruption the task is dropped, nothing reaches the CMDB, and false is
            // returned.
            _log.error(MessageRepository.getMessage("120668", new Object[] { "Customer", customerContext, "DNode product", nodeStruct.toString(), "task", taskAdd.getID() }), e);
        }
        return bSuccess;
	}
	
    /**
     * Returns false without queuing anything or touching the CMDB. AddDNodeCmdbTask reaches a
     * handler's version of this through getCmdbDNodeRTHandler when its bulk insert fails.
     */
    @Override
	public boolean removeDNodeProductsOnError(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, DynamicNodeStruct nodeStruct)
    {
    	// this operation is performed when the DNode sync task has failed
    	// we don't have anything to clean in the runtime cache at this point
        return false;
    }

	
    @Override
	public boolean removeDNodeProducts(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, List nodeIdList)
    {
        boolean bSuccess = false;
        // Links are null here, so the resulting bulk only removes objects by id.
        RemoveDNodeCmdbTask taskRemove = new RemoveDNodeCmdbTask(customerContext, cmdbContextAdapter, nodeIdList, null);
        if (_log.isDebugEnabled())
            _log.debug("Scheduling Remove task for DNode product: " + nodeIdList  + ", task: " + taskRemove.getID() + ", context: " + customerContext );
        try
        {
            _waitingTasks.put(taskRemove);
            bSuccess = true;
        }
        catch (InterruptedException e)
        {
            _log.error(MessageRepository.getMessage("120704", new Object[] { "context", customerContext, "task", taskRemove.getID()}), e);
        }
        return bSuccess;
    }

    @Override
	public boolean removeDNodeProductsByDNode(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, CmdbObjectIds dnodeIds)
    {
        boolean bSuccess = false;
        // The TQL builder is created on the calling thread, but the query itself runs later on the
        // worker.
        RemoveDNodeDescendantsAdHocCmdbTask taskRemoveAdHoc = new RemoveDNodeDescendantsAdHocCmdbTask(customerContext, cmdbContextAdapter, dnodeIds);
        if (_log.isDebugEnabled())
            _log.debug("Scheduling Remove task for DNode's product: " + dnodeIds  + ", task: " + taskRemoveAdHoc.getID() + ", context: " + customerContext );
        try
        {
            _waitingTasks.put(taskRemoveAdHoc);
            bSuccess = true;
        }
        catch (InterruptedException e)
        {
            _log.error(MessageRepository.getMessage("120725", new Object[] { "context", customerContext, "task", taskRemoveAdHoc.getID() }), e);
        }
        return bSuccess;
    }
    
    /**
     * Blocks until a task is available. Returns null if take is interrupted or throws anything
     * else, and the worker loop treats null as a signal to stop.
     */
    protected DNodeCmdbTask getTask()
	{
    	DNodeCmdbTask task = null;
        try
        {         
        	task = (DNodeCmdbTask) _waitingTasks.take();
        }
        catch(java.lang.InterruptedException e)
        {
            _log.debug("Exception was thrown on getting BLE CMDB task:" + task, e);
        }
        catch (Throwable e)
        {
        	_log.warn("Check the severity of the exception thrown at this stage, task:" + task, e);        	
        }
        return task;
    }
	
    private class CmdbUpdater implements Runnable
    {    
    	@Override
		public void run()
        {
            // The log context is set per thread, so it has to be set here on the worker rather
            // than in start().
            BLELogFactory.setThreadLogContext(_engine.getLogContextType());

            DNodeCmdbTask task;
            
            
            // Ends on the sentinel or on a null from getTask. Either way the thread exits, and
            // tasks still queued after that point are not run.
            while ( ( (task = getTask()) != null) && (task != EMPTY_TASK)) 
            {
                try
                {
                    task.execute();
                }
                catch (Throwable t)
                {
                    // Every Throwable from a task is caught here, so one failing task does not
                    // stop the tasks queued after it.
                    _log.error(MessageRepository.getMessage("120671", new Object[] { "task", task.getID() }), t);
                }
            }
        }
    }//CmdbUpdater 
    
    /**
     * Tasks implement Runnable, but every run body in this class is empty; the worker only ever
     * calls execute.
     */
    interface DNodeCmdbTask extends Runnable
    {
        public void execute();
        public String getID();
    }

	/**
	 * Inserts a dynamic node, its dimensions, objectives and their links into the CMDB. If the
	 * CMDB rejects the bulk, it asks the adapter's handler to undo the in-memory entry.
	 */
	private static class AddDNodeCmdbTask implements DNodeCmdbTask 
	{
	    private DynamicNodeStruct _product;
	    CmdbContextAdapter _cmdbContextAdapter;
	    private BLECustomerContext _customerContext;
	    
		public AddDNodeCmdbTask(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, DynamicNodeStruct nodeStruct)
		{
	        _product = nodeStruct;
	        _cmdbContextAdapter = cmdbContextAdapter;
	        _customerContext = customerContext;
		}
		
        @Override
		public void run()
        {
        	
        	
        }


		@Override
		public void execute() 
		{
	         CmdbAccess access = _cmdbContextAdapter.getCmdbAccess();
	         
	         // Null when the struct has no objects and no links; in that case no CMDB call is made
	         // and the task counts as successful.
	         ModelUpdateBulksOptimistic bulk = prepareBulk();
	         
	         boolean bBulkFailed = false;
	         
	         boolean debugEnabled = _log.isDebugEnabled();
	         if (debugEnabled)
	             _log.debug("Start dnode products insertion task: " + getID() + ", context: " + _customerContext);
	         try
	         {
	        	if (bulk != null)
	        		access.invokeOperation(bulk);
	         }
	         catch (CmdbResponseException e)
	         {
	        	 // Only CmdbResponseException triggers the in-memory rollback. Any other exception
	        	 // skips the rollback and propagates to the worker loop, which logs it.
	        	 bBulkFailed = true;
	             _log.error( MessageRepository.getMessage("120669", new Object[] { "Customer", _customerContext, "DNode", _product, "task", getID() }), e);
	         } 
	         if (debugEnabled)
	             _log.debug("Done dnode products insertion task: " + getID() + ", context: " + _customerContext);
	         
	         if (bBulkFailed)
	        	 removeInMemoryDNode();
			
		}
		
        @Override
		public String getID()
		{
		    // Object.toString gives class name plus hash code, which lets the scheduling log line
		    // be matched with the execution log lines of the same task.
		    return super.toString();
		}

	    private void removeInMemoryDNode()
	    {
	    	// in case that the CMDB update operation was failed
	    	// we will remove the DNode from the in memory cache
	        _cmdbContextAdapter.getCmdbDNodeRTHandler().removeDNodeProductsOnError(_customerContext, _cmdbContextAdapter, _product);
	    }
	    
	    /**
	     * Gathers the node, dimensions and objectives into one object set and the node link,
	     * dimension links and objective links into one link set. getDimensions, getObjectives,
	     * getDimensionLink and getObjectiveLink must not return null, since they are iterated
	     * directly; only the node and node link may be null.
	     */
	    private ModelUpdateBulksOptimistic prepareBulk()
        {
            // Create objects
            CmdbObjects objs = CmdbObjectFactory.createObjects();
            CmdbObject node = _product.getNode();
            if( node != null )
                objs.add( node );
            Iterator iter = _product.getDimensions().iterator();
            while( iter.hasNext() )
            {
                CmdbObject dim = (CmdbObject)iter.next();
                objs.add( dim );
            }
            iter = _product.getObjectives().iterator();
            while( iter.hasNext() )
            {
                CmdbObject obj = (CmdbObject)iter.next();
                objs.add( obj );
            }
            
            // Create links
            CmdbLinks links = CmdbLinkFactory.createLinks();
            CmdbLink nodeLink = _product.getNodeLink();
            if( nodeLink != null )
                links.add( nodeLink );
            iter = _product.getDimensionLink().iterator();
            while( iter.hasNext() )
            {
                CmdbLink link = (CmdbLink)iter.next();
                links.add( link );
            }
            iter = _product.getObjectiveLink().iterator();
            while( iter.hasNext() )
            {
                CmdbLink link = (CmdbLink)iter.next();
                links.add( link );
            }

            // Create bulk
            ModelUpdateBulksOptimistic bulk = new ModelUpdateBulksOptimistic();
            boolean bulkWasSet = false;
            // For objects
            if (!objs.isEmpty())
            {
                OptimisticModelUpdate opAdd = new ModelUpdateAddOrIgnoreObjects( objs );
                bulk.addOptimisticModelUpdateOperation( opAdd );
                bulkWasSet = true;
            }
            // For links
            if (!links.isEmpty())
            {
                OptimisticModelUpdate opAddLinks = new ModelUpdateAddOrIgnoreLinks( links );
                bulk.addOptimisticModelUpdateOperation( opAddLinks );
                bulkWasSet = true;
            }
            // Return
            if (bulkWasSet)
                return bulk;
            else // empty
                return null;
        }
	}//AddDNodeCmdbTask
	
    /**
     * Removes the given links and object ids from the CMDB in a single bulk. Either list may be
     * null or empty.
     */
    private static class RemoveDNodeCmdbTask implements DNodeCmdbTask
    {
        private List _nodeIds;
        private List _links;
        private CmdbContextAdapter _cmdbContextAdapter;
        private BLECustomerContext _customerContext;
        
        public RemoveDNodeCmdbTask(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, List nodeIds, List links)
        {
            _nodeIds = nodeIds;
            _links = links;
            _cmdbContextAdapter = cmdbContextAdapter;
            _customerContext = customerContext;
        }
        
		@Override
		public void run()
		{
		}
    	
		@Override
		public void execute() 
		{
			boolean debugEnabled = _log.isDebugEnabled();
			if (debugEnabled)
	            _log.debug("Start dnode products removal task: " + getID() + ", context: " + _customerContext);
	        
			ModelUpdateBulksOptimistic bulk = prepareBulk();
	        try
	        {
	        	if (bulk != null)
	        		_cmdbContextAdapter.getCmdbAccess().invokeOperation(bulk);
	        }
	        catch(CmdbResponseException e)
	        {
	            // A failed removal is only logged; nothing is retried or rolled back.
	            _log.error(MessageRepository.getMessage("120959", new Object[] { "nodeIds", _nodeIds, "task", getID(), "context", _customerContext }), e);
	        }
	        
	        if (debugEnabled)
	            _log.debug("Done dnode products removal task: " + getID() + ", context: " + _customerContext);
		}
		
        @Override
		public String getID()
		{
		    return super.toString();
		}
    	
        private ModelUpdateBulksOptimistic prepareBulk()
        {
            // The links operation is added before the object operation, so the bulk lists link
            // removals first.
            ModelUpdateBulksOptimistic bulk = new ModelUpdateBulksOptimistic();
            boolean bulkWasSet = false;
            if (_links != null && !_links.isEmpty())
            {
                CmdbLinks links = CmdbLinkFactory.createLinks();
                for (int i = 0; i < _links.size(); i++)
                {
                    CmdbLink link = (CmdbLink)_links.get(i);
                    links.add( link );
                }
                OptimisticModelUpdate opLinkRemove = new ModelUpdateRemoveLinksIfExist(links);
                bulk.addOptimisticModelUpdateOperation( opLinkRemove );
                bulkWasSet = true;
            }
            if (_nodeIds != null && !_nodeIds.isEmpty())
            {
                CmdbObjectIds objIds = CmdbObjectIdsFactory.create();
                for (int i = 0; i < _nodeIds.size(); i++)
                {
                    CmdbObjectID nodeId = (CmdbObjectID)_nodeIds.get(i);
                    objIds.add(nodeId);
                }
                OptimisticModelUpdate opRemove = new ModelUpdateRemoveObjectsIfExist(objIds);
                bulk.addOptimisticModelUpdateOperation( opRemove );
                bulkWasSet = true;
            }
            if (bulkWasSet)
                return bulk;
            else // empty
                return null;
        }
    }//RemoveDNodeCmdbTask
    
    /**
     * Finds, through an ad hoc TQL query built from the given dnode ids, the objects and links to
     * remove, then deletes them on the same worker thread.
     */
    private static class RemoveDNodeDescendantsAdHocCmdbTask implements DNodeCmdbTask
    {
        private DNodeDescendantsCmdbTQLBuilder _descendantsTQL;
        private CmdbContextAdapter _cmdbContextAdapter;
        private BLECustomerContext _customerContext;
        
        public RemoveDNodeDescendantsAdHocCmdbTask(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, CmdbObjectIds dnodeIds)
        {
            _descendantsTQL = new DNodeDescendantsCmdbTQLBuilder(dnodeIds);
            _cmdbContextAdapter = cmdbContextAdapter;
            _customerContext = customerContext;
        }
        
		@Override
		public void run()
		{
			
		}

		@Override
		public void execute()
		{
            boolean debugEnabled = _log.isDebugEnabled();
            try
            {
            	if (debugEnabled) 
            		_log.debug("Start dnode products removal task: " + getID() + ", context: " + _customerContext);
				
                // Initial capacity 50 only presizes the list; more ids are still accepted.
                ArrayList nodeIds = new ArrayList(50);
                ArrayList links = new ArrayList();
                
                getDescendantsNodeIds(nodeIds, links);
                
                // Executed inline rather than queued, so the removal finishes before the next
                // queued task starts. With empty lists the inner task builds no bulk and makes no
                // CMDB call.
                RemoveDNodeCmdbTask taskRemove = new RemoveDNodeCmdbTask(_customerContext, _cmdbContextAdapter, nodeIds, links);
                taskRemove.execute();
            }
            catch (Exception e)
            {
                // Catches BLEConfigurationException and runtime failures from the query. A
                // CmdbResponseException from the removal itself is already handled inside the
                // inner task.
                _log.error(MessageRepository.getMessage("120726", new Object[] { "Customer", _customerContext, "DNode ids", _descendantsTQL.getDNodeIds(), "task", getID() }), e);
            }
            
		    if (debugEnabled)
                _log.debug("Done DNode products removal task: " + getID() + ", context: " + _customerContext);
		}
		
		@Override
		public String getID()
		{
		    return super.toString();
		}

        /**
         * Fills both lists in place. The query result comes as a sequence of TqlResultMap objects;
         * from each one, every object id in every object entry goes to nodeIds and every link in
         * every link entry goes to links.
         */
        private void getDescendantsNodeIds(ArrayList nodeIds, ArrayList links) throws BLEConfigurationException
        {
            TqlResultMap tqlResMap;
            CmdbTQLInfo tqlInfo = _descendantsTQL.getTQLInfo(_customerContext, _cmdbContextAdapter.getCmdbAccess());
            PersistTqlResultMapIterator tqlResMapIter = _cmdbContextAdapter.getCmdbAccess().getAdHocTqlResultMap(tqlInfo.getPattern(), tqlInfo.getLayout());
            while (tqlResMapIter.hasNext())
            {
                tqlResMap = tqlResMapIter.next();
                
                CmdbObjectResultEntry objsResEntry;
                for (ReadOnlyIterator objResEntryIter = tqlResMap.getObjectResultEntryIterator(); objResEntryIter.hasNext(); )
                {
                    objsResEntry = (CmdbObjectResultEntry)objResEntryIter.next();
                    CmdbObjects objs = objsResEntry.getObjects();
                    CmdbObject obj;
                    for (ReadOnlyIterator objsIter = objs.getObjectsIterator(); objsIter.hasNext(); )
                    {        
                        obj = (CmdbObject)objsIter.next();
                        nodeIds.add( obj.getID() );
                    }
                }
                CmdbLinkResultEntry linkResEntry;
                for (ReadOnlyIterator linkResEntryIter = tqlResMap.getLinkResultEntryIterator(); linkResEntryIter.hasNext(); )
                {
                    linkResEntry = (CmdbLinkResultEntry)linkResEntryIter.next();
                    CmdbLinks objs = linkResEntry.getLinks();
                    CmdbLink link;
                    for (ReadOnlyIterator linksIter = objs.getLinksIterator(); linksIter.hasNext(); )
                    {        
                        link = (CmdbLink)linksIter.next();
                        links.add( link );
                    }
                }
            }
        }
    }//RemoveDNodeDescendantsAdHocCmdbTask
    
    /**
     * Does nothing when executed; it exists only to be matched by identity as the stop sentinel.
     */
    private static class EmptyTask implements DNodeCmdbTask 
    {
        @Override
		public void run()
        {
        }

		@Override
		public void execute()
		{
		}

		@Override
		public String getID()
		{
            return super.toString();
		}
    }//EmptyTask

	
}//CmdbDNodeHandlerAsyncImpl
