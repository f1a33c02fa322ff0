package com.melsaro.topaz.tmc.bizprocess.slm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SlmRsEntity is the base for the recordset classes used within the SLM
 * package.  It mimics Recordset behaviour for the most part and serves as
 * a base class for SLM *Rs style classes.  
 */
public class SlmRsEntity implements Serializable
{
    
    //Transfers the row data.
    protected ArrayList m_records = new ArrayList();

    //m_maxRecord = 0 if no records ...so we need to use currRecord for this one
    protected int m_currRecord = -1;
    /**
     * m_maxRecord mirrors m_records.size() after newRecord(); m_currRecord of -1 means before the
     * first row.
     */
    protected int m_maxRecord = 0;

    /**
     * end of file
     */
    public boolean eof()
    {   //moved logic to method instead of member var so only need maintain one variable
         // Both past-the-end and before-first count as EOF, so field access fails in either
         // position.
         if( m_currRecord >= m_maxRecord || m_currRecord < 0 )
            return true;
         else
            return false;
    }


    /**
     * create a newRecord and set it to the "current"
     */
    public void newRecord()
    {
        // The appended row always becomes current, wherever the cursor was before.
        HashMap hash = new HashMap();
        m_records.add( hash );
        m_maxRecord = m_records.size();
        m_currRecord = m_maxRecord - 1;
    }


    /**
     * Returns field value or throws SlmRsNoRecordException if EOF.
     */
    public Object getFieldValue( String fieldName ) throws SlmRsNoRecordException
    {
        if( !eof() )
            return ((HashMap)m_records.get(m_currRecord)).get(fieldName);
        else
            throw new SlmRsNoRecordException( "Tried to get field value when no current record exists.  (EOF is true) " );
    }
    /**
     * Sets field value or throws SlmRsNoRecordException if EOF
     */
    public void setFieldValue( String fieldName, Object value ) throws SlmRsNoRecordException
    {
        if( !eof() ) ((HashMap)m_records.get(m_currRecord)).put(fieldName, value );
        else
            throw new SlmRsNoRecordException( "Tried to get field value when no current record exists.  (EOF is true) " );
    }


    ///////VB Recordset Equivalent methods /////////////////
    /////////////////////////////////////////////////////

    /**
     * Makes the next row current.
     * Returns true if successful or false if at last record.
     */
    public boolean next()
    {
        // Advancing past the last row leaves the cursor beyond m_maxRecord; eof() stays true until
        // first() or reset() is called.
        m_currRecord++;
        if( !eof() )
        {
            return true;
        }
        return false;
    }
    /**
     * Makes the first row current.
     * Returns true if successful or false if there are no records.
     */
    public boolean first()
    {
        // On an empty set the cursor is left where it was and false is returned.
        if( m_maxRecord > 0 )
        {
            m_currRecord = 0;
            return true;
        }
        else
            return false;
    }
    /**
     * Returns the number of rows.
     */
    public int rowCount()
    {
        return m_records.size();
    }
    /**
     * resets to before-first const
     * call first() to start reading again.
     * Does NOT clear the Recordset
     * So reusing the recordset is possible if needed.
     */
    public void reset()
    {
        // Rows are kept, so first() can read them again.
        m_currRecord = -1;
    }


    /**
     * Clears all rows
     */
    public void clear()
    {
        // Each row map is emptied before the list is dropped, so any other holder of a row sees it
        // empty too.
        for( int i = 0; i < m_records.size() ; i++ )
        {
            HashMap hash = (HashMap)m_records.get(i);
            hash.clear();
        }
        m_records.clear();
        m_records = new ArrayList();
        m_currRecord = -1;
        m_maxRecord = 0;
    }

    /**
     * Clears all data without creating a new ArrayList
     */
    public void recycle()
    {
        // Unlike clear(), the same list object is kept.
        for( int i = 0; i < m_records.size() ; i++ )
        {
            HashMap hash = (HashMap)m_records.get(i);
            hash.clear();
        }
        m_records.clear();
        m_currRecord = -1;
        m_maxRecord = 0;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < m_records.size() ; i++ )
        {
            HashMap hash = (HashMap)m_records.get(i);
            // One line per row, e.g. "Row 0: {STP_ID=5}".
            sb.append("Row " + i + ": " + hash + "\n" );
        }
        return sb.toString();
    }

}
