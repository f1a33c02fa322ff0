package com.melsaro.optane.core;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.melsaro.optane.ITdGeneralConsts;

public final class CThreadPool extends PooledExecutor implements ITdGeneralConsts.IThreadPoolConsts {
	
	private static CThreadPool m_threadPool = null;
	
	/**
	 * Specify the queue and the pool size.
	 * @param queue bounded buffer queue
	 * @param maxPoolSize maximal pool size of this executor.
	 */
	private CThreadPool(BoundedLinkedQueue queue, int maxPoolSize) {
	    super(queue, maxPoolSize);
	}
	
    /** return thread pool instance.
	 * 
     *@param tdConfigFile configuration file accessor.
	 *@return instance of the thread pool.
	 */
	public static synchronized CThreadPool getInstance(IConfigFile tdConfigFile) {
		
		// Built once on the first call, and later calls ignore tdConfigFile. synchronized keeps
		// two threads from building two pools.
		if ( m_threadPool == null ) {
		    
			String minPoolSizeString = tdConfigFile.getProfileValue("TDApiServer/ThreadPool", "MinThreads", "5");
			String maxPoolSizeString = tdConfigFile.getProfileValue("TDApiServer/ThreadPool", "MaxThreads", "10");
			String maxQueueSizeString = tdConfigFile.getProfileValue("TDApiServer/ThreadPool", "MaxQueueSize", "200");

		    // A non-numeric queue size or maximum throws before anything is stored, so the next
		    // call tries again.
		    m_threadPool = new CThreadPool(
		            new BoundedLinkedQueue(Integer.parseInt(maxQueueSizeString)), Integer.parseInt(maxPoolSizeString));
		    m_threadPool.setMinimumPoolSize( Integer.parseInt(minPoolSizeString) ); 
		    // Idle threads above the minimum exit after KeepAliveTime ms, which is 5 minutes.
		    m_threadPool.setKeepAliveTime( KeepAliveTime );
		    // When the queue is full, the submitting thread runs the task itself.
		    m_threadPool.runWhenBlocked();
		}
		
		return m_threadPool;
	}
}
