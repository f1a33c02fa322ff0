package com.melsaro.optane.core.messages;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.MapMessage;

/**
 * a messege that accour over the messeging interface.
 * can handel genaric objectses.
 *
 */

public final class CMercMessage implements Serializable{

    /**
    * the message properties.
        */
    private Hashtable m_Properties;
    /**
    * The message body (map).
        */
    private Hashtable m_objs;

    /**
     * Default contructor.
     */
    public CMercMessage() {
        m_Properties = new  Hashtable();
        m_objs = new Hashtable();
    }

    /**
     * copy contructor.
     * @param mapMsg MapMessege to populate this message
     * @throws CTdException if an entry or property can't be copied.
     */
    public CMercMessage(MapMessage mapMsg) throws CTdException {
        // this() runs first so both tables exist before entries are copied.
        this();
        try {
            Enumeration enums = mapMsg.getMapNames();
            String mapName;
            Object mapObj;
            // JMS map and property names are Strings, so the casts hold for a conforming
            // MapMessage.
            while (enums.hasMoreElements()){
                mapName = (String)enums.nextElement();
                mapObj = mapMsg.getObject(mapName);
                setObject(mapName, mapObj);
            }
            enums = mapMsg.getPropertyNames();
            String propName;
            Object propObj;
            while (enums.hasMoreElements()){
                propName = (String)enums.nextElement();
                propObj = mapMsg.getObjectProperty(propName);
                setObjectProperty(propName, propObj);
            }
        }
        catch (Exception e) {
            CLogManager.getLogger(getClass().getName()).error(
                    getClass().getName(), "CMercMessage",
                    "exception at contruction from MapMessage", e);
            throw new CTdException("Failed to populate from MapMessage", e);
        }
    }

    /**
     * set a int property.
     * @param name the name of the property.
     * @param value  the integer property value.
     */
    public void setIntProperty(String name, int value){
        // The int is stored boxed as Integer. Only getIntProperty reads it back; getLongProperty
        // on the same name throws.
        m_Properties.put(name, new Integer(value));
    }

    /**
     * return the value of an integer property.
     * @param name The name of the property.
     * @return integer property value.
     * @throws CTdException if give name not exist or if the property
     *  not an integer property.
     */
    public int getIntProperty(String name) throws CMessageFormatException{
        Object value = getObjectProperty(name);
        // A missing name and a value of another type both throw CMessageFormatException. No type
        // conversion is done, so a value stored with setInt fails in getLong.
        if( value != null && value instanceof Integer){
            return ( (Integer)value).intValue();
        }
        throw new CMessageFormatException();
    }

    /**
     * set a integer body part.
     * @param name the name of the int.
     * @param value the int value.
     */
    public void setInt(String name, int value){
        // Body entries live apart from properties. setInt("a", 1) does not affect
        // getIntProperty("a").
        m_objs.put(name, new Integer(value));
    }

    /**
     * return the integer body part.
     * @param name the name of the int body part.
     * @return int.
     * @throws CTdException if give name not exist or if the body part
     *  not an int body part.
     */
    public int getInt(String name)throws CMessageFormatException{
        Object value = getObject(name);
        if( value != null && value instanceof Integer){
            return ( (Integer)value).intValue();
        }
        throw new CMessageFormatException();
    }

    /**
     * set a long property.
     * @param name the name of the long.
     * @param value id the long value.
     */
    public void setLongProperty(String name, long value){
        m_Properties.put(name, new Long(value));
    }

    /**
     * return the value of an long property.
     * @param name the name of the property.
     * @return long
     * @throws CTdException if give name not exist or if the property
     * not an long property.
     */
    public long getLongProperty(String name) throws CMessageFormatException{
        Object value = getObjectProperty(name);
        if( value != null && value instanceof Long){
            return ( (Long)value).longValue();
        }
        throw new CMessageFormatException();
    }


    /**
     * set a long body part.
     * @param name the name of the long.
     * @param value id the long value.
     */
    public void setLong(String name, long value){
        // The long is stored boxed as Long. getInt on this name throws rather than narrowing.
        m_objs.put(name, new Long(value));
    }

    /**
     * return the value of an long body part.
     * @param name the name of the long body part.
     * @return long
     * @throws CTdException if give name not exist or if the body part
     * not an long body part.
     */
    public long getLong(String name) throws CMessageFormatException{
        Object value = getObject(name);
        if( value != null && value instanceof Long){
            return ( (Long)value).longValue();
        }
        throw new CMessageFormatException();
    }

    /**
     * set a String property.
     * @param  name property name.
     * @param value set a String property.
     */
    public void setStringProperty(String name, String value){
        m_Properties.put(name, value);
    }

    /**
     * return the value of an String property.
     * @param  name property name.
     * @return String.
     * @throws CTdException if give name not exist or if the property
     *  not an String property.
     */
    public String getStringProperty(String name) throws CMessageFormatException{
        Object value = getObjectProperty(name);
        if( value != null && value instanceof String){
            return (String)value;
        }
        throw new CMessageFormatException();
    }

    /**
     * set a String body part.
     * @param  name the name of the body part.
     * @param value the String value.
     */
    public void setString(String name, String value){
        m_objs.put(name, value);
    }

    /**
     * return the value of an String body part.
     * @param  name the name of the String body part.
     * @return String.
     * @throws CTdException if give name not exist or if the body part
     *  not an String body part.
     */
    public String getString(String name) throws CMessageFormatException{
        Object value = getObject(name);
        if( value != null && value instanceof String){
            return (String)value;
        }
        throw new CMessageFormatException();
    }

    /**
     * set a boolean property.
     * @param  name property name.
     * @param value the boolean.
     */
    public void setBooleanProperty(String name, boolean value){
        // The boolean is stored boxed as Boolean. getBoolean and getBooleanProperty accept only
        // that type, not the String "true".
        m_Properties.put(name, Boolean.valueOf(value));
    }

    /**
     * return the value of an boolean property.
     * @param  name property name.
     * @return boolean.
     * @throws CTdException if give name not exist or if the property
     *  not an boolean property.
     */
    public boolean getBooleanProperty(String name) throws
            CMessageFormatException{
        Object value = getObjectProperty(name);
        if( value != null && value instanceof Boolean){
            return ( (Boolean)value).booleanValue();
        }
        throw new CMessageFormatException();
    }

    /**
     * set a boolean body part.
     * @param  name the name of the body part.
     * @param value the boolean.
     */
    public void setBoolean(String name, boolean value){
        m_objs.put(name, Boolean.valueOf(value));
    }

    /**
     * return the value of an boolean body part.
     * @param  name the name of the boolean body part.
     * @return boolean.
     * @throws CTdException if give name not exist or if the body part
     *  not an boolean body part.
     */
    public boolean getBoolean(String name) throws CMessageFormatException{
        Object value = getObject(name);
        if( value != null && value instanceof Boolean){
            return ( (Boolean)value).booleanValue();
        }
        throw new CMessageFormatException();
    }

    /**
     * set a Object property.
     * @param  name property name.
     * @param value the flat object.
     */
    public void setObjectProperty(String name, Object value){
        // No type check is made here. The JMS provider checks the value type only later, in
        // fillMapMessage.
        m_Properties.put(name, value);
    }

    /**
     * return the value of an object property.
     * @param  name property name.
     * @return Object.
     */
    public Object getObjectProperty(String name) {
        return m_Properties.get(name);
    }

    /**
     * return the value of an object body part.
     * @param  name the name of the body part.
     * @return Object.
     */
    public Object getObject(String name) {
        return m_objs.get(name);
    }

    /**
     * set a Object body part.
     * @param  name the name of the body part.
     * @param value the flat object.
     */
    public void setObject(String name, Object value){
        if (value == null) {
            m_objs.remove(name);
            return;
        }
        m_objs.put(name, value);
    }

    /**
     * return names of all the properties in message.
     * @return Enumeration of the properties names
     */
    public Enumeration getPropertyNames(){
        // Enumerates the live key set of the table. Adding entries while enumerating has undefined
        // results.
        return m_Properties.keys();
    }

    /**
     * return names of all the body parts in message.
     * @return Enumeration of the body parts names
     */
    public Enumeration getMapNames(){
        return m_objs.keys();
    }

    /**
     * associates all properties and body parts of the message to given
     * map message object.
     * @param msg map message object to associate with this one.
     * @throws CTdException if message can't be popilated to the given map.
     */
    public void fillMapMessage(MapMessage msg) throws CTdException{
        try{
            // Properties are copied before body entries. If a copy fails, msg keeps whatever was
            // already set.
            Enumeration mIter = m_Properties.keys();
            String key;
            while( mIter.hasMoreElements() ){
                key = (String)mIter.nextElement();
                // JMS accepts only String and the boxed primitive types as property values. Other
                // objects make the provider throw, which ends up here.
                msg.setObjectProperty(key, m_Properties.get(key));
            }
            mIter = m_objs.keys();
            while( mIter.hasMoreElements() ){
                key = (String)mIter.nextElement();
                msg.setObject(key, m_objs.get(key));
            }
        }
        catch(Exception e){
            CLogManager.getLogger(getClass().getName()).error(
                    getClass().getName(), "fillMapMessage",
                    "exception when filling MapMessage", e);
            // The cause is only logged, not chained into this exception.
            throw new CTdException(
                    "Failed to pupolate MapMessage");
        }
    }
}
