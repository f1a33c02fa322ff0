/*
 * Hands out workers from a list in round-robin order; workers can be added without duplicates or
 * removed, and each next() call advances a shared index over the same list.
 */
package com.melsaro.topaz.util;

import java.util.ArrayList;

/**
 * A utility class to do load balancing
 *
 */
public class LoadBalancer implements Runnable
{
    protected ArrayList m_workers;
    int m_current;

    public LoadBalancer(ArrayList workers)
    {
        if (null == workers)
        {
            workers = new ArrayList();
        }
        m_workers = workers;
        m_current = 0;
    }

    public void addWorker(Object worker)
    {
        if (worker == null)
        {
            System.out.println( "LoadBalancer: worker is null" );
        }
        if (m_workers == null)
        {
            System.out.println( "m_workers is null" );
        }
        // Duplicates are skipped, so each worker holds one slot in the rotation.
        if (!m_workers.contains(worker))
        {
            m_workers.add(worker);
        }
    }

    public boolean removeWorker(Object worker)
    {
        return m_workers.remove(worker);
    }

    /**
     * Get the next available worker.
     *
     * @return The next available worker.
     */
    synchronized public Object next()
    {
        Object ret = null;
        // The index moves before the read, so with three workers successive calls return positions
        // 1, 2, 0, 1; an empty list makes the modulo throw ArithmeticException.
        m_current++;
        m_current %= m_workers.size();

        ret = m_workers.get(m_current);

        return ret;
    }

    public int size()
    {
        return m_workers.size();
    }

    public void run() {}
}
