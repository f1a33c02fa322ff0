/*
 * Plain mutable holder for one transaction's name, ID, response time, transaction time and status,
 * filled either through the full constructor or through the no-argument constructor plus setters.
 */
package com.melsaro.topaz.site.htmlhelpers;

import java.util.Date;

/*
 * class that represents topaz transaction
 */

public class Transaction {

    /**
     * Stores the given Date reference as is, so later changes to that Date object show through
     * getTransactionTime.
     */
    public Transaction(String name, int ID , long responseTime , Date transactionTime, int status )
    {
        m_name = name;
        m_ID = ID;
        m_responseTime = responseTime;
        m_transactionTime = transactionTime;
        m_status = status;
    }

    /**
     * Leaves the field defaults in place: empty name, ID 0, response time 0, status -1, and the
     * time at creation.
     */
    public Transaction(){
    }

    public int getID() {
        return m_ID;
    }

    public void setID( int ID ) {
        m_ID = ID;
    }

    public String getName() {
        return m_name;
    }

    public void setName( String name ) {
        m_name = name;
    }

    public long getResponseTime() {
        return m_responseTime;
    }

    public void setResponseTime( long responseTime ) {
        m_responseTime = responseTime;
    }

    public Date getTransactionTime() {
        return m_transactionTime;
    }

    public void setTransactionTime( Date transactionTime ) {
        m_transactionTime = transactionTime;
    }

    public int getStatus() {
        return m_status;
    }

    public void setStatus( int status ) {
        m_status = status;
    }

    private String m_name = "";

    private int m_ID = 0;

    private long m_responseTime = 0;
    /**
     * Evaluated per instance, so each object defaults to the moment it was constructed.
     */
    private Date m_transactionTime = new Date();
    private int m_status = -1;

}
