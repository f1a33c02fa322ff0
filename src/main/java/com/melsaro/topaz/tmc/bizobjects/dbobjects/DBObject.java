/*
 * Base class for objects that hold one table row as column values in a Hashtable keyed by column
 * name, plus a modification state (none, update, new, delete). Subclasses read values through
 * typed getters that convert strings, numbers and the Null marker, and write through setMember,
 * which records the prior value and marks the object as updated. Package-private methods
 * (markAsNew, resetModified, setParent and the call* wrappers) let code in the same package drive
 * the write cycle and run the subclass hooks. toUpdateQuery and toInsertQuery turn the map into
 * SQL queries, and the XML methods save and restore the map together with the modification state.
 */
package com.melsaro.topaz.tmc.bizobjects.dbobjects;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Null;

import java.io.Serializable;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DBObject classes are used to access the DB in a managed object oriented manner.
 * DBObjects contain single or multiple fields as member data which are the members of a DB table or view.
 *
 * DBObjects should contain Date, String and Integer (or Double) member data only.
 */
public abstract class DBObject implements IXmlStorable, Serializable {
    protected static Category CAT = Category.getInstance(DBObject.class.getName());
    protected static Log logger = LogFactory.getEasyLog(DBObject.class.getName());
    /**
     * Modification states held in m_modified; only MODIFY_NONE counts as unmodified in isModified.
     */
    public final static int MODIFY_NONE = 0;
    public final static int MODIFY_UPDATE = 1;
    public final static int MODIFY_NEW = 2;
    public final static int MODIFY_DELETE = 3;
    public final static String CLASS_NAME = "com.melsaro.topaz.tmc.bizobjects.DBObjects.DBObject";
    final static String XML_TAG = "DBObject";
    private final static String XML_DATA_ATTR = "data";
    private final static String XML_MODIFIED_ATTR = "modified";
    /**
     * One formatter shared by every instance; getDateMember uses it to parse dates stored as text.
     */
    static SimpleDateFormat m_SimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
    /**
     * Column values by column name; a Null instance marks a column explicitly set to null, because
     * Hashtable rejects null values.
     */
    Hashtable m_data = new Hashtable();
    /**
     * previous values of members changed by setMember; cleared after the object is written.
     */
    protected Hashtable m_changedData;
    protected int m_modified = MODIFY_NONE;
    /**
     * Set through setParent; delete needs it for objects in the MODIFY_NEW state.
     */
    protected DBVector m_parent;

    void setParent(DBVector dParent)
    {
        m_parent = dParent;
    }

    public Hashtable getData()
    {
        return m_data;
    }

    //set a member value and mark the object as modified.
    protected void setMember(String sMemberName, Object oMemberValue)
    {
        // An existing value equal to the new one returns early, so the state and m_changedData
        // stay untouched.
        if (m_data.containsKey(sMemberName))
        {
            Object o = m_data.get(sMemberName);
            if (o.equals(oMemberValue))
            {
                return;
            }
            if (m_changedData == null)
            {
                m_changedData = new Hashtable();
            }
            // Each change overwrites the saved entry, so after setting 1, then 2, then 3,
            // m_changedData holds 2, not the original 1.
            m_changedData.put(sMemberName,m_data.get(sMemberName));
            m_data.remove(sMemberName);
        }
        else if (oMemberValue == null)
        {
            // Setting null on an absent column is a no-op, so no Null marker is stored and the
            // state does not change.
            return;
        }
        if (oMemberValue == null)
        {
            m_data.put(sMemberName,new Null());
        }
        else
        {
            m_data.put(sMemberName,oMemberValue);
        }
        // Only an unmodified object moves to MODIFY_UPDATE; NEW and DELETE are kept so the object
        // is still inserted or deleted.
        if (m_modified == MODIFY_NONE)
        {
            m_modified = MODIFY_UPDATE;
        }
    }

    /**
     * A null value here makes Hashtable throw NullPointerException, unlike setMember, which stores
     * a Null marker.
     */
    public void addDataMember(String sMemberName, Object oMemberValue)
    {
    	// the difference between setMember and addDataMember is the fact that setMember will mark the object
    	// as modified, and addDataMember will not.

    	m_data.put(sMemberName,oMemberValue);
    }

    Object getMember(String sMemberName) {
        Object o = m_data.get(sMemberName);
        return o;
    }

    protected Date getDateMember(String sMemberName)
    {
        Object o = m_data.get(sMemberName);
        // A missing column gives null; any other non-Date value is parsed as text with the shared
        // formatter.
        if ((o == null) || (o instanceof java.util.Date))
        {
            return (java.util.Date)o;
        }
        if (o instanceof Null)
        {
            return null;
        }
        try
        {
            return m_SimpleDateFormat.parse(o.toString());
        }
        catch (ParseException pe)
        {
            logger.error(pe.getMessage(), pe);
            // A value that does not match the pattern is logged and read as null rather than
            // thrown.
            return null;
        }
    }

    protected String getStringMember(String sMemberName)
    {
    	Object o = m_data.get(sMemberName);

    	if (o instanceof Null)
    	{
    		return null;
    	}
    	else
    	{
    		// Casts without conversion, so a stored Integer or Date makes this throw
    		// ClassCastException.
    		return (String)o;
    	}
    }

    protected Integer getIntegerMember(String sMemberName)
    {
        Object o = m_data.get(sMemberName);
        if (o instanceof Null)
        {
            return null;
        }
        if ((o == null) || (o instanceof Integer))
        {
            return (Integer)o;
        }
        // Doubles are truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
        if ((o != null) && (o instanceof Double))
        {
            Double dValue = (Double)o;
            return new Integer(dValue.intValue());
        }
        // Other values are parsed as text; text such as "3.5" throws NumberFormatException.
        Integer iValue = new Integer(o.toString());
        return iValue;
    }

    protected Double getDoubleMember(String sMemberName)
    {
        Object o = m_data.get(sMemberName);
        if (o instanceof Null)
        {
            return null;
        }
        if ((o == null) || (o instanceof Double))
        {
            return (Double)o;
        }
        Double dValue = new Double(o.toString());
        return dValue;
    }

    protected Boolean getBooleanMember(String sMemberName)
    {
        Object o = m_data.get(sMemberName);
        // A missing column reads as false, never null.
        if (o == null)
        {
            return new Boolean(false);
        }
        if (o instanceof Boolean)
        {
            return (Boolean)o;
        }
        // Text parses to true only for "true" in any letter case; any other text gives false.
        Boolean bValue = new Boolean(o.toString());
        return bValue;
    }

    /**
     * Mark this DBObject as deleted.
     * A new object is removed from its parent vector instead.
     */
    public void delete()
    {
        if (m_modified == MODIFY_NEW)
        {
            // A row never written to the table has nothing to delete, so it is only dropped from
            // its parent.
            m_parent.removeNewElement(this);
        }
        else
        {
            m_modified = MODIFY_DELETE;
        }
    }

    /**
     * Get the modification type of the object
     * @return: type
     */
    public int getModified()
    {
        return m_modified;
    }

    void resetModified()
    {
        m_modified = MODIFY_NONE;
    }

    void markAsNew()
    {
        m_modified = MODIFY_NEW;
    }

    protected void OnRead(Connection con)
    {

    }

    protected void OnWrite(Connection con) throws SQLExceptionTMC
    {

    }

    protected void OnDelete(Connection con) throws SQLExceptionTMC
    {

    }


    protected void OnAddNew(Connection con) throws SQLExceptionTMC
    {

    }

    protected void OnBeforeAddNew(Connection con) throws SQLExceptionTMC
    {

    }

    protected void OnBeforeWrite(Connection con) throws SQLExceptionTMC
    {

    }

    protected abstract String getKeyName();

    //public access to the protected getKeyName
    public String callGetKeyName()
    {
        return this.getKeyName();
    }

    void callOnRead(Connection con)
    {
        OnRead(con);
    }

    void callOnWrite(Connection con) throws SQLExceptionTMC
    {
        OnWrite(con);
        // Saved previous values are cleared only after OnWrite returns; if it throws,
        // m_changedData is kept.
        m_changedData = null;
    }

    void callOnDelete(Connection con) throws SQLExceptionTMC
    {
        OnDelete(con);
    }

    void callOnAddNew(Connection con) throws SQLExceptionTMC
    {
        OnAddNew(con);
    }
    void callOnBeforeAddNew(Connection con) throws SQLExceptionTMC
    {
        OnBeforeAddNew(con);
    }

    void callOnBeforeWrite(Connection con) throws SQLExceptionTMC
    {
        OnBeforeWrite(con);
    }

    public String toString()
    {
        if (m_data != null)
        {
            return m_data.toString();
        }
        else
        {
            return "[empty]";
        }
    }

    public void copy(DBObject oOther,String sPropertyNotToCopy)
    {
        String sPropertyName;
        Enumeration e = oOther.m_data.keys();
        while (e.hasMoreElements())
        {
            sPropertyName = (String)e.nextElement();
            if (!sPropertyName.equalsIgnoreCase(sPropertyNotToCopy))
            {
                // Goes through setMember, so copied values that differ mark this object as updated
                // and record previous values.
                setMember(sPropertyName,oOther.m_data.get(sPropertyName));
            }
        }
    }

    public boolean isModified()
    {
        return ((m_modified != MODIFY_NONE) ? true:false);
    }

    public boolean isDeleted()
    {
        return ((m_modified == MODIFY_DELETE) ? true:false);
    }

    public boolean isNew()
    {
        return ((m_modified == MODIFY_NEW) ? true:false);
    }

    public Integer getID()
    {
        // The key column is read like any Integer member, so a Double key is truncated and a text
        // key is parsed.
        return getIntegerMember(getKeyName());
    }

    void toUpdateQuery(UpdateQuery updateQuery)
    {
        Enumeration e = m_data.keys();
        boolean b_hasKey = false;
        while (e.hasMoreElements())
        {
            String sKey = (String)e.nextElement();
            // The key column is matched ignoring case and becomes the WHERE condition instead of a
            // SET value.
            if (sKey.equalsIgnoreCase(getKeyName()))
            {
                Object oKey = m_data.get(sKey);
                Integer iKey;
                if (oKey instanceof Integer)
                {
                    iKey = (Integer)oKey;
                }
                else
                {
                    // A key stored as text is parsed; text that is not an integer throws
                    // NumberFormatException.
                    iKey = new Integer(oKey.toString());
                }
                // the key field becomes the condition of the update
                updateQuery.addCondition(new Field(sKey),Condition.EQ,iKey.intValue());
                b_hasKey = true;
            }
            else
            {
                Object oFieldValue = m_data.get(sKey);
                if (oFieldValue instanceof Integer)
                {
                    updateQuery.addFieldValue(new Field(sKey), ((Integer)oFieldValue).intValue());
                }
                else if (oFieldValue instanceof Long)
                {
                    updateQuery.addFieldValue(new Field(sKey), ((Long)oFieldValue).longValue());
                }
                else if (oFieldValue instanceof java.util.Date)
                {
                    updateQuery.addFieldValue(new Field(sKey), (java.util.Date)oFieldValue);
                }
                else if (oFieldValue instanceof String)
                {
                    updateQuery.addFieldValue(new Field(sKey), (String)oFieldValue);
                }
                else if (oFieldValue instanceof Double)
                {
                    updateQuery.addFieldValue(new Field(sKey), ((Double)oFieldValue).doubleValue());
                }
                else if (oFieldValue instanceof Null)
                {
                    updateQuery.addFieldValue(new Field(sKey), (Null)oFieldValue);
                }
                else
                {
                    // Values of other types, Boolean included, are logged and left out of the
                    // query instead of failing it.
                    logger.error("DBObject::toUpdateQuery Unsuported Type" + oFieldValue.getClass());
                }
            }
        }
        if (!b_hasKey)
        {
            // Thrown only after every field has been added, when no column matched the key name.
            throw new IllegalStateException("tried to write object with no id " + m_data);
        }
    }

    /**
     * Generate an Insert query statement from this DBObject
     * @param query - An Insert query initialized with the name of the DB table
     */
    void toInsertQuery(InsertQuery query)
    {
        // Unlike the update, the key column is inserted like any other field, and Hashtable order
        // decides the field order.
        Enumeration e = m_data.keys();
        while (e.hasMoreElements())
        {
            String sKey = (String)e.nextElement();
            Object oFieldValue = m_data.get(sKey);
            if (oFieldValue instanceof Integer)
            {
                query.addFieldValue(new Field(sKey), ((Integer)oFieldValue).intValue());
            }
            else if (oFieldValue instanceof Long)
            {
                query.addFieldValue(new Field(sKey), ((Long)oFieldValue).longValue());
            }
            else if (oFieldValue instanceof java.util.Date)
            {
                query.addFieldValue(new Field(sKey), (java.util.Date)oFieldValue);
            }
            else if (oFieldValue instanceof String)
            {
                query.addFieldValue(new Field(sKey), (String)oFieldValue);
            }
            else if (oFieldValue instanceof Double)
            {
                query.addFieldValue(new Field(sKey), ((Double)oFieldValue).doubleValue());
            }
            else
            {
                // Null markers and other unlisted types reach this branch, so those columns are
                // logged and left out of the insert.
                logger.error("DBObject::toUpdateQuery Unsuported Type" + oFieldValue.getClass());
            }
        }
    }


    abstract public Vector getFieldNames();

    void doAddToXml(Document doc, Element rootElement)
    {
        Element thisElement = doc.createElement(XML_TAG);
        rootElement.appendChild(thisElement);

        XmlFuncs.addTable(doc,thisElement,XML_DATA_ATTR,m_data);
        XmlFuncs.addAttribute(doc,thisElement,XML_MODIFIED_ATTR,new Integer(m_modified));
    }

    public void addToXml(Document doc, Element rootElement)
    {
        if (!getClass().equals(DBObject.CLASS_NAME))
        {
            Element thisElement = doc.createElement(DBVector.getShortClassName(getClass().toString()));
            rootElement.appendChild(thisElement);
            doAddToXml(doc,thisElement);
        }
        else
        {
            doAddToXml(doc,rootElement);
        }
    }

    public void getFromXml(Element thisElement) throws ParseException {
        NodeList list = thisElement.getElementsByTagName(XML_TAG);
        if (list.getLength() == 0)
        {
            doGetFromXml(thisElement);
        }
        else
        {
            doGetFromXml((Element)list.item(0));
        }
    }

    public void doGetFromXml(Element thisElement) throws ParseException {
        // Replaces the whole map and the state; m_changedData and m_parent are left as they were.
        m_data = XmlFuncs.getTypedTableAttribute(thisElement, XML_DATA_ATTR);
        m_modified = XmlFuncs.getIntAttribute(thisElement, XML_MODIFIED_ATTR);
    }

}
