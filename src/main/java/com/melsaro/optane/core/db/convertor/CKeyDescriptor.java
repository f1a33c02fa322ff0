package com.melsaro.optane.core.db.convertor;

/**
 * Plain holder; m_ascending keeps the order text, such as ASC.
 */
public class CKeyDescriptor {
    
    /**
     * Key field name
     */
    public String  m_name = null;
    /**
     * Key field sort order within the key 
     */
    public String  m_ascending = null;
    
}
