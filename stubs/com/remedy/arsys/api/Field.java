// Stand-in for the Remedy AR System Java API (not served): a form field definition
package com.remedy.arsys.api;

public class Field implements Cloneable
{
    private final FieldID m_FieldID;
    private final NameID m_Name;

    public Field(FieldID fieldID, NameID name)
    {
        m_FieldID = fieldID;
        m_Name = name;
    }

    public FieldID getFieldID() { return m_FieldID; }
    public NameID getName() { return m_Name; }

    public Object clone() throws CloneNotSupportedException { return super.clone(); }
}
