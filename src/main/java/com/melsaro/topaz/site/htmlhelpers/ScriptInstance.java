package com.melsaro.topaz.site.htmlhelpers;

import java.util.ArrayList;
import java.util.List;

/*
 * class that represents one run of a script: the location it ran from and the transactions it
 * ran, the first of them being the base transaction
 */
public class ScriptInstance {

    /**
     * Order matters: the first transaction added becomes the base transaction that
     * getFirstTransaction returns.
     */
    public void addTransaction(Transaction transaction) {
        m_transactions.add(transaction);
    }

    public Transaction getFirstTransaction() {
        // Null when no transaction was added yet, so callers must check before use.
        return m_transactions.isEmpty() ? null : (Transaction) m_transactions.get(0);
    }

    /**
     * @return the transaction of this run with the given id, or null if the run has none
     */
    public Transaction getTransaction(int transactionID) {
        // Linear search; if two transactions share an id, the first one added wins.
        for (int i = 0; i < m_transactions.size(); i++) {
            Transaction transaction = (Transaction) m_transactions.get(i);
            if (transaction.getID() == transactionID) {
                return transaction;
            }
        }
        return null;
    }

    public Location getLocation() {
        return m_location;
    }

    public void setLocation(Location location) {
        m_location = location;
    }

    private List m_transactions = new ArrayList();
    private Location m_location;
}
