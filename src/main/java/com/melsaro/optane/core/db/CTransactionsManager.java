package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;

import java.util.Hashtable;
import java.util.Stack;

/**
 * Singleton that keeps, per thread, a stack of transactions. Only the top entry is current.
 */
public final class CTransactionsManager
{
	private class TransactionEntry
	{
		TransactionEntry(CTransaction tx,int isolationLevel)
		{
			m_transaction		= tx;
			m_isolationLevel	= isolationLevel;				
		}
		
		CTransaction 		m_transaction;
		int					m_isolationLevel;
	} 
	//----------------------------------------------------------------------
    // Attributes ...
    //----------------------------------------------------------------------
	private static CTransactionsManager m_instance = null;
	/**
	 * Key: the current thread's id as a String. Value: a Stack of TransactionEntry. Each
	 * thread reads and writes only its own key.
	 */
	protected Hashtable m_hash = null;
	
	//----------------------------------------------------------------------
    // Methods ...
    //----------------------------------------------------------------------
	
	private CTransactionsManager()
	{
		m_hash = new Hashtable();
	}
		
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized CTransactionsManager getInstance()
	{
		if(m_instance == null)
		{
			m_instance = new CTransactionsManager();
		}
		return m_instance;
	}	
		
	/**
	 * Starts a new transaction, adds it to the transaction list.
	 */
	public void startNewTransaction()
	throws CTdException
	{
		startNewTransaction(CTransaction.DEFAULT_ISOLATION_LEVEL);
	}
	
	/**
	 * Starts a new transaction, adds it to the transaction list + sets the isolation level on.
	 */
	public void startNewTransaction(int isolationLevel)
	throws CTdException
	{
		//Get the transactionID(thread id)
		String name = String.valueOf(Thread.currentThread().getId());

		Stack   stack		= (Stack)m_hash.get(name);
		
		//Check if there is a transaction stack present for this thread.
		if(stack == null)
		{
			stack 	= new Stack();
			m_hash.put(name, stack);
		}
		
		// Create the transaction.
		CTransaction trans	= new CTransaction(name,isolationLevel);
		// This always pushes a separate transaction, even when one is active. It gets its own
		// connections and is ended apart from the one below it.
		TransactionEntry	entry 	= new TransactionEntry(trans, isolationLevel);
		stack.push(entry);
		entry.m_transaction.start();		
	}
	
	/**
	 * Starts a transaction. if a previous one is currently active - it is taken.
	 */
	public void startTransaction()
	throws CTdException
	{
		startTransaction(CTransaction.DEFAULT_ISOLATION_LEVEL);
	}
	
	/**
	 * Starts a transaction with a given isolation level. if a previous one is currently active - it is taken. (check for the same isolation level)
	 */
	public void startTransaction(int isolationLevel)
	throws CTdException
	{
		//Get the transactionID(thread id)
		String name = String.valueOf(Thread.currentThread().getId());

		Stack   stack		= (Stack)m_hash.get(name);
		
		//Check if there is a transaction stack present for this thread.
		if(stack == null)
		{
			stack 	= new Stack();
			m_hash.put(name, stack);
		}
		TransactionEntry	entry 	= null;
		//Check if there is a current transaction or it is a transaction starting from the beginning.
		if(stack.isEmpty())
		{
			// Create the transaction.
			CTransaction trans	= new CTransaction(name, isolationLevel);
			entry 				= new TransactionEntry(trans, isolationLevel);
			stack.push(entry);
		}
		else
		{
			// Joining reuses the top transaction. The level must match exactly, so the default
			// (-1) and an explicit level count as different.
			entry = (TransactionEntry)stack.peek();
			if(entry.m_isolationLevel != isolationLevel)
			{
				throw new CTdException("Transaction isolation level already set to a different level");	
			}
		}
		// Joining only raises the nesting count. The outermost commit or rollback ends the
		// transaction.
		entry.m_transaction.start();
	}
	
	protected CTransaction getCurrentTransaction()
	{
		String name = String.valueOf(Thread.currentThread().getId());
		
		Stack   stack = (Stack)m_hash.get(name);
	    //Check if there is a transaction stack present for this thread.
        if( (stack == null) || (stack.isEmpty()) )
        {        	
	        	// Null when this thread has no stack or the stack is empty.
	        	return null;        	
        }
        TransactionEntry	entry = (TransactionEntry)stack.peek();
        return entry.m_transaction;
	}
	
	/**
	 * Commit changes and remove the transaction.
	 * The transaction is only removed if the number of nested is zero, 
	 * else it is kept in the stack.
	 * 
	 * @methodtype command
	 */
	public int commitCurrentTransaction()
	throws CTdException
	{
		CTransaction current = getCurrentTransaction();
		
		//throw new exception if the transaction isn't started.
		if(current == null)
		 {
		 	throw new CTdException("Cannot commit a transaction which has not been started");
		 }
		 
		// Stays -1 when commit threw while the transaction is still open.
		int retval = -1;
		try
	 	{				
			retval = current.commit();
	 	}
		catch(com.melsaro.optane.core.CTdException e)
		{
			//the failure is only relayed once the transaction is closed; otherwise -1 is returned.
			if(current.isClose())
			{
				String name = String.valueOf(Thread.currentThread().getId());
		        Stack   stack = (Stack)m_hash.get(name);		        
		        //Remove the job.		
		        stack.pop();		
		        //If the stack is empty remove from the hashtable
		        if(stack.isEmpty())
		           m_hash.remove(name);		
				throw e;
			}
		}
		
		// Zero means the outermost commit. The entry is popped, and an empty stack is removed so
		// m_hash keeps no idle threads.
		if(retval == 0) //current is closed
	 	{
		 		String name = String.valueOf(Thread.currentThread().getId());
		        Stack   stack = (Stack)m_hash.get(name);
		        
		        //Remove the job.
		        stack.pop();
		
		        //If the stack is empty remove from the hashtable
		        if(stack.isEmpty())
			      m_hash.remove(name);
	 	}
	 	return retval;
	}
	
	/**
	 * RollBack changes and remove the transaction.
	 * The transaction is only removed if the number of nested is zero, 
	 * else it is kept in the stack.
	 */
	public int rollbackCurrentTransaction()
	throws CTdException
	{
		CTransaction current = getCurrentTransaction();
		try
		{
			return  current.rollback();
		}
		finally
		{
			// This runs in finally, so the entry is popped even when rollback throws.
			if(current.isClose())
			{
				String name = String.valueOf(Thread.currentThread().getId());
			    Stack   stack = (Stack)m_hash.get(name);
			        
			    //Remove the job.
	            stack.pop();
			        
			    //If the stack is empty remove from the hashtable
			    if(stack.isEmpty())
			      m_hash.remove(name);
			}
		}
	}
}
