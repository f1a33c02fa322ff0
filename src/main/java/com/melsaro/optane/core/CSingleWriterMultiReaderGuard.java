/*
 * Lets many threads read at once but only one thread write, with nested requests from the same
 * thread allowed. Each thread with outstanding requests has one stack of request records, found
 * through m_WaitingMap and queued in m_theWaitingList in arrival order. A reader waits for the
 * nearest writer queued ahead of it; a writer waits until its stack reaches the head of the queue,
 * each time on the first record of the stack just ahead. Releases must come in reverse order of
 * requests, and a thread's stack leaves the queue when its last request is released, which wakes
 * those waiting on it.
 */
package com.melsaro.optane.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
** The guard for the objects to implement the
** single writer/multiple readers pattern.
**/


public class CSingleWriterMultiReaderGuard
{
	/**
	 * Record types pushed on a thread's stack; the upgrade and release checks compare against
	 * them.
	 */
	final static int READ_REQUEST = 1;
	final static int WRITE_REQUEST = 2;
	
	
/**
 * A single guard request made by a thread.
 * 
**/		
	class CGuardRequestRecord
	{
		Thread m_requestThread = null;
		int m_requestType = -1;
		
		/**
		 * Set once and never cleared; waiters block on this record's monitor until it is true.
		 */
		private boolean m_isFinished = false;


		CGuardRequestRecord(Thread reqThread, int reqType)
		{
			m_requestThread = reqThread;
			m_requestType = reqType;
		}
	
	
		public synchronized void setAsFinished()
		{
			m_isFinished = true;

			// notifyAll, because readers and writers may both be waiting on the same record.
			notifyAll();
		}

	
		public synchronized void waitFor()
		{
			try
			{
				// The loop checks the flag again, so a spurious wakeup does not end the wait
				// early.
				while (!m_isFinished)
					wait();
			}
			catch (InterruptedException e)
			{
				// An interrupt becomes an unchecked exception; waitToRead catches it to undo its
				// registration.
				throw new CTdRuntimeException("Interrupted wait on guard request " + e.getMessage());
			}	
		}
		

		public String toString()
		{
			return "\tRequest Record : thread=" + m_requestThread.getName() + "\ttype=" + m_requestType; 
		}

	}


/**
 * Stack of the guard requests, for a single thread.
 *
**/
	class CGuardRequestsStack
	{
		/**
		 * Records in request order; the last entry is the innermost request, which the next
		 * release must match.
		 */
		private ArrayList m_requestsHistoryList = null;
		public Thread m_requestThread = null;
		
		
		CGuardRequestsStack(Thread reqThread)
		{
			m_requestThread = reqThread;
			m_requestsHistoryList = new ArrayList(3);
		}
		

		/**
		 * Under reverse-order release the first record is released last, so waiting on it means
		 * waiting for the whole stack to empty.
		 */
		synchronized CGuardRequestRecord getInitialRequestRecord()
		{
			if (m_requestsHistoryList.size()==0)
				return null;
			
			CGuardRequestRecord result =  (CGuardRequestRecord)m_requestsHistoryList.get(0);

			return result;
		}


		synchronized CGuardRequestRecord getLastRequestRecord(boolean bMustExist)
		{
			if (m_requestsHistoryList.size()==0)
			{
				if (bMustExist)
					throw new IllegalStateException("Requests list is not empty");
				else
					return null;
			}
			
			CGuardRequestRecord result =  
				(CGuardRequestRecord)m_requestsHistoryList.get(m_requestsHistoryList.size()-1);

			return result;
		}


		/**
		 * Returns the earliest write record, which is released after any nested writes, so readers
		 * waiting on it are held until this thread's outermost write ends.
		 */
		synchronized CGuardRequestRecord getFirstWriterRequestRecord()
		{
			CGuardRequestRecord reqRecord = null;
			
			for (Iterator itHistoryRequests = m_requestsHistoryList.iterator();
					itHistoryRequests.hasNext();)
			{
				reqRecord = (CGuardRequestRecord)itHistoryRequests.next();
				
				if (reqRecord.m_requestType == WRITE_REQUEST)
					return reqRecord;
			}			
			
			return null;
		}


		synchronized void appendRequestRecord(CGuardRequestRecord reqRecord)
		{
			m_requestsHistoryList.add(reqRecord);
		}

		
		/**
		 * Pairs each release with the innermost request: a doneReading while a write is innermost
		 * throws IllegalStateException.
		 */
		synchronized CGuardRequestRecord removeLastRequestRecord(int expectedReqType)
		{
			if (m_requestsHistoryList.size()==0)
				throw new IllegalStateException("Cannot remove request from stack : empty request list");
			
			CGuardRequestRecord reqRecord = 
				(CGuardRequestRecord)m_requestsHistoryList.remove(m_requestsHistoryList.size()-1);
				
			if (reqRecord.m_requestType != expectedReqType)
				throw new IllegalStateException("Bad request stack while removing : " +
					"unexpected request type " + reqRecord.m_requestType);
			
			return reqRecord;
		}

		
		synchronized int size()
		{
			return m_requestsHistoryList.size();
		}


		public synchronized String toString()
		{
			String res = "Requests Stack : thread=" + m_requestThread.getName() + "\tsize=" + m_requestsHistoryList.size() + "\n";
			
			for (Iterator iter = m_requestsHistoryList.iterator();
				iter.hasNext();)
			{
				CGuardRequestRecord reqRecord = (CGuardRequestRecord)iter.next();
				
				res += reqRecord.toString() + "\n"; 
			}
			
			return res;
		}
	}


	/**
	 * Stacks in service order; index 0 is the stack allowed to write, and the stacks before a
	 * writer are the ones it waits for.
	 */
	protected List m_theWaitingList = null;
	/**
	 * Maps each thread to its stack, so the caller's stack is found without scanning the list.
	 */
	protected HashMap m_WaitingMap = null;


	public CSingleWriterMultiReaderGuard()
	{
		m_theWaitingList = new ArrayList();	
		m_WaitingMap = new HashMap();
	}


	public void waitToRead()
	{
		CGuardRequestRecord writerRequest = null;
		synchronized (this)
		{
			try
			{
				// A thread that already has requests reads without waiting, whether it holds reads
				// or a write, so nested calls do not block on themselves.
				CGuardRequestsStack reqsStack = (CGuardRequestsStack)m_WaitingMap.get(Thread.currentThread());

				if (reqsStack != null)
				{
					CGuardRequestRecord reqRecord = new CGuardRequestRecord(Thread.currentThread(), READ_REQUEST);
					reqsStack.appendRequestRecord(reqRecord);
					return;
				}
				
				reqsStack = new CGuardRequestsStack(Thread.currentThread());
				m_theWaitingList.add(reqsStack);
				m_WaitingMap.put(Thread.currentThread(), reqsStack);
				
				CGuardRequestRecord reqRecord = new CGuardRequestRecord(Thread.currentThread(), READ_REQUEST);
				reqsStack.appendRequestRecord(reqRecord);
	
				int reqRecordIndex = m_theWaitingList.size()-1;
				
				// Searches backward from the stack just ahead of the new one; the nearest writer's
				// write finishes only after that writer has reached the head of the queue.
				writerRequest = reverseFindWriterRequest(m_theWaitingList, reqRecordIndex-1);
				// No writer ahead means only readers are queued before this thread, so it may read
				// at once.
				if (writerRequest == null)
					return;
			}
			catch (Exception e)
			{
				throw new CTdRuntimeException("Failure in waitToRead : " + e.toString());
			}
		}
		
		// The wait runs outside the guard's monitor, so other threads can release in the meantime.
		try
		{
			writerRequest.waitFor();
		}
		catch (CTdRuntimeException e)
		{
			// On interrupt, the read just registered is released before rethrowing, so the queue
			// keeps no stack for a thread that never read.
			doneReading();
			throw e;
		}
	}
	
	
	public synchronized void doneReading()
	{
		CGuardRequestsStack reqsStack = (CGuardRequestsStack)m_WaitingMap.get(Thread.currentThread());
		if (reqsStack == null)
			throw new CTdRuntimeException("Failure in doneReading : thread's request record not found");
		
		CGuardRequestRecord reqRecord = reqsStack.removeLastRequestRecord(READ_REQUEST);
		
		if (reqsStack.size() > 0)
			return;	// this thread still has pending requests
		
		// last request done : this thread can now be removed
		m_theWaitingList.remove(reqsStack);
		m_WaitingMap.remove(Thread.currentThread());
		
		// The record popped last is the stack's initial one, which writers behind this stack wait
		// on; with [READ, READ], only the second call reaches here and wakes them.
		reqRecord.setAsFinished();
	}
	

	/**
	 * A thread that holds only reads moves ahead of the first queued writer, so it does not wait
	 * behind a writer that is itself waiting for this thread's reads. The thread then waits until
	 * its stack reaches the head. When that writer holds reads too, CTdRuntimeException is thrown
	 * and this thread keeps only its reads.
	 */
	public void waitToWrite()
	{
		CGuardRequestsStack reqsStack = null;
		CGuardRequestRecord reqToWaitFor;
		
		synchronized (this)
		{
			try
			{
				reqsStack = (CGuardRequestsStack)m_WaitingMap.get(Thread.currentThread());

				if (reqsStack != null)
				{
					CGuardRequestRecord firstWriter = reqsStack.getFirstWriterRequestRecord();
					
					if (firstWriter == null)		// no previous writer request -->
					{								// move the thread before the first writer
						// A first writer that holds reads of its own waits for this thread's reads
						// while this thread would wait for its reads: neither can write, so this fails.
						int ahead = findFirstWriter(m_theWaitingList);
						// The check runs before this stack leaves the list, so on failure the
						// queue and this thread's reads stay as they were; the catch below wraps
						// the exception in CTdRuntimeException.
						if (ahead != -1 && ((CGuardRequestsStack)m_theWaitingList.get(ahead)).getInitialRequestRecord().m_requestType == READ_REQUEST)
							throw new IllegalStateException("another thread holding reads waits to write");
						
						m_theWaitingList.remove(reqsStack);
						
						// Searched again after removal, because taking this stack out can shift
						// the writer's index down by one.
						int index = findFirstWriter(m_theWaitingList);
						if (index != -1)
							m_theWaitingList.add(index, reqsStack);
						else
							m_theWaitingList.add(reqsStack);
					}
				}
				else
				{
					reqsStack = new CGuardRequestsStack(Thread.currentThread());
					m_theWaitingList.add(reqsStack);
					
					m_WaitingMap.put(Thread.currentThread(), reqsStack);
				}
				
				// The write is pushed only after any reordering, so it is the last record in the
				// stack.
				CGuardRequestRecord reqRecord = new CGuardRequestRecord(Thread.currentThread(), WRITE_REQUEST);
				reqsStack.appendRequestRecord(reqRecord);
			}
			catch (Exception e)
			{
				throw new CTdRuntimeException("Failure in waitToWrite : " + e.toString());
			}
			
			reqToWaitFor = null;
		} 
			
		// Checks again after each wakeup, because the stack ahead may have left and the next one
		// ahead is then waited on; it stops at index 0 or when the stack is not in the list.
		while ((reqToWaitFor = getRequestForWait(reqsStack)) != null)
			reqToWaitFor.waitFor();
	}


	/**
	 * Returns null at the head or when the stack is missing (index -1); otherwise returns the
	 * initial record of the stack directly ahead.
	 */
	private synchronized CGuardRequestRecord getRequestForWait(CGuardRequestsStack reqsStack)
	{
		int index = m_theWaitingList.indexOf(reqsStack);
		if (index <= 0)
			return null;
			
		CGuardRequestsStack reqStackAhead = (CGuardRequestsStack)m_theWaitingList.get(index-1);
		CGuardRequestRecord reqToWaitFor = reqStackAhead.getInitialRequestRecord();
		
		return reqToWaitFor;
	}


	public synchronized void doneWriting()
	{
		// Only the head stack may write, so a caller whose stack is not first gets
		// CTdRuntimeException; on an empty list, get throws IndexOutOfBoundsException.
		CGuardRequestsStack reqsStack = (CGuardRequestsStack)m_theWaitingList.get(0);
		
		if (reqsStack.m_requestThread == Thread.currentThread())
		{
			CGuardRequestRecord reqRecord = reqsStack.removeLastRequestRecord(WRITE_REQUEST);
			// Finished even when the stack stays, so readers waiting on an upgraded thread's write
			// may start while that thread still holds its reads.
			reqRecord.setAsFinished();
			
			if (reqsStack.size() > 0)
				return;	// this thread still has pending requests
			
			// last request done : this thread is removed
			m_theWaitingList.remove(0);
			m_WaitingMap.remove(Thread.currentThread());
			return;
		}
		
		throw new CTdRuntimeException("Failure in doneWriting : writer thread is not where it was expected");
	}

	
	/**
	 * Scans from fromIndex down to 0; a fromIndex of -1, when the new stack is first, returns null
	 * at once.
	 */
	private static CGuardRequestRecord reverseFindWriterRequest(List theWaitingList, int fromIndex)
	{
		for (int i=fromIndex; i >= 0; i--)
		{
			CGuardRequestsStack currentReqsStack = (CGuardRequestsStack)theWaitingList.get(i);
			CGuardRequestRecord writerRequestRecord = 	currentReqsStack.getFirstWriterRequestRecord();
			if (writerRequestRecord != null)
				return writerRequestRecord;
		}
		
		return null;
	}
	

	/**
	 * Index of the first stack that holds any write record, or -1; a thread upgrading from reads
	 * is moved to this index.
	 */
	private static int findFirstWriter(List theWaitingList)
	{
		for (int i=0; i < theWaitingList.size(); i++)
		{
			CGuardRequestsStack currentReqsStack = (CGuardRequestsStack)theWaitingList.get(i);
			CGuardRequestRecord writerRequestRecord = 	currentReqsStack.getFirstWriterRequestRecord();
			if (writerRequestRecord != null)
				return i;
		}
		
		return -1;
	}
	
	
	/**
	 * Debug dump of the queue from head to tail, each stack with its records.
	 */
	public synchronized String toString()
	{
		String res = "*** GUARD (thread=" + Thread.currentThread().getName() + ") size=" 
				+ m_theWaitingList.size() + "\n";
		
		for (int i=0;
				i < m_theWaitingList.size(); i++)
		{
			CGuardRequestsStack currentReqsStack = (CGuardRequestsStack)m_theWaitingList.get(i);
			res += "[" + i + "] " + currentReqsStack.toString() + "\n";
		}
		
		return res;
	}
}
