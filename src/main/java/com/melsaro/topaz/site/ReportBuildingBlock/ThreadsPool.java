package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Vector;

/**
 * Reuses worker threads up to a fixed maximum. A task is refused rather than queued when every
 * thread is busy.
 */
public class ThreadsPool {
     private Vector m_idleThreads ;
     private Vector m_busyThreads ;
     private int m_maxNumberOfThreads ;
     private int m_numOfActiveThreads;

     private Log CAT= LogFactory.getEasyLog(getClass());

    /**
 * Constructor for ThreadsPool.
 * @param maxNumberOfThreads
 */
public ThreadsPool(int maxNumberOfThreads)
     {
         m_idleThreads=new  Vector(maxNumberOfThreads);//Max pool size
         m_busyThreads=new Vector(maxNumberOfThreads);// pool size
         m_maxNumberOfThreads=maxNumberOfThreads;

     }

    public synchronized boolean activateThread(Runnable taskToRun)
    {
        SingleThread sThread = null;

        if (m_idleThreads.size() != 0)
        {
            // An idle thread is reused before any new one is created, so m_numOfActiveThreads
            // counts only threads that have been created.
            sThread= (SingleThread)m_idleThreads.remove(m_idleThreads.size()-1);
            sThread.setTaskToRun(taskToRun);
            m_busyThreads.addElement(sThread);
            // activate notifies the worker inside its own monitor. The worker reaches wait() only
            // while holding that monitor, after the task is cleared, so it cannot miss this
            // notify.
            sThread.activate();
        }

        else if (m_numOfActiveThreads < m_maxNumberOfThreads)
        {
            sThread = new SingleThread(this, taskToRun);// if there are less than m_maxNumberOfThreads create ones else just return false
            m_busyThreads.add(sThread);
            m_numOfActiveThreads++;
            sThread.start();
        }
        // A false return means the pool is full and the caller must run or drop the task itself.
        return sThread != null;
    }


    private synchronized void moveToIdle(SingleThread sThread )
    {
        m_busyThreads.remove(sThread);
        m_idleThreads.addElement(sThread);
    }

     private synchronized void removeThreadFromPool(SingleThread sThread )
     {
         m_busyThreads.remove(sThread);
         m_idleThreads.remove(sThread);
         m_numOfActiveThreads--;
         CAT.info("Thread in Thread pool removed");
     }

    /**
     * Internal Thread class used in the pool , this thread runs the tasks given to the pool.
     */
    private static class SingleThread extends Thread
    {
        volatile Runnable m_taskToRun;
        private final ThreadsPool pool;

        SingleThread(ThreadsPool pool, Runnable taskToRun)
        {
            this.pool = pool;
            m_taskToRun = null;
            m_taskToRun = taskToRun;

        }

        private synchronized void setTaskToRun(Runnable taskToRun)
        {
            m_taskToRun = taskToRun;
        }

        public void run()
        {
            pool.CAT.info("New Thread in Thread pool started");
            // The loop exits only when the task is still null after waking, for example after an
            // interrupt or a spurious wakeup without a new task. The thread then leaves the pool
            // and frees its slot.
            try
            {
                while (m_taskToRun != null)//This while is a SPECIAL HANDLING for a case where the RUNABLE task was not found (m_taskToRun == null) , its kill its self !
                {
                    m_taskToRun.run();
                    synchronized (this)
                    {
                        pool.CAT.debug("Thread in thread pool finished task , moving to idle");
                        // The thread joins the idle list before clearing its task. This happens under
                        // its own lock, so activateThread cannot hand it a new task in between.
                        pool.moveToIdle(this);//* remove from being active and move to free Threads pool
                        m_taskToRun = null;
					
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException e)
                        {
                           pool.CAT.error(e);
                        }
                    }
                }
            }
            finally
            {
                pool.removeThreadFromPool(this);
            }
            pool.CAT.error("No task found for thread in thread pool");

		}
		
		private void activate() 
		{
			synchronized(this)
			{
			    pool.CAT.debug("Activate thread task from thread pool");
			    notify();
			}
		}
	}

   
}
