// Stand-in for the Remedy AR System Java API (not served): the key of a form
package com.remedy.arsys.api;

public class SchemaKey
{
    private final NameID m_Name;

    public SchemaKey(NameID name)
    {
        m_Name = name;
    }

    public NameID getName() { return m_Name; }
}
