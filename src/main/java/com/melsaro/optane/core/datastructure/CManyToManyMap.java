package com.melsaro.optane.core.datastructure;

import com.melsaro.optane.core.CSingleWriterMultiReaderGuard;
import com.melsaro.optane.core.CTdPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Two index maps, each from a key to an ArrayList of its partner keys. Every write updates both
 * sides under the writer lock so that they stay mirror images.
 */
public class CManyToManyMap
{
	private CSingleWriterMultiReaderGuard m_syncGuard = null;
	private Map				   m_firstMap = new HashMap();
	private Map				   m_secondMap = new HashMap();

	public CManyToManyMap()
	{
		//only one thread can access the object writes and any multiple number of threads can read data
		m_syncGuard = new CSingleWriterMultiReaderGuard();
	}

	public void put(Object first, Object second)
	{
		m_syncGuard.waitToWrite();
		try
		{
			Collection firstVal = (Collection)m_firstMap.get(first);
			if (firstVal == null)
			{
				firstVal = new ArrayList();
				m_firstMap.put(first, firstVal);
			}

			Collection secondVal = (Collection)m_secondMap.get(second); 
			if (secondVal == null)
			{
				secondVal = new ArrayList();
				m_secondMap.put(second, secondVal);
			}

			// ArrayList accepts duplicates, so the contains checks keep each association stored
			// once.
			if (firstVal.contains(second) == false)
			{
				firstVal.add(second);
			}

			if (secondVal.contains(first) == false)
			{
				secondVal.add(first);
			}
		}
		catch (Exception e)
		{
			//should not get here
		}
		finally
		{
			m_syncGuard.doneWriting();
		}
	}
	
	public void removeAssociation(Object first, Object second)
	{
		m_syncGuard.waitToWrite();
		try
		{
			//remove first object association
			Collection firstVal = (Collection)m_firstMap.get(first);
			if (firstVal != null)
			{
				firstVal.remove(second);
				// An emptied list is removed so that containsKey1/containsKey2 report only keys
				// that still have associations.
				if (firstVal.size() == 0)
				{
					m_firstMap.remove(first);
				}
			}

			//remove second object association
			Collection secondVal = (Collection)m_secondMap.get(second); 
			if (secondVal != null)
			{
				secondVal.remove(first);
				if (secondVal.size() == 0)
				{
					m_secondMap.remove(second);
				}
			}
		}
		catch (Exception e)
		{
			//should not get here
		}
		finally
		{
			m_syncGuard.doneWriting();
		}
	}
	
	public Collection getByKey1(Object key1)
	{
		m_syncGuard.waitToRead();
		try
		{
			// For an unknown key res is null and copying it throws
			// NullPointerException. The catch below turns that into a null return. A found list
			// comes back as a read-only copy of the internal list, taken under the lock, so later
			// writes do not show through it.
			Collection res = (Collection)m_firstMap.get(key1);
			//don't permit editing of its elements hence the returned associated object
			return Collections.unmodifiableCollection(new ArrayList(res));
		}
		catch (Exception e)
		{
			//eat the exceptions and just make sure no deadlock will occure in the mutex object
		}
		finally
		{
			m_syncGuard.doneReading();
		}

		//in case of errors we return null - this should not happen
		return null;
	}
	
	public Collection getByKey2(Object key2)
	{
		m_syncGuard.waitToRead();
		try
		{
			Collection res = (Collection)m_secondMap.get(key2);
			// As in getByKey1, an unknown key ends in a null return, and a found list comes back
			// as a read-only copy taken under the lock.
			return Collections.unmodifiableCollection(new ArrayList(res));
		}
		catch (Exception e)
		{
			//eat the exceptions and just make sure no deadlock will occure in the mutex object
		}
		finally
		{
			m_syncGuard.doneReading();
		}

		//in case of errors we return null - this should not happen
		return null;
	}

	public void removeKey1(Object key1)
	{
		removeKey(key1, m_firstMap);
	}

	public void removeKey2(Object key2)
	{
		removeKey(key2, m_secondMap);
	}
	
	public void clear()
	{
		m_syncGuard.waitToWrite();
		try
		{
			m_firstMap.clear();
			m_secondMap.clear();
		}
		catch (Exception e)
		{
			//eat the exceptions and just make sure no deadlock will occure in the mutex object
		}
		finally
		{
			m_syncGuard.doneWriting();
		}
	}

	//return list of CTdPairs(key1, key2)
	public Collection getItems()
	{
		m_syncGuard.waitToRead();
		Collection res = new ArrayList();
		try
		{
			// Pairs are built from the first map only. put and the remove methods keep the second
			// map symmetric to it.
			Iterator iter = m_firstMap.keySet().iterator();
			while (iter.hasNext())
			{
				Object key1 = iter.next();
				// getByKey1 takes the read lock again while this method already holds it.
				Iterator values = getByKey1(key1).iterator();
				while (values.hasNext())
				{
					Object key2 = values.next();
					res.add(new CTdPair(key1, key2));
				}
			}
		}
		catch (Exception e)
		{
			//eat the exceptions and just make sure no deadlock will occure in the mutex object
		}
		finally
		{
			m_syncGuard.doneReading();
		}
		
		//don't permit editing of its elements
		return Collections.unmodifiableCollection(res);
	}

	public boolean containsKey1(Object key1)
	{
		m_syncGuard.waitToRead();
		try
		{
			return m_firstMap.containsKey(key1);
		}
		finally
		{
			m_syncGuard.doneReading();
		}
	}

	public boolean containsKey2(Object key2)
	{
		m_syncGuard.waitToRead();
		try
		{
			return m_secondMap.containsKey(key2);
		}
		finally
		{
			m_syncGuard.doneReading();
		}
	}

	public boolean containsAssociation(Object key1, Object key2)
	{
		boolean res = false;
		m_syncGuard.waitToRead();
		try
		{
			// Reports true only when both directions record the association.
			if (m_firstMap.containsKey(key1) == true)
			{
				Collection firstVal = (Collection)m_firstMap.get(key1);
				if (firstVal != null && firstVal.contains(key2) && m_secondMap.containsKey(key2))
				{
					Collection secondVal = (Collection)m_secondMap.get(key2);
					if (secondVal != null && secondVal.contains(key1))
					{
						res = true;
					}
				}
			}
		}
		finally
		{
			m_syncGuard.doneReading();
		}
		
		return res;
	}

	private void removeKey(Object key, Map fromMap)
	{
		m_syncGuard.waitToWrite();
		try
		{
			// This local hides the field. It names the opposite map from fromMap.
			Map m_secondMap;

			// Compared by identity. Any map other than the two fields makes the call a no-op.
			if (fromMap == m_firstMap)
			{
				m_secondMap = this.m_secondMap;
			}
			else
				if (fromMap == this.m_secondMap)
			{
				m_secondMap = m_firstMap;
			}
			else
			{
				return;
			}


			Collection val = (Collection)fromMap.get(key);
			if (val == null)
			{
				//if we get here we have invalid or already removed key
				return;
			}

			//remove the corresponding keys to the currently deleted
			Iterator iter = val.iterator();
			// Removes the deleted key from each partner's list and drops partners left with no
			// associations. Only then is the key itself removed.
			while (iter.hasNext())
			{
				Object key2 = iter.next();
				Collection secVal = (Collection)m_secondMap.get(key2);

				//remove the association to the deleted key
				//remove also the entry from the sencond matrix if nesecerly
				if (secVal != null)
				{
					secVal.remove(key);
					if (secVal.size() == 0)
					{
						m_secondMap.remove(key2);
					}
				}
			}

			fromMap.remove(key);
		}
		catch (Exception e)
		{
			//eat the exceptions and just make sure no deadlock will occure in the mutex object
		}
		finally
		{
			m_syncGuard.doneWriting();
		}
	}
}
